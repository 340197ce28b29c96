package unnamed;

/**
 * Limits movement using triples of shorts: ceilings as (row, left column, right column) and walls
 * as (column, top row, bottom row). Columns are tileSize wide and rows are tileWidth tall.
 * Trailing values that do not form a full triple are ignored.
 */
public final class MovementLimiter {

    private int mapWidth;
    private int tileSize;
    private int tileWidth;
    private int rows;
    private short[] ceilingRanges;
    private short[] wallRanges;

    public MovementLimiter(short[] ceilingRanges, short[] wallRanges,
            int mapWidth, int mapHeight, int tileSize, int tileWidth,
            int rows) {
        this.ceilingRanges = ceilingRanges;
        this.wallRanges = wallRanges;
        this.mapWidth = mapWidth;
        this.tileSize = tileSize;
        this.tileWidth = tileWidth;
        this.rows = rows;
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
                tile = x / tileSize;
                // This is the distance to the left edge of the current column, and each free
                // column to the west adds tileSize. With tileSize 16 and x 37 it is 5, or 21 if
                // column 1 is free.
                offset = (x % tileSize);
                while (offset < distance && tile - 1 >= 0
                        && !isWall(tile - 1, y / tileWidth)) {
                    offset += tileSize; //tile has no wall on left side
                    tile--;
                }
                allowed = offset;
                break;
            case 2: //east
                tile = (x + entWidth) / tileSize;
                // Measured from the right edge; the -1 keeps that edge inside its column. An edge
                // at 37 with tileSize 16 gives 10.
                offset = tileSize - ((x + entWidth) % tileSize) - 1;
                while (offset < distance && tile + 1 < mapWidth
                        && !isWall(tile + 1, y / tileWidth)) {
                    offset += tileSize; //tile has no wall on right side
                    tile++;
                }
                allowed = offset;
                break;
            case 4: //north
                // z is bounded by 0 to the north and tileWidth * rows - 1 to the south. At or past
                // a bound, nothing is allowed.
                if (z > 0) {
                    allowed = z;
                }
                break;
            case 5: //south
                if (z < tileWidth * rows - 1) {
                    allowed = (tileWidth * rows) - 1 - z;
                }
                break;
            case 1: //down
                tile = y / tileWidth;

                left = x / tileSize;
                right = (x + entWidth) / tileSize;
                // The result is the number of full rows above the lower of the ceilings under the
                // entity's two edge columns, at most the distance (no ceiling: the whole distance).
                tile = Math.min(findCeiling(left, tile), findCeiling(right, tile)) - (y / tileWidth) - 1;
                if (tile > 0) {
                    allowed = (int) Math.min((long) tile * tileWidth, distance);
                }

                // Adds the pixels left to the bottom of the current row. With tileWidth 16 and y
                // 37 that is 10.
                allowed += tileWidth - (y % tileWidth) - 1;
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

        int left = x / tileSize;
        int right = (x + entWidth) / tileSize;
        int tile = y / tileWidth;
        tile = Math.min(findCeiling(left, tile), findCeiling(right, tile)) - tile - 1;

        int snap;
        // This uses the same distance as the down case, but without clamping to zero or to a
        // distance; with no ceiling below it is Integer.MAX_VALUE.
        snap = (int) Math.min((long) tile * tileWidth + (tileWidth - (y % tileWidth) - 1), Integer.MAX_VALUE);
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
