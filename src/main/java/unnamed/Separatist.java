/*
 * An enemy that wanders, choosing a new random direction at the end of each idle animation cycle
 * and falling under gravity. A hit switches it to the attack animation, which ends in the dead
 * state. Overlapping a type-1 marker kills it at once. It stays persistent only while not dead.
 */
package unnamed;

public final class Separatist extends Enemy
{
	public Separatist( Level level, int x, int y, int z )
	{
		super( level, x, y, z );
		loadSprite( "/seperatist.spr", true );
		facingLeft = false;
		reset();
	}
	
	public final boolean isActive()
	{
		return state != STATE_DEAD;
	}
	
	public final void onHit( int damage )
	{
		setState( STATE_ATTACK );
	}
	
	public final boolean isPersistent()
	{
		return isActive();
	}
	
	public final void update( long t )
	{
		animate( t );
		
		switch ( state )
		{
			case STATE_IDLE:
				// A new direction is chosen only on the last idle frame, so each heading lasts one
				// full animation cycle.
				if ( frame == frameCounts[ state ] - 1 )
					pickDirection();
				move( t );
			break;
			
			case STATE_ATTACK:
				if ( frame == frameCounts[ state ] - 1 )
					setState( STATE_DEAD );
			break;
		}
		
		Trigger t2;
		for ( int i = 0; i < level.markerCount; ++i )
		{
			if ( ( t2 = level.markers[ i ] ).overlaps( this ) && t2.type == 1 )
				setState( STATE_DEAD );
		}
	}
	
	public final void reset()
	{
		posX = startX;
		posY = startY;
		posZ = startZ;
		
		setState( STATE_IDLE );
	}
	
	private void setState( int state )
	{
		this.state = state;
		resetAnimation();
	}
	
	private void pickDirection()
	{
		// nextInt % 7 lies in -6 to 6. Negatives are pushed to -9 to -4, and 0 to 6 becomes 3 to
		// 9, so speedX is never zero.
		speedX = level.random.nextInt() % 7;
		if ( speedX < 0 )
		{
			facingLeft = true;
			speedX -= 3;
		}
		else
		{
			facingLeft = false;
			speedX += 3;
		}
		
		// speedZ ranges from -3 to 9 and can be zero, in which case move leaves z unchanged.
		speedZ = 3 + level.random.nextInt() % 7;
	}
	
	private void move( long t )
	{
		// maxMove takes a positive distance: speedX -6 with t 150 gives 6 to the left.
		if ( speedX < 0 ) posX -= level.limiter.maxMove( this, 3, (int) -( speedX * t ) / 150 );
		else if ( speedX > 0 ) posX += level.limiter.maxMove( this, 2, (int) ( speedX * t ) / 150 );
		if ( speedZ < 0 ) posZ -= level.limiter.maxMove( this, 4, (int) -( speedZ * t ) / 150 );
		else if ( speedZ > 0 ) posZ += level.limiter.maxMove( this, 5, (int) ( speedZ * t ) / 150 );
		
		// Gravity pulls down by 30 per 150 of t, as for the other enemies.
		posY += level.limiter.maxMove( this, 1, (int) ( 30L * t ) / 150 );
	}

	private static final int
			STATE_IDLE = 0,
			STATE_ATTACK = 1,
			STATE_DEAD = 2;
	
	private int speedX;
	private int speedZ;
}
