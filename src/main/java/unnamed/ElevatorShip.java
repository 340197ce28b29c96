/*
 * Moves a ship up and down between minPos and maxPos at a steady speed, and turns around at each
 * end. Each update first copies the pending pos into posY and then moves pos on, so posY is always
 * one step behind. overlaps checks the whole vertical span from lastPos through posY to pos. This
 * catches an entity the ship passed during the frame. The ship is always persistent, and reset
 * starts it going up from its start position.
 */
package unnamed;

public final class ElevatorShip extends Mover
{
	private short minPos, maxPos, speed;
	
	private int lastPos;
	public int pos;
	
	public ElevatorShip( Level level, int x, int y, int z, String[] args )
	{
		super( level, x, y, z );
		loadSprite( "/elevator_ship.spr", false );
		resetAnimation();
		minPos = Short.parseShort( args[ 0 ] );
		maxPos = Short.parseShort( args[ 1 ] );
		speed = Short.parseShort( args[ 2 ] );
		
		// pos is the position the ship is heading to; update copies it into posY on the next call.
		pos = posY;
	}
	
	public final boolean isPersistent()
	{
		return true;
	}
	
	public final void update( long t )
	{
		// lastPos keeps the drawn height from before this step, so overlaps can cover the full
		// distance moved.
		lastPos = posY;
		posY = pos;
		
		switch ( state )
		{
			case STATE_GOING_UP:
				// Going up lowers y; for example, speed 10 and t 150 move pos by 10, and pos is
				// clamped at minPos before the ship turns.
				pos -= speed * t / 150;
				if ( pos < minPos )
				{
					pos = minPos;
					setState( STATE_GOING_DOWN );
				}
				
			break;
			
			case STATE_GOING_DOWN:
				pos += speed * t / 150;
				if ( pos > maxPos )
				{
					pos = maxPos;
					setState( STATE_GOING_UP );
				}
			break;
		}
	}
	
	public final void reset()
	{
		posX = startX;
		pos = posY = startY;
		posZ = startZ;
		
		setState( STATE_GOING_UP );
	}
	
	public final boolean overlaps( Entity e, int eLowY )
	{
		int thisLowX = posX;
		int thisHighX = posX + width;
		// The vertical band is the lowest and highest of lastPos, pos and posY, so the check does
		// not depend on the direction of travel.
		int thisLowY = Math.min( lastPos, pos );
		thisLowY = Math.min( posY, thisLowY );
		int thisHighY = Math.max( lastPos, pos );
		thisHighY = Math.max( posY, thisHighY );
		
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

	private void setState( int state )
	{
		this.state = state;
	}

	private static final int
			STATE_GOING_UP = 0,
			STATE_GOING_DOWN = 1;
}
