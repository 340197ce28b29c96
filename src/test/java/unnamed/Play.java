package unnamed;

import com.fm.sw_rots.SaveData;
import com.fm.sw_rots.StarWars;

/**
 * Drives games the way the canvas does: keys as translateKey hands them on, ticks of 50 ms.
 */
public final class Play
{
	public static Object running;

	public static final int LEFT = 2, RIGHT = 5, UP = 1, DOWN = 6, JUMP = 51, FIRE = 8, PUSH = 42, BLOCK = 57, FORCE = 48,
			NEXT = -6, PAUSE = -7;

	// A new game started at the given level, as the MIDlet starts with that progress saved
	public static StarWars start( int levelIndex )
	{
		StarWars game = new StarWars();
		SaveData data = new SaveData();
		data.level = levelIndex;
		game.saveRecord( data );
		game.initGame();
		return game;
	}

	// A game at the given level with its intro dialog read, so that the player takes keys
	public static StarWars play( int levelIndex )
	{
		StarWars game = start( levelIndex );
		game.tick( 50 );
		while ( dialogOpen( game.level ) )
			game.keyPressed( NEXT );
		return game;
	}

	public static void tick( StarWars game, int times )
	{
		for ( int i = 0; i < times; i++ )
			game.tick( 50 );
	}

	public static void update( Entity e, int times )
	{
		for ( int i = 0; i < times; i++ )
			e.update( 50 );
	}

	public static boolean dialogOpen( Level level )
	{
		return ( (Boolean) get( level, "dialogOpen" ) ).booleanValue();
	}

	public static Object get( Object o, String name )
	{
		try
		{
			for ( Class c = o.getClass(); ; c = c.getSuperclass() )
			{
				try
				{
					java.lang.reflect.Field f = c.getDeclaredField( name );
					f.setAccessible( true );
					return f.get( o );
				}
				catch ( NoSuchFieldException e )
				{
					if ( c.getSuperclass() == null ) throw e;
				}
			}
		}
		catch ( Exception e )
		{
			throw new RuntimeException( e );
		}
	}

	public static Entity find( Level level, Class type )
	{
		for ( int i = 0; i < level.entityCount; i++ )
			if ( type.isInstance( level.entities[ i ] ) ) return level.entities[ i ];
		return null;
	}
}
