/*
 * Plays MIDI resources from trackPaths through MMAPI Players. The constructor realizes and
 * prefetches one Player per found resource, and playTrack closes and rebuilds the players and
 * starts the chosen one with the given loop count. stopAll closes and clears them, and a
 * DEVICE_UNAVAILABLE event turns music off in GameThread and stops everything.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public final class MusicPlayer implements PlayerListener
{
	
	public final String[] trackPaths = {
			"/res/1.mid"
			};
	private Player[] players = new Player[trackPaths.length];
	public MusicPlayer()
	{
		for(int i = 0; i < players.length; i++)
		{
			InputStream is = getClass().getResourceAsStream(trackPaths[i]);
			// A missing resource leaves that slot null; creation errors are swallowed the same
			// way.
			if(is == null) { continue; }
			try
			{
				players[i] = Manager.createPlayer(is, "audio/midi");
				if(players[i] != null)
				{
					players[i].realize();
					players[i].prefetch();
				}
			}
			catch(Exception e){ }
		}
		// Player 0 reports events to playerUpdate, as does the player that playTrack starts.
		if(players[0] != null)
		{
			players[0].addPlayerListener(this);
		}
	}
	
	/**
	 * track must index trackPaths, as players[track] is the one started.
	 */
	public final void playTrack(int track, int loopCount)
	{
		for(int i = 0; i < players.length; i++)
		{
			InputStream is = getClass().getResourceAsStream(trackPaths[i]);
			
			if(is == null) { continue; } 
			
			try
			{
				// The player it replaces is closed, so its resources are released.
				if(players[i] != null)
				{
					players[i].close();
				}
				players[i] = Manager.createPlayer(is, "audio/midi");
				if(players[track] != null)
				{
					players[track].addPlayerListener(this);
					players[track].realize();
					players[track].prefetch();
					//loopCount -1  无限循环
					players[track].setLoopCount(loopCount);
					players[track].start();					
				}
			}
			catch(Exception e) { }
		}
	}
	
	public final void stopAll()
	{
		if(players != null)
		{
			try
			{
				for(int i = 0; i < players.length; i++)
				{
					if(players[i] != null)
					{
						players[i].close();
					}
					players[i] = null; 
				}
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	public final void playerUpdate(Player player, String event, Object eventData)
	{
		if(event == PlayerListener.DEVICE_UNAVAILABLE)
		{
			// Music is flagged off before the players are closed.
			GameThread.musicEnabled = false;
			stopAll();
		}
	}
}
