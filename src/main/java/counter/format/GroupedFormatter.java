/*
 * Puts the value between prefix and suffix with grouping separators and exactly two decimals, so
 * 1234.5f becomes "1,234.50".
 */
package counter.format;

import counter.NumberFormatter;

import java.text.DecimalFormat;

public class GroupedFormatter implements NumberFormatter
{
	public final DecimalFormat decimalFormat = new DecimalFormat("##,###,###.00");

	@Override
	public String format(String prefix, String suffix, float value)
	{
		return prefix + decimalFormat.format(value) + suffix;
	}
}
