/*
 * Callback that decides whether a combination of tag, key and integer category is accepted.
 */
package events;

public interface KeyFilter {
    boolean accept(String tag, String key, int category);
}
