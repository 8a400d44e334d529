/*
 * Each test drives the canvas through Phone's key and frame helpers and checks the numbered screen
 * state or the painted text. The tests run in name order on one shared MIDlet, so each begins with
 * Phone.toMainMenu to get back to state 2 whatever the test before left. job13 must stay last,
 * because nothing can run after the MIDlet has ended.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

/**
 * Options, help, about and the quit prompt, in one run of the MIDlet that the last test ends.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest
{
	/** Job 8: sound and vibration toggle and show On/Off; the store link goes to the host. */
	@Test
	public void job08_options() throws Exception
	{
		Phone.toMainMenu();
		// The listener is called on a host thread, so the text it receives comes back through this
		// one-element array, which the loop below polls.
		final String[] request = { null };
		Message.addListener(new MessageListener()
		{
			public void showMessage(int level, String title, String text, Throwable throwable)
			{
				request[0] = text;
			}
		});
		Phone.choose("Options");
		assertNotNull(Phone.shown("Sound: On"));
		// The first FIRE turns sound off and drops the music loop player to PREFETCHED; the second
		// turns it back on and starts it again.
		Phone.key(Phone.FIRE);
		assertNotNull(Phone.shown("Sound: Off"));
		assertEquals(Player.PREFETCHED, Phone.player(0).getState());
		Phone.key(Phone.FIRE);
		assertEquals(Player.STARTED, Phone.player(0).getState());
		// Both keys go in one batch: DOWN moves to the vibration row and FIRE flips the MIDlet's
		// flag from its starting value of true.
		Phone.keys(Phone.DOWN, Phone.FIRE);
		assertNotNull(Phone.shown("Vibration: Off"));
		assertFalse(Phone.midlet.getVibrationStatus());
		Phone.key(Phone.FIRE);
		assertNotNull(Phone.shown("Vibration: On"));
		Phone.keys(Phone.DOWN, Phone.FIRE);
		// Waits up to 200 x 10 ms = 2 s for the host to report the request.
		for (int wait = 0; wait < 200 && request[0] == null; wait++)
		{
			Thread.sleep(10);
		}
		assertTrue(request[0], request[0].endsWith("http://store.ovi.mobi"));
		Phone.key(Phone.RIGHT_SOFT);
		assertEquals(2, Phone.canvas.getScreenState());
	}

	/** Job 9: the help text scrolls up; Back returns to the menu that opened it. */
	@Test
	public void job09_help() throws Exception
	{
		Phone.toMainMenu();
		Phone.choose("Help");
		assertNotNull(Phone.shown("Help"));
		// The first help line's y is read from one frame and compared with a frame painted 500 ms
		// later.
		int top = Phone.shown("Throw stones").y;
		Thread.sleep(500);
		assertTrue("the text moves up", Phone.shown("Throw stones").y < top);
		Phone.key(Phone.RIGHT_SOFT);
		assertEquals(2, Phone.canvas.getScreenState());
		// Help opened from the pause menu (state 9) is state 6, and Back returns to 9 instead of
		// 2.
		Phone.newGame();
		Phone.key(Phone.RIGHT_SOFT);
		Phone.choose("Help");
		assertEquals(6, Phone.canvas.getScreenState());
		Phone.key(Phone.RIGHT_SOFT);
		assertEquals(9, Phone.canvas.getScreenState());
		int loops = 0;
		// Counts every stack frame of MainMenuCanvas.run on all live threads, so a second loop
		// thread would make the count 2.
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
		{
			for (StackTraceElement call : stack)
			{
				loops += call.getClassName().equals(MainMenuCanvas.class.getName())
						&& call.getMethodName().equals("run") ? 1 : 0;
			}
		}
		assertEquals("one loop thread, however often Help opens", 1, loops);
	}

	/** Job 10: the about text, its last line at the bottom; Back. */
	@Test
	public void job10_about() throws Exception
	{
		Phone.toMainMenu();
		Phone.choose("About");
		assertNotNull(Phone.shown("About"));
		assertNotNull(Phone.shown("A stone throwing game"));
		// 315 places the last line near the bottom of the 320 px screen.
		assertEquals(315, Phone.shown("Made by TT").y);
		Phone.key(Phone.RIGHT_SOFT);
		assertEquals(2, Phone.canvas.getScreenState());
	}

	/** Job 13: No returns; Yes leaves a paused game for the menu, and ends the MIDlet there. */
	@Test
	public void job13_quitPrompt() throws Exception
	{
		Phone.toMainMenu();
		Phone.key(Phone.RIGHT_SOFT);
		assertNotNull(Phone.shown("Are you sure"));
		Phone.key(Phone.RIGHT_SOFT);
		assertEquals(2, Phone.canvas.getScreenState());
		Phone.newGame();
		// The first -7 pauses the game; the second opens the quit prompt, whose -7 (No) returns to
		// the pause menu.
		Phone.key(Phone.RIGHT_SOFT);
		Phone.key(Phone.RIGHT_SOFT);
		assertNotNull(Phone.shown("Are you sure"));
		Phone.key(Phone.RIGHT_SOFT);
		assertEquals(9, Phone.canvas.getScreenState());
		// Yes from the pause menu's prompt goes to the main menu and clears gameScreen.
		Phone.key(Phone.RIGHT_SOFT);
		Phone.key(Phone.LEFT_SOFT);
		assertEquals(2, Phone.canvas.getScreenState());
		assertNull(Phone.game());
		// The same prompt opened on the main menu ends the MIDlet when Yes is pressed; the loop
		// waits up to 2 s for MIDletBridge to stop reporting it.
		Phone.key(Phone.RIGHT_SOFT);
		Phone.key(Phone.LEFT_SOFT);
		for (int wait = 0; wait < 200 && MIDletBridge.getCurrentMIDlet() == Phone.midlet; wait++)
		{
			Thread.sleep(10);
		}
		assertNotSame("the MIDlet ended", Phone.midlet, MIDletBridge.getCurrentMIDlet());
	}
}
