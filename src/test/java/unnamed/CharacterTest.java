/*
 * Drives the player of level 0 through its state machine. Each test sets fields such as posX,
 * energy or state directly, sends keys through StarWars.keyPressed and advances time with
 * game.tick or Play's tick helper. It then checks state numbers, positions and bars, with a
 * BattleDroid from the level as the target.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Play.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import com.fm.sw_rots.StarWars;

/**
 * The player's state machine, in the first level with its intro read.
 */
@RunWith( Emulated.class )
public class CharacterTest
{
	StarWars game;
	Level level;
	Character p;
	Droid droid;

	@Before
	public void play()
	{
		game = Play.play( 0 );
		level = game.level;
		p = level.player;
		droid = (Droid) find( level, BattleDroid.class );
	}

	// The droid stands in reach in front of the player, out of the way of everything else
	void droidInReach( int health )
	{
		// A large health keeps the droid alive, so each hit shows as a drop of 10.
		droid.posX = p.posX + 20;
		droid.posZ = p.posZ;
		droid.health = health;
	}

	@Test
	public void thePlayerStandsAtAnEdgeAndJumpsOff()
	{
		p.posX = 193;                                           // on the crate, its edge one width ahead
		p.posY = 47;
		tick( game, 20 );
		assertEquals( 0, p.state );
		assertEquals( 47, p.posY );
		game.keyPressed( JUMP );
		assertEquals( 1, p.state );
		tick( game, 30 );
		// Thirty ticks later the player has dropped off the edge and stands in state 0 on the
		// floor at 79.
		assertTrue( p.state == 0 && p.posY == 79 );
	}

	@Test
	public void dashNeedsSpeedAndNoBlinkAndTurningStops()
	{
		p.setState( 4 );
		game.keyPressed( RIGHT );
		assertEquals( 3, p.state );                             // no speed left: walk again
		p.setState( 4 );
		p.speedX = 5;
		game.keyPressed( LEFT );
		assertEquals( 0, p.state );                             // the other way stops
		p.setState( 4 );
		p.speedX = 5;
		// Zero damage still starts the blinking, which then bars the dash.
		p.takeDamage( 0, true );
		p.setState( 4 );
		p.speedX = 5;
		game.keyPressed( RIGHT );
		assertEquals( 3, p.state );                             // blinking: no dash
	}

	@Test
	public void groundAttackHitsOnceAirAttackAgainAndEnergyIsCapped()
	{
		droidInReach( 1000 );
		p.energy = 95;
		game.keyPressed( FIRE );
		// Ticks until the attack state 6 ends, capped at 20 ticks of 50 ms.
		for ( int i = 0; i < 20 && p.state == 6; i++ ) game.tick( 50 );
		assertEquals( 990, droid.health );
		// 95 plus what the hit earns is capped at 100.
		assertEquals( 100, p.energy );
		assertEquals( 0, p.state );
		game.keyPressed( FIRE );                               // blocked for a moment after a strike
		assertEquals( 0, p.state );

		tick( game, 2 );
		droidInReach( 1000 );
		p.posY = 60;
		// Starts the fall, state 2, at height 60, so FIRE gives the air attack, state 7.
		p.setState( 2 );
		game.keyPressed( FIRE );
		assertEquals( 7, p.state );
		for ( int i = 0; i < 20 && p.state == 7; i++ ) game.tick( 50 );
		assertEquals( 6, p.state );                             // landed into the ground attack
		assertEquals( 980, droid.health );                      // hit on two updates in the air
	}

	@Test
	public void pushNeedsEnergyAndForceAFullBar()
	{
		p.energy = 24;
		game.keyPressed( PUSH );
		// 24 energy is too little for PUSH and 99 too little for FORCE; with invulnerable set,
		// PUSH and FIRE are refused too.
		assertEquals( 0, p.state );
		p.energy = 99;
		game.keyPressed( FORCE );
		assertEquals( 0, p.state );
		p.invulnerable = true;
		game.keyPressed( PUSH );
		assertEquals( 0, p.state );
		game.keyPressed( FIRE );
		assertEquals( 0, p.state );
	}

	@Test
	public void blockCancelsAnAttackOnlyPastItsMiddle()
	{
		game.keyPressed( FIRE );
		game.keyPressed( BLOCK );
		assertEquals( 6, p.state );
		for ( int i = 0; i < 20 && p.frame < 4; i++ ) game.tick( 50 );
		game.keyPressed( BLOCK );
		assertEquals( 10, p.state );
		assertTrue( p.isBlocking() );
	}

	@Test
	public void shortFallFromARunResumesTheRunOnLanding()
	{
		game.keyPressed( RIGHT );
		p.posY = 72;                                            // a drop shorter than the fall animation
		p.setState( 2 );
		for ( int i = 0; i < 20 && p.state == 2; i++ ) game.tick( 50 );
		assertEquals( 3, p.state );
		// Landing from state 2 goes back to walking, state 3, at full maxSpeed, because RIGHT was
		// never released.
		assertEquals( p.maxSpeed, p.speedX );
	}

	@Test
	public void hurtPushesBackUnlessKnockedOrAttacking()
	{
		int x = p.posX;
		p.takeDamage( 0, false );
		// Play.get reads the private blinkTimer by reflection; even zero damage sets it to 375 ms.
		assertEquals( 375L, ( (Long) get( p, "blinkTimer" ) ).longValue() );
		game.tick( 50 );
		assertTrue( p.posX < x );
		tick( game, 20 );
		x = p.posX;
		p.takeDamage( 5, true );
		game.tick( 50 );
		// A knocked hit, passed as true, leaves posX where it was.
		assertEquals( x, p.posX );
		tick( game, 20 );
		game.keyPressed( FIRE );
		p.takeDamage( 5, false );
		assertEquals( 6, p.state );
		// Health is maxHealth - 10 after the two hits of 5, the knocked one and this one.
		assertEquals( p.maxHealth - 10, p.health );
	}

	@Test
	public void checkpointsRecordOnlyAHigherIndex()
	{
		p.posX = 370;
		game.tick( 50 );
		assertEquals( 3, p.checkpointIndex );
		p.posX = 150;
		game.tick( 50 );
		assertEquals( 3, p.checkpointIndex );
		assertEquals( 370, p.checkpointX );
	}

	@Test
	public void startTriggerFiresOnceAndNotForABeatenBoss()
	{
		level.boss.health = 0;
		p.posX = 466;
		game.tick( 50 );
		assertFalse( dialogOpen( level ) || level.startMarker.active );
		level.boss.health = 10;
		game.tick( 50 );
		// With the boss alive again, the same spot opens the dialog.
		assertTrue( dialogOpen( level ) );
		while ( dialogOpen( level ) ) game.keyPressed( NEXT );
		// Once the dialog has been read, the trigger does not open it again.
		game.tick( 50 );
		assertFalse( dialogOpen( level ) );
	}

	@Test
	public void fullBarsLeavePickupsInPlace()
	{
		// changeStat returns false and adds nothing when the bar is already full.
		assertFalse( p.changeStat( 0, 50 ) );
		p.energy = 100;
		assertFalse( p.changeStat( 1, 50 ) );
		p.energy = 70;
		assertTrue( p.changeStat( 1, 50 ) );
		assertEquals( 100, p.energy );
	}
}
