/*
 * Checks sprite decoding, mirrored drawing and text measuring on their own, with no level, drawing
 * into off-screen images read back with getRGB.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith( Emulated.class )
public class GraphicsTest
{
	@Test
	public void pixelDecoderReadsLowNibbleFirstAndKeysOnlyMagenta()
	{
		byte[] data = { 0x21, 0x10 };
		// Two pixels per byte, low nibble first: 0x21 gives indices 1 and 2, and 0x10 gives 0 and
		// 1. Palette entry 0x00FF00FF becomes the transparent 0, and the other entries gain alpha
		// FF.
		RasterImage keyed = PixelDecoder.decode( new int[] { 0x00FF00FF, 0x112233, 0x445566 }, data, 2, 2, false );
		assertArrayEquals( new int[] { 0xFF112233, 0xFF445566, 0, 0xFF112233 }, keyed.pixels );
		RasterImage plain = PixelDecoder.decode( new int[] { 0x000001, 0x112233, 0x445566 }, data, 2, 2, false );
		assertEquals( 0xFF000001, plain.pixels[ 2 ] );
	}

	@Test
	public void rasterImageDrawsMirroredWhenFlipped()
	{
		RasterImage image = PixelDecoder.decode( new int[] { 0x000000, 0xFF0000, 0x0000FF }, new byte[] { 0x21 }, 2, 1, false );
		Image screen = Image.createImage( 4, 1 );
		image.draw( screen.getGraphics(), 0, 0, false );
		// 0x21 decodes to red then blue; drawn plain at 0 and flipped at 2, the row reads red,
		// blue, blue, red.
		image.draw( screen.getGraphics(), 2, 0, true );
		int[] rgb = new int[ 4 ];
		screen.getRGB( rgb, 0, 4, 0, 0, 4, 1 );
		assertArrayEquals( new int[] { 0xFFFF0000, 0xFF0000FF, 0xFF0000FF, 0xFFFF0000 }, rgb );
	}

	@Test
	public void textIsMeasuredAndDrawnByItsGlyphs()
	{
		TextRenderer font = new TextRenderer();
		assertEquals( 7, font.getLineHeight() );
		assertEquals( 12, font.measureText( "A B" ) );
		assertEquals( font.measureText( "AB" ), font.measureText( "ab" ) );
		assertEquals( 0, font.measureText( "~\n" ) );
		Image screen = Image.createImage( 8, 8 );
		font.drawText( screen.getGraphics(), "A", 0, 0 );
		int[] rgb = new int[ 64 ];
		screen.getRGB( rgb, 0, 8, 0, 0, 8, 8 );
		assertEquals( 0xFFFFFFFF, rgb[ 8 + 1 ] );                // the A's top, a row below the line top
		assertEquals( 0xFFFFFFFF, rgb[ 8 * 3 ] );
	}
}
