package unnamed;

public abstract class Enemy2 extends Entity {

    /**
     * Subtypes 0 and 1 only; any other subtype returns null, so the sprite slot stays empty.
     */
    public static final Enemy2 create(Level level, int x, int y, int direction, byte actorType, String[] params) {
        switch (actorType) {
            case 0: return new ElevatorShip(level, x, y, direction, params);
            case 1: return new Platform(level, x, y, direction, params);
            default: return null;
        }
    }

    public Enemy2(Level level, int x, int y, int direction) {
        super(level, x, y, direction);
    }
}
