package unnamed;

/**
 * One decoded sprite image; offset is the number of rows from the image's top to its baseline.
 */
public final class Glyph
{
	public RasterImage image;
	public byte offset;
}
