package unnamed;

/**
 * A boss set up by its level entry: health, power and reach.
 */
public final class Shooter extends Monster
{
	public Shooter( Level level, int x, int y, int z, String[] args )
	{
		super( level, x, y, z );
		
		visible = true;
		health = Short.parseShort( args[ 0 ] );
		maxHealth = health;
		charge = 0;
		chargeStep = 12;
		maxCharge = 100;
		power = Short.parseShort( args[ 1 ] );
		strength = 30;
		probeA = Short.parseShort( args[ 2 ] );
		probeB = 30;
		counterOdds = 2;
		speed = 8;
		
		loadSprite( "/shooter.spr", true );
		
		setState( 0 );
		facingLeft = true;
	}
}
