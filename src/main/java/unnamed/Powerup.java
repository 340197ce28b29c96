/*
 * A pickup whose animation state doubles as its stat type (0 health, 1 energy); once taken it is
 * hidden and uncollectable until reset.
 */
package unnamed;

public final class Powerup extends Entity {

	private boolean available;

	public static final Powerup create(Level level, int x, int y, int z, byte type, String[] info) {
		switch(type){
		default:
			return null;
		case 0:
			return new Powerup(0, level, x, y, z, info); // health
		case 1:
			return new Powerup(1, level, x, y, z, info); // energy
		}

	}

	private Powerup(int type, Level level, int x, int y, int z, String[] info){
		super(level, x, y, z);
		loadSprite("/powerup.spr", false);
		super.state = type;
		this.available = true;
		resetAnimation();
	}

	public final boolean isVisible(){
		return this.available;
	}

	public final boolean isCollectable(){
		if(this.available && super.isCollectable()) return true;
		return false;
	}
	
	public final void update(long elapsed){
		animate(elapsed);
		// changeStat returns false on a full bar, so the pickup stays until its 50 points can be
		// used.
		if(this.available) if(super.level.player.collidesWith(this) && super.level.player.changeStat(super.state, 50)) this.available = false;
	}
	
	public final void reset(){
		this.available = true;
	}

}
