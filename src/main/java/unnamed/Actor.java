/*
 * Moves an Enemy toward the player in a walk, dying, dead cycle. Each update advances the
 * animation, acts once stepTimer reaches speed, pulls the actor down through level.limiter, and
 * kills it on an overlapping type-1 marker. reset restores the start position, full health and
 * walking.
 */
package unnamed;

/**
 * A walker that steps toward the player every speed ms, in x and in depth, and hurts the player
 * when their boxes touch.
 */
public class Actor extends Enemy
{
	public int health, maxHealth, speed;

	private long stepTimer;

	public Actor( Level level, int x, int y, int z )
	{
		super( level, x, y, z );
	}

	public final boolean isActive()
	{
		return state != STATE_DYING && state != STATE_DEAD;
	}

	public final void onHit( int damage )
	{
		health -= damage;
		if ( health <= 0 ) setState( STATE_DYING );
	}

	public final void update( long t )
	{
		animate( t );

		switch ( state )
		{
			case STATE_WALK:
				stepTimer += t;
				// Acts only once per speed ms: with speed 900 and 50 ms updates, on every 18th
				// update.
				if ( stepTimer < speed ) break;
				stepTimer = 0;
				if ( collidesWith( level.player ) )
				{
					hurtPlayer( DAMAGE );
					// A strike replaces the step, so a walker in contact stands still and hurts
					// again only after another speed ms.
					break;
				}
				int dX = level.player.posX - posX, dZ = level.player.posZ - posZ;
				facingLeft = dX < 0;
				if ( dX > 0 ) posX += level.limiter.maxMove( this, 2, Math.min( dX, STEP ) );
				else if ( dX < 0 ) posX -= level.limiter.maxMove( this, 3, Math.min( -dX, STEP ) );
				if ( dZ > 0 ) posZ += level.limiter.maxMove( this, 5, Math.min( dZ, STEP ) );
				else if ( dZ < 0 ) posZ -= level.limiter.maxMove( this, 4, Math.min( -dZ, STEP ) );
			break;

			case STATE_DYING:
				if ( frame == frameCounts[ state ] - 1 ) setState( STATE_DEAD );
			break;
		}

		// The fall is 30 per 150 ms, so an update of 50 ms asks to fall 10.
		posY += level.limiter.maxMove( this, 1, (int) ( 30L * t ) / 150 );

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
		health = maxHealth;
		setState( STATE_WALK );
	}

	private void setState( int state )
	{
		this.state = state;
		resetAnimation();
	}

	private static final int
			STATE_WALK = 0,
			STATE_DYING = 1,
			STATE_DEAD = 2,
			STEP = 8,
			DAMAGE = 10;
}
