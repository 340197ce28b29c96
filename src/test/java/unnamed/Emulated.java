package unnamed;

import java.io.File;

import javax.microedition.midlet.MIDlet;

import org.junit.runners.BlockJUnit4ClassRunner;
import org.junit.runners.model.InitializationError;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.classloader.MIDletClassLoader;

/**
 * Runs a test class inside MicroEmulator: the game is started headless as the emulator starts
 * it, and the test class is loaded again by the MIDlet's own class loader, so that the game's
 * classes it uses are instrumented as in the emulator. Play.running is the started MIDlet.
 */
public final class Emulated extends BlockJUnit4ClassRunner
{
	private static MIDletClassLoader loader;

	public Emulated( Class<?> test ) throws Exception
	{
		super( load( test ) );
	}

	private static synchronized Class<?> load( Class<?> test ) throws Exception
	{
		if ( loader == null )
		{
			System.setProperty( "java.awt.headless", "true" );
			final MIDlet[] started = new MIDlet[ 1 ];
			// The emulator runs on a thread of its own, so the tests' games get MIDlet contexts of
			// their own
			Thread thread = new Thread()
			{
				public void run()
				{
					Headless.main( new String[] { "--appclasspath", url( "target/classes" ), "com.fm.sw_rots.StarWars" } );
					started[ 0 ] = MIDletBridge.getCurrentMIDlet();
				}
			};
			thread.start();
			thread.join();
			loader = (MIDletClassLoader) started[ 0 ].getClass().getClassLoader();
			loader.addURL( new File( "target/test-classes" ).toURI().toURL() );
			String[] shared = { "org.junit.Test", "org.junit.Assert", "org.junit.Before", "org.junit.runner.RunWith", Emulated.class.getName() };
			for ( int i = 0; i < shared.length; i++ )
				loader.disableClassPreporcessing( shared[ i ] );
			loader.loadClass( "unnamed.Play" ).getField( "running" ).set( null, started[ 0 ] );
		}
		return loader.loadClass( test.getName() );
	}

	private static String url( String dir )
	{
		return new File( dir ).toURI().toString();
	}
}
