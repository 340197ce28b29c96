/*
 * A boss Monster that adds a lightning effect entity to its state 5. The lightning is placed when
 * state 5 reaches the frame where the lightning should begin, then is animated and drawn over the
 * last frames of that state. Charge rises 12 per 1000 of t while visible, capped at 100. A hit
 * always drains 3 player energy but reaches Monster.onHit only when the player is in state 8.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Tyrannus extends Monster
{
	public Tyrannus( Level level, int x, int y, int z )
	{
		super( level, x, y, z );
		
		visible = true;
		health = 50;
		maxHealth = 50;
		charge = 50;
		chargeStep = 12;
		maxCharge = 100;
		power = 20;
		strength = 30;
		probeA = 22;
		probeB = 72;
		counterOdds = 2;
		speed = 10;
		
		// The effect entity is owned here, not placed in the level: update, render and reset call
		// it directly.
		lightning = new Entity( level, 0, 0, 0 )
		{
			{
				state = 0;
				loadSprite( "/lightning.spr", true );
				resetAnimation();
				playing = false;
			}
			
			public final boolean isPersistent()
			{
				return playing;
			}
			
			public final void update( long t )
			{
				animate( t );
			}
			
			public final void reset()
			{
				resetAnimation();
				playing = false;
			}
			
			private boolean playing;
		};
		
		loadSprite( "/tyrannus.spr", true );
		try { icon = Image.createImage( "/head_tyrannus.png" ); }
		catch ( Exception e ) { icon = null; }
		
		setState( 0 );
		facingLeft = true;
	}
	
	public final void render( Graphics g, int x, int y )
	{
		super.render( g, x, y );
		
		if ( this.state == 5 )
		{
			// Example: if state 5 has 10 frames and the lightning has 4, the lightning shows from
			// frame 6, so both animations end together.
			int lightningFrame = frameCounts[ state ] - lightning.frameCounts[ 0 ];
			if ( frame >= lightningFrame )
				lightning.render( g, x, y );
		}
	}
	
	public final void setState( int state )
	{
		this.state = state;
		resetAnimation();
		
		switch ( this.state )
		{
			case 8:
				cooldown = 650;
				timer = 450;
			break;
			
			default:
				super.setState( state );
			break;
		}
	}
	
	public final void update( long t )
	{
		super.update( t );		
		
		if ( state == 5 )
		{
			int lightningFrame = frameCounts[ state ] - lightning.frameCounts[ 0 ];
			
			if ( frame >= lightningFrame )
			{
				// The lightning is placed and restarted only on its first frame, then animated on
				// each later update.
				if ( frame == lightningFrame )
					updateLightning();
				lightning.update( t );
			}
		}
		
		if ( visible )
		{
			// Integer division drops gains from short steps: t 50 adds 0, while t 100 adds 1.
			charge += t * 12L / 1000;
			if ( charge > 100 ) charge = 100;
		}
	}
	
	public final void onHit( int damage )
	{
		level.player.energy -= 3;
		
		if ( level.player.state == 8 )
		{
			super.onHit( damage );
		}
		else
		{
			// nextInt % 2 is 0 for even values only, so with counterOdds 2 the counter comes about
			// half the time, and only from state 0 while facing the player.
			if ( isFacingPlayer() && level.random.nextInt() % counterOdds == 0 && state == 0 )
				setState( 2 );
		}
	}
	
	public final void reset()
	{
		super.reset();
		// Resetting the lightning as well clears any unfinished effect when the boss resets.
		lightning.reset();
	}
	
	private void updateLightning()
	{
		lightning.reset();
		if ( facingLeft )
			lightning.posX = this.posX - lightning.width - 11;
		else
			lightning.posX = this.posX + this.width + 11;
		// Lightning posY equals the boss's top plus the lightning height, which lines up the top
		// edges of the two sprites.
		lightning.posY = this.posY - this.height + lightning.height;
		lightning.posZ = this.posZ;
		lightning.facingLeft = facingLeft;
	}
	
	private Entity lightning;
}
