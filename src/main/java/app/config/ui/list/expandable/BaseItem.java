package app.config.ui.list.expandable;

import java.util.ArrayList;
import java.util.List;

/**
 * A group row of an expandable list, holding its children.
 */
public class BaseItem extends ExpandableItem {
    public boolean expanded = false;
    public List<ExpandableItem> children = new ArrayList<>();

    @Override
    public boolean isGroup() {
        return true;
    }

    public List<ExpandableItem> getChildren() {
        return children;
    }

    @SuppressWarnings("unchecked")
    public void setChildren(List<? extends ExpandableItem> children) {
        this.children = (List<ExpandableItem>) children;
    }

    public int getChildCount() {
        return children == null ? 0 : children.size();
    }
}
