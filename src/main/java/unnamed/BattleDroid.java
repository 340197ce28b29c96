/*
 * Sets up a Droid with the battle droid sprite, ten health and its charge values, then resets it.
 */
package unnamed;

public final class BattleDroid extends Droid
{
	public BattleDroid( Level level, int x, int y, int z )
	{
		super( level, x, y, z );
		loadSprite( "/bdroid.spr", true );
		
		maxHealth = 10;
		health = maxHealth;
		charge = 20;
		chargeStep = 27;
		maxCharge = 1500;
		reset();
	}
}
