/*
 * Splits text into lines for a Font. Each line is grown one character at a time until it reaches
 * maxWidth, and '#' forces a break. Empty text returns null, not an empty array.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;

public final class TextWrapper implements OverlayFont
{
	public static String[] wrapText(String text, Font font, char ch, int maxWidth)
	{
		String[] wrappedText = null;
		Vector lines = new Vector();
		int start = 0;
		int end = 1;
		
		// For example, "ab#cd" gives "ab" when the '#' is reached and "cd" at the end. A trailing
		// '#' adds no empty line.
		while(end <= text.length())
		{
			// '#' forces a line break
			if(text.charAt(end - 1) == 0x23 && start <= end - 1)
			{
				lines.addElement(text.substring(start, end - 1));
				start = end;
				end++;
			}
			
			else if(font.stringWidth(text.substring(start, end)) < maxWidth)
			{
				if(end == text.length())
				{
					lines.addElement(text.substring(start, end));
				}
				end++;
			}
			
			else
			{
				// A single char as wide as maxWidth or wider gets a line of its own.
				if(end - 1 > start)
				{
					// Steps back one character so the line just fits under maxWidth, and that
					// character starts the next line.
					end--;
				}
				lines.addElement(text.substring(start, end));
				start = end;
				end = start + 1;
			}
		}

		if(lines.size() > 0)
		{
			wrappedText = new String[lines.size()];
			for(int i = 0; i < wrappedText.length; i++)
			{
				wrappedText[i] = (String)lines.elementAt(i);
			}
		}
		return wrappedText;
	}
}
