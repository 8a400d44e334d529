package com.tt.j2me.helper.framework;

import java.io.InputStream;
import java.util.Vector;

/**
 * Contains utility methods to read the text contained in the specified text
 * file in the /text/ resource directory and splits into number of strings
 */

public final class TextLoader
{
	/**
	 * reads the text file
	 * 
	 * @param path
	 * @return split string array
	 */
	public final String[] loadTextLines(String path)
	{
		int i;

		// For example, "Intro" becomes "/text/intro.txt".
		path = "/text/" + path.toLowerCase() + ".txt";
		InputStream stream = getClass().getResourceAsStream(path);
		StringBuffer sb = new StringBuffer();
		try
		{
			while ((i = stream.read()) != -1)
			{
				// Each byte becomes one char, so no charset decoding is done.
				sb.append((char) i);
			}
			return split(sb.toString(), "|");
		}
		catch (Exception ex)
		{

		}
		finally
		{
			try
			{
				stream.close();
			}
			catch (Exception ex)
			{
			}
		}
		// A read failure returns null, including a missing resource, since its null stream throws
		// inside the try.
		return null;

	}

	/*
	 * splits the string according to the split key in the parameters
	 */
	public static String[] split(String original, String separator)
	{
		// The result always has at least one element: "a||b" gives {"a", "", "b"} and "" gives
		// {""}.
		Vector nodes = new Vector();
		// Parse nodes into vector
		int index = original.indexOf(separator);
		while (index >= 0)
		{
			nodes.addElement(original.substring(0, index));
			original = original.substring(index + separator.length());
			index = original.indexOf(separator);
		}
		// Get the last node
		nodes.addElement(original);

		// Create splitted string array
		String[] result = new String[nodes.size()];
		if (nodes.size() > 0)
		{
			nodes.copyInto(result);
		}
		return result;
	}
}
