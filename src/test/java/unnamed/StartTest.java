package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;


/**
 * The start, the main menu, touch and the sound players, in one run of the MIDlet.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest
{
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
		assertEquals(Player.STARTED, Phone.player(0).getState());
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

	/** Job 14: taps on menu rows and on the soft-key bands act as keys; in play a tap throws. */
	@Test
	public void job14_touch() throws Exception
	{
		Phone.toMainMenu();
		Phone.tap(170, 84);
		assertEquals("the second row opens the options", 5, Phone.canvas.getScreenState());
		Phone.tap(200, 300);
		assertEquals("the right band goes back", 2, Phone.canvas.getScreenState());
		Phone.tap(40, 300);
		assertEquals("the left band opens New Game", 3, Phone.canvas.getScreenState());
		Phone.tap(120, 200);
		assertEquals(Boolean.TRUE, Phone.field(Phone.game(), "stoneLaunched"));
		Phone.shoot();
		Phone.drag(30, 200);
		assertEquals("a drag on the left picks the left angle", 1, Phone.field(Phone.game(), "selectedSprite"));
		Phone.drag(200, 200);
		Phone.drag(200, 200);
		assertEquals("drags on the right pick the right angle", 2, Phone.field(Phone.game(), "selectedSprite"));
	}

	/** Menu rows are hit for x 71 to 170 and strictly inside their 30 px bands. */
	@Test
	public void job14_touchRowEdges() throws Exception
	{
		Phone.toMainMenu();
		Phone.tap(70, 70);
		Phone.tap(120, 55);
		Phone.tap(171, 100);
		assertEquals(2, Phone.canvas.getScreenState());
		Phone.tap(71, 116);
		assertEquals("the fourth row opens About", 7, Phone.canvas.getScreenState());
		Phone.key(Phone.RIGHT_SOFT);
		Phone.tap(120, 204);
		assertEquals("the sixth row asks to quit", 8, Phone.canvas.getScreenState());
		Phone.key(Phone.RIGHT_SOFT);
	}

	/** Job 15: both players are made on the stand-in device; Sound Off silences loop and hits. */
	@Test
	public void job15_sound() throws Exception
	{
		Phone.toMainMenu();
		assertEquals(Player.STARTED, Phone.player(0).getState());
		assertTrue(Phone.player(1).getState() >= Player.PREFETCHED);
		final int[] hitSounds = { 0 };
		Phone.player(1).addPlayerListener(new PlayerListener()
		{
			public void playerUpdate(Player player, String event, Object data)
			{
				hitSounds[0] += PlayerListener.STARTED.equals(event) ? 1 : 0;
			}
		});
		Phone.choose("Options");
		Phone.key(Phone.FIRE);
		assertEquals(Player.PREFETCHED, Phone.player(0).getState());
		Phone.key(Phone.RIGHT_SOFT);
		Phone.newGame();
		int score = GameplayScreen.score;
		Phone.shoot();
		assertTrue(GameplayScreen.score > score);
		Phone.key(Phone.RIGHT_SOFT);
		assertEquals("no loop in the pause menu", Player.PREFETCHED, Phone.player(0).getState());
		Thread.sleep(300);
		assertEquals("no hit sound", 0, hitSounds[0]);
	}
}
