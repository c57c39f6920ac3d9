/*
 * Lists three counter modes: NUMBER, DECIMAL and BOTH.
 */
package counter;

public enum CounterMode
{
	NUMBER, DECIMAL, BOTH
}
