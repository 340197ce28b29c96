/*
 * Drives Monster instances through boss(), which loads a level, fires its start trigger and places
 * the player to the boss's left, then steps update() in 50 ms ticks and checks state numbers,
 * positions, health, energy and charge. Loops that wait on a state are capped at 40 updates, so a
 * state that never changes fails an assertion instead of hanging the run. The Character field is
 * set by each boss() call and read afterwards, so it always refers to the latest game.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Play.*;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.fm.sw_rots.StarWars;

/**
 * Monster's branches, driven on the plain Shooter, then each boss's own rules.
 */
@RunWith( Emulated.class )
public class MonsterTest
{
	Character p;

	// The boss of a level with its start trigger passed, the player standing at the given distance
	Monster boss( int levelIndex, int distance )
	{
		StarWars game = play( levelIndex );
		p = game.level.player;
		Monster boss = game.level.boss;
		// Without the start trigger the boss stays in place, as standsStillUntilTheStartTrigger
		// shows.
		game.level.startMarker.active = true;
		p.posX = boss.posX - distance;
		p.posZ = boss.posZ;
		return boss;
	}

	@Test
	public void waitsBacksOffThenChases()
	{
		// At 80 pixels, eight updates (400 ms) leave the boss in state 0, and two more move it to
		// state 3.
		Monster m = boss( 3, 80 );
		update( m, 8 );
		assertEquals( 0, m.state );
		update( m, 2 );
		assertEquals( 3, m.state );
		int x = m.posX;
		update( m, 3 );
		assertTrue( m.posX > x );                               // backs off
		update( m, 10 );
		x = m.posX;
		update( m, 3 );
		assertTrue( m.posX < x );                               // chases
	}

	@Test
	public void attacksInReachAndChargesOnHits()
	{
		Monster m = boss( 3, 30 );
		// Forcing state 3 with a zeroed timer makes a single update choose an attack at 30 pixels.
		m.setState( 3 );
		m.timer = 0;
		m.update( 50 );
		assertEquals( 4, m.state );
		for ( int i = 0; i < 40 && m.state == 4; i++ ) m.update( 50 );
		// One hit costs the player the boss's power and leaves the charge at one chargeStep.
		assertEquals( p.maxHealth - m.power, p.health );
		assertEquals( m.chargeStep, m.charge );
	}

	@Test
	public void fullChargeStrikesOnceAfterTheCooldown()
	{
		Monster m = boss( 3, 30 );
		// A full charge picks state 8 instead of 4; seventeen further updates move it to state 5
		// and empty the charge.
		m.charge = m.maxCharge;
		m.setState( 3 );
		m.timer = 0;
		m.update( 50 );
		assertEquals( 8, m.state );
		update( m, 15 );
		assertEquals( 8, m.state );
		update( m, 2 );
		assertEquals( 5, m.state );
		assertEquals( 0, m.charge );
		for ( int i = 0; i < 40 && m.state == 5; i++ ) m.update( 50 );
		assertEquals( p.maxHealth - m.strength, p.health );
	}

	@Test
	public void aBlockingPlayerFacingItIsNotHurt()
	{
		Monster m = boss( 3, 30 );
		p.setState( 10 );
		p.facingLeft = false;
		// With the player blocking (state 10) and facing right, the attack fails when the last
		// argument is false and lands when it is true.
		assertFalse( m.tryAttack( 10, 30, false ) );
		assertTrue( m.tryAttack( 10, 30, true ) );
	}

	@Test
	public void standsStillUntilTheStartTrigger()
	{
		Monster m = boss( 3, 30 );
		p.level.startMarker.active = false;
		m.setState( 3 );
		m.timer = 0;
		update( m, 10 );
		assertEquals( 3, m.state );
		assertEquals( 0, m.frame );
	}

	@Test
	public void hitsHurtAndTheLastOneKills()
	{
		Monster m = boss( 3, 80 );
		// A 10-point hit gives state 1; a 1000-point hit gives state 6, after which the boss ends
		// neither active nor visible.
		m.onHit( 10 );
		assertEquals( 1, m.state );
		m.onHit( 1000 );
		assertEquals( 6, m.state );
		assertTrue( m.isDefeated() );
		for ( int i = 0; i < 40 && m.state == 6; i++ ) m.update( 50 );
		assertFalse( m.isActive() || m.isVisible() );
	}

	@Test
	public void bossesOnlyTakeTheForceAndCostEnergy()
	{
		for ( int i = 0; i < 3; i++ )
		{
			Monster m = boss( i, 30 );
			// Outside state 8 a hit leaves the boss's health whole and still costs 3 energy, so 50
			// drops to 47.
			p.energy = 50;
			m.onHit( 10 );
			assertEquals( m.maxHealth, m.health );
			assertEquals( 47, p.energy );
			p.setState( 8 );
			m.onHit( 10 );
			assertEquals( m.maxHealth - 10, m.health );
		}

		Monster hero = boss( 4, 30 );
		// The level 4 boss moves from 530 to 560; after a fatal hit empties its health and opens a
		// dialog, moveBy still moves it 30 more.
		hero.moveBy( 30 );
		assertEquals( 560, hero.posX );
		p.setState( 8 );
		hero.onHit( 1000 );
		assertEquals( 0, hero.health );
		assertEquals( 3, p.energy );
		assertTrue( dialogOpen( p.level ) );
		hero.moveBy( 30 );
		assertEquals( 590, hero.posX );
	}

	@Test
	public void specialStatesTimeTheirCooldownAndSlideAtThePlayer()
	{
		// Cooldowns are indexed by level; every one of these bosses sets the timer to 450 on
		// entering state 8.
		long[] cooldowns = { 650, 800, 700, 800, 35 };
		for ( int i = 0; i < 5; i++ )
		{
			Monster m = boss( i, 30 );
			m.setState( 8 );
			assertEquals( cooldowns[ i ], m.cooldown );
			assertEquals( 450, m.timer );
			// The player stands to the left, so sliding at the player lowers posX.
			if ( i == 1 || i == 2 || i == 4 )
			{
				m.setState( 5 );
				int x = m.posX;
				m.update( 50 );
				assertTrue( m.getClass().getName(), m.posX < x );
			}
		}

		Monster tyrannus = boss( 0, 60 );
		tyrannus.facingLeft = true;
		tyrannus.setState( 5 );
		for ( int i = 0; i < 40 && tyrannus.frame < 6; i++ ) tyrannus.update( 50 );
		Entity lightning = (Entity) get( tyrannus, "lightning" );
		// Once frame 6 is reached, the lightning sits its own width plus 11 pixels left of the
		// boss, facing the same way.
		assertEquals( tyrannus.posX - lightning.width - 11, lightning.posX );
		assertTrue( lightning.facingLeft );
	}
}
