/*
 * Groups list items under a title and a scan type, with an expanded flag that starts false. The
 * item list starts empty rather than null, but setItems replaces it with whatever is passed,
 * including null.
 */
package ad.model;

import app.plugin.cache.ScanManager.ScanType;
import app.config.ui.list.expandable.BaseItem;

import java.util.ArrayList;
import java.util.List;

public class Section {
    public ScanType slot ;
    public String title ;
    public List<BaseItem> items = new ArrayList<>() ;
    public boolean expanded = false ;

    public void setSlot(ScanType slot) {
        this.slot = slot;
    }

    public String getTitle() {
        return this.title ;
    }

    public ScanType getSlot() {
        return this.slot ;
    }

    public boolean isExpanded() {
        return this.expanded ;
    }


    public void setTitle(String title) {
        this.title = title;
    }

    public List<BaseItem> getItems() {
        return this.items ;
    }

    public void setItems(List<BaseItem> items) {
        this.items = items;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
