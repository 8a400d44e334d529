package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;
import javax.sound.sampled.Clip;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.tt.j2me.helper.framework.SoundPlayer;

/**
 * The start, the main menu and the sound players, in one run of the MIDlet.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest
{
	private static Player player(int index) throws Exception
	{
		return ((Player[]) Phone.field(SoundPlayer.getInstance(), "players"))[index];
	}

	/** Job 1: splash, the logo with the version and the music loop, then the menu; a key skips loading. */
	@Test
	public void job01_splashThenLogoThenMenu() throws Exception
	{
		Phone.start();
		assertEquals(0, Phone.canvas.getScreenState());
		Phone.frame();
		assertTrue("the splash is an image only", Phone.texts.isEmpty());
		assertTrue(Phone.awaitState(1, Constants.timeoutMs + 5000));
		long logoShown = System.currentTimeMillis();
		assertNotNull(Phone.shown("Version1.0.0"));
		Phone.key(Canvas.KEY_NUM1);
		assertTrue(Phone.awaitState(2, 5000));
		// Unskipped, loading sleeps at least 1 ms on each of its Constants.intervalMs passes.
		assertTrue("a key skips loading", System.currentTimeMillis() - logoShown < Constants.intervalMs);
		assertEquals(Player.STARTED, player(0).getState());
		assertNotNull(Phone.shown("New Game"));
		assertNotNull(Phone.shown("Select"));
		assertNotNull(Phone.shown("Exit"));
	}

	/** Job 2: UP and DOWN move the highlight and wrap; FIRE and -6 open items; -7 asks to quit. */
	@Test
	public void job02_mainMenu() throws Exception
	{
		Phone.startAtMenu();
		assertEquals("New Game", Phone.highlighted());
		Phone.key(Phone.UP);
		assertEquals("Exit", Phone.highlighted());
		Phone.key(Phone.DOWN);
		assertEquals("New Game", Phone.highlighted());
		Phone.keys(Phone.DOWN, Phone.DOWN, Phone.DOWN);
		assertEquals("About", Phone.highlighted());
		Phone.key(Phone.FIRE);
		assertEquals(7, Phone.canvas.getScreenState());
		Phone.key(Phone.RIGHT_SOFT);
		assertEquals(2, Phone.canvas.getScreenState());
		Phone.keys(Phone.DOWN, Phone.LEFT_SOFT);
		assertEquals(5, Phone.canvas.getScreenState());
		Phone.key(Phone.RIGHT_SOFT);
		Phone.key(Phone.RIGHT_SOFT);
		assertEquals(8, Phone.canvas.getScreenState());
		assertNotNull(Phone.shown("Are you sure"));
		Phone.key(Phone.RIGHT_SOFT);
		assertEquals(2, Phone.canvas.getScreenState());
	}

	/** Job 15: both players are made and prefetched on the stand-in device, and the loop plays. */
	@Test
	public void job15_soundPlayers() throws Exception
	{
		Phone.startAtMenu();
		assertTrue(player(0).getState() >= Player.PREFETCHED);
		// The host's sampled-audio player reports no state; its clip is open once it was made.
		assertTrue(((Clip) Phone.field(player(1), "clip")).isOpen());
		assertEquals(Player.STARTED, player(0).getState());
	}
}
