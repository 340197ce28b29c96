package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GrievGuard extends Monster
{
	public GrievGuard( Level level, int x, int y, int z )
	{
		super( level, x, y, z );
		
		visible = true;
		health = 40;
		maxHealth = 40;
		charge = 0;
		chargeStep = 12;
		maxCharge = 100;
		power = 20;
		strength = 30;
		probeA = 22;
		probeB = 30;
		counterOdds = 2;
		speed = 8;
		
		loadSprite( "/grievguard.spr", true );
		try { icon = Image.createImage( "/head_grievguard.png" ); }
		catch ( Exception e ) { icon = null; }
		
		setState( 0 );
		facingLeft = true;
	}
	
	public final void render( Graphics g, int x, int y )
	{
		super.render( g, x, y );
	}
	
	public final void drawHealthBar( Graphics g )
	{
		int x;
		if ( icon != null )
		{
			// The HUD image is right-aligned against x 176, and the bar begins 31 pixels past its
			// left edge.
			x = 176 - level.hudImage.getWidth();			
			g.drawImage( level.hudImage, x, 0, Graphics.TOP | Graphics.LEFT );
			g.drawImage( icon, x, 0, Graphics.TOP | Graphics.LEFT );
		}
		else
			x = 115;

		g.setColor( 0x00400000 );
		g.fillRect( x + 31, 5, 30, 3 );
		
		g.setColor( 0x00F00000 );
		// The bar scales to 30 pixels: health 20 of 40 fills 15.
		g.fillRect( x + 31, 5, 30 * health / maxHealth, 3 );
	}
	
	public final void setState( int state )
	{
		this.state = state;
		resetAnimation();
		
		switch ( this.state )
		{
			// State 8 is handled here and not passed to Monster.setState.
			case 8:
				cooldown = 800;
				timer = 450;
				// movingLeft is set when the guard is right of the player, so advance then moves
				// left toward them.
				if ( this.posX - level.player.posX > 0 )
					movingLeft = true;
				else
					movingLeft = false;
			break;
			
			default:
				super.setState( state );
			break;
		}
	}
	
	public final void advance( int dispX )
	{
		if ( !movingLeft )
			posX += level.limiter.maxMove( this, 2, dispX );
		else
			posX -= level.limiter.maxMove( this, 3, dispX );
	}
	
	public final void update( long t )
	{
		super.update( t );
		
		if ( visible )
		{
			// Charge grows by 8..16 per 1000 of t and is capped at 100.
			charge += t * ( 12 + level.random.nextInt() % 5 ) / 1000;
			if ( charge > 100 ) charge = 100;
		}
		
		// In state 5 the guard slides 8 per 150 of t toward the side of the player.
		if ( state == 5 && frame < frameCounts[ state ] )
			advance( (int) ( 8L * t / 150L ) );
	}
	
	public final void onHit( int damage )
	{
		// Every hit costs the player 3 energy, whatever the outcome.
		level.player.energy -= 3;
		
		if ( level.player.state == 8 )
		{
			super.onHit( damage );
		}
		else
		{
			// Outside player state 8, the only reply is a chance of moving from state 0 to 2 while
			// facing the player. With counterOdds 2 that is about half the time.
			if ( isFacingPlayer() && level.random.nextInt() % counterOdds == 0 && state == 0 )
				setState( 2 );
		}
	}
	
	private boolean movingLeft;
}
