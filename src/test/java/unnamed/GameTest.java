package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;


/**
 * The three levels, won by play from New Game in one run of the MIDlet.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest
{
	private static int hiddenBottles() throws Exception
	{
		int hidden = 0;
		for (Sprite bottle : (Sprite[]) Phone.field(Phone.game(), "bottles"))
		{
			hidden += bottle.isVisible() ? 0 : 1;
		}
		return hidden;
	}

	private static int angle() throws Exception
	{
		return ((Integer) Phone.field(Phone.game(), "angle")).intValue();
	}

	private static boolean flag(String name) throws Exception
	{
		return ((Boolean) Phone.field(Phone.game(), name)).booleanValue();
	}

	private static void awaitHitSoundEnd() throws Exception
	{
		for (int wait = 0; wait < 300 && Phone.player(1).getState() == Player.STARTED; wait++)
		{
			Thread.sleep(10);
		}
	}

	/** Job 3: each bottle hit hides it, adds 50 and sounds; 250 clears; Next loads level 2. */
	@Test
	public void job03_levelOne() throws Exception
	{
		Phone.newGame();
		assertEquals(Player.PREFETCHED, Phone.player(0).getState());
		assertNotNull(Phone.shown("Level:1"));
		assertEquals(0, Phone.hud("Score:"));
		final int[] hitSounds = { 0 };
		Phone.player(1).addPlayerListener(new PlayerListener()
		{
			public void playerUpdate(Player player, String event, Object data)
			{
				hitSounds[0] += PlayerListener.STARTED.equals(event) ? 1 : 0;
			}
		});
		Phone.key(Phone.FIRE);
		while (Boolean.TRUE.equals(Phone.field(Phone.game(), "stoneLaunched")))
		{
			Phone.frame();
		}
		assertEquals(2, hiddenBottles() - 1);
		assertEquals(100, Phone.hud("Score:"));
		// Each throw waits for the hit sound of the one before to end, so that it starts anew.
		awaitHitSoundEnd();
		Phone.shoot(Canvas.KEY_NUM6, Canvas.KEY_NUM6, Canvas.KEY_NUM6);
		awaitHitSoundEnd();
		Phone.shoot(Canvas.KEY_NUM4, Canvas.KEY_NUM4);
		awaitHitSoundEnd();
		assertEquals(200, GameplayScreen.score);
		assertEquals(4, hiddenBottles() - 1);
		assertFalse(GameplayScreen.levelComplete);
		Phone.shoot(Canvas.KEY_NUM4, Canvas.KEY_NUM4, Canvas.KEY_NUM4, Canvas.KEY_NUM4, Canvas.KEY_NUM4);
		assertEquals(250, GameplayScreen.score);
		assertTrue("the hit sound played on every throw that hit", hitSounds[0] >= 4);
		assertNotNull(Phone.shown("You cleared the"));
		assertNotNull(Phone.shown("Next"));
		Phone.key(Phone.LEFT_SOFT);
		assertNotNull(Phone.shown("Level:2"));
	}

	/** Job 4: the angle sweeps; a straight throw inside each stage's window adds 100; 550 clears. */
	@Test
	public void job04_levelTwo() throws Exception
	{
		if (GameplayScreen.score < 250)
		{
			Phone.newGame();
			Phone.clearLevelOne();
			Phone.key(Phone.LEFT_SOFT);
		}
		int sweep = angle();
		Thread.sleep(200);
		assertNotEquals("the canvas thread sweeps the angle", sweep, angle());
		while (GameplayScreen.score < 550)
		{
			int score = GameplayScreen.score;
			boolean lastStage = flag("angleStageThree");
			Phone.keys(Canvas.KEY_NUM8, Canvas.KEY_NUM8);
			if (lastStage)
			{
				Phone.key(Canvas.KEY_NUM8);
			}
			// Fired at the window's near edge, the angle stays inside 340..355 for the throw's 75
			// quick frames.
			while (flag("angleFalling") ? angle() < 352 || angle() > 355 : angle() < 340 || angle() > 343)
			{
				Thread.sleep(1);
			}
			Phone.shoot();
			assertEquals(score + 100, GameplayScreen.score);
			assertTrue(lastStage || !flag("angleStageOne"));
		}
		assertNotNull(Phone.shown("Next"));
		Phone.key(Phone.LEFT_SOFT);
		assertNotNull(Phone.shown("Level:3"));
	}

	/** Job 5: one bird flies at a time; each hit hides it and adds 200; 1550 wins. */
	@Test
	public void job05_levelThree() throws Exception
	{
		if (GameplayScreen.score < 550)
		{
			job04_levelTwo();
		}
		// The aim that reaches each bird's column, by its index.
		int[][] aims = { {}, { Canvas.KEY_NUM6, Canvas.KEY_NUM6, Canvas.KEY_NUM6 },
				{ Canvas.KEY_NUM8, Canvas.KEY_NUM8, Canvas.KEY_NUM8 },
				{ Canvas.KEY_NUM8, Canvas.KEY_NUM8, Canvas.KEY_NUM8 },
				{ Canvas.KEY_NUM4, Canvas.KEY_NUM4 },
				{ Canvas.KEY_NUM4, Canvas.KEY_NUM4, Canvas.KEY_NUM4, Canvas.KEY_NUM4, Canvas.KEY_NUM4 } };
		Sprite[] birds = (Sprite[]) Phone.field(Phone.game(), "birds");
		for (int shot = 0; shot < 200 && GameplayScreen.score < 1550; shot++)
		{
			int flying = ((Integer) Phone.field(Phone.game(), "birdIndex")).intValue() + 1;
			int score = GameplayScreen.score;
			Phone.shoot(aims[flying]);
			assertEquals(0, (GameplayScreen.score - score) % 200);
		}
		assertEquals(1550, GameplayScreen.score);
		for (int bird = 1; bird < birds.length; bird++)
		{
			assertFalse(birds[bird].isVisible());
		}
		assertNotNull(Phone.shown("You Won"));
	}
}
