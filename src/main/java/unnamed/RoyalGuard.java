/*
 * A guard enemy driven by a state machine: idle, chase, attack, detonate and dead. Each update
 * animates it and acts on its state. Touching the player pushes them with zero damage. Gravity is
 * applied, and overlapping a type-1 marker kills the guard. Any hit sets off the detonate
 * animation, which ends in the dead state.
 */
package unnamed;

public final class RoyalGuard extends Enemy
{
	public RoyalGuard( Level level, int x, int y, int z )
	{
		super( level, x, y, z );
		loadSprite( "/rguard.spr", true );
		reset();
	}
	
	public final boolean isActive()
	{
		return state != STATE_DETONATE && state != STATE_DEAD;
	}
	
	public final boolean isPersistent()
	{
		// 19600 is 140 squared, so the guard stays persistent only while alive and within 140
		// units of the player.
		return state != STATE_DEAD && distanceSquared( level.player ) < 19600;
	}
	
	public final boolean isFacingAway()
	{
		return state != STATE_DEAD && super.isFacingAway();
	}
	
	public final void update( long t )
	{
		animate( t );
		
		switch ( state )
		{
			case STATE_IDLE:
				// The guard reacts only when the player is on exactly the same posY.
				if ( level.player.posY == posY )
				{
					if ( canAttackPlayer() ) setState( STATE_ATTACK );
					else if ( distanceSquared( level.player ) < 30976 ) setState( STATE_CHASE );
				}
			break;
			
			case STATE_CHASE:
				if ( level.player.posY == posY )
				{
					if ( canAttackPlayer() ) setState( STATE_ATTACK );
					else if ( distanceSquared( level.player ) < 30976 ) chase( t );
					else setState( STATE_IDLE );
				}
				else setState( STATE_IDLE );
			break;
			
			case STATE_ATTACK:
				// Damage is settled on the last attack frame, and the reach box is checked again,
				// so a player who stepped out in time is missed.
				if ( frame == frameCounts[ state ] - 1 )
				{
					if ( canAttackPlayer() )
					{
						boolean front;
						// front is true when the player is at or to the right of the guard. The
						// player is hurt for 20 unless facing the guard, but is always hurt when
						// isActive is false.
						if ( !( ( front = level.player.posX >= this.posX ) && level.player.facingLeft  || !front && !level.player.facingLeft ) ||  !level.player.isActive() )
							level.player.takeDamage( 20, front );
					}

					setState( STATE_IDLE );
				}
			break;
			
			case STATE_DETONATE:
				if ( frame == frameCounts[ state ] - 1 )
					setState( STATE_DEAD );
			break;
		}
		
		// A zero-damage hit on contact pushes the player away, the side set by front.
		if ( isActive() && collidesWith( level.player ) )
		{
			boolean front = level.player.posX >= posX;
			level.player.takeDamage( 0, front );
		}
		
		// Gravity pulls down by 30 per 150 of t, limited by maxMove along code 1.
		posY += level.limiter.maxMove( this, 1, (int) ( 30L * t ) / 150 );
		
		Trigger t2;
		for ( int i = 0; i < level.markerCount; ++i )
		{
			// A marker of type 1 kills the guard at once, whatever state it is in.
			if ( ( t2 = level.markers[ i ] ).overlaps( this ) && t2.type == 1 )
				setState( STATE_DEAD );
		}
	}
	
	public final void reset()
	{
		posX = startX;
		posY = startY;
		posZ = startZ;
		facingLeft = false;
		
		setState( STATE_IDLE );
	}
	
	public final void onHit( int damage )
	{
		setState( STATE_DETONATE );
	}
	
	private void setState( int state )
	{
		this.state = state;
		// Every state change restarts the animation, so frame counts from zero in the new state.
		resetAnimation();
		
		switch ( this.state )
		{
			case STATE_ATTACK:
				// The guard turns to face the player before the attack animation starts.
				turn();
			break;
		}
	}
	
	/**
	 * Turns toward the player, moves 12 per 150 of t toward them on x and z, and rolls the move
	 * back when that would leave the floor or collide with another active enemy.
	 */
	private void chase( long t )
	{
		turn();
		
		// The old coordinates let the move be undone on x, or on x and z together.
		int oldPosX = posX, oldPosZ = posZ;
		
		int dX;
		// Horizontal approach stops inside 20 units (a squared distance of 400).
		if ( distanceSquared( level.player ) >= 20 * 20 )
		{
			if ( ( dX = posX - level.player.posX ) > 0 )
				posX -= level.limiter.maxMove( this, 3, (int) ( 12L * t ) / 150 );
			else
				posX += level.limiter.maxMove( this, 2, (int) ( 12L * t ) / 150 );

			// A nonzero maxMove along code 1 means the guard could still drop a unit, the same
			// direction gravity uses. The x step is then undone so the guard does not walk off the
			// floor.
			if ( level.limiter.maxMove( this, 1, 1 ) != 0 )
				posX = oldPosX;
		}
		
		// z closes in on the player's z and stops once they are equal.
		if ( ( dX = posZ - level.player.posZ ) > 0 )
			posZ -= level.limiter.maxMove( this, 4, (int) ( 12L * t ) / 150 );
		else if ( dX < 0 )
			posZ += level.limiter.maxMove( this, 5, (int) ( 12L * t ) / 150 );
		
		Enemy e;
		for ( int i = 0; i < level.entityCount; ++i )
		{
			if ( level.entities[ i ] instanceof Enemy )
			{
				// Running into another active enemy undoes both the x and the z step of this call.
				if ( ( e = (Enemy) level.entities[ i ] ) != this &&
						e.isActive() && e.collidesWith( this ) )
				{
					posX = oldPosX;
					posZ = oldPosZ;
				}
			}
		}
	}
	
	private void turn()
	{
		if ( !isFacingPlayer() )
			facingLeft = !facingLeft;
	}
	
	private boolean isFacingPlayer()
	{
		int dX = posX - level.player.posX;
		// At dX 0 the guard counts as facing the player either way, so turn leaves it unchanged.
		return dX >= 0 && facingLeft || dX <= 0 && !facingLeft;
	}
	
	private boolean canAttackPlayer()
	{
		int lowX, highX, lowY, highY, lowZ, highZ;
		
		// Example: at posX 100, width 30 and facing right, the reach box spans x 130 to 150;
		// facing left, it spans 80 to 100.
		lowX = facingLeft ? posX - 20 : posX + width;
		highX = facingLeft ? posX : posX + width + 20;
		lowY = posY - height;
		highY = posY;
		// The depth test allows 10 units either side of posZ, against the player's z from posZ to
		// posZ plus half their width.
		lowZ = posZ - 10;
		highZ = posZ + 10;
		
		int playerLowX = level.player.posX, playerHighX = level.player.posX + level.player.width,
				playerLowY = level.player.posY - level.player.height, playerHighY = level.player.posY,
				playerLowZ = level.player.posZ,
				playerMidZ = level.player.posZ + level.player.width / 2;
		
		return lowX <= playerHighX && highX >= playerLowX &&
				lowY <= playerHighY && highY >= playerLowY &&
				lowZ <= playerMidZ && highZ >= playerLowZ;
	}
	
	private static final int
			STATE_IDLE = 0,
			STATE_CHASE = 1,
			STATE_ATTACK = 2,
			STATE_DETONATE = 3,
			STATE_DEAD = 4;
}
