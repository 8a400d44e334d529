package com.tt.j2me.helper.framework;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Contains common utility functions to work on images.
 */
public final class ImageUtil
{

	/**
	 * This class cannot be instantiated. Only the static methods can be called
	 * statically.
	 */
	private ImageUtil()
	{
	}

	/**
	 * Loads the image using Image.createImage() method and returns the loaded
	 * image.
	 * 
	 * @param resourceName
	 *            Name of the file to load.
	 * @return the loaded image.
	 */
	public static Image loadImage(String resourceName)
	{
		Image image = null;

		// For example, "ship" loads "/image/ship.png".
		resourceName = "/image/" + resourceName + ".png";
		try
		{
			image = Image.createImage(resourceName);
		}
		catch (Exception ex)
		{
			// The result is null when the resource is missing or cannot be decoded, so callers
			// must check it.
			image = null;
		}

		return image;
	}

	/**
	 * Rotates the specified image by the specified angle and draws it at the
	 * specified coordinate
	 * 
	 * @param g
	 *            Graphics object to draw this rotated image.
	 * @param img
	 *            Image to be rotated.
	 * @param xPos
	 *            X coordinate on the graphics where this image needs drawn.
	 * @param yPos
	 *            Y coordinate on the graphics where this image needs drawn.
	 * @param angle
	 *            Angle with which the image needs rotated.
	 */
	public static void drawRotated(Graphics g, Image img, int xPos, int yPos,
			float angle)
	{
		int width = img.getWidth();
		int height = img.getHeight();

		// Two int buffers of width*height pixels each are allocated on every call.
		int[] inData = new int[width * height];
		img.getRGB(inData, 0, width, 0, 0, width, height);
		int[] outData = new int[width * height];

		// In 8.8 fixed point, 90 degrees gives icos 0 and isin 256.
		double rad = angle * Math.PI / 180.0;
		float angleCos = (float) Math.cos(rad);
		float angleSin = (float) Math.sin(rad);

		// 8.8 fixed point sine and cosine
		int icos = (int) (angleCos * 256.0f);
		int isin = (int) (angleSin * 256.0f);

		int c, s;
		// Coordinates are centred. For width 10, x1 runs from -5 to 4.
		int y1 = -(height >> 1);
		for (int y = 0; y < height; y++)
		{
			int x1 = -(width >> 1);
			for (int x = 0; x < width; x++)
			{
				// Get result index in rotated image
				s = (x1 * icos + y1 * isin) >> 8;
				// This is an inverse mapping: each output pixel looks up its source pixel, so the
				// output has no holes.
				c = (-x1 * isin + y1 * icos) >> 8;
				s += width >> 1;
				c += height >> 1;
				// Out-of-range lookups are clamped to the edge, repeating border pixels. The
				// output keeps the source size, so rotated corners are cut off.
				if (s < 0)
				{
					s = 0;
				}
				if (c < 0)
				{
					c = 0;
				}
				if (s > width - 1)
				{
					s = width - 1;
				}
				if (c > height - 1)
				{
					c = height - 1;
				}
				// Copy color from source
				outData[x + y * width] = inData[s + c * width];
				x1++;
			}
			y1++;
		}
		// true makes drawRGB honour the alpha channel.
		g.drawRGB(outData, 0, width, xPos, yPos, width, height, true);
	}
}
