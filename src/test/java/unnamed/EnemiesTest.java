/*
 * Tests single enemies and movers against the player of a fresh level-0 game. The enemy helper
 * builds one with Enemy.create beside the player and puts it into entity slot 1, so the level's
 * own pass runs it. Most tests then call its update directly, 50 ms at a time, or through Play's
 * update helper.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Play.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import com.fm.sw_rots.StarWars;

/**
 * The rules of the plain enemies and of the movers.
 */
@RunWith( Emulated.class )
public class EnemiesTest
{
	StarWars game;
	Character p;

	@Before
	public void play()
	{
		game = Play.play( 0 );
		p = game.level.player;
	}

	Enemy enemy( byte type, int dx )
	{
		Enemy e = Enemy.create( game.level, p.posX + dx, p.posY, p.posZ, type, null );
		// Slot 1 is overwritten, whatever the level held there.
		game.level.entities[ 1 ] = e;
		return e;
	}

	@Test
	public void royalGuardSparesAPlayerFacingItAndWaitsForTheSameHeight()
	{
		RoyalGuard guard = (RoyalGuard) enemy( Enemy.TYPE_RGUARD, 30 );
		guard.facingLeft = true;
		p.posY = 60;
		update( guard, 1 );
		assertEquals( 0, guard.state );                         // not at the player's height
		p.posY = 79;
		// The player is held in state 0 for 40 updates, 2 s, and the guard facing it never hurts
		// it.
		for ( int i = 0; i < 40; i++ )
		{
			p.setState( 0 );
			guard.update( 50 );
		}
		assertEquals( p.maxHealth, p.health );
		assertTrue( guard.isPersistent() );
		guard.onHit( 1 );
		update( guard, 10 );
		assertFalse( guard.isPersistent() );
		game.level.updateEntities();
		assertTrue( guard.isActive() );
	}

	@Test
	public void separatistDiesAfterItsAttackAndIsKeptWhileAlive()
	{
		Enemy s = enemy( Enemy.TYPE_SEPARATIST, 30 );
		assertTrue( s.isPersistent() );
		s.onHit( 1 );
		assertTrue( s.isActive() );
		update( s, 10 );
		assertFalse( s.isActive() || s.isPersistent() );
	}

	@Test
	public void droidFiresOnlyAlongItsLineAndRecharges()
	{
		Droid d = (Droid) enemy( Enemy.TYPE_BDROID, 60 );
		assertTrue( d.facingLeft == false );
		d.update( 50 );
		assertTrue( d.facingLeft );
		d.charge = d.maxCharge;
		// With a full charge, this update switches the droid to the fire state, 1.
		d.update( 50 );
		p.posZ = d.posZ + 20;                                   // steps out of the line
		for ( int i = 0; i < 10 && d.state == 1; i++ ) d.update( 50 );
		assertEquals( p.maxHealth, p.health );
		assertEquals( 0, d.charge );
		update( d, 3 );
		assertEquals( d.chargeStep, d.charge );
		// Three updates of 50 ms make one 150 ms step, one chargeStep, and move the droid 2 each,
		// so 20 - 6 of depth remain.
		assertEquals( p.posZ - 20 + 6, d.posZ );                // lining up, 2 a tick
	}

	// The droid aims at a full charge and fires
	static void fire( Droid d )
	{
		d.charge = d.maxCharge;
		d.update( 50 );
		for ( int i = 0; i < 10 && d.state == 1; i++ ) d.update( 50 );
	}

	@Test
	public void aBlockFacingTheShotOrTheContactStopsIt()
	{
		Actor a = (Actor) enemy( Enemy.TYPE_SBDROID, 10 );
		p.setState( 10 );                                       // blocks, facing the walker
		// Eighteen updates of 50 ms reach speed 900, so the walker strikes once, into the block.
		update( a, 18 );
		assertEquals( p.maxHealth, p.health );
		Droid d = (Droid) enemy( Enemy.TYPE_BDROID, 60 );
		fire( d );
		assertEquals( p.maxHealth, p.health );
		p.facingLeft = true;                                    // the back to the shot
		// The same shot on the player's back costs DAMAGE, 10.
		fire( d );
		assertEquals( p.maxHealth - 10, p.health );
	}

	@Test
	public void cloneDrawsItsOwnColours()
	{
		Droid clone = (Droid) enemy( Enemy.TYPE_CLONE, 30 );
		assertEquals( 0xFFFFFFFF, clone.glyphs[ 0 ].image.pixels[ 0 ] );
		assertEquals( 0xFF7F7FFF, clone.glyphs[ 0 ].image.pixels[ clone.width - 1 ] );
	}

	@Test
	public void actorStepsAtItsPaceAndStrikesOnContact()
	{
		Actor a = (Actor) enemy( Enemy.TYPE_SBDROID, 40 );
		// 17 updates are 850 ms, short of 900, so there is no step; the 18th reaches 900 and steps
		// STEP, 8, left, from 40 to 32.
		update( a, 17 );
		assertEquals( p.posX + 40, a.posX );
		a.update( 50 );
		assertEquals( p.posX + 32, a.posX );
		a.posX = p.posX + 10;
		// In contact, the next action is a strike of 10 instead of a step.
		update( a, 18 );
		assertEquals( p.posX + 10, a.posX );
		assertEquals( p.maxHealth - 10, p.health );
	}

	@Test
	public void moversTurnAtTheirBounds()
	{
		game = Play.play( 1 );
		ElevatorShip ship = (ElevatorShip) find( game.level, ElevatorShip.class );
		// Each loop runs one phase, at most 40 updates, until the state changes, then reads where
		// the ship turned.
		for ( int i = 0; i < 40 && ship.state == 0; i++ ) ship.update( 50 );
		assertEquals( 31, ship.pos );
		for ( int i = 0; i < 40 && ship.state == 1; i++ ) ship.update( 50 );
		assertEquals( 79, ship.pos );

		// A platform built directly from three parameter strings, without a level file.
		Platform platform = new Platform( game.level, 100, 79, 0, new String[] { "90", "110", "15" } );
		update( platform, 3 );
		assertEquals( 1, platform.state );
		platform.update( 50 );
		assertEquals( 5, platform.getRemaining() );
		update( platform, 5 );
		assertEquals( 0, platform.state );
	}
}
