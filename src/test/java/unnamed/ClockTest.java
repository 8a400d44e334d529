package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Player;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;


/**
 * The level clock: time up, and pause with resume, in one run of the MIDlet.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ClockTest
{
	/** Job 6: sixty counted seconds end the level; the next New Game starts a playable level 1. */
	@Test
	public void job06_timeUpThenNewGame() throws Exception
	{
		Phone.newGame();
		long end = System.currentTimeMillis() + 75000;
		while (!GameplayScreen.timeUp && System.currentTimeMillis() < end)
		{
			Phone.frame();
			Thread.sleep(100);
		}
		assertNotNull(Phone.shown("Oops!! Times Up."));
		Phone.key(Phone.RIGHT_SOFT);
		assertNotNull(Phone.shown("Are you sure"));
		Phone.key(Phone.LEFT_SOFT);
		assertEquals(2, Phone.canvas.getScreenState());
		Phone.key(Phone.FIRE);
		assertNull(Phone.shown("Oops!!"));
		assertEquals(0, Phone.hud("Time:"));
		Phone.shoot();
		assertEquals(100, Phone.hud("Score:"));
	}

	private static void setCurrent(final Displayable displayable) throws InterruptedException
	{
		Phone.run(new Runnable()
		{
			public void run()
			{
				Display.getDisplay(Phone.midlet).setCurrent(displayable);
			}
		});
	}

	/** Job 7: a call or another app hiding the canvas during play opens the pause menu. */
	@Test
	public void job07_hiddenDuringPlayPauses() throws Exception
	{
		Phone.newGame();
		setCurrent(new Canvas()
		{
			protected void paint(Graphics g)
			{
			}
		});
		assertTrue("paused", Phone.awaitState(9, 2000));
		setCurrent(Phone.canvas);
	}

	/** Job 7: -7 pauses with the music loop and the clock stopped; Resume counts again. */
	@Test
	public void job07_pauseAndResume() throws Exception
	{
		Phone.newGame();
		Thread.sleep(1100);
		int before = Phone.hud("Time:");
		Phone.key(Phone.RIGHT_SOFT);
		assertEquals(9, Phone.canvas.getScreenState());
		assertEquals("Resume", Phone.highlighted());
		Player loop = Phone.player(0);
		assertEquals(Player.STARTED, loop.getState());
		Thread.sleep(2500);
		Phone.key(Phone.FIRE);
		assertEquals(3, Phone.canvas.getScreenState());
		assertEquals(Player.PREFETCHED, loop.getState());
		int resumed = Phone.hud("Time:");
		assertTrue("the clock stopped while paused", resumed <= before + 1);
		Thread.sleep(2500);
		assertTrue("the clock counts again", Phone.hud("Time:") >= resumed + 2);
	}
}
