/*
 * Stand-in for the host's player of sampled sound, which MicroEmulator's Manager creates for
 * audio/x-wav. The host's own player closes its line as soon as the sound ends, so every later
 * start() plays nothing and the game's hit sound is heard on the first hit only; it also reports
 * no state. This one goes back to PREFETCHED at the end of the media, as MIDP 2.0 says, and keeps
 * its Java Sound clip open until close(). It holds what Manager and the Player interface need. It
 * stands ahead of MicroEmulator on the classpath and never goes into the MIDlet jar.
 */
package javax.microedition.media;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.UnsupportedAudioFileException;

class SampledAudioPlayer implements Player, LineListener
{
	private Clip clip;

	private String contentType;

	private int state = UNREALIZED;

	/** 1 plays once, -1 repeats until stopped. */
	private int loopCount = 1;

	private final Vector listeners = new Vector();

	/**
	 * Reads the whole sound into a clip. A machine with no sound line throws here.
	 */
	public boolean open(InputStream stream, String type)
	{
		try
		{
			clip = AudioSystem.getClip();
			clip.open(AudioSystem.getAudioInputStream(new BufferedInputStream(stream)));
		}
		catch (IOException e)
		{
			return false;
		}
		catch (UnsupportedAudioFileException e)
		{
			return false;
		}
		catch (LineUnavailableException e)
		{
			return false;
		}
		clip.addLineListener(this);
		contentType = type;
		state = REALIZED;
		return true;
	}

	private void notifyListeners(String event, Object data)
	{
		for (int i = 0; i < listeners.size(); i++)
		{
			((PlayerListener) listeners.elementAt(i)).playerUpdate(this, event, data);
		}
	}

	private void checkOpen()
	{
		if (state == CLOSED || clip == null)
		{
			throw new IllegalStateException("player closed");
		}
	}

	public void realize() throws MediaException
	{
		checkOpen();
	}

	public void prefetch() throws MediaException
	{
		checkOpen();
		if (state == REALIZED)
		{
			state = PREFETCHED;
		}
	}

	public void start() throws MediaException
	{
		prefetch();
		if (state != STARTED)
		{
			state = STARTED;
			if (loopCount == 1)
			{
				clip.start();
			}
			else
			{
				clip.loop(loopCount < 0 ? Clip.LOOP_CONTINUOUSLY : loopCount - 1);
			}
			notifyListeners(PlayerListener.STARTED, Long.valueOf(getMediaTime()));
		}
	}

	public void stop() throws MediaException
	{
		checkOpen();
		if (state == STARTED)
		{
			state = PREFETCHED;
			clip.stop();
			notifyListeners(PlayerListener.STOPPED, Long.valueOf(getMediaTime()));
		}
	}

	/**
	 * At the end of the media the player is prefetched again, rewound for the next start.
	 */
	public void update(LineEvent event)
	{
		if (event.getType() == LineEvent.Type.STOP && state == STARTED && !clip.isRunning())
		{
			state = PREFETCHED;
			clip.setFramePosition(0);
			notifyListeners(PlayerListener.END_OF_MEDIA, Long.valueOf(getDuration()));
		}
	}

	public void deallocate()
	{
		if (state == STARTED)
		{
			clip.stop();
		}
		if (state != CLOSED)
		{
			state = REALIZED;
		}
	}

	public void close()
	{
		if (state != CLOSED)
		{
			state = CLOSED;
			if (clip != null)
			{
				clip.close();
			}
			notifyListeners(PlayerListener.CLOSED, null);
		}
	}

	public long setMediaTime(long now) throws MediaException
	{
		checkOpen();
		clip.setMicrosecondPosition(Math.max(0, Math.min(now, clip.getMicrosecondLength())));
		return clip.getMicrosecondPosition();
	}

	public long getMediaTime()
	{
		return clip == null ? TIME_UNKNOWN : clip.getMicrosecondPosition();
	}

	public long getDuration()
	{
		return clip == null ? TIME_UNKNOWN : clip.getMicrosecondLength();
	}

	public int getState()
	{
		return state;
	}

	public String getContentType()
	{
		return contentType;
	}

	public void setLoopCount(int count)
	{
		if (state == STARTED)
		{
			throw new IllegalStateException("player started");
		}
		if (count == 0)
		{
			throw new IllegalArgumentException("loop count 0");
		}
		loopCount = count;
	}

	public void addPlayerListener(PlayerListener listener)
	{
		if (listener != null)
		{
			listeners.addElement(listener);
		}
	}

	public void removePlayerListener(PlayerListener listener)
	{
		listeners.removeElement(listener);
	}

	public Control getControl(String type)
	{
		return null;
	}

	public Control[] getControls()
	{
		return new Control[0];
	}
}
