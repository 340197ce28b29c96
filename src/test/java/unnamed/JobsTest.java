/*
 * Exercises each job of the game end to end on the shipped levels. The first test drives the
 * MIDlet that Emulated started, through its canvas and live loop. The others make their own
 * StarWars with Play's start or play and step it by hand with keyPressed and tick. The helpers
 * send a key through the canvas, count the canvas's passes waiting on the event queue, read the
 * saved level from the record store and render one frame off-screen.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Play.*;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.fm.sw_rots.SaveData;
import com.fm.sw_rots.StarWars;

/**
 * One test for each job of the game, played through StarWars and Level with the shipped levels.
 */
@RunWith( Emulated.class )
public class JobsTest
{
	@Test
	public void startLoadsTheLevelAndDrawsIt() throws Exception
	{
		// running is the MIDlet Emulated started, so its canvas and loop are live.
		StarWars started = (StarWars) running;
		assertTrue( started.level.entities[ 0 ] instanceof Anakin );
		Object canvas = Display.getDisplay( started ).getCurrent();
		for ( int i = 0; i < 3; i++ ) press( canvas, NEXT );     // the canvas turns the pages
		press( canvas, 54 );                                    // and translates the 6 key to RIGHT
		Character player = started.level.player;
		// The started game moves the player on its own loop, so the test polls for posX to leave
		// 16, for up to 2 s in 100 waits of 20 ms.
		for ( int i = 0; i < 100 && player.posX == 16; i++ ) Thread.sleep( 20 );
		assertTrue( player.posX > 16 );

		StarWars game = start( 0 );
		Level level = game.level;
		assertSame( level.player, level.entities[ 0 ] );
		assertTrue( level.boss instanceof Tyrannus );
		assertTrue( find( level, BattleDroid.class ) != null && find( level, Droideka.class ) != null );
		// One frame rendered off-screen; pixel drops alpha so colours compare as 0xRRGGBB.
		int[] screen = screen( game );
		assertEquals( 0x806040, pixel( screen, 100, 100 ) );    // floor
		assertEquals( 0x3060C0, pixel( screen, 20, 80 ) );      // the player
		assertEquals( 0xE02020, pixel( screen, 122, 86 ) );     // the health pickup
		assertEquals( 0x3060C0, pixel( screen, 10, 8 ) );       // portrait
		assertEquals( 0xF00000, pixel( screen, 60, 6 ) );       // full health bar
		assertEquals( 0x004040, pixel( screen, 40, 11 ) );      // empty energy bar
		assertEquals( 0x777777, pixel( screen, 64, 127 ) );     // soft-key bar
		assertEquals( 0xFFFFFF, pixel( screen, 124, 123 ) );    // the E of PAUSE
	}

	@Test
	public void messageTriggerOpensItsDialogAndSoftKeyTurnsPages()
	{
		StarWars game = start( 0 );
		Level level = game.level;
		game.keyPressed( RIGHT );
		assertEquals( 0, level.player.state );                  // keys are ignored until the message
		// The first tick reaches the message trigger and opens the dialog.
		game.tick( 50 );
		assertTrue( dialogOpen( level ) );
		assertFalse( level.player.idle );
		Droid droid = (Droid) find( level, BattleDroid.class );
		tick( game, 40 );
		assertEquals( 0, droid.charge );                        // the level stands still meanwhile
		// The dialog has three pages: two NEXT presses leave it open and the third closes it.
		game.keyPressed( NEXT );
		game.keyPressed( NEXT );
		assertTrue( dialogOpen( level ) );
		assertEquals( 0xFFFFFF, pixel( screen( game ), 2, 123 ) ); // NEXT label
		game.keyPressed( NEXT );
		assertFalse( dialogOpen( level ) );
		game.keyPressed( RIGHT );
		game.tick( 50 );
		assertEquals( 3, level.player.state );
	}

