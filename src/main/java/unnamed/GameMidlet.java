package unnamed;

import com.fm.sw_rots.SaveData;
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;

/**
 * A midlet that handles all of the platform-specific stuff for a game.&nbsp;
 * Extend this class to create a game rather than {@link javax.microedition.midlet.MIDlet MIDlet}.&nbsp;
 * Instead of {@link javax.microedition.midlet.MIDlet#startApp() startApp()}, use {@link #initGame() initGame()},
 * {@link #pauseApp() pauseApp()}/{@link #pauseGame() pauseGame()} and {@link #quitGame() quitGame()} to start, pause or
 * stop the game.&nbsp;
 *
 * @see GameCanvas
 */
public abstract class GameMidlet extends MIDlet
{

	private boolean started;
	private boolean quit;
	private GameCanvas canvas;

	public GameMidlet(){
		this.started = false;
	}
	
	public abstract void initGame();
	public abstract void pauseGame();

	public abstract void tick(long elapsed);
	public abstract void render(Graphics g);
	
	public abstract void keyPressed(int key);
	public abstract void keyReleased(int key);

	public final void startApp() throws MIDletStateChangeException{
		// The canvas, initGame and the loop start only on the first start; the loop runs on through
		// a pause. Later resumes just show the canvas.
		if(!this.started){
			this.canvas = new GameCanvas(this);
			initGame();
		}
		Display.getDisplay(this).setCurrent(this.canvas);
		if(!this.started) this.canvas.startLoop();
		this.started = true;

	}
	public final void pauseApp() {
		pauseGame();
	}
	
	public final void destroyApp(boolean unconditional) throws MIDletStateChangeException{
	}
	
	/**
	 * Pauses the game and tells the MIDP implementation to quit the game.&nbsp;
	 * This method should be called whenever the game ends and you want to exit the game.&nbsp;
	 * It can be used, for example, after the game over screen.&nbsp;
	 */
	public final void quitGame(){
		pauseGame();
		this.quit = true;
		notifyDestroyed();
	}
	
	public final void saveRecord(SaveData data){
        byte prefs[] = data.toBytes();
        try{
            RecordStore store = RecordStore.openRecordStore("prefsdb", true);
            try{
                // On the first save record 1 does not exist, so setRecord throws and the record is
                // added instead. Errors are printed and dropped.
                store.setRecord(1, prefs, 0, prefs.length);
            }catch(InvalidRecordIDException e){
                store.addRecord(prefs, 0, prefs.length);
            }
            store.closeRecordStore();
        }catch(Exception e){
            e.printStackTrace();
        }
    }
	
	public final boolean loadRecord(SaveData data) {
        try{
            // Returns false on any failure, including a missing record or a failing fromBytes. The
            // store is created if absent.
            RecordStore store = RecordStore.openRecordStore("prefsdb", true);
            try{
                byte prefs[] = store.getRecord(1);
                data.fromBytes(prefs);
            }finally{
                store.closeRecordStore();
            }
            return true;
        }catch (Exception e){
            return false;
        }

    }

	/**
	 * A canvas for the game.&nbsp;
	 * The game is updated {@link GameMidlet#tick(long) once at least 50ms have passed}, with calls to {@link GameMidlet#keyPressed(int) keyPressed}/
     * {@link GameMidlet#keyReleased(int) keyReleased} for key events and {@link GameMidlet#render(Graphics) render} for drawing.&nbsp;
	 *
     * @see FullCanvas
	 */
	private final class GameCanvas extends FullCanvas implements Runnable
	{
		private GameMidlet owner;
		private long lastTickTime;

		public GameCanvas(GameMidlet owner){
			this.owner = owner;
		}
		
		public final void paint(Graphics g){
			// Drawing is clipped to a fixed 176×208 area.
			g.setClip(0, 0, 176, 208);
			this.owner.render(g);
		}
		
		public final void keyPressed(int keyCode){
			this.owner.keyPressed(translateKey(keyCode));
		}

		public final void keyReleased(int keyCode){
			this.owner.keyReleased(translateKey(keyCode));
		}

		public final void hideNotify(){
			this.owner.pauseGame();
		}
		
	    public final void startLoop(){
            this.lastTickTime = System.currentTimeMillis();
	        Thread thread = new Thread(this);
	        thread.start();
	    }
	    
	    /**
	     * Each pass runs once. callSerially queues the next pass on the display's event thread
	     * after the repaint, which keeps the loop going.
	     */
	    public final void run(){
	    	long time = System.currentTimeMillis();
	        long elapsed = time - this.lastTickTime;
	        // lastTickTime moves only when a tick runs, so short passes accumulate into the next
	        // elapsed value.
	        if(elapsed >= 50L){
	            this.owner.tick(elapsed);
	            this.lastTickTime = time;
	        }
	        // Once the game has quit, nothing is drawn or queued, and the loop ends.
	        if(this.owner.quit) return;
	        repaint();
	        Display.getDisplay(this.owner).callSerially(this);
        	Thread.yield();
	    }

	    // Soft keys (-6, -7) are passed through unchanged
	    private int translateKey(int keyCode){
	        // Listed digit keys get fixed values that share the range of game actions, e.g. 51
	        // becomes 6, the DOWN value. Other keys map to UP, LEFT, RIGHT, DOWN or FIRE when
	        // possible and otherwise keep their raw code.
	        if(keyCode != -6 && keyCode != -7){
	            switch(keyCode) {
	            case 35:
	                return 57;
	            case 42:
	                return 42;
	            case 48:
	                return 48;
	            case 49:
	                return 1;
	            case 50:
	                return 51;
	            case 51:
	                return 6;
	            case 53:
	                return 8;
	            case 55:
	                return 42;
	            case 56:
	                return 57;
	            case 57:
	                return 51;
	            default:
	                int result;
	                switch(result = getGameAction(keyCode)) {
	                case UP:
	                case LEFT:
	                case RIGHT:
	                case DOWN:
	                case FIRE:
	                    return result;
	                default:
	                    return keyCode;
	                }
	            }
	        }
	        return keyCode;
	    }
	}

}
