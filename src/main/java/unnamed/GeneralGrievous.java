/*
 * Defines a boss enemy that draws its own health bar in the HUD corner, builds up a charge while
 * visible, and takes damage only while the player is in state 8. Entering state 8 arms a cooldown
 * and timer and picks a direction toward the player. That direction is kept in movingLeft, and
 * update() uses it again to slide the boss while state 5 still has animation frames left. Each
 * step moves only as far as the level's limiter allows.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GeneralGrievous extends Monster {

        public GeneralGrievous(Level level, int x, int y, int z) {
            super(level, x, y, z);
            visible = true;
            health     = 50;
            maxHealth  = 50;

            charge    = 0;
            chargeStep = 14;
            maxCharge = 120;

            power = 28;
            strength = 35;
            probeA = 22;
            probeB = 30;
            counterOdds = 2;
            speed = 9;

            loadSprite("/grievous.spr", true);
            try
            {
                icon = Image.createImage("/head_grievous.png");
            }
            catch (Exception e)
            {
                icon = null;
            }

            setState(0);
            persistent = true;
        }

        public final void render(Graphics g, int cameraX, int cameraY) {
            super.render(g, cameraX, cameraY);
        }

        public final void drawHealthBar(Graphics g) {
            int offsetX;
            if (icon != null)
            {
                // 176 is the screen width.
                offsetX = 176 - level.hudImage.getWidth();
                g.drawImage(level.hudImage, offsetX, 0, Graphics.TOP | Graphics.LEFT);
                g.drawImage(icon, offsetX, 0, Graphics.TOP | Graphics.LEFT);
            }
            else
            {
                // Without an icon, no HUD frame is drawn and the bar sits at a fixed x of 115.
                offsetX = 115;
            }

            g.setColor(0x400000);
            // Dark red 30-pixel track behind the bar, 31 pixels right of the frame's left edge.
            g.fillRect(offsetX + 31, 5, 30, 3);
            g.setColor(0xF00000);
            // Fill width scales with health, and multiplying before dividing keeps integer
            // precision: 25 of 50 health gives 30*25/50 = 15 pixels.
            g.fillRect(offsetX + 31, 5, 30 * health / maxHealth, 3);
        }

        /**
         * Every hit costs the player 3 energy. Damage applies only while the player is in state 8.
         * Otherwise an idle boss facing the player may switch to state 2. With counterOdds 2,
         * nextInt() % 2 is -1, 0 or 1, so about half of hits pass.
         */
        public final void onHit(int damage) {
            level.player.energy -= 3;

            if (level.player.state == 8) {
                super.onHit(damage);
            }
            else if (isFacingPlayer() && level.random.nextInt() % counterOdds == 0 && state == 0) {
                // State 2 is only entered from state 0, so a boss already acting is not
                // interrupted.
                setState(2);
            }
        }

        public final void setState(int newState) {
            state = newState;
            resetAnimation();

            // State 8 is set up here and does not call super.setState, so the superclass handling
            // for other states is skipped.
            if (state == 8) {
                cooldown = 700L;
                timer = 450L;

                // A boss to the right of the player has a positive difference and moves left.
                // Equal positions count as moving right.
                if (this.posX - level.player.posX > 0) {
                    movingLeft = true;
                    return;
                }

                movingLeft = false;
            }
            else {
                super.setState(newState);
            }
        }

        public final void advance(int amount) {
        if (!movingLeft) {
            // The limiter is passed 2 for rightward moves and 3 for leftward ones, and may return
            // less than the amount asked for.
            posX += level.limiter.maxMove(this, 2, amount);
        } else {
            posX -= level.limiter.maxMove(this, 3, amount);
        }
    }

    public final void update(long elapsed) {
            super.update(elapsed);

            if (visible) {
                // The rate is 14 plus nextInt()%10 (from -9 to 9), so 5 to 23 units a second.
                // Because of integer division, 500 ms at rate 14 adds 7, while 50 ms adds 0.
                charge += elapsed * (14 + level.random.nextInt() % 10) / 1000L;
                if (charge > 120) charge = 120;
            }

        if (state == 5 && frame < frameCounts[state]) {
            // Moves 9 units per 150 ms elapsed: 300 ms moves 18, and anything under 17 ms moves
            // nothing.
            advance((int) (9L * elapsed / 150L));
        }
    }

    private boolean movingLeft;
}
