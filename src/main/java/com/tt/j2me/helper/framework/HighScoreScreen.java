/*
 * Collects a name of up to 8 letters with multi-tap keypad entry and draws the entry screen.
 * onKeyPressed picks a letter and marks it pending, and update, called repeatedly, appends it once
 * animationCount reaches 100. drawScreen shows the committed text, the pending letter and a
 * cursor. letterPending, name and nameLength are static, so every instance shares them, while
 * animationCount is read and reset by both update and drawScreen.
 */
package com.tt.j2me.helper.framework;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class HighScoreScreen
{
	/**
	 * Set by any letter key and cleared by update once the letter is handled; while true,
	 * drawScreen shows the chosen letter in red.
	 */
	private static boolean letterPending = false;
	
	/**
	 * True while repeated presses of the same key should step to the next letter of that key's
	 * group; false makes the next press start the group over.
	 */
	private boolean keyCycling = false;

	/**
	 * This is the number of committed characters in name. update stops adding characters at 8.
	 */
	public static byte nameLength = 0;

	/**
	 * Index into alphabet of the letter being chosen; -2 means none, and update does nothing while
	 * it is negative.
	 */
	private int selectedCharIndex = -2;

	private int pressCount = 0;

	/**
	 * Key 2 cycles indices 0 to 2, key 3 cycles 3 to 5, and so on up to key 9 with 22 to 25; key 0
	 * picks index 26, the space.
	 */
	private char[] alphabet = { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I',
			'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V',
			'W', 'X', 'Y', 'Z', ' ' };

	private Font font;

	/**
	 * name is a snapshot of sb after each commit. The two are kept the same length when deleting.
	 */
	public static String name = "";

	private static String str;

	public StringBuffer sb;

	private int animationCount = 0;

	public HighScoreScreen()
	{
		sb = new StringBuffer();
		 font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	}

	/**
	 * Counts calls, wrapping from 101 back to 1, and with a letter pending appends it at 100
	 * unless the name already holds 8 characters.
	 */
	public final void update()
	{
		if (selectedCharIndex < 0)
		{
			return;
		}

		if (animationCount == 101)
		{
			animationCount = 0;
		}

		animationCount++;
		System.out.println("Anim " + animationCount);

		if (letterPending && animationCount >= 100)
		{
			if (nameLength < 8)
			{
				name = sb.append(alphabet[selectedCharIndex]).toString();
				System.out.println("name " + sb);
				nameLength++;
				keyCycling = false;
			}
			animationCount = 0;
			letterPending = false;
			// Indices 0 and 1 return to -2, which stops update from counting until the next key
			// press.
			if (selectedCharIndex < 2)
			{
				selectedCharIndex = -2;
			}
		}
	}

	public final void onKeyPressed(int keycode)
	{
		System.out.println("key.......press");
		// Only the count is reset here; name and sb keep their text.
		if ((keycode == -6 || keycode == -21) && nameLength > 0)
		{
			nameLength = 0;
		}
		// These codes remove the last character from both name and sb.
		if ((keycode == -7 || keycode == -22) && nameLength > 0)
		{
			if (nameLength > 0)
			{
				nameLength--;
			}
			if (selectedCharIndex < 2)
			{
				selectedCharIndex = -2;
			}

			pressCount = 0;
			name = name.substring(0, nameLength);
			if (sb.length() > 0)
			{
				sb.deleteCharAt(sb.length() - 1);
			}
		}
		switch (keycode)
		{
		case Canvas.KEY_NUM0:
			selectedCharIndex = 26;

			letterPending = true;

			break;
		// Example: three presses give indices 0, 1, 2 (A, B, C); reaching 2 clears keyCycling, so
		// a fourth press restarts at A. An index left by another key's group also restarts this
		// group.
		case Canvas.KEY_NUM2:
			if (selectedCharIndex >= 2)
			{
				keyCycling = false;
			}
			if (selectedCharIndex < -1)
			{
				keyCycling = false;
			}
			if (!keyCycling)
			{
				selectedCharIndex = -1;
				keyCycling = true;
			}
			// keyCycling is always true here, so every case breaks and none falls through.
			if (keyCycling)
			{
				selectedCharIndex++;
				if (selectedCharIndex >= 2)
				{
					keyCycling = false;
				}

				letterPending = true;
				break;
			}
		case Canvas.KEY_NUM3:
			if (selectedCharIndex >= 5)
			{
				keyCycling = false;
			}
			if (selectedCharIndex < 2)
			{
				keyCycling = false;
			}
			if (!keyCycling)
			{
				selectedCharIndex = 2;
				keyCycling = true;
			}
			if (keyCycling)
			{
				selectedCharIndex++;
				if (selectedCharIndex >= 5)
				{
					keyCycling = false;
				}

				letterPending = true;
				break;
			}
		case Canvas.KEY_NUM4:
			if (selectedCharIndex >= 8)
			{
				keyCycling = false;
			}
			if (selectedCharIndex < 5)
			{
				keyCycling = false;
			}
			if (!keyCycling)
			{
				selectedCharIndex = 5;
				keyCycling = true;
			}
			if (keyCycling)
			{
				selectedCharIndex++;
				if (selectedCharIndex >= 8)
				{
					keyCycling = false;
				}

				letterPending = true;
				break;
			}
		case Canvas.KEY_NUM5:
			if (selectedCharIndex >= 11)
			{
				keyCycling = false;
			}
			if (selectedCharIndex < 8)
			{
				keyCycling = false;
			}
			if (!keyCycling)
			{
				selectedCharIndex = 8;
				keyCycling = true;
			}
			if (keyCycling)
			{
				selectedCharIndex++;
				if (selectedCharIndex >= 11)
				{
					keyCycling = false;
				}

				letterPending = true;
				break;
			}
		case Canvas.KEY_NUM6:
			if (selectedCharIndex >= 14)
			{
				keyCycling = false;
			}
			if (selectedCharIndex < 11)
			{
				keyCycling = false;
			}
			if (!keyCycling)
			{
				selectedCharIndex = 11;
				keyCycling = true;
			}
			if (keyCycling)
			{
				selectedCharIndex++;
				if (selectedCharIndex >= 14)
				{
					keyCycling = false;
				}

				letterPending = true;
				break;
			}
		// Key 7 has four letters, P to S, so it steps from 14 through 15 to 18, as key 9 does for
		// W to Z.
		case Canvas.KEY_NUM7:
			if (selectedCharIndex >= 18)
			{
				keyCycling = false;
			}
			if (selectedCharIndex < 14)
			{
				keyCycling = false;
			}
			if (!keyCycling)
			{
				selectedCharIndex = 14;
				keyCycling = true;
			}
			if (keyCycling)
			{
				selectedCharIndex++;
				if (selectedCharIndex >= 18)
				{
					keyCycling = false;
				}

				letterPending = true;
				break;
			}
		case Canvas.KEY_NUM8:
			if (selectedCharIndex >= 21)
			{
				keyCycling = false;
			}
			if (selectedCharIndex < 18)
			{
				keyCycling = false;
			}
			if (!keyCycling)
			{
				selectedCharIndex = 18;
				keyCycling = true;
			}
			if (keyCycling)
			{
				selectedCharIndex++;
				if (selectedCharIndex >= 21)
				{
					keyCycling = false;
				}

				letterPending = true;
				break;
			}
		case Canvas.KEY_NUM9:
			if (selectedCharIndex >= 25)
			{
				keyCycling = false;
			}
			if (selectedCharIndex < 21)
			{
				keyCycling = false;
			}
			if (!keyCycling)
			{
				selectedCharIndex = 21;
				keyCycling = true;
			}
			if (keyCycling)
			{
				selectedCharIndex++;
				if (selectedCharIndex >= 25)
				{
					keyCycling = false;
				}

				letterPending = true;
				break;
			}
		}
	}

	/**
	 * Sums the widths of the characters in the small system font set in the constructor, then adds
	 * 6 pixels, so an empty string measures 6.
	 */
	private int measureWidth(String text)
	{
		int width = 0;
		if (text != null)
		{
			for (int i = text.length() - 1; i >= 0; i--)
			{
				width += font.charWidth(text.charAt(i));
			}

		}

		width += 6;
		return width;
	}

	public final void drawScreen(int x, int y, Graphics g)
	{
		System.out.println("0000000000000");
		g.setColor(0x000000);
		// Positions are fixed pixels and do not use the x and y parameters.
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
		str = name;

		if (str.equals("null"))
		{
			str = "";
		}
		System.out.println("String " + str);
		g.drawString(name,
				 60, 120, 0);
		if (nameLength <= 8)
		{
			g.setColor(0xff0000);

			// Example: with an empty name the red letter goes at x = 60 + 6 + 0 = 66, and each
			// committed letter moves it right by its width plus 3.
			if (letterPending && selectedCharIndex >= 0)
			{
				g.drawChar(alphabet[selectedCharIndex],
						60 + measureWidth(name)
								+ nameLength * 3,
						 120, 0);

			}
			g.setFont(Font.getFont(Font.FACE_MONOSPACE,
					Font.STYLE_BOLD, Font.SIZE_SMALL));
			g.setColor(0xffffff);
			// The underscore sits just after the committed text and is not drawn on a frame where
			// the counter is 100 or more.
			if (animationCount < 100)
			{
				g.drawString("_",
						60 + measureWidth(name),
						120, 0);
			}
			else if (animationCount > 100)
			{
				animationCount = 0;
			}

		}
	}
}
