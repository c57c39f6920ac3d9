package counter;

/**
 * Formats animated numerical values.
 */
public interface NumberFormatter
{
	/**
	 * Formats our current textual value.
	 * 
	 * @param prefix
	 *            The prefix label text.
	 * @param suffix
	 *            The suffix label text.
	 * @param value
	 *            The current numerical value.
	 * @return A formatted string value.
	 */
	String format(String prefix, String suffix, float value);
}
