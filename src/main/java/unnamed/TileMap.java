/*
 * Loads a tileset resource made of a palette, a table mapping tile indices to image numbers, and
 * the encoded images. It then draws the part of a tile grid covered by the current view through a
 * clip rectangle. setView stores the view's top-left pixel. draw walks every tile in that window,
 * reads its index with tileAt and draws it with drawTile using the images and flip flags built in
 * the constructor. If the tileset fails to load, the error is printed but the sizes and view are
 * still stored.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

/**
 * Draws a byte grid of tile indices, read as unsigned 0..255, using one RasterImage per index.
 */
public final class TileMap {

    public TileMap(byte tiles[], String tilesetFile, int columns, int rows, int tileWidth, int tileHeight, int viewX, int viewY) {
        this.tiles = tiles;

        try {
            // The leading '/' makes the resource path absolute.
            DataInputStream tileset = new DataInputStream(tilesetFile.getClass().getResourceAsStream("/" + tilesetFile));

            int paletteLength = tileset.readByte();

            int[] palette = new int[paletteLength];

            for (int i = 0; i < paletteLength; i++) {
                palette[i] = tileset.readInt();
            }

            // Each table entry maps a tile index to an image number, read as unsigned so a byte of
            // -1 becomes 255.
            int tile_map_length = tileset.readShort();
            short id_array[] = new short[tile_map_length];
            for (int i = 0; i < tile_map_length; i++) {
                id_array[i] = tileset.readByte();
                if (id_array[i] < 0) {
                    id_array[i] += 256;
                }
            }
            this.tileImages = new RasterImage[tile_map_length];
            this.tileFlipped = new boolean[tile_map_length];

            int imageCount = tileset.readShort();

            // Each image is stored as an int length followed by that many bytes of encoded data.
            for (int k = 0; k < imageCount; k++) {
                byte[] imageData = new byte[tileset.readInt()];
                tileset.readFully(imageData);
                boolean first = true;
                int firstIndex = 0;
                for (int i = 0; i < tile_map_length; i++) {
                    // The first tile index that uses image k gets a decoded image. Later indices
                    // using the same image share that object and are marked flipped. Example:
                    // mapping {0, 1, 0} gives tile 0 unflipped and tile 2 the same image flipped.
                    if (id_array[i] == k) {
                        if (first) {
                            first = false;
                            firstIndex = i;
                            tileImages[i] = PixelDecoder.decode(palette, imageData, tileWidth, tileHeight, false);
                            tileFlipped[i] = false;
                        } else {
                            tileImages[i] = tileImages[firstIndex];
                            tileFlipped[i] = true;
                        }
                    }
                }
            }
            tileset.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // These are stored even if reading the tileset failed above.
        this.width = columns;
        this.tileWidth = tileWidth;
        this.tileHeight = tileHeight;
        this.viewX = viewX;
        this.viewY = viewY;
    }

    public final void setView(int viewX, int viewY) {
        this.viewX = viewX;
        this.viewY = viewY;
    }

    public final void draw(Graphics g, int screenX, int screenY, int screenWidth, int screenHeight) {
        // The caller's clip is saved here and restored at the end, so the clip set for the map
        // does not limit later drawing.
        int oldClipX = g.getClipX();
        int oldClipY = g.getClipY();
        int oldClipWidth = g.getClipWidth();
        int oldClipHeight = g.getClipHeight();

        g.clipRect(screenX, screenY, screenWidth, screenHeight);

        // Pixel offset of the view inside its first tile. Example: viewX 37 with 16-pixel tiles
        // gives start tile 2 and offset 5, so tile j is drawn at screenX + (j - 2) * 16 - 5.
        int first_pixel_x = (viewX % tileWidth);
        int first_pixel_y = (viewY % tileHeight);

        int start_tile_x = viewX / tileWidth;
        int start_tile_y = viewY / tileHeight;

        // The extra tile plus the inclusive loop bounds cover tiles cut by both edges of the view.
        int end_tile_x = start_tile_x + (screenWidth / tileWidth) + 1;
        int end_tile_y = start_tile_y + (screenHeight / tileHeight) + 1;

        int pos_x, pos_y;
        for (int i = start_tile_y; i <= end_tile_y; i++) {
            for (int j = start_tile_x; j <= end_tile_x; j++) {
                pos_x = screenX + (j - start_tile_x) * tileWidth - first_pixel_x;
                pos_y = screenY + (i - start_tile_y) * tileHeight - first_pixel_y;

                drawTile(tileAt(j, i), g, pos_x, pos_y);
            }
        }

        g.setClip(oldClipX, oldClipY, oldClipWidth, oldClipHeight);
    }
    private int width;
    private byte[] tiles;
    private int viewX;
    private int viewY;
    private RasterImage[] tileImages;
    private boolean[] tileFlipped;
    private int tileWidth;
    private int tileHeight;

    private short tileAt(int x, int y) {
        short tile;
        try {
            // The grid is row-major. A linear index outside the array gives tile 0 through the
            // catch below.
            tile = tiles[x + y * width];
        } catch (ArrayIndexOutOfBoundsException outOfBoundsException) {
            // if an exception occurs, then just return 0
            tile = 0;
        }

        // Grid bytes are read as unsigned 0..255 to match the tile table.
        if (tile < 0) {
            tile = (short) (tile + 256);
        }

        return tile;
    }

    private void drawTile(short i, Graphics g, int topleft_x, int topleft_y) {
        // The flip flag set in the constructor decides whether the shared image is drawn mirrored.
        tileImages[i].draw(g, topleft_x, topleft_y, tileFlipped[i]);
    }
}
