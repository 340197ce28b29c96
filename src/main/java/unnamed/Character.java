/*
 * Player character logic shared by the playable subclasses: a state machine whose integer states
 * (0 standing, 1 rising, 2 falling, 3 running, 4 slowing, 5 dashing, 6 melee, 7 air attack, 8
 * ability, 9 push, 10 block, 11 hurt, 12 dying) are entered through setState, which resets
 * animation and speeds as each state needs. Key codes go through mapKeyToAction into applyAction,
 * which picks the next state. update then moves the character, runs down the timers, resolves
 * hits, rides elevators and platforms, handles landing and falling, and fires level markers.
 * Damage enters through applyDamage, and reset restores position and stats from the start point or
 * the last checkpoint.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class Character extends Entity
{
    /**
     * Position saved when a checkpoint marker is reached; reset reads it back when checkpointIndex
     * is not -1.
     */
    public int checkpointX;
    public int checkpointY;
    public int checkpointZ;
    /**
     * Set once a melee swing has landed a hit and paid its energy bonus, so one swing earns 15
     * energy at most; setState clears it for states 0, 6 and 11.
     */
    private boolean pickedUp;
    public int health;
    public int energy;
    public boolean stunned;
    public int speedX;
    /**
     * Vertical velocity for jumps and falls; negative moves up (posY decreases), and each update
     * adds 16*elapsed/150 as gravity.
     */
    public int jumpVelocity;
    public int prevY;
    /**
     * Set by setState(2) when a fall begins from state 3 or 5, and read on landing.
     */
    public boolean resumeRun;
    public boolean dead;
    public int maxSpeed;
    public int deceleration;
    public int reach;
    public int maxHealth;
    public int strikeDamage;
    public int forceDamage;
    public Image headIcon; // Portrait shown in HUD
    /**
     * Counted down each update; setState(0) sets it to 65ms, which also bounds how long
     * invulnerable lasts after a swing or push.
     */
    public long stateTimer;
    public boolean invulnerable; // Attacks are blocked until stateTimer runs out
    public boolean idle;
    public boolean knockedBack;
    private long blinkTimer; // Damage immunity after a hit; the sprite blinks while it runs
    private boolean flashOn; // Energy full indicator
    public int checkpointIndex;
    /**
     * Moves the character along posZ (depth), driven by the up and down actions.
     */
    public int speedY;

    /**
     * Types 0 to 3 map to concrete characters; any other type yields null, so callers must check
     * the result.
     */
    public static final Character create(Level level, int x, int y, int z, byte type, String[] info){
        switch(type) {
        default: return null;
        case 0: return new Anakin(level, x, y, z);
        case 1: return new ObiWan(level, x, y, z);
        case 2: return new MaceWindu(level, x, y, z);
        case 3: return new Yoda(level, x, y, z);
        }
    }

    /**
     * idle starts true, so applyAction ignores input until a checkpoint or dialog marker clears
     * it.
     */
    public Character(Level level, int x, int y, int z){
        super(level, x, y, z);
        this.checkpointX = -1;
        this.checkpointY = -1;
        this.checkpointZ = -1;
        this.stunned = true;
        this.idle = true;
        // The ground check (snapOffset) looks under the character's own feet, not one width ahead.
        this.stopped = true;
    }

    public final boolean isVisible(){
        return true;
    }
    
    public final void render(Graphics g, int offX, int offY){
    	// The sprite is drawn for 200ms and hidden for 200ms while blinkTimer runs: at 750,
    	// 750/200 = 3 is odd and it is hidden; at 550 it gives 2 and it is drawn. The HUD is drawn
    	// either way.
    	if(this.blinkTimer <= 0L || this.blinkTimer / 200L % 2L == 0L) super.render(g, offX, offY);
    	drawHud(g);
    }
    
    /**
     * The key is translated before the idle check. Each action applies only in the states its case
     * tests and is dropped otherwise; unmapped keys become -1, which matches no case.
     */
    public final void applyAction(int action){
        action = mapKeyToAction(action);
        if(this.idle) return;
        switch(action) {
        
        case 0: // move forward
            if(super.state == 0) {
                setState(3);
                if(this.facingLeft) this.speedX = -this.maxSpeed;
                else this.speedX = this.maxSpeed;
                this.speedY = 0;
            }else if(super.state == 4) {
                // From slowing down, forward again dashes at twice maxSpeed with the current sign
                // (maxSpeed 11 gives ±22) if still moving and not immune after a hit; otherwise a
                // normal run starts.
                if(this.speedX != 0 && this.blinkTimer <= 0L) {
                    setState(5);
                    if(this.speedX > 0) this.speedX = this.maxSpeed * 2;
                    else this.speedX = -this.maxSpeed * 2;
                }else {
                    setState(3);
                    if(this.facingLeft) this.speedX = -this.maxSpeed;
                    else this.speedX = this.maxSpeed;
                }
                this.speedY = 0;
            }
            break;
        
        case 1: // change direction
            // Turning while standing starts a run in the new direction; while slowing down it
            // stops at once, since setState(0) zeroes all speeds.
            if(super.state == 0) {
                this.facingLeft = !this.facingLeft;
                setState(3);
                if(this.facingLeft) this.speedX = -this.maxSpeed;
                else this.speedX = this.maxSpeed;
            }else if(super.state == 4) setState(0);
            break;
        
        case 2: // go up
            // Up and down move only along depth (posZ) and clear the horizontal speed.
            if(super.state == 0 || super.state == 4) {
                setState(3);
                this.speedX = 0;
                this.speedY = -this.maxSpeed;
            }
            break;
        
        case 3: // go down
            if(super.state == 0 || super.state == 4) {
                setState(3);
                this.speedX = 0;
                this.speedY = this.maxSpeed;
            }
            break;
        
        case 4: // melee attack (on the ground or in the air)
            // invulnerable is set when a swing or push ends and lasts for the 65ms stateTimer that
            // setState(0) sets, which limits how often attacks can start.
            if(this.invulnerable) return;
            if(super.state == 0 || super.state == 3 || super.state == 4) {
                setState(6);
                if(this.speedX > this.maxSpeed) this.speedX = this.maxSpeed;
                else if(this.speedX < -this.maxSpeed) this.speedX = -this.maxSpeed;
            }else if(super.state == 2) setState(7);
            break;
        
        case 8: // jump
            if(super.state == 0 || super.state == 4) {
                setState(1);
                // With 150ms updates the velocity goes -50, -34, -18, -2, then 14 switches to
                // falling, so the rise is 34+18+2 = 54 pixels.
                this.jumpVelocity = -50;
                if(this.facingLeft) {
                    if(this.speedX > -this.maxSpeed) this.speedX = -this.maxSpeed;
                }else if(this.speedX < this.maxSpeed) this.speedX = this.maxSpeed;
            }
            break;
        
        case 6: // use ability
            if(super.state == 0 || super.state == 3 || super.state == 4){
                // The ability needs a full bar; setState(8) then empties it unless infinite energy
                // is on.
                if(this.energy == 100) setState(8);
            }
            break;
        
        case 7: // push nearby enemies away (costs 25 energy)
            if(!this.invulnerable && (super.state == 0 || super.state == 3 || super.state == 4)){
                // setState(9) subtracts the 25 energy.
                if(this.energy >= 25) setState(9);
            }
            break;
        
        case 5:
            // Blocks from standing or slowing, or cancels a melee swing once isPastHalfway holds.
            if(super.state == 0 || super.state == 4) setState(10);
            if(super.state == 6) if(isPastHalfway()) setState(10);
            break;
        
        }
    }
    
    public final void onAnimationEnd(int state){
        // Running or dashing animations end by slowing down. Clearing resumeRun stops a later
        // landing from resuming a run.
        if(super.state == 3 || super.state == 5) setState(4);
        else if(super.state == 10) setState(0);
        this.resumeRun = false;
    }
    
    public final void update(long elapsed){
        if(!this.dead) animate(elapsed);
        this.blinkTimer -= elapsed;
        this.stateTimer -= elapsed;
        if(this.invulnerable && this.stateTimer <= 0L) this.invulnerable = false;
        // prevY takes the vertical position from before this frame's movement; the elevator and
        // platform overlap checks below use it.
        this.prevY = super.posY;

        // Distance is speed*elapsed/150, clipped by limiter.maxMove with a direction code (3 for
        // -x, 2 for +x, 4 for -z, 5 for +z, 1 for +y); speedX 11 moves 11 pixels in 150ms, and in
        // 50ms 550/150 = 3.
        if(this.speedX < 0) this.posX -= this.level.limiter.maxMove(this, 3, (int) (-this.speedX * elapsed) / 150);
        else if(this.speedX > 0) this.posX += this.level.limiter.maxMove(this, 2, (int) (this.speedX * elapsed) / 150);

        if(this.speedY < 0) super.posZ -= this.level.limiter.maxMove(this, 4, (int) (-this.speedY * elapsed) / 150);
        else if(this.speedY > 0) super.posZ += this.level.limiter.maxMove(this, 5, (int) (this.speedY * elapsed) / 150);

        if(this.level.game.infiniteEnergy && this.energy != 100) this.energy = 100;
        
        switch(super.state) {
        
        case 1: // move up
        	// Rising is not clipped by maxMove; once velocity turns positive the fall state takes
        	// over.
        	this.jumpVelocity = (int) (this.jumpVelocity + 16L * elapsed / 150L);
            if(this.jumpVelocity > 0) {
                setState(2);
            }else{
                super.posY = (int) (super.posY + this.jumpVelocity * elapsed / 150L);
            }
            break;
        
        case 2: // move down
        	this.jumpVelocity = (int) (this.jumpVelocity + 16L * elapsed / 150L);
            // Falling is clipped by maxMove, so the character stops at the floor below.
            super.posY += this.level.limiter.maxMove(this, 1, (int) (this.jumpVelocity * elapsed) / 150);
            break;
        
        case 4: // removing speed
        case 10:
            // Speeds move toward zero by deceleration*elapsed/150 and are clamped so they never
            // change sign; speedX 22 with deceleration 6 at 150ms becomes 16, then 10, 4, 0. Only
            // state 4 returns to standing here; the block leaves through onAnimationEnd.
            if(this.speedX < 0) {
                this.speedX = (int) (this.speedX + this.deceleration * elapsed / 150L);
                if(this.speedX > 0) this.speedX = 0;
            }else if(this.speedX > 0) {
                this.speedX = (int) (this.speedX - this.deceleration * elapsed / 150L);
                if(this.speedX < 0) this.speedX = 0;
            }

            if(this.speedY < 0) {
                this.speedY = (int) (this.speedY + this.deceleration * elapsed / 150L);
                if(this.speedY > 0) this.speedY = 0;
            }else if(this.speedY > 0) {
                this.speedY = (int) (this.speedY - this.deceleration * elapsed / 150L);
                if(this.speedY < 0) this.speedY = 0;
            }
            if(super.state == 4) if(this.speedX == 0 && this.speedY == 0) setState(0);
            break;
        
        case 11: // hurt (speed already removed)
            // Without knockedBack the character slides away from the side it faces at maxSpeed
            // until the last hurt frame.
            if(!this.knockedBack) if(this.facingLeft) this.posX += this.level.limiter.maxMove(this, 2, (int) (this.maxSpeed * elapsed) / 150);
            else this.posX -= this.level.limiter.maxMove(this, 3, (int) (this.maxSpeed * elapsed) / 150);
            if(super.frame == super.frameCounts[super.state] - 1) setState(0);
            break;
        
        case 8: // use ability (speed already removed)
            // From half the animation on, the nearest enemy is hit on every update, so one use can
            // strike several times.
            if(super.frame >= super.frameCounts[super.state] / 2) hitNearestEnemy(this.forceDamage);
            if(super.frame == super.frameCounts[super.state] - 1) setState(0);
            break;
        
        case 9: // push (speed already removed)
            // The push lands once, on the last frame, then invulnerable blocks further attacks for
            // the 65ms that setState(0) just set.
            if(super.frame == super.frameCounts[super.state] - 1){
                pushEnemies();
                setState(0);
                this.invulnerable = true;
            }
            break;
        
        case 6: // melee attack (speed already removed)
            // The hit window starts at frame frameCounts/2; with 6 frames, frames 3 to 5 can hit,
            // and energy grows by 15 up to 100.
            if(super.frame >= super.frameCounts[super.state] / 2){
                if(!this.pickedUp && hitNearestEnemy(this.strikeDamage) != null){
                    this.energy += 15;
                    if(this.energy > 100) this.energy = 100;
                    this.pickedUp = true;
                }
                if(super.frame == super.frameCounts[super.state] - 1) {
                    setState(0);
                    this.invulnerable = true;
                }
            }
            break;
        
        case 7: // melee attack while in the air
            this.jumpVelocity = (int) (this.jumpVelocity + 16L * elapsed / 150L);
            super.posY += this.level.limiter.maxMove(this, 1, (int) (this.jumpVelocity * elapsed) / 150);
            if(super.frame >= super.frameCounts[super.state] / 2){
                // The air attack has no pickedUp guard, so each update with an enemy in reach hits
                // again and adds 15 energy.
                if(hitNearestEnemy(this.strikeDamage) != null){
                    this.energy += 15;
                    if(this.energy > 100) this.energy = 100;
                }
                if(super.frame == super.frameCounts[super.state] - 1) setState(2);
            }
            break;
        
        case 12: // die
            // A body killed by a marker falls with gravity until its bottom passes
            // level.pixelHeight; otherwise the death animation's last frame ends it. Returning
            // here skips the ground and marker checks.
            if(this.dead){
                this.jumpVelocity = (int) (this.jumpVelocity + 16L * elapsed / 150L);
                super.posY = (int) (super.posY + this.jumpVelocity * elapsed / 150L);
                int bottom = super.posY + super.height;
                if(bottom > this.level.pixelHeight) this.level.updateEntities();
            }else{
                if(super.frame == super.frameCounts[super.state] - 1) this.level.updateEntities();
            }
            this.stunned = false;
            return;
       
        }
        
        // onMover is only used as a flag: nonzero once an overlapping elevator (or, below, a
        // platform) has been found.
        int onMover = 0;
        int elevatorY = Integer.MAX_VALUE;
        for(int i = this.level.entityCount - 1; i >= 0; i--){
            if(!(this.level.entities[i] instanceof ElevatorShip)) continue;
            ElevatorShip elevator = (ElevatorShip) this.level.entities[i];
            if(!elevator.overlaps(this, this.prevY)) continue;
            if(elevator.posY < elevatorY){
                elevatorY = elevator.pos;
                onMover = 1;
            }
        }

        if(onMover != 0) {
            // Moving down to the elevator is clipped by maxMove; with no room (delta 0) the
            // elevator is dropped so platforms and ground take over. An elevator above is followed
            // without clipping, and a rising character is not pulled along.
            int delta = elevatorY - super.posY;
            if(elevatorY > super.posY) delta = this.level.limiter.maxMove(this, 1, delta);
            if(delta == 0) onMover = 0;
            else if(this.jumpVelocity >= 0) super.posY += delta;
            
        }

        if(onMover == 0){
            for(int i = this.level.entityCount - 1; i >= 0; i--){
                if(!(this.level.entities[i] instanceof Platform)) continue;
                Platform platform = (Platform) this.level.entities[i];
                if(!platform.overlaps(this, this.prevY)) continue;
                // Each overlapping platform sets posY and carries posX by getRemaining; with
                // several, the lowest index applies last.
                super.posY = platform.posY;
                this.posX += platform.getRemaining();
                onMover = 1;
            }
        }

        boolean onGround;
        // snapOffset 0 means standing on ground. Landing from a fall or air attack with
        // jumpVelocity above 80 kills; at 150ms updates a fall from a jump peak reaches 14, 30,
        // 46, 62, 78, then 94.
        if((onGround = this.level.limiter.snapOffset(this) == 0) || onMover != 0){
            switch(super.state) {
            case 2:
            case 7:
                if(this.jumpVelocity > 80) {
                    setState(12);
                    return;
                }
                this.jumpVelocity = 0;
                if(super.state == 2){
                    // resumeRun was set when the fall began from running or dashing, so the run
                    // resumes on landing.
                    if(this.resumeRun){
                        if(this.speedX < 0) this.speedX = -this.maxSpeed;
                        else this.speedX = this.maxSpeed;
                        setState(3);
                    }else{
                        setState(0);
                    }
                }else{
                    // Assigned directly instead of through setState, so the air attack's frame and
                    // pickedUp carry into the ground swing.
                    super.state = 6;
                }
            }
        }else if(super.state != 1 && super.state != 7 && super.state != 2 && super.state != 12) {
            setState(2);
        }

        // Markers are checked on every update while overlapping, so each type guards against
        // repeating its effect.
        for(int i = this.level.markerCount - 1; i >= 0; i--){
            Trigger trigger = this.level.markers[i];
            if(!trigger.overlaps(this)) continue;
            switch(trigger.type) {
            case 0:
            case 3:
            default: break;
            
            case 1:
                this.dead = true;
                setState(12);
                break;
            
            case 2:
                // Only a marker with a higher index replaces the checkpoint, so going back past an
                // earlier one changes nothing; it also clears idle.
                if(i > this.checkpointIndex){
                    this.checkpointIndex = i;
                    this.checkpointX = this.posX;
                    this.checkpointY = super.posY;
                    this.checkpointZ = super.posZ;
                    this.idle = false;
                }
                break;
            
            case 4:
                // active makes each dialog marker fire once; setState(0) halts movement first.
                if(!trigger.active){
                    setState(0);
                    this.level.startDialog(trigger.dialogIndex);
                    trigger.active = true;
                    this.idle = false;
                }
                break;
            
            case 5:
                // Type 5 fires only after the boss is defeated; type 6 only when there is no boss
                // or it is still undefeated.
                if(!trigger.active && this.level.boss.isDefeated()){
                    setState(0);
                    this.level.startDialog(trigger.dialogIndex);
                    trigger.active = true;
                }
                break;
            
            case 6:
                if(!trigger.active && (this.level.boss == null || !this.level.boss.isDefeated())){
                    setState(0);
                    this.level.startDialog(trigger.dialogIndex);
                    trigger.active = true;
                }
                break;
            
            }
        }
    }
    
    public final void reset(){
        // Restores at full health with empty energy, facing right and with no blink.
        if(this.checkpointIndex == -1) {
            this.posX = super.startX;
            super.posY = super.startY;
            super.posZ = super.startZ;
        }else {
            this.posX = this.checkpointX;
            super.posY = this.checkpointY;
            super.posZ = this.checkpointZ;
        }
        this.health = this.maxHealth;
        this.energy = 0;
        this.facingLeft = false;
        this.blinkTimer = 0L;
        this.dead = false;
        setState(0);
    }
    
    public final boolean isBlocking(){
        // State 10 is the block.
        if(super.state == 10) return true;
        return false;
    }

    /**
     * Always forces the stun.
     */
    public final void takeDamage(int damage, boolean knockback) {
    	applyDamage(damage, knockback, true);
    }
    
    public final void applyDamage(int damage, boolean knockback, boolean forceStun) {
        if(this.level.game.godMode) return;
        // No damage while blinkTimer runs or while already hurt or dying.
        if(this.blinkTimer <= 0L) {
            if(super.state != 11 && super.state != 12) {
                this.health -= damage;
                if(this.health <= 0) {
                    setState(12);
                }else {
                    // Swings and the ability are not interrupted. A zero-damage hit grants 375ms
                    // of immunity, any other 750ms.
                    if(forceStun && super.state != 6 && super.state != 8) {
                        this.knockedBack = knockback;
                        setState(11);
                        if(damage == 0) this.blinkTimer = 375L;
                        else this.blinkTimer = 750L;
                    }
                }
            }
            // Any nonzero hit that passes the immunity check clears stunned, even in states 11 and
            // 12.
            if(damage != 0) this.stunned = false;
        }
    }
    
    /**
     * Returns false on a full bar so the caller can leave a pickup in place; health 70 of 85 plus
     * 50 gives 85. An unknown stat returns true with no change.
     */
    public final boolean changeStat(int stat, int amount){
    	switch(stat){
    	case 0: // health
	    	if(this.health == this.maxHealth) return false;
	    	this.health += amount;
	        if(this.health > this.maxHealth) this.health = this.maxHealth;
	        break;
    	case 1: // energy
	    	if(this.energy == 100) return false;
	        this.energy += amount;
	        if(this.energy > 100) this.energy = 100;
	        break;
    	default:
    		break;
    	}
        return true;
    }
    
    public final void setState(int state){
        switch(state) {
        // Falls through into 6 and 11: all three reset the animation, zero speeds and clear
        // pickedUp, but only 0 sets stateTimer.
        case 0:
            this.stateTimer = 65L;
		case 6:
		case 11:
            resetAnimation();
            this.speedY = 0;
            this.jumpVelocity = 0;
            this.speedX = 0;
            this.pickedUp = false;
            break;
		case 1:
		case 5:
		case 7:
		case 10:
            resetAnimation();
            break;
		case 2:
            resetAnimation();
            this.resumeRun = super.state == 3 || super.state == 5;
            break;
		case 3:
		    // Switching between running and slowing keeps the current animation frame.
		    if(super.state != 4) resetAnimation(); // moving
		    break;
        case 4:
            if(super.state != 3) resetAnimation(); // slowing down
            break;
        case 8:
            resetAnimation();
            this.speedY = 0;
            this.jumpVelocity = 0;
            this.speedX = 0;
            if(!this.level.game.infiniteEnergy) this.energy = 0;
            break;
        case 9:
            resetAnimation();
            this.speedY = 0;
            this.jumpVelocity = 0;
            this.speedX = 0;
            this.energy -= 25;
            break;
        case 12:
            // A body killed by a marker keeps its speeds and animation as it falls; blinkTimer is
            // cleared so the sprite stays drawn.
            if(!this.dead){
                resetAnimation();
                this.speedY = 0;
                this.jumpVelocity = 0;
                this.speedX = 0;
            }
            this.blinkTimer = 0L;
            break;
        default:
            break;
        }
        // Assigned last so the cases above can read the previous state.
        super.state = state;
    }
    
    /**
     * Among active enemies in reach, picks the smallest distanceSquared and hits only that one;
     * ties keep the first found, the higher index, as the loop counts down. Returns the enemy hit
     * or null.
     */
    public final Enemy hitNearestEnemy(int damage){
        Enemy nearest = null;
        int nearestDistance = Integer.MAX_VALUE;
        for(int i = this.level.entityCount - 1; i >= 0; i--){
            if(!(this.level.entities[i] instanceof Enemy)) continue;
            Enemy enemy = (Enemy) this.level.entities[i];
            if(!enemy.isActive() || !isInReach(enemy)) continue;
            int distance = distanceSquared(enemy);
            if(distance < nearestDistance){
                nearestDistance = distance;
                nearest = enemy;
            }
        }
        if(nearest != null) nearest.onHit(damage);
        return nearest;
    }
    
    // Checks if an enemy is within this character's reach
    public final boolean isInReach(Enemy enemy){
        // Facing right at posX 100 with reach 20, the box spans x 100 to 120 and posZ ±10; the
        // enemy's box spans posX to posX+width and posZ to posZ+width/2, with touching edges
        // counting.
        int aLeft = this.facingLeft ? this.posX - this.reach : this.posX;
        int aRight = this.facingLeft ? this.posX : this.posX + this.reach;
        int aTop = super.posY - super.height;
        int aBottom = super.posY;
        int aFront = super.posZ - this.reach / 2;
        int aBack = super.posZ + this.reach / 2;
        
        int bLeft = enemy.posX;
        int bRight = enemy.posX + enemy.width;
        int bTop = enemy.posY - enemy.height;
        int bBottom = enemy.posY;
        int bFront = enemy.posZ;
        int bBack = enemy.posZ + enemy.width / 2;
        
        return aLeft <= bRight && aRight >= bLeft && aTop <= bBottom && aBottom >= bTop && aFront <= bBack && aBack >= bFront;
    }
    
    // Pushes all enemies in front of this character
    private void pushEnemies(){
        for(int i = this.level.entityCount - 1; i >= 0; i--){
            if(!(this.level.entities[i] instanceof Enemy)) continue;
            Enemy enemy = (Enemy) this.level.entities[i];
            if(!enemy.isActive() || !isInFront(enemy)) continue;
            // Each active enemy in front is moved 30 pixels in the facing direction through its
            // moveBy.
            enemy.moveBy(this.facingLeft ? -30 : 30);
        }
    }
    
    // Checks if an enemy is on the facing side of this character and overlaps it vertically and in depth
    private boolean isInFront(Enemy enemy){
        int aTop = super.posY - super.height;
        int aBottom = super.posY;
        int aFront = super.posZ - super.width / 2;
        int aBack = super.posZ + super.width / 2;
        
        int bTop = enemy.posY - enemy.height;
        int bBottom = enemy.posY;
        int bFront = enemy.posZ - enemy.width / 2;
        int bBack = enemy.posZ + enemy.width / 2;
        
        // An enemy at the same posX counts as in front either way, and there is no horizontal
        // distance limit.
        if((!(this.posX < enemy.posX) || !this.facingLeft) && (!(this.posX > enemy.posX) || this.facingLeft) && aTop <= bBottom && aBottom >= bTop && aFront <= bBack && aBack >= bFront) return true;
        
        return false;
    }
    
    private boolean isPastHalfway(){
        if(super.state != 6) return false;
        // With 6 frames this holds from frame 4.
        if(super.frame >= super.frameCounts[super.state] / 2 + 1) return true;
        return false;
    }
    
    // Draws the HUD (health and energy bars)
    private void drawHud(Graphics g){
        if(this.headIcon != null){
            g.drawImage(this.level.hudImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            g.drawImage(this.headIcon, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
        g.setColor(64, 0, 0);
        g.fillRect(31, 5, 30, 3);
        g.setColor(240, 0, 0);
        // Bars are 30 pixels wide: health 42 of 85 gives 30*42/85 = 14 pixels, energy 60 gives 18.
        g.fillRect(31, 5, 30 * this.health / this.maxHealth, 3);
        g.setColor(0, 64, 64);
        g.fillRect(31, 10, 30, 3);
        g.setColor(0, 192, 192);
        g.fillRect(31, 10, 30 * this.energy / 100, 3);
        if(this.energy == 100){
            // Toggled on each draw, so a full energy bar alternates between bright and dark every
            // frame.
            this.flashOn = !this.flashOn;
            if(this.flashOn){
                g.setColor(0, 64, 64);
                g.fillRect(31, 10, 30, 3);
            }
        }
    }
    
    private int mapKeyToAction(int key){
        // Codes 1, 2, 5, 6 and 8 are the MIDP Canvas game actions UP, LEFT, RIGHT, DOWN and FIRE;
        // the others are keypad character codes. Left and right give forward or turn depending on
        // facing: left while facing left moves forward, while facing right it turns.
        switch(key){
        case 2: case 52:
            if(this.facingLeft) return 0;
            return 1;
        case 5: case 54:
            if(!this.facingLeft) return 0;
            return 1;
        case 6: case 56:
            return 3;
        case 1: case 50:
            return 2;
        case 8:
            return 4;

        case 35: case 42:
            return 7;
        case 55: case 57:
            return 5;

        case 51: case 49:
            return 8;
        case 48:
            return 6;
        default:
            return -1;
        }
    }

}
