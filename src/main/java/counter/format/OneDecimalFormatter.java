/*
 * Formats the value with exactly one decimal and no forced leading zero, so 3.14f gives "3.1" and
 * 0.5f gives ".5".
 */
package counter.format;

import counter.NumberFormatter;

import java.text.DecimalFormat;

public class OneDecimalFormatter implements NumberFormatter
{
	public final DecimalFormat decimalFormat = new DecimalFormat("#.0");

	@Override
	public String format(String prefix, String suffix, float value)
	{
		return prefix + decimalFormat.format(value) + suffix;
	}
}
