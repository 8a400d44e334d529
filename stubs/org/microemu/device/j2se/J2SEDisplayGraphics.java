/*
 * Stand-in for the host's MIDP Graphics over Java2D. MicroEmulator's own drawRGB writes the pixels
 * straight into the image, past the clip and the translation, and throws as soon as any part lies
 * outside the image, as the turned stage image of level two always does, so that no frame of that
 * level is ever painted. Here everything is drawn through Java2D, which clips and translates. It
 * holds the members that the game and the host call, written from the MIDP 2.0 rules. It stands
 * ahead of MicroEmulator on the classpath and never goes into the MIDlet jar.
 */
package org.microemu.device.j2se;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.device.DeviceFactory;
import org.microemu.device.DisplayGraphics;
import org.microemu.device.MutableImage;

public class J2SEDisplayGraphics extends Graphics implements DisplayGraphics
{
	private final Graphics2D g;

	private final MutableImage image;

	private int color;

	private Font font;

	public J2SEDisplayGraphics(Graphics2D g, MutableImage image)
	{
		this.g = g;
		this.image = image;
		setColor(0);
		setFont(Font.getDefaultFont());
	}

	public MutableImage getImage()
	{
		return image;
	}

	public Graphics2D getGraphics()
	{
		return g;
	}

	public int getColor()
	{
		return color;
	}

	public void setColor(int rgb)
	{
		color = rgb & 0xFFFFFF;
		g.setColor(new Color(color));
	}

	public Font getFont()
	{
		return font;
	}

	public void setFont(Font font)
	{
		this.font = font == null ? Font.getDefaultFont() : font;
		J2SEFontManager fonts = (J2SEFontManager) DeviceFactory.getDevice().getFontManager();
		g.setFont(((J2SEFont) fonts.getFont(this.font)).getFont());
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, fonts.getAntialiasing()
				? RenderingHints.VALUE_TEXT_ANTIALIAS_ON : RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
	}

	/**
	 * Java2D keeps the clip in translated coordinates, as MIDP does. No clip means the whole
	 * image.
	 */
	private Rectangle clip()
	{
		Rectangle clip = g.getClipBounds();
		return clip != null ? clip : new Rectangle(-getTranslateX(), -getTranslateY(),
				image.getWidth(), image.getHeight());
	}

	public int getClipX()
	{
		return clip().x;
	}

	public int getClipY()
	{
		return clip().y;
	}

	public int getClipWidth()
	{
		return clip().width;
	}

	public int getClipHeight()
	{
		return clip().height;
	}

	public void setClip(int x, int y, int width, int height)
	{
		g.setClip(x, y, width, height);
	}

	public void clipRect(int x, int y, int width, int height)
	{
		g.clipRect(x, y, width, height);
	}

	public void translate(int x, int y)
	{
		super.translate(x, y);
		g.translate(x, y);
	}

	/**
	 * The left edge of a box of the given width for the anchor's horizontal part.
	 */
	private static int left(int x, int width, int anchor)
	{
		if ((anchor & HCENTER) != 0)
		{
			return x - width / 2;
		}
		return (anchor & RIGHT) != 0 ? x - width : x;
	}

	/**
	 * The top edge of a box of the given height for the anchor's vertical part.
	 */
	private static int top(int y, int height, int anchor)
	{
		if ((anchor & VCENTER) != 0)
		{
			return y - height / 2;
		}
		return (anchor & BOTTOM) != 0 ? y - height : y;
	}

	public void drawString(String text, int x, int y, int anchor)
	{
		int baseline = (anchor & BASELINE) != 0 ? y
				: top(y, font.getHeight(), anchor) + font.getBaselinePosition();
		g.drawString(text, left(x, font.stringWidth(text), anchor), baseline);
	}

	private static java.awt.Image awtImage(Image image)
	{
		if (image instanceof J2SEMutableImage)
		{
			return ((J2SEMutableImage) image).getImage();
		}
		return ((J2SEImmutableImage) image).getImage();
	}

	public void drawImage(Image image, int x, int y, int anchor)
	{
		g.drawImage(awtImage(image), left(x, image.getWidth(), anchor),
				top(y, image.getHeight(), anchor), null);
	}

	/**
	 * Only the transforms the game uses: none, and the mirror about the vertical axis.
	 */
	public void drawRegion(Image image, int xSrc, int ySrc, int width, int height, int transform,
			int x, int y, int anchor)
	{
		if (transform != 0 && transform != 2)
		{
			throw new IllegalArgumentException("transform " + transform);
		}
		int left = left(x, width, anchor);
		int top = top(y, height, anchor);
		boolean mirror = transform == 2;
		g.drawImage(awtImage(image), mirror ? left + width : left, top, mirror ? left : left + width,
				top + height, xSrc, ySrc, xSrc + width, ySrc + height, null);
	}

	/**
	 * The pixels become an image of their own, so that they are clipped and translated like any
	 * other drawing.
	 */
	public void drawRGB(int[] rgbData, int offset, int scanlength, int x, int y, int width,
			int height, boolean processAlpha)
	{
		if (width <= 0 || height <= 0)
		{
			return;
		}
		BufferedImage pixels = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		int[] data = ((DataBufferInt) pixels.getRaster().getDataBuffer()).getData();
		int opaque = processAlpha ? 0 : 0xFF000000;
		for (int row = 0; row < height; row++)
		{
			for (int column = 0; column < width; column++)
			{
				data[row * width + column] = rgbData[offset + row * scanlength + column] | opaque;
			}
		}
		g.drawImage(pixels, x, y, null);
	}

	public void drawLine(int x1, int y1, int x2, int y2)
	{
		g.drawLine(x1, y1, x2, y2);
	}

	public void fillRect(int x, int y, int width, int height)
	{
		g.fillRect(x, y, width, height);
	}
}
