/*
 * Starts levels through Play's helpers and checks the rendered screen, read back through JobsTest,
 * for dialog box height and draw order, along with how an open dialog takes keys and holds back
 * level completion.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Play.*;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.fm.sw_rots.StarWars;

@RunWith( Emulated.class )
public class LevelTest
{
	@Test
	public void dialogsWrapTheirPagesAndHoldTheKeys()
	{
		StarWars game = start( 0 );
		game.tick( 50 );
		int[] screen = JobsTest.screen( game );
		// Row 16 is the box's last row and row 17 the first past it.
		assertEquals( 0, JobsTest.pixel( screen, 120, 16 ) );   // two lines: 1 + 8 * 2 rows
		assertEquals( 0x181C28, JobsTest.pixel( screen, 120, 17 ) );
		// Two NEXT presses reach a page that wraps to three lines, so the box grows to 25 rows.
		game.keyPressed( NEXT );
		game.keyPressed( NEXT );
		screen = JobsTest.screen( game );
		assertEquals( 0, JobsTest.pixel( screen, 120, 24 ) );   // three lines
		assertEquals( 0x181C28, JobsTest.pixel( screen, 120, 25 ) );
		// RIGHT and PAUSE arrive while the dialog is open; the game pauses but the dialog stays
		// up, and the player's state stays 0, so the move was not taken.
		game.keyPressed( RIGHT );
		game.keyPressed( PAUSE );
		assertTrue( game.paused && dialogOpen( game.level ) );
		assertEquals( 0, game.level.player.state );

		game.keyPressed( PAUSE );
		game.keyPressed( NEXT );
		game.level.startDialog( 2 );                             // one line, from its first page
		screen = JobsTest.screen( game );
		assertEquals( 0, JobsTest.pixel( screen, 120, 8 ) );
		assertEquals( 0x181C28, JobsTest.pixel( screen, 120, 9 ) );
		// The end marker alone does not complete the level while a dialog is open; two NEXT
		// presses close it, after which isLevelComplete turns true.
		game.level.endMarker.active = true;
		assertFalse( game.level.isLevelComplete() );
		game.keyPressed( NEXT );
		game.keyPressed( NEXT );
		assertTrue( game.level.isLevelComplete() );
	}

	@Test
	public void deeperEntitiesAreDrawnOverNearerOnes()
	{
		StarWars game = play( 0 );
		Character p = game.level.player;
		Entity droid = find( game.level, BattleDroid.class );
		// The droid stands beside the player with greater depth and smaller Y; swapping both
		// offsets changes the colour at the same pixel.
		droid.posX = p.posX + 4;
		droid.posY = p.posY - 4;
		droid.posZ = p.posZ + 4;
		assertEquals( 0xC0B080, JobsTest.pixel( JobsTest.screen( game ), 22, 80 ) );
		droid.posY = p.posY + 4;
		droid.posZ = p.posZ - 4;
		assertEquals( 0x3060C0, JobsTest.pixel( JobsTest.screen( game ), 22, 80 ) );
	}
}
