/*
 * Holds a packed ARGB pixel array and its size. It draws the pixels through the Nokia
 * DirectGraphics extension, mirrored horizontally when flipped is set. A drawing failure prints
 * the stack trace and the image's size.
 */
package unnamed;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;

public final class RasterImage
{
	public int[] pixels;
	public int width, height;
	
	public final void draw( Graphics g, int x, int y, boolean flipped )
	{
		try
		{
			DirectGraphics dg = DirectUtils.getDirectGraphics( g );
			// The scanlength equals width, so rows follow each other in pixels; the true argument
			// keeps each pixel's alpha.
			dg.drawPixels( pixels, true, 0, width, x, y, width, height, flipped ? DirectGraphics.FLIP_HORIZONTAL : 0, DirectGraphics.TYPE_INT_8888_ARGB );
		}
		catch ( Exception e )
		{
			e.printStackTrace();
			System.out.println( width + "/" + height + "/" + pixels.length + "/" + pixels[ 0 ] );
		}
	}
}
