/*
 * Stand-in for the host's Sprite. MicroEmulator's own Sprite finds a frame of a side-by-side frame
 * strip at the wrong place when it tests pixel-level collisions, and throws from Image.getRGB. This
 * class holds only the members GameplayScreen calls, following the MIDP 2.0 rules. It stands
 * ahead of MicroEmulator on the classpath and never goes into the MIDlet jar.
 */
package javax.microedition.lcdui.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite extends Layer
{
	public static final int TRANS_NONE = 0;

	public static final int TRANS_MIRROR = 2;

	private Image image;

	/**
	 * Frames are numbered row by row: frame n sits in column n % columns, row n / columns.
	 */
	private int columns;

	private int frameCount;

	private int frame = 0;

	private int transform = TRANS_NONE;

	public Sprite(Image image, int frameWidth, int frameHeight)
	{
		super(0, 0, frameWidth, frameHeight, true);
		if (frameWidth < 1 || frameHeight < 1 || image.getWidth() % frameWidth != 0
				|| image.getHeight() % frameHeight != 0)
		{
			throw new IllegalArgumentException();
		}
		this.image = image;
		columns = image.getWidth() / frameWidth;
		frameCount = columns * (image.getHeight() / frameHeight);
	}

	public final int getFrame()
	{
		return frame;
	}

	public void setFrame(int frame)
	{
		if (frame < 0 || frame >= frameCount)
		{
			throw new IndexOutOfBoundsException();
		}
		this.frame = frame;
	}

	/**
	 * The reference pixel is the frame's top-left pixel. Mirroring moves it to the top-right one.
	 */
	private int refOffsetX()
	{
		return transform == TRANS_MIRROR ? getWidth() - 1 : 0;
	}

	public int getRefPixelX()
	{
		return getX() + refOffsetX();
	}

	public int getRefPixelY()
	{
		return getY();
	}

	public void setRefPixelPosition(int x, int y)
	{
		setPosition(x - refOffsetX(), y);
	}

	/**
	 * The sprite moves so that its reference pixel stays where it was.
	 */
	public void setTransform(int transform)
	{
		if (transform != TRANS_NONE && transform != TRANS_MIRROR)
		{
			throw new IllegalArgumentException();
		}
		int refX = getRefPixelX();
		int refY = getRefPixelY();
		this.transform = transform;
		setRefPixelPosition(refX, refY);
	}

	public final void paint(Graphics g)
	{
		if (isVisible())
		{
			g.drawRegion(image, (frame % columns) * getWidth(), (frame / columns) * getHeight(),
					getWidth(), getHeight(), transform, getX(), getY(), Graphics.TOP | Graphics.LEFT);
		}
	}

	/**
	 * The current frame's pixels as shown on screen, row by row.
	 */
	private int[] framePixels()
	{
		int width = getWidth();
		int height = getHeight();
		int[] pixels = new int[width * height];
		image.getRGB(pixels, 0, width, (frame % columns) * width, (frame / columns) * height, width,
				height);
		if (transform == TRANS_MIRROR)
		{
			for (int row = 0; row < height; row++)
			{
				for (int left = row * width, right = left + width - 1; left < right; left++, right--)
				{
					int pixel = pixels[left];
					pixels[left] = pixels[right];
					pixels[right] = pixel;
				}
			}
		}
		return pixels;
	}

	/**
	 * Two visible sprites collide where their frames overlap; at pixel level only where an opaque
	 * pixel of one lies on an opaque pixel of the other.
	 */
	public final boolean collidesWith(Sprite other, boolean pixelLevel)
	{
		if (!isVisible() || !other.isVisible())
		{
			return false;
		}
		int left = Math.max(getX(), other.getX());
		int top = Math.max(getY(), other.getY());
		int right = Math.min(getX() + getWidth(), other.getX() + other.getWidth());
		int bottom = Math.min(getY() + getHeight(), other.getY() + other.getHeight());
		if (left >= right || top >= bottom)
		{
			return false;
		}
		if (!pixelLevel)
		{
			return true;
		}
		int[] mine = framePixels();
		int[] theirs = other.framePixels();
		for (int y = top; y < bottom; y++)
		{
			for (int x = left; x < right; x++)
			{
				int pixel = mine[(y - getY()) * getWidth() + x - getX()];
				int otherPixel = theirs[(y - other.getY()) * other.getWidth() + x - other.getX()];
				if ((pixel >>> 24) != 0 && (otherPixel >>> 24) != 0)
				{
					return true;
				}
			}
		}
		return false;
	}
}
