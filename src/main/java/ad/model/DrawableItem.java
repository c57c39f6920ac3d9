/*
 * Holds a named icon as an expandable list item, with an optional timestamp and an enabled flag.
 * The four constructors each set a different subset of fields. Any field a constructor skips keeps
 * its default, so enabled stays true and timestamp stays null unless they are given.
 */
package ad.model;

import android.graphics.drawable.Drawable;

import app.config.ui.list.expandable.BaseItem;

public class DrawableItem extends BaseItem {

    public boolean enabled = true ;
    public String name ;
    public Drawable icon ;
    /**
     * Boxed, so items built without a timestamp return null from getTimestamp.
     */
    public Long timestamp ;

    public DrawableItem(String name, Drawable icon) {
        this.name = name;
        this.icon = icon ;
    }

    public void setName(String name) {
        this.name = name;
    }



    public Drawable getIcon() {
        return icon;
    }

    public Long getTimestamp() {
        return this.timestamp ;
    }
    public String getName() {
        return name;
    }

    public boolean isEnabled() {
        return this.enabled ;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public DrawableItem(String name, Drawable icon, Long timestamp) {
        this.name = name;
        this.icon = icon;
        this.timestamp = timestamp;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public DrawableItem(String name, Drawable icon, boolean enabled) {
        this.name = name;
        this.icon = icon;
        this.enabled = enabled;
    }

    public DrawableItem() {

    }

}
