/*
 * Sets up a Droid drawn with its own five-colour palette; health starts above its maximum, and the
 * maximum charge is random.
 */
package unnamed;

public final class Clone extends Droid
{
	public Clone( Level level, int x, int y, int z )
	{
		super( level, x, y, z, palette, false );
		loadSprite( "/clone.spr", true );
		
		maxHealth = 10;
		health = 30;
		charge = 20;
		chargeStep = 27;
		// For example, a nextInt of 5000 gives 5000 % 1600 = 200, so maxCharge is 600.
		maxCharge = 400 + Math.abs( level.random.nextInt() ) % 1600;
		reset();
	}
	
	private static final int[] palette = { 0x00FF00FF, 0x00FFFFFF, 0x007F7FFF, 0x000000FF, 0x00C0C0FF };
}
