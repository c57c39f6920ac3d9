/*
 * Joins prefix, Java's default float text and suffix, so 2f gives "2.0".
 */
package counter.format;

import counter.NumberFormatter;

public class PlainFormatter implements NumberFormatter
{
	@Override
	public String format(String prefix, String suffix, float value)
	{
		return prefix + value + suffix;
	}
}