	@Test
	public void movementWalksTurnsDashesAndIsStopped()
	{
		StarWars game = play( 0 );
		Character p = game.level.player;
		game.keyPressed( RIGHT );
		tick( game, 2 );
		assertTrue( p.posX > 16 && p.state == 3 );
		// Walks until state 4, at most 40 ticks; RIGHT then starts the dash, state 5, at twice
		// maxSpeed.
		for ( int i = 0; i < 40 && p.state != 4; i++ ) game.tick( 50 );
		game.keyPressed( RIGHT );
		assertEquals( 5, p.state );
		assertEquals( 2 * p.maxSpeed, p.speedX );
		tick( game, 40 );
		assertEquals( 0, p.state );
		game.keyPressed( LEFT );
		assertTrue( p.facingLeft );
		tick( game, 40 );
		assertEquals( 0, p.state );
		// Ten UP presses with ticks run into the depth bound 0, and ten DOWN presses into 31.
		for ( int i = 0; i < 10; i++ )
		{
			game.keyPressed( UP );
			tick( game, 10 );
		}
		assertEquals( 0, p.posZ );                              // depth bound
		for ( int i = 0; i < 10; i++ )
		{
			game.keyPressed( DOWN );
			tick( game, 10 );
		}
		assertEquals( 31, p.posZ );
		p.posX = 150;
		p.facingLeft = false;
		for ( int i = 0; i < 10; i++ )
		{
			game.keyPressed( RIGHT );
			tick( game, 10 );
		}
		// posX is the left edge, so the player's right edge, posX + width, stops at 191, one short
		// of 192.
		assertEquals( 12 * 16 - 1 - p.width, p.posX );          // the crate's wall
		assertEquals( 79, p.posY );
	}

	@Test
	public void jumpLandsFatalFallKillsAndRidersAreCarried()
	{
		StarWars game = play( 0 );
		Character p = game.level.player;
		game.keyPressed( JUMP );
		// Five ticks into the jump the player is in state 1 and above height 40; 20 more ticks
		// bring it back to the floor at 79.
		tick( game, 5 );
		assertEquals( 1, p.state );
		assertTrue( p.posY < 40 );
		tick( game, 20 );
		assertEquals( 0, p.state );
		assertEquals( 79, p.posY );

		// Dropped from -300, far above the floor, in the falling state 2.
		p.posY = -300;
		p.setState( 2 );
		for ( int i = 0; i < 40 && p.state == 2; i++ ) game.tick( 50 );
		assertEquals( 12, p.state );                            // landed too fast

		game = play( 0 );
		p = game.level.player;
		Platform platform = (Platform) find( game.level, Platform.class );
		p.posX = platform.posX + 4;
		p.posY = platform.posY - 10;
		// The player falls onto the platform from 10 above it; after three ticks it stands there
		// and its x is taken.
		p.setState( 2 );
		tick( game, 3 );
		int x = p.posX;
		tick( game, 10 );
		assertEquals( 79, p.posY );
		assertTrue( p.posX != x );                              // carried over the pit

		game = play( 1 );
		p = game.level.player;
		ElevatorShip ship = (ElevatorShip) find( game.level, ElevatorShip.class );
		p.posX = ship.posX + 10;
		// Standing on the level-1 elevator ship, the player's feet follow the ship's posY after 20
		// ticks.
		tick( game, 20 );
		assertTrue( p.posY < 50 && p.posY == ship.posY );       // lifted
	}

	@Test
	public void fightStrikesPushesBlocksAndUsesTheForce()
	{
		StarWars game = play( 0 );
		Level level = game.level;
		Character p = level.player;
		Droid droid = (Droid) find( level, BattleDroid.class );
		p.posX = droid.posX - 30;
		p.posZ = droid.posZ;
		game.keyPressed( FIRE );
		assertEquals( 6, p.state );
		// Fifteen ticks finish the strike: the droid is out and energy stands at 15.
		tick( game, 15 );
		assertFalse( droid.isActive() );
		assertEquals( 15, p.energy );

		Actor droideka = (Actor) find( level, Droideka.class );
		p.posX = droideka.posX - 20;
		p.posZ = droideka.posZ;
		p.energy = 40;
		int x = droideka.posX;
		tick( game, 2 );
		game.keyPressed( PUSH );
		assertEquals( 9, p.state );
		// PUSH costs 25, so 40 leaves 15; CharacterTest shows that 24 is refused.
		assertEquals( 15, p.energy );
		tick( game, 10 );
		// The push moves the droideka 30; the allowance of 8 is one Actor STEP taken back toward
		// the player.
		assertTrue( droideka.posX >= x + 30 - 8 );              // pushed, less a step back

		game.keyPressed( BLOCK );
		assertEquals( 10, p.state );
		tick( game, 10 );
		game.keyPressed( JUMP );
		// Twelve ticks into a jump, FIRE gives the air attack, state 7.
		tick( game, 12 );
		game.keyPressed( FIRE );
		assertEquals( 7, p.state );
		tick( game, 30 );
		p.energy = 100;
		game.keyPressed( FORCE );
		assertEquals( 8, p.state );
		// FORCE needs the full bar of 100 and spends all of it.
		assertEquals( 0, p.energy );
	}

