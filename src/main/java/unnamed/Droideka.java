/*
 * Creates a droideka enemy with its sprite, size, health and speed set, then calls reset() after
 * those fields are assigned.
 */
package unnamed;

public final class Droideka extends Actor {
    public Droideka(Level level, int x, int y, int z) {
        super(level, x, y, z);
        loadSprite("/droideka.spr", true);
        health = 20;
        maxHealth = 15;
        width  = 20;
        height = 13;
        speed = 500;
        reset();
    }
}
