package unnamed;

/**
 * Limits movement using triples of shorts: ceilings as (row, left column, right column) and walls
 * as (column, top row, bottom row). Columns are tileWidth wide and rows are tileHeight tall.
 * Trailing values that do not form a full triple are ignored.
 */
public final class MovementLimiter {

    private int mapWidth;
    private int tileWidth;
    private int tileHeight;
    private int depthRows;
    private short[] ceilingRanges;
    private short[] wallRanges;

    public MovementLimiter(short[] ceilingRanges, short[] wallRanges,
            int mapWidth, int mapHeight, int tileWidth, int tileHeight,
            int depthRows) {
        this.ceilingRanges = ceilingRanges;
        this.wallRanges = wallRanges;
        this.mapWidth = mapWidth;
        this.tileWidth = tileWidth;
        this.tileHeight = tileHeight;
        this.depthRows = depthRows;
    }

    /**
     * cardinal: 0 free, 1 down, 2 east, 3 west, 4 north, 5 south. The result never exceeds
     * distance, and other codes allow no movement.
     */
    public final int maxMove(Entity ent, int cardinal, int distance) {
        int allowed = 0;

        int x = ent.posX;
        int y = ent.posY;
        int z = ent.posZ;

        int entWidth = ent.width;

        int offset = 0;

        int left;
        int right;
        int tile;

        switch (cardinal) {
            case 0: //unrestricted
                allowed = distance;
                break;
            case 3: //west
                tile = x / tileWidth;
                // This is the distance to the left edge of the current column, and each free
                // column to the west adds tileWidth. With tileWidth 16 and x 37 it is 5, or 21 if
                // column 1 is free.
                offset = (x % tileWidth);
                while (offset < distance && tile - 1 >= 0
                        && !isWall(tile - 1, y / tileHeight)) {
                    offset += tileWidth; //tile has no wall on left side
                    tile--;
                }
                allowed = offset;
                break;
            case 2: //east
                tile = (x + entWidth) / tileWidth;
                // Measured from the right edge; the -1 keeps that edge inside its column. An edge
                // at 37 with tileWidth 16 gives 10.
                offset = tileWidth - ((x + entWidth) % tileWidth) - 1;
                while (offset < distance && tile + 1 < mapWidth
                        && !isWall(tile + 1, y / tileHeight)) {
                    offset += tileWidth; //tile has no wall on right side
                    tile++;
                }
                allowed = offset;
                break;
            case 4: //north
                // z is bounded by 0 to the north and tileHeight * depthRows - 1 to the south. At or
                // past a bound, nothing is allowed.
                if (z > 0) {
                    allowed = z;
                }
                break;
            case 5: //south
                if (z < tileHeight * depthRows - 1) {
                    allowed = (tileHeight * depthRows) - 1 - z;
                }
                break;
            case 1: //down
                tile = y / tileHeight;

                left = x / tileWidth;
                right = (x + entWidth) / tileWidth;
                // The result is the number of full rows above the lower of the ceilings under the
                // entity's two edge columns, at most the distance (no ceiling: the whole distance).
                tile = Math.min(findCeiling(left, tile), findCeiling(right, tile)) - (y / tileHeight) - 1;
                if (tile > 0) {
                    allowed = (int) Math.min((long) tile * tileHeight, distance);
                }

                // Adds the pixels left to the bottom of the current row. With tileHeight 16 and y
                // 37 that is 10.
                allowed += tileHeight - (y % tileHeight) - 1;
                break;
        }

        allowed = Math.min(allowed, distance);
        return allowed;
    }

    public final int snapOffset(Entity ent) {
        int x = ent.posX;
        int y = ent.posY;
        int entWidth = ent.width;

        if (!ent.stopped) {
            //probe one width ahead in the direction facing
            if (ent.facingLeft) {
                x -= entWidth;
            } else {
                x += entWidth;
            }
        }

        int left = x / tileWidth;
        int right = (x + entWidth) / tileWidth;
        int tile = y / tileHeight;
        tile = Math.min(findCeiling(left, tile), findCeiling(right, tile)) - tile - 1;

        int snap;
        // This uses the same distance as the down case, but without clamping to zero or to a
        // distance; with no ceiling below it is Integer.MAX_VALUE.
        snap = (int) Math.min((long) tile * tileHeight + (tileHeight - (y % tileHeight) - 1), Integer.MAX_VALUE);
        return snap;
    }

    private int findCeiling(int tx, int ty) {
        int ceiling;
        int left;
        int right;
        // The first matching triple wins, so the table order decides which ceiling is found.
        for (int i = 0; i < ceilingRanges.length / 3; i++) {
            int offset = i * 3;
            ceiling = ceilingRanges[offset];
            left = ceilingRanges[offset + 1];
            right = ceilingRanges[offset + 2];
            if (ceiling > ty && tx >= left && tx <= right) {
                return ceiling;
            }
        }
        // No ceiling below this column.
        return Integer.MAX_VALUE;
    }

    private boolean isWall(int tx, int ty) {
        int x;
        int top;
        int bottom;
        for (int i = 0; i < wallRanges.length / 3; i++) {
            int offset = i * 3;
            x = wallRanges[offset];
            top = wallRanges[offset + 1];
            bottom = wallRanges[offset + 2];
            if (x == tx && ty >= top && ty <= bottom) {
                return true;
            }
        }
        return false;
    }
}