	@Test
	public void everyEnemyMovesAttacksTakesHitsAndDies()
	{
		// Enemy types 0 to 6, each in a fresh level-0 game, 30 ahead and 6 deeper, with the player
		// facing away so a block cannot stop the attack.
		for ( byte type = 0; type <= 6; type++ )
		{
			StarWars game = play( 0 );
			Character p = game.level.player;
			p.facingLeft = true;                                // back to the enemy
			Enemy e = Enemy.create( game.level, p.posX + 30, p.posY, p.posZ + 6, type, null );
			game.level.entities[ 1 ] = e;
			int x = e.posX, z = e.posZ;
			// Up to 400 ticks, 20 s at 50 ms, for the enemy to move and land a hit; the separatist
			// is only required to move.
			for ( int i = 0; i < 400 && p.health == p.maxHealth; i++ ) game.tick( 50 );
			String name = e.getClass().getName();
			assertTrue( name, e.posX != x || e.posZ != z );
			if ( type != Enemy.TYPE_SEPARATIST ) assertTrue( name, p.health < p.maxHealth );
			// Hits of 10, each followed by ten updates, until the enemy is inactive, ten rounds at
			// most.
			for ( int i = 0; i < 10 && e.isActive(); i++ )
			{
				e.onHit( 10 );
				update( e, 10 );
			}
			assertFalse( name, e.isActive() );
			update( e, 20 );
			assertFalse( name, e.isActive() );
		}
	}

	@Test
	public void everyBossWaitsFightsShowsItsBarsAndIsBeaten()
	{
		for ( int i = 0; i < 5; i++ )
		{
			StarWars game = play( i );
			Level level = game.level;
			Character p = level.player;
			Monster boss = level.boss;
			String name = boss.getClass().getName();
			p.posX = boss.posX - 30;
			p.posZ = boss.posZ;
			int x = boss.posX;
			tick( game, 20 );
			// Before the start trigger, the boss keeps its place and does not hurt a player 30
			// away; its bar is drawn full at 150, 6.
			assertEquals( name, x, boss.posX );
			assertEquals( name, p.maxHealth, p.health );
			assertEquals( name, 0xF00000, pixel( screen( game ), 150, 6 ) );

			// The loop places the player at x 466 in each level to fire the start trigger.
			p.posX = 466;
			game.tick( 50 );
			assertTrue( name, level.startMarker.active );
			while ( dialogOpen( level ) ) game.keyPressed( NEXT );
			// The player is put back 20 in front of the boss before every tick until the boss
			// lands a hit.
			for ( int n = 0; n < 400 && p.health == p.maxHealth; n++ )
			{
				p.posX = boss.posX - 20;
				p.posZ = boss.posZ;
				game.tick( 50 );
			}
			assertTrue( name, p.health < p.maxHealth );

			// Each round refills health and energy, faces the boss and uses FORCE, then closes any
			// dialog, for 20 rounds at most.
			for ( int n = 0; n < 20 && !boss.isDefeated(); n++ )
			{
				p.health = p.maxHealth;
				p.posX = boss.posX - 20;
				p.posZ = boss.posZ;
				p.facingLeft = false;
				p.energy = 100;
				p.setState( 0 );
				game.keyPressed( FORCE );
				tick( game, 15 );
				while ( dialogOpen( level ) ) game.keyPressed( NEXT );
			}
			assertTrue( name, boss.isDefeated() );
		}
	}

