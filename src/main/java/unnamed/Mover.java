/*
 * Base of moving level objects, plus a factory that builds one from a type byte, a position and
 * string parameters.
 */
package unnamed;

public abstract class Mover extends Entity {

    public static final Mover create(Level level, int x, int y, int z, byte type, String[] params) {
        switch (type) {
            case 0: return new ElevatorShip(level, x, y, z, params);
            case 1: return new Platform(level, x, y, z, params);
            // Any type other than 0 or 1 gives null rather than an object.
            default: return null;
        }
    }

    public Mover(Level level, int x, int y, int z) {
        super(level, x, y, z);
    }
}
