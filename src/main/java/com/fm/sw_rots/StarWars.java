package com.fm.sw_rots;

import javax.microedition.lcdui.Graphics;

import unnamed.GameMidlet;
import unnamed.Level;
import unnamed.TextRenderer;

/**
 * The MIDlet: plays the levels in order from the one saved, and saves each level reached.
 */
public class StarWars extends GameMidlet
{
	public static final String[] LEVELS = { "/level1.lvl", "/level2.lvl", "/level3.lvl", "/level4.lvl", "/level5.lvl" };

	public TextRenderer font;
	public boolean godMode, infiniteEnergy;
	public Level level;
	public boolean paused;
	private SaveData progress = new SaveData();

	public void initGame()
	{
		font = new TextRenderer();
		loadRecord( progress );
		level = Level.load( this, LEVELS[ progress.level ] );
	}

	public void tick( long elapsed )
	{
		if ( paused )
			return;
		level.update( elapsed );
		if ( level.isLevelComplete() )
		{
			// After the last level the progress goes back to the first and the game ends.
			progress.level = ( progress.level + 1 ) % LEVELS.length;
			saveRecord( progress );
			if ( progress.level == 0 )
				quitGame();
			else
				level = Level.load( this, LEVELS[ progress.level ] );
		}
	}

	public void render( Graphics g )
	{
		g.setColor( 0x000000 );
		g.fillRect( 0, 0, 176, 208 );
		level.render( g );
	}

	public void pauseGame()
	{
		paused = true;
	}

	public void keyPressed( int key )
	{
		if ( paused )
		{
			if ( key == -7 )
				paused = false;
		}
		else
			level.handleKey( key );
	}

	public void keyReleased( int key )
	{
	}
}
