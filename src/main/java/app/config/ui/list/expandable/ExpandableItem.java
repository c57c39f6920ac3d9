package app.config.ui.list.expandable;

/**
 * One row of an expandable list: a child, or (as BaseItem) a group. A child knows its group.
 */
public class ExpandableItem {
    public boolean checked = false;
    public boolean disabled = false;
    public Object data;
    public ExpandableItem group;

    public boolean isGroup() {
        return false;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public ExpandableItem getGroup() {
        return group;
    }

    public ExpandableItem getParent() {
        return group;
    }

    public void setGroup(ExpandableItem group) {
        this.group = group;
    }
}
