/*
 * Builds the Anakin playable character by setting his speed, reach, health and damage stats,
 * loading his sprite and head icon, and starting him at full health with no energy.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class Anakin extends Character {
    public Anakin(Level level, int x, int y, int z) {
        super(level, x, y, z);
        maxSpeed = 10;
        // Deceleration is half the top speed, so 10 gives 5.
        deceleration = maxSpeed / 2;
        reach = 40;
        maxHealth = 90;
        strikeDamage = 10;
        forceDamage = 13;

        loadSprite("/anakin.spr", true);

        try
        {
            headIcon = Image.createImage("/head_anakin.png");
        }
        catch (Exception e)
        {
            // A missing or unreadable icon leaves headIcon null instead of failing construction.
            headIcon = null;
        }

        setState(0);
        persistent = false;
        health = maxHealth;
        energy = 0;
        checkpointIndex = -1;
    }
}
