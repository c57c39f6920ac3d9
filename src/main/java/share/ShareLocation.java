/*
 * Lists five share placements: header, footer, both, and two named services.
 */
package share;

public enum ShareLocation
{
	HEADER, FOOTER, BOTH, GOOGLE_PLUS, TWITTER
}