	@Test
	public void hitsHurtAndBlinkAndDeathRebuildsAtTheCheckpoint()
	{
		StarWars game = play( 0 );
		Character p = game.level.player;
		p.posX = 330;                                           // into the pit, beside the platform
		p.facingLeft = true;
		tick( game, 30 );
		// After 30 ticks, the pit has put the player back at x 16 on the floor at 79.
		assertEquals( 16, p.posX );
		assertEquals( 79, p.posY );

		p.takeDamage( 10, false );
		assertEquals( p.maxHealth - 10, p.health );
		assertEquals( 11, p.state );
		p.takeDamage( 10, false );
		// A second hit during the blink takes nothing.
		assertEquals( p.maxHealth - 10, p.health );             // blinking
		tick( game, 20 );

		p.posX = 150;
		game.tick( 50 );
		Droid droid = (Droid) find( game.level, BattleDroid.class );
		droid.onHit( 100 );
		// A blow of 1000 kills the player: state 12.
		p.takeDamage( 1000, false );
		assertEquals( 12, p.state );
		// Ten ticks later the level is rebuilt: state 0, full health, at checkpointX, and the
		// droid killed above is active again.
		tick( game, 10 );
		assertEquals( 0, p.state );
		assertEquals( p.maxHealth, p.health );
		assertEquals( p.checkpointX, p.posX );
		assertTrue( droid.isActive() );
	}

	@Test
	public void pickupsFillTheirBarOnce()
	{
		StarWars game = play( 0 );
		Character p = game.level.player;
		Powerup health = (Powerup) find( game.level, Powerup.class );
		p.health = 20;
		p.posX = health.posX;
		game.tick( 50 );
		// The health pickup adds 50, taking 20 to 70, and once hidden it gives nothing more.
		assertEquals( 70, p.health );
		assertFalse( health.isVisible() );
		game.tick( 50 );
		assertEquals( 70, p.health );

		game = play( 1 );
		p = game.level.player;
		Powerup energy = (Powerup) find( game.level, Powerup.class );
		p.posX = energy.posX;
		p.posY = energy.posY;
		game.tick( 50 );
		// Level 1's energy pickup brings energy to 50.
		assertEquals( 50, p.energy );
	}

	@Test
	public void levelEndLoadsTheNextLevelAndTheLastEndsTheGame() throws Exception
	{
		StarWars game = play( 0 );
		Character p = game.level.player;
		p.posX = 605;
		// x 605 reaches the level's end trigger, which stays shut while the boss has health.
		game.tick( 50 );
		assertFalse( dialogOpen( game.level ) );                // the boss still stands
		game.level.boss.health = 0;
		game.tick( 50 );
		assertTrue( dialogOpen( game.level ) );
		while ( dialogOpen( game.level ) ) game.keyPressed( NEXT );
		// Level.update is called directly, so completion and the idle player can be seen before
		// StarWars.tick loads the next level.
		game.level.update( 50 );
		assertTrue( game.level.isLevelComplete() && p.idle );
		game.tick( 50 );
		assertTrue( game.level.player instanceof ObiWan );
		// StarWars.tick saved (0 + 1) % 5 = 1 and loaded LEVELS[1].
		assertEquals( 1, saved( game ) );

		game = play( 4 );
		game.level.boss.health = 0;
		game.level.player.posX = 605;
		game.tick( 50 );
		while ( dialogOpen( game.level ) ) game.keyPressed( NEXT );
		game.tick( 50 );
		assertEquals( Boolean.TRUE, get( game, "destroyed" ) );
		// From the last level, (4 + 1) % 5 = 0 is saved and quitGame runs instead of a load.
		assertEquals( 0, saved( game ) );
		// A game canvas is built by reflection on its first declared constructor and run once on
		// this thread.
		java.lang.reflect.Constructor canvas = Class.forName( "unnamed.GameMidlet$GameCanvas" ).getDeclaredConstructors()[ 0 ];
		canvas.setAccessible( true );
		( (Runnable) canvas.newInstance( new Object[] { game, game } ) ).run(); // the loop's pass ends it
	}

