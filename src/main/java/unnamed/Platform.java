/*
 * Moves a platform back and forth along x between minPos and maxPos, and turns at each end. update
 * copies the pending pos into posX before moving pos on, so posX lags one step behind.
 * getRemaining returns that lag. overlaps tests against the leading pos and a zero-height line at
 * posY. The platform is always persistent, and reset starts it moving back from its start.
 */
package unnamed;

public final class Platform extends Mover
{
	private short minPos, maxPos, speed;
	
	private int pos;
	
	public Platform( Level level, int x, int y, int z, String[] args )
	{
		super( level, x, y, z );
		loadSprite( "/platform.spr", false );
		resetAnimation();
		minPos = Short.parseShort( args[ 0 ] );
		maxPos = Short.parseShort( args[ 1 ] );
		speed = Short.parseShort( args[ 2 ] );
		
		// pos is the next x; update copies it into posX before moving it on.
		pos = posX;
	}
	
	public final boolean isPersistent()
	{
		return true;
	}
	
	public final void update( long t )
	{
		// posX takes the position worked out on the previous call, before pos advances again.
		posX = pos;
		
		switch ( state )
		{
			case STATE_BACK:
				// Example: speed 6 and t 300 move pos 12 toward minPos; pos is clamped there, and
				// the platform then moves forward.
				pos -= speed * t / 150;
				if ( pos < minPos )
				{
					pos = minPos;
					setState( STATE_FORWARD );
				}
				
			break;
			
			case STATE_FORWARD:
				pos += speed * t / 150;
				if ( pos > maxPos )
				{
					pos = maxPos;
					setState( STATE_BACK );
				}
			break;
		}
	}
	
	public final void reset()
	{
		pos = posX = startX;
		posY = startY;
		posZ = startZ;
		
		setState( STATE_BACK );
	}
	
	public final boolean overlaps( Entity e, int eLowY )
	{
		// The x range uses pos, the position the platform is heading to, and not the drawn posX.
		int thisLowX = pos;
		int thisHighX = pos + width;
		// The platform is a zero-height line at posY, so a hit needs posY to lie between the
		// entity's posY and eLowY.
		int thisLowY = posY;
		int thisHighY = posY;
		
		int targetLowX = e.posX;
		int targetHighX = e.posX + e.width;
		int targetLowY = Math.min( e.posY, eLowY );
		int targetHighY = Math.max( e.posY, eLowY );
		
		return
				thisLowX <= targetHighX &&
				thisHighX >= targetLowX &&
				thisLowY <= targetHighY &&
				thisHighY >= targetLowY;
	}
	
	public final int getRemaining()
	{
		// Gives the distance pos has moved ahead of posX since the last update, for example 12
		// after a step of 12.
		return pos - posX;
	}

	private void setState( int state )
	{
		this.state = state;
	}

	private static final int
			STATE_BACK = 0,
			STATE_FORWARD = 1;
}
