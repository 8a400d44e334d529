package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import com.tt.j2me.helper.framework.SoundPlayer;
import com.tt.j2me.main.TTAppMIDlet;

/**
 * Starts TTAppMIDlet in MicroEmulator's headless host on the 240x320 device, sends keys and
 * taps to its canvas and paints its frames into an offscreen image, keeping the text each frame
 * drew.
 */
final class Phone
{
	static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, UP = -1, DOWN = -2, FIRE = -5;

	static TTAppMIDlet midlet;

	static MainMenuCanvas canvas;

	/** Text of the last frame, in drawing order. */
	static final List<Text> texts = new ArrayList<Text>();

	static final class Text
	{
		final String text;
		final int x, y, color;

		Text(String text, int x, int y, int color)
		{
			this.text = text;
			this.x = x;
			this.y = y;
			this.color = color;
		}
	}

	/** Draws into the offscreen image and notes every string with its place and colour. */
	private static final class Recorder extends Graphics
	{
		private final Graphics g;
		private int color;

		Recorder(Graphics g)
		{
			this.g = g;
		}

		public void setColor(int rgb)
		{
			color = rgb;
			g.setColor(rgb);
		}

		public void setFont(Font font)
		{
			g.setFont(font);
		}

		public void setClip(int x, int y, int width, int height)
		{
			g.setClip(x, y, width, height);
		}

		public void fillRect(int x, int y, int width, int height)
		{
			g.fillRect(x, y, width, height);
		}

		public void drawString(String text, int x, int y, int anchor)
		{
			texts.add(new Text(text, x, y, color));
			g.drawString(text, x, y, anchor);
		}

		public void drawChar(char c, int x, int y, int anchor)
		{
			texts.add(new Text(String.valueOf(c), x, y, color));
			g.drawChar(c, x, y, anchor);
		}

		public void drawImage(Image image, int x, int y, int anchor)
		{
			g.drawImage(image, x, y, anchor);
		}

		public void drawRegion(Image image, int sx, int sy, int width, int height, int transform,
				int x, int y, int anchor)
		{
			g.drawRegion(image, sx, sy, width, height, transform, x, y, anchor);
		}

		public void drawRGB(int[] rgb, int offset, int scanlength, int x, int y, int width,
				int height, boolean alpha)
		{
			g.drawRGB(rgb, offset, scanlength, x, y, width, height, alpha);
		}
	}

	private Phone()
	{
	}

	/** Starts the MIDlet once per test JVM and waits for its main menu. */
	static synchronized void start(String... hostArgs) throws Exception
	{
		if (canvas != null)
		{
			return;
		}
		List<String> args = new ArrayList<String>();
		for (String arg : hostArgs)
		{
			args.add(arg);
		}
		args.add("--propertiesjad");
		args.add("target/ttapp.jad");
		args.add("--appclassloader");
		args.add("system");
		args.add("--device");
		args.add("org/microemu/device/large/device.xml");
		args.add(TTAppMIDlet.class.getName());
		Headless.main(args.toArray(new String[0]));
		for (int wait = 0; canvas == null && wait < 500; wait++)
		{
			Thread.sleep(20);
			midlet = (TTAppMIDlet) MIDletBridge.getCurrentMIDlet();
			canvas = midlet == null ? null : (MainMenuCanvas) Display.getDisplay(midlet).getCurrent();
		}
	}

	/**
	 * Runs the action on the host's event thread, where it also paints the canvas, waits for it
	 * and throws what it threw.
	 */
	static void run(final Runnable action) throws InterruptedException
	{
		final Object done = new Object();
		final RuntimeException[] thrown = { null };
		final boolean[] finished = { false };
		synchronized (done)
		{
			Display.getDisplay(midlet).callSerially(new Runnable()
			{
				public void run()
				{
					try
					{
						action.run();
					}
					catch (RuntimeException e)
					{
						thrown[0] = e;
					}
					finally
					{
						synchronized (done)
						{
							finished[0] = true;
							done.notifyAll();
						}
					}
				}
			});
			while (!finished[0])
			{
				done.wait();
			}
		}
		if (thrown[0] != null)
		{
			throw thrown[0];
		}
	}

	/** Paints one frame into a new offscreen image; texts then holds what it drew. */
	static void frame() throws InterruptedException
	{
		run(new Runnable()
		{
			public void run()
			{
				texts.clear();
				canvas.paint(new Recorder(Image.createImage(240, 320).getGraphics()));
			}
		});
	}

	static void key(final int keyCode) throws InterruptedException
	{
		run(new Runnable()
		{
			public void run()
			{
				canvas.keyPressed(keyCode);
			}
		});
	}

