/*
 * An opponent built on Monster that reuses a character sprite sheet, rebuilt into its own nine
 * animation states. It takes real damage only while the player is in state 8, the ability; other
 * hits may trigger a counter when it faces the player. While visible its charge refills over time,
 * and state 8 sets timers and a direction toward the player.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class Hero extends Monster
{

	private boolean movingLeft;
	public Hero(Level level, int x, int y, int z){
		super(level, x, y, z);
		super.visible = true;
		this.health = 85;
		this.maxHealth = 85;
		this.charge = 50;
		this.chargeStep = 14;
		this.maxCharge = 100;
		this.power = 28;
		this.strength = 35;
		this.probeA = 22;
		this.probeB = 40;
		this.counterOdds = 2;
		this.speed = 11;
		loadSprite("/anakin.spr", true);
		// frames[2] shares the loaded sequence 9 array, so the next lines overwrite its first
		// three entries with the first frame of sequence 10.
		byte frames[][] = new byte[9][];
        byte frameCounts[] = new byte[9];
        frames[0] = super.frames[0];
        frameCounts[0] = super.frameCounts[0];
        frames[1] = super.frames[11];
        frameCounts[1] = super.frameCounts[11];
        frames[2] = super.frames[9];
        frameCounts[2] = super.frameCounts[9];
        frames[2][0] = super.frames[10][0];
        frames[2][1] = super.frames[10][0];
        frames[2][2] = super.frames[10][0];
        frames[3] = super.frames[3];
        frameCounts[3] = super.frameCounts[3];
        frames[4] = super.frames[6];
        frameCounts[4] = super.frameCounts[6];
        frames[5] = super.frames[8];
        frameCounts[5] = super.frameCounts[8];
        frames[6] = super.frames[12];
        frameCounts[6] = super.frameCounts[12];
        frames[7] = super.frames[12];
        frameCounts[7] = super.frameCounts[12];
        frames[8] = super.frames[0];
        frameCounts[8] = super.frameCounts[0];
        super.frames = frames;
        super.frameCounts = frameCounts;
        try{
            super.icon = Image.createImage("/head_anakin.png");
        }catch(Exception e){
            super.icon = null;
        }
        setState(0);
        super.facingLeft = true;		
	}
	
	public final void onHit(int damage){
        // Every hit gives the player 3 energy, whatever the player's state.
        super.level.player.energy += 3;
        if(super.level.player.state == 8) {
            // Health stops at 0, and reaching it starts dialog 0.
            if(this.health > 0) {
                this.health -= damage;
                if(this.health <= 0) {
                    this.health = 0;
                    super.level.startDialog(0);
                }
            }
            setState(1);
        }else{
            // nextInt() can be negative, so the remainder is zero for about one hit in counterOdds
            // (2: one in two).
            if(isFacingPlayer() && super.level.random.nextInt() % this.counterOdds == 0 && super.state == 0) setState(2);
        }
	}
	
	public final void moveBy(int d){
        if(this.health != 0) return;
        if(d > 0) {
            super.posX += super.level.limiter.maxMove(this, 2, d);
        }else{
            super.posX -= super.level.limiter.maxMove(this, 3, -d);
        }
    }
	
	public final void setState(int state) {
		super.state = state;
		resetAnimation();
        // State 8 sets cooldown and timer and faces the player instead of going through Monster's
        // setState.
        if(super.state == 8){
            super.cooldown = 35L;
            super.timer = 450L;
            if(super.posX - super.level.player.posX > 0) this.movingLeft = true;
            else this.movingLeft = false;
        }else super.setState(state);
    }
	
	public final void moveHorizontally(int distance){
        int prevX = super.posX;
        if(!this.movingLeft){
            super.posX += super.level.limiter.maxMove(this, 2, distance);
        }else{
            super.posX -= super.level.limiter.maxMove(this, 3, distance);
        }
        // The step is undone if snapOffset reports the new spot off the ground, so the character
        // won't walk off edges.
        if(super.level.limiter.snapOffset(this) > 0) super.posX = prevX;
    }

    public final void update(long elapsed){
        super.update(elapsed);

        if(super.visible){
            // At 150ms per update, charge rises by 150*14/1000 = 2, capped at 100.
            this.charge = (int) (this.charge + elapsed * 14L / 1000L);
            if(this.charge > 100) this.charge = 100;
        }

        // State 5 advances 5*elapsed/150 pixels per update, 5 at 150ms.
        if(super.state == 5 && super.frame < super.frameCounts[super.state]) moveHorizontally((int) (5L * elapsed / 150L));
    }

}
