/*
 * Boots the game as a MIDlet: the constructor loads image group 0 and builds the game thread and
 * its canvas; startApp shows the canvas and sets ticking on each resume, and pauseApp clears it.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class CGameApp extends MIDlet
{
	private boolean    m_bStartGame;
	public  static CGameApp m_GameApp;
	public  GameCanvas	    m_ui;
	private Display     m_display;
	private GameThread           m_Logic;
	
	public CGameApp(){
		m_bStartGame  = true;
		m_GameApp     = this;
		m_display     = Display.getDisplay(this);
		
		GameCanvas.loadImageGroup(0);
		
		m_Logic            = new GameThread(CGameApp.m_GameApp);
		m_ui               = new GameCanvas(m_Logic);
	}
	
	public final void startApp(){
		// Only the first call starts the thread, since a Thread can be started once.
		if(m_bStartGame)
		{
			m_Logic.start();
			m_bStartGame = false;
		}
		m_Logic.ticking = true;
		
		m_display.setCurrent(m_ui);
	}
	
	public final void pauseApp(){
		m_Logic.ticking = false;
	}
	
	public synchronized void quit(){
		m_display.setCurrent(null);
		m_Logic = null;
		m_ui = null;
	}
	
	public final void destroyApp(boolean unconditional){ quit(); notifyDestroyed(); }
}
