package com.tt.j2me.helper.framework;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

import unnamed.SoundResources;

public final class SoundPlayer implements Runnable, PlayerListener
{
	private static boolean soundEnabled = true;

	/**
	 * One player slot per entry in SoundResources.paths, with the same index. playLoop uses slot 0
	 * and playSound uses slot 1.
	 */
	private Player[] players = new Player[SoundResources.paths.length];

	/**
	 * -1 means no sound is current. stopSound checks this before it indexes players.
	 */
	private int currentIndex = -1;

	// Singleton instance of the sound player
	private static SoundPlayer instance;

	private SoundPlayer()
	{
	}

	public static SoundPlayer getInstance()
	{
		if (instance == null)
		{
			instance = new SoundPlayer();
		}

		return instance;
	}

	/*
	 * return if sound is enabled or disabled
	 */
	public static boolean isSoundEnabled()
	{
		return soundEnabled;
	}

	/*
	 * toggle sound
	 */
	public static void toggleSound()
	{
		soundEnabled = !soundEnabled;
	}

	/**
	 * starts loading the sounds and creates separate thread to load them with
	 * out blocking the other operations
	 */
	public final void startLoading()
	{
		(new Thread(this)).start();
	}

	/**
	 * returns proper mime type for the file format of sounds
	 * 
	 * @param path
	 * @return
	 */
	private static String getMimeType(String path)
	{
		// An unrecognised extension yields the bare prefix "audio/".
		String mime = "audio/";
		String lowerPath = path.toLowerCase();
		if (lowerPath.endsWith(".wav"))
		{
			mime += "x-wav";
		}
		else if (lowerPath.endsWith(".mid"))
		{
			mime += "midi";
		}
		else if (lowerPath.endsWith(".amr"))
		{
			mime += "amr";
		}
		return mime;
	}

	/*
	 * creates the players to play the sounds
	 */
	public final void run()
	{
		// A single try wraps the whole loop, so the first failure stops loading and every later
		// slot stays null.
		try
		{
			for (int i = 0; i < SoundResources.paths.length; i++)
			{
				// Empty paths are skipped and leave their slot null. The play methods check for
				// null before using a slot.
				if (!SoundResources.paths[i].equals(""))
				{
					System.out.println(SoundResources.paths[i] + "   "
							+ getMimeType(SoundResources.paths[i]));
					InputStream stream = getClass().getResourceAsStream(
							SoundResources.paths[i]);
					System.out.println("1111111111");
					players[i] = Manager.createPlayer(stream,
							getMimeType(SoundResources.paths[i]));
					System.out.println("2222222222");
					Thread.sleep(50);
					// Prefetching acquires the media resources now, so a later start() has less to
					// do.
					players[i].prefetch();
				}
			}
		}

		catch (Exception exception)
		{
			System.out.println("Exception in sound init "
					+ exception.toString());
		}
	}

	/**
	 * Plays the sound passed in the parameters
	 * 
	 * @param index
	 */
	public final void playSound(int index)
	{
		try
		{
			if (players[1] != null && soundEnabled == true)
			{
				this.currentIndex = 1;
				// Rewinding first makes every start play from the beginning, not from where it
				// last stopped.
				players[1].setMediaTime(0L);
				players[1].start();
			}
		}

		catch (Exception exception)
		{
			System.out.println("Exception in sound play "
					+ exception.toString());
		}
	}

	/*
	 * Stops the current sound if any
	 */
	public final void stopSound()
	{
		try
		{
			if (currentIndex != -1 && players[currentIndex] != null
					&& players[currentIndex].getState() == Player.STARTED)
			{
				players[currentIndex].stop();
				// currentIndex is reset only when the player was actually in the STARTED state.
				currentIndex = -1;
			}
		}

		catch (MediaException exception)
		{
			System.out.println("Exception in sound stop "
					+ exception.toString());
		}
	}

	/**
	 * Plays the loop.
	 */
	public final void playLoop()
	{
		try
		{
			if (players[0] != null && soundEnabled == true)
			{
				this.currentIndex = 0;
				// A loop count of -1 repeats until the player is stopped.
				players[0].setLoopCount(-1);
				players[0].setMediaTime(0L);
				players[0].start();
			}
		}

		// setLoopCount throws IllegalStateException while the loop is already started.
		catch (Exception exception)
		{
			System.out.println("Exception in sound play "
					+ exception.toString());
		}
	}

	public final void playerUpdate(Player player, String str, Object obj)
	{
	}
}
