/*
 * Describes a shortcut: where it comes from, its title, link and icon link, and whether it is
 * pinned.
 */
package ad.model;

public class ShortcutInfo {
    public enum ShortcutSource {
        NONE ,
        DEEP_CLEAN ,
        JD_TT ,
        BROWSER ,
        MINI_APP ,
        LIEBAO_GAME ,
        PERSONAL_CENTER
    }

    public ShortcutSource source ;
    public String title ;
    public String url ;
    public String iconUrl ;
    public boolean pinned ;
}
