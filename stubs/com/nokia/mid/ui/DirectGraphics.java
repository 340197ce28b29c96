/*
 * Stand-in for the phone's Nokia UI API (com.nokia.mid.ui), which no registry serves: draws ARGB
 * pixel arrays through MIDP's Graphics.drawRGB, mirrored when FLIP_HORIZONTAL is set and clipped.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;

public final class DirectGraphics
{
	public static final int FLIP_HORIZONTAL = 0x2000;
	public static final int TYPE_INT_8888_ARGB = 888;

	private final Graphics g;

	DirectGraphics( Graphics g )
	{
		this.g = g;
	}

	public void drawPixels( int[] pixels, boolean transparency, int offset, int scanlength, int x, int y,
			int width, int height, int manipulation, int format )
	{
		if ( ( manipulation & FLIP_HORIZONTAL ) != 0 )
		{
			int[] flipped = new int[ width * height ];
			for ( int row = 0; row < height; row++ )
				for ( int col = 0; col < width; col++ )
					flipped[ row * width + col ] = pixels[ offset + row * scanlength + width - 1 - col ];
			pixels = flipped;
			offset = 0;
			scanlength = width;
		}
		// Only the part inside the clip is handed on, as the emulator's drawRGB does not clip
		int x0 = Math.max( x, g.getClipX() ), y0 = Math.max( y, g.getClipY() );
		int x1 = Math.min( x + width, g.getClipX() + g.getClipWidth() );
		int y1 = Math.min( y + height, g.getClipY() + g.getClipHeight() );
		if ( x0 < x1 && y0 < y1 )
			g.drawRGB( pixels, offset + ( y0 - y ) * scanlength + x0 - x, scanlength, x0, y0, x1 - x0, y1 - y0, transparency );
	}
}
