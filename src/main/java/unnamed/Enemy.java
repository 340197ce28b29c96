/*
 * Base class for enemies. The static factory turns a type byte into a subclass and returns null
 * for any other byte. New enemies start inactive. moveBy and hurtPlayer give subclasses horizontal
 * movement through the level's limiter and a shared rule for hurting the player.
 */
package unnamed;

public abstract class Enemy extends Entity
{
	public static Enemy create( Level level, int x, int y, int z, byte type, String[] args )
	{
		switch ( type )
		{
			case TYPE_BDROID: return new BattleDroid( level, x, y, z );
			case TYPE_DROIDEKA: return new Droideka( level, x, y, z );
			case TYPE_SBDROID: return new SuperBattleDroid( level, x, y, z );
			case TYPE_RGUARD: return new RoyalGuard( level, x, y, z );
			case TYPE_CLONE: return new Clone( level, x, y, z );
			case TYPE_SENTINEL: return new Sentinel( level, x, y, z );
			case TYPE_SEPARATIST: return new Separatist( level, x, y, z );

		}
		
		// Callers must handle null, which is returned for any type byte outside 0 to 6.
		return null;
	}
	
	public Enemy( Level level, int x, int y, int z )
	{
		super( level, x, y, z );
		active = false;
	}
	
	public void moveBy( int dispX )
	{
		// maxMove is always given a positive distance, with code 2 for moving right and code 3 for
		// moving left.
		if ( dispX > 0 ) posX += level.limiter.maxMove( this, 2, dispX );
		else posX -= level.limiter.maxMove( this, 3, -dispX );
	}
	
	/**
	 * Hurts the player unless it blocks facing this enemy, as Monster.tryAttack decides it.
	 */
	public final void hurtPlayer( int damage )
	{
		Character player = level.player;
		// fromLeft is true when the player stands at or to the right of this enemy.
		boolean fromLeft = player.posX >= posX;
		// Example: enemy at x 40, player at x 50 so fromLeft is true; a blocking player facing
		// left takes nothing, but one facing right is hurt.
		if ( !player.isBlocking() || player.facingLeft != fromLeft )
			player.takeDamage( damage, fromLeft );
	}
	
	public abstract boolean isActive();
	
	public abstract void onHit( int damage );

	public static final byte
			TYPE_BDROID = 0,
			TYPE_DROIDEKA = 1,
			TYPE_SBDROID = 2,
			TYPE_RGUARD = 3,
			TYPE_CLONE = 4,
			TYPE_SENTINEL = 5,
			TYPE_SEPARATIST = 6;
}
