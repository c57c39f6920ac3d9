/*
 * Holds one app list row: a title, summary, icon, link, category and file path, plus selected and
 * visible flags. Every field is public, and each accessor reads or writes its field directly
 * without any checks. Both flags start false, so a new item counts as hidden and unselected until
 * setVisible and setSelected are called.
 */
package ad.model;

import android.graphics.drawable.Drawable;

public class AppItem {


    public String title;
    public String summary;
    public Drawable icon;
    public String url;
    public String category ;
    public String path;
    public boolean selected;
    public boolean visible;

    public String getPath() {
        return this.path ;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return this.title;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getSummary() {
        return this.summary;
    }

    public String getCategory() {
        return category;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public boolean isSelected() {
        return this.selected ;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Drawable getIcon() {
        return this.icon;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return this.url;
    }


    public void setCategory(String category) {
        this.category = category;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
