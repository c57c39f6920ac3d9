/*
 * Formats with US grouping commas and at most three fraction digits, so 1234.5f gives "1,234.5".
 */
package counter.format;

import counter.NumberFormatter;

import java.text.NumberFormat;
import java.util.Locale;

public class UsNumberFormatter implements NumberFormatter
{
	@Override
	public String format(String prefix, String suffix, float value)
	{
		return prefix + NumberFormat.getNumberInstance(Locale.US).format(value) + suffix;
	}
}
