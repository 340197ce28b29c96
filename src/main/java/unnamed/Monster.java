/*
 * Drives a melee enemy through a numbered state machine: update advances the animation each tick
 * and then acts by state, while setState restarts the animation and sets the timers, cooldown and
 * facing that each new state needs. In state 3 the monster backs away until its timer runs out,
 * then chases the player. It strikes when the player is within probeA, and each strike that lands
 * adds chargeStep to charge. With full charge and the player inside probeB, it waits out a
 * cooldown and then makes an unblockable strike that empties the charge.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Monster extends Enemy {

    public int health;
    public int maxHealth;
    public int charge;
    public int chargeStep;
    public int maxCharge;
    public int power;
    public int strength;
    /**
     * Reach in pixels that overlapsPlayer adds on the facing side; probeA serves the normal
     * strike, probeB the charged one.
     */
    public int probeA;
    public int probeB;
    public int speed;
    public int counterOdds;
    public Image icon;
    public boolean visible;
    /**
     * Both count down by elapsed; timer paces states 0 and 3, cooldown the wind-up in state 8.
     */
    public long timer;
    public long cooldown;
    public boolean triggered;
    public boolean blink;

    public Monster(Level level, int x, int y, int z) {
        super(level, x, y, z);
    }

    /**
     * Only Shooter receives the parameters, and any byte outside 0 to 4 yields null, so callers
     * must check the result.
     */
    public static final Monster create(Level level, int x, int y, int z,
            byte type, String[] parameters) {
        Monster instance;
        switch (type) {
            case 0:
                instance = new Tyrannus(level, x, y, z);
                break;
            case 1:
                instance = new GrievGuard(level, x, y, z);
                break;
            case 2:
                instance = new GeneralGrievous(level, x, y, z);
                break;
            case 3:
                instance = new Shooter(level, x, y, z, parameters);
                break;
            case 4:
                instance = new Hero(level, x, y, z);
                break;
            default:
                instance = null;
        }
        return instance;
    }

    public boolean isDefeated() {
        return health <= 0;
    }

    public boolean isActive() {
        return this.state != 7;
    }

    /**
     * A hit that leaves health at or below zero starts the dying animation (6), which ends in 7;
     * otherwise the stagger animation (1) plays and then returns to state 3.
     */
    public void onHit(int damage) {
        this.health -= damage;
        if (this.health <= 0) {
            setState(6);
        } else {
            setState(1);
        }
    }

    /**
     * 22500 is 150 squared, so the monster counts as visible within 150 pixels of the player.
     */
    public boolean isVisible() {
        return this.state != 7 && distanceSquared(level.player) < 22500;
    }

    public void render(Graphics g, int cameraX, int cameraY) {
        super.render(g, cameraX, cameraY);
        drawHealthBar(g);
    }

    public void update(long elapsed) {
        // While the level has a start marker that is not active, the monster neither animates nor
        // moves.
        if (level.startMarker != null && !level.startMarker.active) {
            return;
        }
        animate(elapsed);

        switch (state) {
            case 0:
                if (timer > 0) {
                    timer -= elapsed;
                } else {
                    setState(3);
                }
                break;
            case 1:
                if (frame == frameCounts[state] - 1) {
                    setState(3);
                }
                break;
            case 6:
                if (frame == frameCounts[state] - 1) {
                    setState(7);
                }
                break;
            case 2:
                if (frame == frameCounts[state] - 1) {
                    if (charge == maxCharge
                            && overlapsPlayer(probeB)) {
                        setState(8);
                    } else if (overlapsPlayer(probeA)) {
                        setState(4);
                    } else {
                        setState(3);
                    }
                }
                break;
            // If retreatFromPlayer reports that x did not change, the timer is zeroed, so the next
            // update chooses between a strike and the chase.
            case 3:
                if (timer > 0) {
                    timer -= elapsed;
                    if (retreatFromPlayer(elapsed)) {
                        timer = 0;
                    }
                } else if (charge == maxCharge
                        && overlapsPlayer(probeB)) {
                    setState(8);
                } else if (overlapsPlayer(probeA)) {
                    setState(4);
                } else {
                    chasePlayer(elapsed);
                }
                break;
            case 4:
                // The normal strike resolves once, on its last frame; charge is clamped, so with
                // maxCharge 10, charge 8 and chargeStep 3 it becomes 10, not 11.
                if (frame == frameCounts[state] - 1) {
                    if (tryAttack(power, probeA, false)) {
                        charge += chargeStep;
                        if (charge > maxCharge) {
                            charge = maxCharge;
                        }
                    }
                    setState(0);
                }
                break;
            case 5:
                // The charged strike can land from the middle frame onward, e.g. frame 3 of 6, but
                // triggered limits it to one hit per attack.
                if (frame >= frameCounts[state] / 2) {
                    if (!triggered && tryAttack(strength, probeB, true)) {
                        triggered = true;
                    }
                    if (frame == frameCounts[state] - 1) {
                        setState(0);
                    }
                }
                break;
            case 8:
                if (cooldown > 0) {
                    cooldown -= elapsed;
                } else {
                    setState(5);
                }
                break;
        }

        //contact damage to the player
        if (isActive() && collidesWith(level.player) && !level.player.isBlocking()
                && level.player.state == 0 && !isFacingPlayer()) {
            // Contact damage is half of power, rounded down, and applies only when the monster
            // faces away from the player.
            boolean fromLeft = level.player.posX >= posX;
            level.player.takeDamage(power / 2, fromLeft);
        }

        // Pulls the monster down at 30 pixels per 150 units of elapsed, as far as maxMove allows;
        // with elapsed 50 that is at most 1500 / 150 = 10 pixels.
        posY += level.limiter.maxMove(this, 1,
                (int) (30L * elapsed) / 150);

        Trigger trigger;
        for (int i = 0; i < level.markerCount; i++) {
            trigger = level.markers[i];
            // An overlapping trigger of type 1 removes the monster by moving it to state 7.
            if (trigger.overlaps(this) && trigger.type == 1) {
                setState(7);
            }
        }
    }

    public void reset() {
        health = maxHealth;
        // Charge starts half full, rounded down: maxCharge 7 gives 3.
        charge = maxCharge / 2;
        posX = startX;
        posY = startY;
        posZ = startZ;
        setState(0);
    }

    public void setState(int state) {
        this.state = state;

        resetAnimation();

        switch (this.state) {
            case 0:
            case 8:
                cooldown = 800;
                timer = 450;
                break;
            case 3:
                timer = 450;
                break;
            // No break: entering the charged strike clears triggered and charge, then falls into
            // state 4's turn, so both strikes begin facing the player.
            case 5:
                triggered = false;
                charge = 0;
            case 4:
                if (!isFacingPlayer()) {
                    facingLeft = !facingLeft;
                }
                break;
        }
    }

    public final boolean isFacingPlayer() {
        return ((facingLeft && level.player.posX <= posX)
                || (!facingLeft && level.player.posX >= posX));
    }

    /**
     * Moves toward the player on x and z separately, each step being (int)(speed * elapsed) / 150
     * capped by maxMove; speed 30 and elapsed 50 give up to 10 pixels.
     */
    public final void chasePlayer(long elapsed) {
        int dx = posX - level.player.posX;
        int dz = posZ - level.player.posZ;

        int oldX = posX;

        if (dx > 0) { //chase direction is west
            posX -= level.limiter.maxMove(this, 3,
                    (int) (speed * elapsed) / 150);
            facingLeft = true;
        } else if (dx < 0) {
            posX += level.limiter.maxMove(this, 2,
                    (int) (speed * elapsed) / 150);
            facingLeft = false;
        }

        // A positive snapOffset undoes the x step, leaving only the z step for this tick.
        if (level.limiter.snapOffset(this) > 0) {
            //only adjust x if the feet won't snap
            posX = oldX;
        }

        if (dz > 0) { //chase direction is north
            posZ -= level.limiter.maxMove(this, 4,
                    (int) (speed * elapsed) / 150);
        } else if (dz < 0) {
            posZ += level.limiter.maxMove(this, 5,
                    (int) (speed * elapsed) / 150);
        }
    }

    /**
     * Mirrors chasePlayer with the directions swapped; when dx is 0, x stays put and the result is
     * true.
     */
    public final boolean retreatFromPlayer(long elapsed) {
        int dx = posX - level.player.posX;
        int dz = posZ - level.player.posZ;

        boolean stuck = false;
        int oldX = posX;

        if (dx < 0) { //moves west, away from the player
            posX -= level.limiter.maxMove(this, 3,
                    (int) (speed * elapsed) / 150);
            facingLeft = true;
        } else if (dx > 0) {
            posX += level.limiter.maxMove(this, 2,
                    (int) (speed * elapsed) / 150);
            facingLeft = false;
        }

        if (level.limiter.snapOffset(this) > 0) {
            //only adjust x if the feet won't snap
            posX = oldX;
        }

        if (dz < 0) { //moves north, away from the player
            posZ -= level.limiter.maxMove(this, 4,
                    (int) (speed * elapsed) / 150);
        } else if (dz > 0) {
            posZ += level.limiter.maxMove(this, 5,
                    (int) (speed * elapsed) / 150);
        }

        //true when x did not change
        if (posX == oldX) {
            stuck = true;
        }

        return stuck;
    }

    public final boolean overlapsPlayer(int probe) {

        Entity player = level.player;

        // Reach extends only on the facing side: facing left at posX 100 with width 20 and probe
        // 15, the box spans 85 to 120.
        int bodyL = facingLeft ? posX - probe : posX;
        int bodyR = facingLeft ? posX + width : posX + width + probe;

        int bodyT = posY - height;
        int bodyB = posY;

        // Depth overlap uses a band of a quarter width on either side of posZ, for both bodies.
        int bodyZA = posZ - (width / 4);
        int bodyZB = posZ + (width / 4);

        int playerL = player.posX;
        int playerR = player.posX + player.width;

        int playerT = player.posY - player.height;
        int playerB = player.posY;

        int playerZA = player.posZ - (player.width / 4);
        int playerZB = player.posZ + (player.width / 4);

        // Comparisons are inclusive, so boxes that only touch at an edge count as overlapping.
        if ((bodyL <= playerR)
                && (bodyR >= playerL)
                && (bodyT <= playerB)
                && (bodyB >= playerT)
                && (bodyZA <= playerZB)
                && (bodyZB >= playerZA)) {
            return true;
        } else {
            return false;
        }
    }

    public final boolean tryAttack(int power, int probe, boolean auto) {

        Character player = level.player;

        // fromLeft is true when the player's x is at or right of the monster's;
        // playerFacingMonster requires the player to face back toward it.
        boolean fromLeft = (level.player.posX >= posX);
        boolean playerFacingMonster = (fromLeft && player.facingLeft)
                || (!fromLeft && !player.facingLeft);

        // Blocking while facing the monster cancels only non-auto strikes, and it is checked
        // before range.
        if (player.isBlocking() && playerFacingMonster && !auto) {
            return false;
        }

        if (!overlapsPlayer(probe)) {
            return false;
        }

        player.takeDamage(power, fromLeft);

        return true;
    }

    public void drawHealthBar(final Graphics g) {
        int left;
        if (icon == null) {
            left = 115;
        } else {
            // With an icon, the HUD image is drawn with its right edge at x 176, and the bars are
            // placed relative to its left edge.
            int hudLeft = 176 - level.hudImage.getWidth();
            g.drawImage(level.hudImage, hudLeft, 0, Graphics.TOP | Graphics.LEFT);
            g.drawImage(icon, hudLeft, 0, Graphics.TOP | Graphics.LEFT);
            left = hudLeft;
        }

        g.setColor(0x400000);
        g.fillRect(left + 31, 5, 30, 3);
        g.setColor(0xf00000);
        // The filled width scales into 30 pixels with integer division: health 25 of 100 gives 750
        // / 100 = 7.
        g.fillRect(left + 31, 5, 30 * health / maxHealth, 3);

        g.setColor(0x4040);
        g.fillRect(left + 31, 10, 30, 3);
        g.setColor(0xc0c0);
        g.fillRect(left + 31, 10, 30 * charge / maxCharge, 3);

        // At full charge, blink flips on every draw, and every other draw repaints the bar dark,
        // so the bar flashes.
        if (charge == maxCharge) {
            blink = !blink;
            if (blink) {
                g.setColor(0x4040);
                g.fillRect(left + 31, 10, 30, 3);
            }
        }
    }
}
