/*
 * Stand-in for the phone's Nokia UI API (com.nokia.mid.ui), which no registry serves: draws ARGB
 * pixel arrays through MIDP's Graphics.drawRGB, mirrored when FLIP_HORIZONTAL is set.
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
		g.drawRGB( pixels, offset, scanlength, x, y, width, height, transparency );
	}
}
