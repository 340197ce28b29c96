/*
 * Creates a super battle droid enemy with its sprite, size, health and speed set, then calls
 * reset() after those fields are assigned.
 */
package unnamed;

public final class SuperBattleDroid extends Actor {
    public SuperBattleDroid(Level level, int x, int y, int z) {
        super(level, x, y, z);
        loadSprite("/sbdroid.spr", true);
        health = 5;
        maxHealth = 20;
        width  = 20;
        height = 35;
        speed = 900;
        reset();
    }
}
