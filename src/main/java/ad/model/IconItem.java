/*
 * Holds a named icon with a width, a height and an enabled flag that starts true. No constructor
 * sets the size, so width and height stay 0 until they are assigned.
 */
package ad.model;

import android.graphics.drawable.Drawable;

public class IconItem {

    public int width ;
    public int height ;
    public boolean enabled = true ;
    public String name ;
    public Drawable icon ;

    public IconItem(String name, Drawable icon) {
        this.name = name;
        this.icon = icon ;
    }

    public IconItem(String name, Drawable icon, boolean enabled) {
        this.name = name;
        this.icon = icon;
        this.enabled = enabled;
    }

    public IconItem() {

    }
}
