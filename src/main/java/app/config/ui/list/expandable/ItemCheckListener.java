package app.config.ui.list.expandable;

/**
 * What an expandable list tells its screen: a child was checked, a row was tapped, and whether
 * every group is now checked.
 */
public interface ItemCheckListener {
    void onChildChecked(ExpandableItem item);

    void onChildClick(ExpandableItem item);

    void onAllChecked(boolean allChecked);
}
