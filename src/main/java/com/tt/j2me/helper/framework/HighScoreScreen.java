package com.tt.j2me.helper.framework;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class HighScoreScreen
{
	private static boolean drawHighScore = false;
	
	private boolean drawStr2 = false;

	/**
	 * This is the number of committed characters in str2. update stops adding characters at 8.
	 */
	public static byte str2Length = 0;

	/**
	 * -2 means no letter is pending, and update returns at once while this value is negative.
	 */
	private int selectedCharIndex = -2;

	private int pressCount = 0;

	private char[] alphabet = { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I',
			'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V',
			'W', 'X', 'Y', 'Z', ' ' };

	private char currentChar;

	private Font font;

	/**
	 * str2 is a snapshot of sb after each commit. The two are kept the same length when deleting.
	 */
	public static String str2 = "";

	private static String str;

	public StringBuffer sb;

	private int animationCount = 0;

	public HighScoreScreen()
	{
		sb = new StringBuffer();
		 font = Font.getFont(0, 0, Font.SIZE_SMALL);
	}

	public final void update()
	{
		if (selectedCharIndex < 0)
		{
			return;
		}

		// The counter wraps after 101 so the cursor blink cycle restarts.
		if (animationCount == 101)
		{
			animationCount = 0;
		}

		animationCount++;
		System.out.println("Anim " + animationCount);

		if (drawHighScore)
		{
			pressCount = pressCount;
		}

		animationCount = animationCount;

		// A pending letter is committed once the counter reaches 100, and only if fewer than 8
		// characters are stored.
		if (drawHighScore && animationCount >= 100)
		{
			if (str2Length < 8)
			{
				str2 = sb.append(alphabet[selectedCharIndex]).toString();
				System.out.println("str2 " + sb);
				str2Length++;
				drawStr2 = false;
			}
			animationCount = 0;
			drawHighScore = false;
			if (selectedCharIndex < 2)
			{
				selectedCharIndex = -2;
			}
		}
	}

	public final void onKeyPressed(int keycode)
	{
		System.out.println("key.......press");
		if ((keycode == -6 || keycode == -21) && str2Length > 0)
		{
			str2Length = 0;
		}
		// These codes remove the last character from both str2 and sb.
		if ((keycode == -7 || keycode == -22) && str2Length > 0)
		{
			if (str2Length > 0)
			{
				str2Length--;
			}
			if (selectedCharIndex < 2)
			{
				selectedCharIndex = -2;
			}

			pressCount = 0;
			// Cutting to the reduced length drops the last character.
			str2 = str2.substring(0, str2Length);
			if (sb.length() > 0)
			{
				sb.deleteCharAt(sb.length() - 1);
			}
		}
		switch (keycode)
		{
		// Key 0 enters a space, which is index 26.
		case Canvas.KEY_NUM0:
			selectedCharIndex = 26;

			drawHighScore = true;

			break;
		// Repeated presses of one key cycle through its letters: 2 gives A, B, C, then A again.
		// Pressing a different key starts at that key's first letter.
		case Canvas.KEY_NUM2:
			if (selectedCharIndex >= 2)
			{
				drawStr2 = false;
			}
			if (selectedCharIndex < -1)
			{
				drawStr2 = false;
			}
			if (!drawStr2)
			{
				selectedCharIndex = -1;
				drawStr2 = true;
			}
			// drawStr2 is always true here, so every case breaks and none falls through.
			if (drawStr2)
			{
				selectedCharIndex++;
				if (selectedCharIndex >= 2)
				{
					drawStr2 = false;
				}

				drawHighScore = true;
				break;
			}
		case Canvas.KEY_NUM3:
			if (selectedCharIndex >= 5)
			{
				drawStr2 = false;
			}
			if (selectedCharIndex < 2)
			{
				drawStr2 = false;
			}
			if (!drawStr2)
			{
				selectedCharIndex = 2;
				drawStr2 = true;
			}
			if (drawStr2)
			{
				selectedCharIndex++;
				if (selectedCharIndex >= 5)
				{
					drawStr2 = false;
				}

				drawHighScore = true;
				break;
			}
		case Canvas.KEY_NUM4:
			if (selectedCharIndex >= 8)
			{
				drawStr2 = false;
			}
			if (selectedCharIndex < 5)
			{
				drawStr2 = false;
			}
			if (!drawStr2)
			{
				selectedCharIndex = 5;
				drawStr2 = true;
			}
			if (drawStr2)
			{
				selectedCharIndex++;
				if (selectedCharIndex >= 8)
				{
					drawStr2 = false;
				}

				drawHighScore = true;
				break;
			}
		case Canvas.KEY_NUM5:
			if (selectedCharIndex >= 11)
			{
				drawStr2 = false;
			}
			if (selectedCharIndex < 8)
			{
				drawStr2 = false;
			}
			if (!drawStr2)
			{
				selectedCharIndex = 8;
				drawStr2 = true;
			}
			if (drawStr2)
			{
				selectedCharIndex++;
				if (selectedCharIndex >= 11)
				{
					drawStr2 = false;
				}

				drawHighScore = true;
				break;
			}
		case Canvas.KEY_NUM6:
			if (selectedCharIndex >= 14)
			{
				drawStr2 = false;
			}
			if (selectedCharIndex < 11)
			{
				drawStr2 = false;
			}
			if (!drawStr2)
			{
				selectedCharIndex = 11;
				drawStr2 = true;
			}
			if (drawStr2)
			{
				selectedCharIndex++;
				if (selectedCharIndex >= 14)
				{
					drawStr2 = false;
				}

				drawHighScore = true;
				break;
			}
		// Keys 7 and 9 each cover four letters: P to S and W to Z.
		case Canvas.KEY_NUM7:
			if (selectedCharIndex >= 18)
			{
				drawStr2 = false;
			}
			if (selectedCharIndex < 14)
			{
				drawStr2 = false;
			}
			if (!drawStr2)
			{
				selectedCharIndex = 14;
				drawStr2 = true;
			}
			if (drawStr2)
			{
				selectedCharIndex++;
				if (selectedCharIndex >= 18)
				{
					drawStr2 = false;
				}

				drawHighScore = true;
				break;
			}
		case Canvas.KEY_NUM8:
			if (selectedCharIndex >= 21)
			{
				drawStr2 = false;
			}
			if (selectedCharIndex < 18)
			{
				drawStr2 = false;
			}
			if (!drawStr2)
			{
				selectedCharIndex = 18;
				drawStr2 = true;
			}
			if (drawStr2)
			{
				selectedCharIndex++;
				if (selectedCharIndex >= 21)
				{
					drawStr2 = false;
				}

				drawHighScore = true;
				break;
			}
		case Canvas.KEY_NUM9:
			if (selectedCharIndex >= 25)
			{
				drawStr2 = false;
			}
			if (selectedCharIndex < 21)
			{
				drawStr2 = false;
			}
			if (!drawStr2)
			{
				selectedCharIndex = 21;
				drawStr2 = true;
			}
			if (drawStr2)
			{
				selectedCharIndex++;
				if (selectedCharIndex >= 25)
				{
					drawStr2 = false;
				}

				drawHighScore = true;
				break;
			}
		}
	}

	/**
	 * This returns the text width plus a 6-pixel gap, or 6 for null. It places the cursor and the
	 * pending letter after the text.
	 */
	private int measureWidth(String str2)
	{
		int j = 0;
		if (str2 != null)
		{
			for (int i = str2.length() - 1; i >= 0; i--)
			{
				currentChar = HighScoreScreen.str2.charAt(i);
				j += font.charWidth(currentChar);
			}

		}

		j += 6;
		return j;
	}

	public final void drawScreen(int width, int height, Graphics g)
	{
		System.out.println("0000000000000");
		g.setColor(0x000000);
		// Positions are fixed pixels and do not use the width and height parameters.
		g.drawString("Congratulations!!",
				120, 40,
				Graphics.TOP | Graphics.HCENTER);
		g.drawString("You are among the",
				120, 60,
				Graphics.TOP | Graphics.HCENTER);
		g.drawString("top 5 scorers.",
				120, 80,
				Graphics.TOP | Graphics.HCENTER);
		g.drawString("Please Enter Your name",
				 120, 100,
				Graphics.TOP | Graphics.HCENTER);
		str = str2;

		if (str.equals("null"))
		{
			str = "";
		}
		System.out.println("String " + str);
		g.drawString(str2,
				 60, 120, 0);
		if (str2Length <= 8)
		{
			g.setColor(0xff0000);

			// The pending letter is drawn in red after the stored text, shifted by 3 pixels per
			// stored character.
			if (drawHighScore && selectedCharIndex >= 0)
			{
				g.drawChar(alphabet[selectedCharIndex],
						60 + measureWidth(str2)
								+ str2Length * 3,
						 120, 0);

			}
			g.setFont(Font.getFont(Font.FACE_MONOSPACE,
					Font.STYLE_BOLD, Font.SIZE_SMALL));
			g.setColor(0xffffff);
			// The underscore cursor shows only while the counter is below 100.
			if (animationCount < 100)
			{
				g.drawString("_",
						60 + measureWidth(str2),
						120, 0);
			}
			else if (animationCount > 100)
			{
				animationCount = 0;
			}

		}
	}
}
