package unnamed;

public final class Trigger
{
    /**
     * Bounds are inclusive, so touching edges count, e.g. an entity ending exactly at x overlaps.
     */
    public final boolean overlaps(Entity entity) {
        if (entity.x + entity.width < x || entity.x > x + width ||
                entity.y + entity.height < y || entity.y > y + height) {
            return false;
        }
        return true;
    }

    public byte type;
    public short x;
    public short y;
    public short width;
    public short height;
    public short flags;
    public boolean active;
}
