/*
 * Configures a Character with fixed stats, the anakin sprite and an optional head image, then
 * starts it in state 0 at full health, with zero power and no target.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class AnakinPlayer extends Character {

    public AnakinPlayer(Level level, int x, int y, int layer) {
        super(level, x, y, layer);
        speed = 10;
        halfSpeed = speed / 2;
        reach = 40;
        maxHealth = 90;
        damage = 10;
        hitWidth = 13;
        loadSprite("/anakin.spr", true);
        try {
            headImage = Image.createImage("/head_anakin.png");
        } catch (Exception ex) {
            // A missing or unreadable head image leaves headImage null instead of failing
            // construction.
            headImage = null;
        }
        setState(0);
        darkSide = false;

        health = maxHealth;
        power = 0;

        targetId = -1;
    }
}
