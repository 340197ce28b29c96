package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith( Emulated.class )
public class MovementLimiterTest
{
	// 20 columns; a crate top at row 3 over column 4, the floor at row 5, a higher floor listed
	// last that never wins; a wall in column 10 at rows 3-4; depth runs over 16 * 2 pixels
	private final MovementLimiter limiter = new MovementLimiter( new short[] { 3, 4, 4, 5, -2, 20, 3, 0, 20 },
			new short[] { 10, 3, 4 }, 20, 8, 16, 16, 2 );

	static Entity box( int x, int y, int z )
	{
		Entity e = new Entity( null, x, y, z )
		{
			public void update( long elapsed ) {}
			public void reset() {}
		};
		e.width = 16;
		return e;
	}

	@Test
	public void wallsAndMapEdgesStopSidewaysMoves()
	{
		assertEquals( 5, limiter.maxMove( box( 20, 79, 0 ), 2, 5 ) );
		assertEquals( 3, limiter.maxMove( box( 140, 79, 0 ), 2, 40 ) );    // wall at the feet' row
		assertEquals( 40, limiter.maxMove( box( 140, 31, 0 ), 2, 40 ) );   // above the wall
		assertEquals( 30, limiter.maxMove( box( 37, 79, 0 ), 3, 30 ) );
		assertEquals( 5, limiter.maxMove( box( 5, 79, 0 ), 3, 30 ) );      // left map edge
		assertEquals( 15, limiter.maxMove( box( 288, 79, 0 ), 2, 30 ) );   // right map edge
	}

	@Test
	public void floorsStopFallsAndTheFirstMatchingCeilingWins()
	{
		assertEquals( 39, limiter.maxMove( box( 100, 40, 0 ), 1, 100 ) );
		assertEquals( 27, limiter.maxMove( box( 60, 20, 0 ), 1, 100 ) );   // one edge over the crate
		assertEquals( 0, limiter.maxMove( box( 100, 79, 0 ), 1, 10 ) );
		assertEquals( 10, limiter.maxMove( box( 100, 90, 0 ), 1, 10 ) );  // below every floor
		assertEquals( 7, limiter.maxMove( box( 100, 40, 0 ), 0, 7 ) );
		assertEquals( 0, limiter.maxMove( box( 100, 40, 0 ), 9, 7 ) );
	}

	@Test
	public void depthIsBounded()
	{
		assertEquals( 0, limiter.maxMove( box( 0, 79, 0 ), 4, 5 ) );
		assertEquals( 3, limiter.maxMove( box( 0, 79, 3 ), 4, 5 ) );
		assertEquals( 0, limiter.maxMove( box( 0, 79, 31 ), 5, 5 ) );
		assertEquals( 2, limiter.maxMove( box( 0, 79, 29 ), 5, 5 ) );
	}

	@Test
	public void snapOffsetProbesAheadUnlessStopped()
	{
		assertEquals( 0, limiter.snapOffset( box( 100, 79, 0 ) ) );
		assertEquals( 9, limiter.snapOffset( box( 100, 70, 0 ) ) );
		Entity e = box( 36, 31, 0 );
		assertEquals( 16, limiter.snapOffset( e ) );                     // the crate ahead
		e.facingLeft = true;
		assertEquals( 48, limiter.snapOffset( e ) );
		e.facingLeft = false;
		e.stopped = true;
		assertEquals( 48, limiter.snapOffset( e ) );
		assertEquals( Integer.MAX_VALUE, limiter.snapOffset( box( 100, 90, 0 ) ) ); // no floor below
	}
}
