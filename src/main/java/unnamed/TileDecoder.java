/*
 * Unpacks 4-bit palette indices, stored two per byte, into a PixelImage of 16-bit pixels with 4
 * bits each for alpha, red, green and blue.
 */
package unnamed;

public final class TileDecoder {

    public static final PixelImage decodeTiles(int palette[], byte[] source, int width, int height, boolean rle) {
        short[] decodedData = new short[width * height];
        boolean useKey = usesColorKey(palette);
        for (int i = 0; i < decodedData.length; i++) {
            int color;
            // Pixel i sits in byte i/2: even i takes the low nibble and odd i the high nibble, so
            // the byte 0x3A gives index 10, then 3.
            if (i % 2 == 0) {
                color = source[i / 2] & 0xf;
            } else {
                color = (source[i / 2] >>> 4) & 0xf;
            }
            // With the colour key active, index 0 becomes 0, meaning alpha 0.
            if (useKey && color == 0) {
                decodedData[i] = 0;
            } else {
                // Each 8-bit channel keeps only its top 4 bits, e.g. red 0x80 becomes 8.
                int r = (((palette[color] & 0xff0000) >>> 16) >>> 4);
                int g = (((palette[color] & 0xff00) >>> 8) >>> 4);
                int b = (((palette[color] & 0xff) >>> 0) >>> 4);
                // Alpha 0xf marks every non-keyed pixel as fully opaque.
                decodedData[i] = (short) (0xf << 12 | r << 8 | g << 4 | b);
            }
        }
        PixelImage tileImage = new PixelImage();
        tileImage.pixels = decodedData;
        tileImage.width = width;
        tileImage.height = height;
        return tileImage;
    }

    // Magenta as the first palette entry marks index 0 as transparent
    private static boolean usesColorKey(int palette[]) {
        if (palette[0] == 0xff00ff) {
            return true;
        } else {
            return false;
        }
    }
}
