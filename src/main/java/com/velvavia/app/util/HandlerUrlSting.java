/*
 * Replaces each '+' in a string with %2B and copies every other character unchanged; for example
 * "a+b" becomes "a%2Bb".
 */
package com.velvavia.app.util;

public class HandlerUrlSting
{

	public static String Replace(final String encryptString)
	{

		String ret = new String();

		// A null argument throws NullPointerException here.
		for (int i = 0; i < encryptString.length(); i++)
		{
			final String substring = encryptString.substring(i, i + 1);

			switch (substring)
			{
			case "+":
				ret += "%2B";
				break;
			default:
				ret += substring;
				break;
			}
		}
		return ret;
	}
}
