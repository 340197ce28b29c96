/*
 * Holds a rectangular level area with a type, dialog index and active flag, and tests whether an
 * entity's bounding box touches it.
 */
package unnamed;

public final class Trigger
{
    public final boolean overlaps(Entity entity) {
        // Edges are inclusive, so an entity whose right edge equals x still counts as overlapping.
        if (entity.posX + entity.width < x || entity.posX > x + width ||
                entity.posY + entity.height < y || entity.posY > y + height) {
            return false;
        }
        return true;
    }

    public byte type;
    public short x;
    public short y;
    public short width;
    public short height;
    public short dialogIndex;
    public boolean active;
}
