/*
 * Runs an Enemy through aim, fire, dying and dead. While aiming it faces the player, slides toward
 * the player's depth and builds charge. A full charge switches to the fire animation, whose last
 * frame hurts the player only if isInLine holds; it then clears the charge and aims again.
 */
package unnamed;

/**
 * A ranged shooter: it turns to the player and lines up with the player's depth, charges by
 * chargeStep every 150 ms, and fires once the charge reaches maxCharge.
 */
public class Droid extends Enemy
{
	public int health, maxHealth, charge, chargeStep, maxCharge;

	private long chargeTimer;

	public Droid( Level level, int x, int y, int z )
	{
		super( level, x, y, z );
	}

	/**
	 * The palette only takes effect if the subclass's loadSprite is the first to read that file,
	 * since sprites are cached by file name.
	 */
	public Droid( Level level, int x, int y, int z, int[] palette, boolean alpha )
	{
		super( level, x, y, z );
		spritePalette = palette;
		spriteAlpha = alpha;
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
			case STATE_AIM:
				facingLeft = level.player.posX < posX;
				// With t = 50 the depth step is 8 * 50 / 150 = 2 after integer division.
				int dZ = posZ - level.player.posZ, step = (int) ( STEP * t / 150 );
				if ( dZ > 0 ) posZ -= level.limiter.maxMove( this, 4, Math.min( dZ, step ) );
				else if ( dZ < 0 ) posZ += level.limiter.maxMove( this, 5, Math.min( -dZ, step ) );

				// Adds chargeStep per whole 150 ms and keeps the remainder, so with 50 ms updates
				// the charge grows on every third update.
				for ( chargeTimer += t; chargeTimer >= 150; chargeTimer -= 150 )
					charge += chargeStep;
				if ( charge >= maxCharge ) setState( STATE_FIRE );
			break;

			case STATE_FIRE:
				if ( frame == frameCounts[ state ] - 1 )
				{
					if ( isInLine() ) hurtPlayer( DAMAGE );
					// The charge is cleared whether or not the shot connected.
					charge = 0;
					setState( STATE_AIM );
				}
			break;

			case STATE_DYING:
				if ( frame == frameCounts[ state ] - 1 ) setState( STATE_DEAD );
			break;
		}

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
		charge = 0;
		setState( STATE_AIM );
	}

	private void setState( int state )
	{
		this.state = state;
		resetAnimation();
	}

	// The shot reaches a player in front within one screen, overlapping in height and depth
	private boolean isInLine()
	{
		Character p = level.player;
		int dX = p.posX - posX;
		return ( facingLeft ? dX < 0 : dX > 0 ) && Math.abs( dX ) <= Level.SCREEN_SIZE &&
				p.posY - p.height <= posY && p.posY >= posY - height &&
				Math.abs( p.posZ - posZ ) <= ( width + p.width ) / 4;
	}

	private static final int
			STATE_AIM = 0,
			STATE_FIRE = 1,
			STATE_DYING = 2,
			STATE_DEAD = 3,
			STEP = 8,
			DAMAGE = 10;
}
