package unnamed;

import java.io.DataInputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

/**
 * Base of every game object: a box standing at posX (left edge), posY (feet) and posZ (depth),
 * and a sprite animated by state. Sprites are parsed once per level and shared by file name.
 */
public abstract class Entity
{
	public Level level;
	public int posX, posY, posZ;
	public int startX, startY, startZ;
	public int width, height;
	public int state, frame;
	public byte[][] frames;
	public byte[] frameCounts;
	public Glyph[] glyphs;
	public boolean facingLeft, stopped, persistent, active = true;
	// A palette that replaces the sprite file's own when the next sprite is loaded
	public int[] spritePalette;
	public boolean spriteAlpha;

	private int frameTime;
	private long frameTimer;
	private boolean flips;

	private static Hashtable sprites = new Hashtable();

	public Entity( Level level, int x, int y, int z )
	{
		this.level = level;
		posX = startX = x;
		posY = startY = y;
		posZ = startZ = z;
	}

	public abstract void update( long elapsed );

	public abstract void reset();

	/**
	 * Empties the sprite cache, so the next level reads its sprites anew.
	 */
	public static void clearSprites()
	{
		sprites.clear();
	}

	public final void loadSprite( String file, boolean flips )
	{
		this.flips = flips;
		Entity sprite = (Entity) sprites.get( file );
		if ( sprite == null )
		{
			sprite = new Entity( null, 0, 0, 0 )
			{
				public void update( long elapsed ) {}
				public void reset() {}
			};
			try
			{
				DataInputStream in = new DataInputStream( getClass().getResourceAsStream( file ) );
				sprite.width = in.readByte();
				sprite.height = in.readByte();
				sprite.frameTime = in.readShort();
				int[] palette = new int[ in.readByte() ];
				for ( int i = 0; i < palette.length; i++ )
					palette[ i ] = in.readInt();
				if ( spritePalette != null )
					palette = spritePalette;
				sprite.glyphs = new Glyph[ in.readShort() ];
				for ( int i = 0; i < sprite.glyphs.length; i++ )
				{
					int w = in.readByte(), h = in.readByte();
					Glyph glyph = new Glyph();
					glyph.offset = in.readByte();
					byte[] data = new byte[ in.readInt() ];
					in.readFully( data );
					glyph.image = PixelDecoder.decode( palette, data, w, h, spriteAlpha );
					sprite.glyphs[ i ] = glyph;
				}
				sprite.frames = new byte[ in.readByte() ][];
				sprite.frameCounts = new byte[ sprite.frames.length ];
				for ( int i = 0; i < sprite.frames.length; i++ )
				{
					sprite.frameCounts[ i ] = in.readByte();
					sprite.frames[ i ] = new byte[ sprite.frameCounts[ i ] ];
					in.readFully( sprite.frames[ i ] );
				}
				in.close();
			}
			catch ( Exception e )
			{
				e.printStackTrace();
			}
			sprites.put( file, sprite );
		}
		width = sprite.width;
		height = sprite.height;
		frameTime = sprite.frameTime;
		glyphs = sprite.glyphs;
		frames = sprite.frames;
		frameCounts = sprite.frameCounts;
	}

	/**
	 * Moves on at most one frame per call, so every update sees every frame; past the last frame
	 * the animation starts again and onAnimationEnd is told.
	 */
	public final void animate( long elapsed )
	{
		frameTimer += elapsed;
		if ( frameTimer < frameTime )
			return;
		frameTimer = 0;
		if ( ++frame >= frameCounts[ state ] )
		{
			frame = 0;
			onAnimationEnd( state );
		}
	}

	public void onAnimationEnd( int state )
	{
	}

	public final void resetAnimation()
	{
		frame = 0;
		frameTimer = 0;
	}

	public void render( Graphics g, int cameraX, int cameraY )
	{
		Glyph glyph = glyphs[ frames[ state ][ frame ] ];
		glyph.image.draw( g, posX - cameraX, posY + posZ - cameraY - glyph.offset, flips && facingLeft );
	}

	public boolean isActive()
	{
		return active;
	}

	public boolean isVisible()
	{
		return true;
	}

	public boolean isPersistent()
	{
		return persistent;
	}

	public final void refresh()
	{
		if ( !isPersistent() )
			reset();
	}

	public boolean isCollectable()
	{
		return collidesWith( level.player );
	}

	public boolean isFacingAway()
	{
		return facingLeft != level.player.posX < posX;
	}

	public final int distanceSquared( Entity e )
	{
		int dx = e.posX - posX, dy = e.posY - posY, dz = e.posZ - posZ;
		return dx * dx + dy * dy + dz * dz;
	}

	public final boolean collidesWith( Entity e )
	{
		return posX <= e.posX + e.width && posX + width >= e.posX &&
				posY - height <= e.posY && posY >= e.posY - e.height &&
				posZ - width / 4 <= e.posZ + e.width / 4 && posZ + width / 4 >= e.posZ - e.width / 4;
	}
}
