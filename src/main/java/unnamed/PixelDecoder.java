/*
 * Unpacks 4-bit palette indices, two per byte with the low nibble first, into opaque ARGB pixels.
 * When palette[0] is the key colour, index 0 becomes fully transparent. The result is a
 * RasterImage.
 */
package unnamed;

public final class PixelDecoder
{
	public static final RasterImage decode( int[] palette, byte[] data, int width, int height, boolean hasAlpha )
	{
		int[] newPixels = new int[ width * height ];
		boolean trans = hasTransparentKey( palette );
		
		int index;
		for ( int i = 0; i < newPixels.length; ++i )
		{
			// Example: for byte 0x21, the even pixel gets index 1 and the following odd pixel gets
			// index 2.
			if ( i % 2 == 0 ) index = data[ i / 2 ] & 0x0F;
			else index = ( data[ i / 2 ] >>> 4 ) & 0x0F;

			if ( trans && index == 0 ) newPixels[ i ] = 0x00000000;
			else newPixels[ i ] = 0xFF000000 | palette[ index ];
		}

		RasterImage image = new RasterImage();
		image.pixels = newPixels;
		image.width = width;
		image.height = height;
		
		return image;
	}
	
	private static boolean hasTransparentKey( int[] palette )
	{
		return palette[ 0 ] == 0x00FF00FF;
	}
}