	/** Presses the keys one after another, with no frame painted between them. */
	static void keys(final int... keyCodes) throws InterruptedException
	{
		run(new Runnable()
		{
			public void run()
			{
				for (int keyCode : keyCodes)
				{
					canvas.keyPressed(keyCode);
				}
			}
		});
	}

	/** A tap: press and release at one point. */
	static void tap(final int x, final int y) throws InterruptedException
	{
		run(new Runnable()
		{
			public void run()
			{
				canvas.pointerPressed(x, y);
				canvas.pointerReleased(x, y);
			}
		});
	}

	static void drag(final int x, final int y) throws InterruptedException
	{
		run(new Runnable()
		{
			public void run()
			{
				canvas.pointerDragged(x, y);
			}
		});
	}

	/** Moves the highlight down to the item and opens it. */
	static void choose(String item) throws InterruptedException
	{
		for (int i = 0; i < 8 && !item.equals(highlighted()); i++)
		{
			key(DOWN);
		}
		key(FIRE);
	}

	/** Goes back to the main menu, leaving a game through the pause menu and the quit prompt. */
	static void toMainMenu() throws Exception
	{
		startAtMenu();
		for (int i = 0; i < 5 && canvas.getScreenState() != 2; i++)
		{
			key(canvas.getScreenState() == 8 ? LEFT_SOFT : RIGHT_SOFT);
		}
	}

	static Player player(int index) throws Exception
	{
		return ((Player[]) field(SoundPlayer.getInstance(), "players"))[index];
	}

	/** Paints a frame and gives the first text drawn that starts with the prefix, or null. */
	static Text shown(String prefix) throws InterruptedException
	{
		frame();
		for (Text text : texts)
		{
			if (text.text.startsWith(prefix))
			{
				return text;
			}
		}
		return null;
	}

	/** Starts the MIDlet if needed and waits until loading is over. */
	static void startAtMenu() throws Exception
	{
		start();
		if (canvas.getScreenState() < 2 && !awaitState(2, 20000))
		{
			throw new IllegalStateException("no main menu");
		}
	}

	/** Paints a frame and gives the text the menu highlights. */
	static String highlighted() throws InterruptedException
	{
		frame();
		for (Text text : texts)
		{
			if (text.color == 0x0000A0)
			{
				return text.text;
			}
		}
		return null;
	}

	/** The running game. */
	static GameplayScreen game() throws Exception
	{
		return (GameplayScreen) field(canvas, "gameScreen");
	}

	/** Paints a frame and reads the HUD's number after the label, such as "Time:". */
	static int hud(String label) throws InterruptedException
	{
		return Integer.parseInt(shown(label).text.substring(label.length()));
	}

	/** Aims with the keys, throws with 5 and paints until the stone is back home. */
	static void shoot(int... aimKeys) throws Exception
	{
		keys(aimKeys);
		key(Canvas.KEY_NUM5);
		for (int frame = 0; frame < 300 && Boolean.TRUE.equals(field(game(), "stoneLaunched"))
				&& !GameplayScreen.levelComplete; frame++)
		{
			frame();
		}
	}

	/** From the main menu or a game, starts a new game unless one is being played. */
	static void newGame() throws Exception
	{
		startAtMenu();
		if (canvas.getScreenState() != 3)
		{
			toMainMenu();
			choose("New Game");
		}
	}

	/**
	 * Clears level one by play: a straight shot takes the two middle bottles, the right angle at
	 * frame 2 the one on the left, the left angle at frames 1 and 4 the two on the right. The last
	 * one is hit where the stone stops, so no stone is left flying into level two.
	 */
	static void clearLevelOne() throws Exception
	{
		shoot();
		shoot(Canvas.KEY_NUM6, Canvas.KEY_NUM6, Canvas.KEY_NUM6);
		shoot(Canvas.KEY_NUM4, Canvas.KEY_NUM4);
		shoot(Canvas.KEY_NUM4, Canvas.KEY_NUM4, Canvas.KEY_NUM4, Canvas.KEY_NUM4, Canvas.KEY_NUM4);
	}

	/** Reads a private field of the object, or a static one when it is given a class. */
	static Object field(Object owner, String name) throws Exception
	{
		Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
		java.lang.reflect.Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner instanceof Class ? null : owner);
	}

	/** Waits up to the given time for the canvas to reach the state; true if it did. */
	static boolean awaitState(int state, long millis) throws InterruptedException
	{
		long end = System.currentTimeMillis() + millis;
		while (canvas.getScreenState() != state && System.currentTimeMillis() < end)
		{
			Thread.sleep(2);
		}
		return canvas.getScreenState() == state;
	}
}
