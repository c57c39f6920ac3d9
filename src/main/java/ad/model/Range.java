/*
 * Holds a start and end pair of long values; nothing here enforces their order.
 */
package ad.model;

public class Range {
    public long start ;
    public long end ;
}
