/*
 * Sets up a playable Character with its speed, reach, health and damage values. It loads its
 * sprite and head icon, then starts at full health with no energy.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class Yoda extends Character
{
	public Yoda( Level level, int x, int y, int z )
	{
		super( level, x, y, z );

		maxSpeed = 18;
		// Integer division makes deceleration 9.
		deceleration = maxSpeed / 2;
		reach = 40;
		maxHealth = 85;
		
		strikeDamage = 9;
		forceDamage = 17;
		
		loadSprite( "/yoda.spr", true );
		// If the image fails to load, headIcon stays null.
		try { headIcon = Image.createImage( "/head_yoda.png" ); }
		catch ( Exception e ) { headIcon = null; }

		setState( 0 );
		facingLeft = false;
		
		health = maxHealth;
		energy = 0;
		checkpointIndex = -1;
	}
}
