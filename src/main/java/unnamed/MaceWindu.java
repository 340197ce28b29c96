/*
 * Builds the Mace Windu playable character with higher speed and reach but lower health and strike
 * damage than the stats shown for Anakin, loads his sprite and head icon, and starts him at full
 * health with no energy.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class MaceWindu extends Character {
        public MaceWindu(Level level, int x, int y, int z) {
            super(level, x, y, z);
            maxSpeed         = 14;
            // Half the top speed, so 14 gives 7.
            deceleration = maxSpeed / 2;
            reach = 50;
            maxHealth = 80;
            strikeDamage = 8;
            forceDamage = 17;

            loadSprite("/mace.spr", true);
            try
            {
                headIcon = Image.createImage("/head_mace.png");
            }
            catch (Exception e)
            {
                headIcon = null;
            }

            setState(0);
            persistent = false;

            health = maxHealth;
            energy = 0;
            checkpointIndex = -1;
        }
}
