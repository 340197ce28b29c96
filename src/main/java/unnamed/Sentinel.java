/*
 * A Droid with its own sprite, charging 30 per 150 ms up to 1200, which takes 40 steps or 6 s.
 */
package unnamed;

public final class Sentinel extends Droid
{
	public Sentinel( Level level, int x, int y, int z )
	{
		super( level, x, y, z );
		loadSprite( "/sentinel.spr", true );
		
		maxHealth = 20;
		chargeStep = 30;
		maxCharge = 1200;
		reset();
	}
}
