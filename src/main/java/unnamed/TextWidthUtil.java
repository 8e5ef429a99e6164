/*
 * Measures strings in display units and truncates them to a unit budget, optionally adding dots.
 */
package unnamed;

import android.text.TextUtils;

/**
 * Calculates the display length of a string. The base unit is the width of one Latin letter;
 * characters above U+00FF count as two units.
 */

public class TextWidthUtil
{
	public static int getDisplayLength( String s )
	{
		int length = 0;
		if ( !TextUtils.isEmpty( s ) )
		{
			char[] chars = s.toCharArray();
			for ( char c : chars )
			{
				// The check runs per UTF-16 char, so "ab中" measures 4, and a character outside the
				// BMP (two surrogate chars) counts 4.
				if ( c > 255 )
				{
					length += 2;
				}
				else
				{
					length += 1;
				}
			}
		}
		return length;
	}

	public static int getDisplayLength( CharSequence s )
	{
		int length = 0;
		if ( !TextUtils.isEmpty( s ) )
		{
			int len = s.length();
			for ( int i = 0; i < len; i++ )
			{
				char c = s.charAt( i );
				if ( c > 255 )
				{
					length += 2;
				}
				else
				{
					length += 1;
				}
			}
		}
		return length;
	}
	
	/**
	 * Keeps the longest prefix that fits the budget and appends "..." only when something was cut;
	 * the dots are not counted against the budget. With "ab中文" and a maximum of 4, the units run
	 * 1, 2, 4, 6; the loop stops at 文 and the result is "ab中...".
	 */
	public static String ellipsize(String s, int maxDisplayLength , boolean withDots) {
		final String ELLIPSIS = "...";
		char[] chars = s.toCharArray();
		int i = 0, len = 0, chs = chars.length;
		// Each kept char adds at least one unit, so at most maxDisplayLength chars are copied and
		// this buffer is large enough.
		char[] chs_d = new char[maxDisplayLength+1];
		while (i < chs)
		{
			if (chars[i] > 255)
			{
				len += 2;
			}
			else
			{
				len += 1;
			}
			if (len > maxDisplayLength)
			{
				break;
			}
			chs_d[i] = chars[i];
			i++;
		}
		String result = new String(chs_d, 0, i);
		if (i < chs)
		{
			if(withDots)
			{
				result += ELLIPSIS;
			}
		}
		return result;
	}
}