	@Test
	public void rightSoftKeyAndLosingTheScreenPause() throws Exception
	{
		StarWars game = play( 0 );
		Character p = game.level.player;
		game.keyPressed( PAUSE );
		game.keyPressed( RIGHT );
		tick( game, 5 );
		// While paused, StarWars.keyPressed drops every key but its unpause key and tick returns
		// at once, so posX stays 16.
		assertEquals( 16, p.posX );
		game.keyPressed( PAUSE );
		game.keyPressed( RIGHT );
		tick( game, 5 );
		assertTrue( p.posX > 16 );

		StarWars started = (StarWars) running;
		// Showing another screen pauses the running game; the test polls for up to 2 s.
		Display.getDisplay( started ).setCurrent( new Form( "" ) );
		for ( int i = 0; i < 100 && !started.paused; i++ ) Thread.sleep( 20 );
		assertTrue( started.paused );
		Display.getDisplay( started ).setCurrent( (Displayable) get( started, "canvas" ) );
		started.pauseApp();                                      // the emulator's window is iconified
		started.startApp();                                      // and restored
		Thread.sleep( 100 );
		assertEquals( 1, queuedLoops( started ) );               // the loop goes on once, not twice
		// The second PAUSE above resumed the game, so this press resumes the shared running MIDlet
		// for the tests after it.
		started.keyPressed( PAUSE );
	}

	@Test
	public void progressIsSavedAndLoadedAtStart()
	{
		StarWars game = start( 2 );
		// initGame loads LEVELS[progress.level] from the record, so the third level's player shows
		// that 2 was read.
		assertTrue( game.level.player instanceof MaceWindu );
		assertEquals( 2, saved( game ) );
	}

	@Test
	public void cheatFlagsStopDamageAndKeepEnergyFull()
	{
		StarWars game = play( 0 );
		Character p = game.level.player;
		game.godMode = true;
		game.infiniteEnergy = true;
		p.takeDamage( 50, false );
		// With godMode, takeDamage leaves health full; with infiniteEnergy, a tick refills energy
		// to 100 and FORCE leaves it there.
		assertEquals( p.maxHealth, p.health );
		game.tick( 50 );
		assertEquals( 100, p.energy );
		game.keyPressed( FORCE );
		assertEquals( 8, p.state );
		assertEquals( 100, p.energy );
	}

	static void press( Object canvas, int key ) throws Exception
	{
		// Calls the canvas's own keyPressed by reflection, so its key translation runs as it would
		// for a real key.
		java.lang.reflect.Method keyPressed = canvas.getClass().getMethod( "keyPressed", new Class[] { int.class } );
		keyPressed.setAccessible( true );
		keyPressed.invoke( canvas, new Object[] { new Integer( key ) } );
	}

	// Counted on the event thread: each loop of the canvas has its one next pass in the queue
	static int queuedLoops( StarWars game ) throws Exception
	{
		// The display's event dispatcher and the game's canvas, read from private fields by
		// Play.get.
		final Object queue = get( Display.getDisplay( game ), "eventDispatcher" ), canvas = get( game, "canvas" );
		final int[] count = { -1 };
		// callSerially runs the count on the thread that serves the queue.
		Display.getDisplay( game ).callSerially( new Runnable()
		{
			public void run()
			{
				int n = 0;
				// Walks the dispatcher's linked list by its head and next fields, counting
				// runnable events whose runnable is the canvas.
				for ( Object e = get( queue, "head" ); e != null; e = get( e, "next" ) )
					if ( e.getClass().getName().endsWith( "RunnableEvent" ) && get( e, "runnable" ) == canvas ) n++;
				count[ 0 ] = n;
			}
		} );
		// Waits up to 2 s; -1 comes back if the event thread never ran the count.
		for ( int i = 0; i < 100 && count[ 0 ] < 0; i++ ) Thread.sleep( 20 );
		return count[ 0 ];
	}

	static int saved( StarWars game )
	{
		SaveData data = new SaveData();
		// Fails the test when no record is stored; otherwise the record's level is returned.
		assertTrue( game.loadRecord( data ) );
		return data.level;
	}

	static int[] screen( StarWars game )
	{
		Image image = Image.createImage( 176, 208 );
		game.render( image.getGraphics() );
		int[] rgb = new int[ 176 * 208 ];
		image.getRGB( rgb, 0, 176, 0, 0, 176, 208 );
		return rgb;
	}

	static int pixel( int[] screen, int x, int y )
	{
		return screen[ y * 176 + x ] & 0xFFFFFF;
	}
}
