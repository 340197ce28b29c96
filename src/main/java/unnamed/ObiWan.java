/*
 * Sets up a playable Character with its speed, reach, health and damage values. It loads its
 * sprite and head icon, then starts at full health with no energy.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ObiWan extends Character
{
	public ObiWan( Level level, int x, int y, int z )
	{
		super( level, x, y, z );

		maxSpeed = 14;
		// Integer division makes deceleration 7.
		deceleration = maxSpeed / 2;
		reach = 40;
		maxHealth = 75;
		
		strikeDamage = 8;
		forceDamage = 15;
		
		loadSprite( "/obiwan.spr", true );
		// If the image fails to load, headIcon stays null.
		try { headIcon = Image.createImage( "/head_obiwan.png" ); }
		catch ( Exception e ) { headIcon = null; }

		setState( 0 );
		facingLeft = false;
		
		health = maxHealth;
		energy = 0;
		checkpointIndex = -1;
	}
}
