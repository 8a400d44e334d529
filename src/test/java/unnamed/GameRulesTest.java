package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.game.Sprite;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The rules of a throw that the levels rest on, in one game.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameRulesTest
{
	private static int angle() throws Exception
	{
		return ((Integer) Phone.field(Phone.game(), "angle")).intValue();
	}

	/** Throws after the aiming keys and gives the highest point the stone reached. */
	private static int peak(int... aimKeys) throws Exception
	{
		Phone.keys(aimKeys);
		Phone.key(Canvas.KEY_NUM5);
		Sprite stone = (Sprite) Phone.field(Phone.game(), "stone");
		int peak = stone.getRefPixelY();
		while (Boolean.TRUE.equals(Phone.field(Phone.game(), "stoneLaunched")))
		{
			Phone.frame();
			peak = Math.min(peak, stone.getRefPixelY());
		}
		return peak;
	}

	@Test
	public void rule1_aBottleScoresOnce() throws Exception
	{
		Phone.newGame();
		Phone.shoot();
		assertEquals(100, GameplayScreen.score);
		Phone.shoot();
		assertEquals(100, GameplayScreen.score);
	}

	@Test
	public void rule2_stopHeightsPerAngleFrame() throws Exception
	{
		Phone.newGame();
		int down = Canvas.KEY_NUM8, up = Canvas.KEY_NUM2;
		assertEquals(160, peak());
		assertEquals(124, peak(down));
		assertEquals(100, peak(down, down));
		assertEquals(80, peak(down, down, down));
		assertEquals(140, peak(down, down, down, up, up, up));
	}

	@Test
	public void rule3_levelTwoAngleWindows() throws Exception
	{
		Phone.newGame();
		Phone.clearLevelOne();
		Phone.key(Phone.LEFT_SOFT);
		int score = GameplayScreen.score;
		// Straight at frame 2 scores only at 340..355.
		Phone.keys(Canvas.KEY_NUM8, Canvas.KEY_NUM8);
		while (angle() < 10 || angle() > 30)
		{
			Thread.sleep(1);
		}
		Phone.shoot();
		assertEquals(score, GameplayScreen.score);
		// The right angle at frame 3 scores at 15..25 in the first stage.
		Phone.keys(Canvas.KEY_NUM6, Canvas.KEY_NUM6, Canvas.KEY_NUM6, Canvas.KEY_NUM6);
		while (Boolean.TRUE.equals(Phone.field(Phone.game(), "angleReversed")) ? angle() < 23 || angle() > 25
				: angle() < 15 || angle() > 17)
		{
			Thread.sleep(1);
		}
		Phone.shoot();
		assertEquals(score + 100, GameplayScreen.score);
	}
}
