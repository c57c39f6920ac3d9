/*
 * Builds a tree of process nodes. Each node carries a name, tags, depth, level and duration, an
 * optional app process record, and display flags for visibility, expansion and selection. Children
 * are held in a list that is created on the first addChild, and each node may also keep a link to
 * its parent. The five-argument constructor links the node to its parent and adds its duration to
 * the parent's, so parent totals grow as children are constructed. addChild is separate from this
 * and changes neither link nor total.
 */
package ad.model;

import android.graphics.drawable.Drawable;

import com.valviria.mrfile.model.AppProcessInfo;

import java.util.ArrayList;
import java.util.List;

public class ProcessNode {

    /**
     * LEVEL_NONE is -1, while the level field defaults to 0, so a newly built node is not at
     * LEVEL_NONE unless it is set to it.
     */
    public final static int LEVEL_NONE = -1 ;
    public final static int LEVEL_11 = 11;
    public final static int LEVEL_12 = 12;
    public final static int LEVEL_13 = 13;
    public final static int LEVEL_14 = 14;
    public final static int LEVEL_15 = 15;
    public final static int LEVEL_16 = 16;
    public final static int LEVEL_17 = 17;
    public final static int LEVEL_18 = 18;
    public final static int LEVEL_19 = 19;
    public final static int LEVEL_20 = 20;
    public final static int LEVEL_21 = 21;
    public final static int LEVEL_22 = 22;
    public final static int LEVEL_23 = 23;
    public final static int LEVEL_24 = 24;
    public final static int LEVEL_26 = 26;
    public final static int LEVEL_28 = 28;
    public final static int LEVEL_29 = 29;

    /**
     * Every constructor creates this list, so addTag and addTags can append to it unless setTags
     * has stored null.
     */
    public List<String> tags ;
    public String name;
    public int depth = 0;
    public long duration = 0 ;
    /**
     * Null until the first addChild or setChildren call; hasChildren treats null and an empty list
     * alike.
     */
    public List<ProcessNode> children;
    public String label ;
    public Drawable icon ;
    public boolean visible = true ;
    public boolean expanded = true ;
    public boolean selected = false ;

    public long interval = 10 ;
    public long weight ;
    public ProcessNode parent ;
    public AppProcessInfo processInfo;
    public int level = 0;
    public String description ;


    public void setDepth(int depth) {
        this.depth = depth;
    }

    // adds this node's duration to the parent's total
    public void attachToParent(ProcessNode parent) {
        // parent must not be null, because its duration is read here. Only that parent's own total
        // changes: grandparents are not updated, the node is not added to the parent's children,
        // and calling this twice adds the duration twice. For example, a parent at 30 with a child
        // of 20 ends at 50.
        parent.setDuration(parent.getDuration() + this.duration);
        this.parent = parent ;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isExpanded() {
        return this.expanded ;
    }

    public int getLevel() {
        return level ;
    }

    public ProcessNode getParent() {
        return parent;
    }


    public List<String> getTags() {
        return this.tags ;
    }

    public AppProcessInfo getProcessInfo() {
        return this.processInfo ;
    }

    public String getDescription() {
        return this.description ;
    }

    public long getDuration() {
        return this.duration;
    }

    public String getName() {
        return this.name ;
    }

    public String getLabel() {
        return this.label ;
    }

    public int getDepth() {
        return this.depth ;
    }

    public boolean isVisible() {
        return this.visible ;
    }


    public boolean isSelected() {
        return this.selected ;
    }


    /**
     * Creates the list lazily on first use. It neither sets the child's parent nor adds the
     * child's duration, so use attachToParent or the five-argument constructor for that.
     */
    public void addChild(ProcessNode child) {
        if (children == null) {
            children = new ArrayList<>();
        }
        children.add(child);
    }


    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public List<ProcessNode> getChildren() {
        return this.children;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public void setChildren(List<ProcessNode> children) {
        this.children = children;
    }

    public Drawable getIcon() {
        return this.icon ;
    }

    public boolean hasChildren() {
        return this.children != null && this.children.size() > 0;
    }


    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Skips a null tag but keeps duplicates.
     */
    public void addTag(String tag) {
        if (tag != null) {
            this.tags.add(tag);
        }
    }

    /**
     * Skips a null list, but any null elements inside the list are still added.
     */
    public void addTags(List<String> tags) {
        if (tags != null) {
            this.tags.addAll(tags);
        }
    }

    public void setProcessInfo(AppProcessInfo processInfo) {
        this.processInfo = processInfo;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public ProcessNode(String name) {
        this.tags = new ArrayList<>();
        this.name = name;
    }

    /**
     * Adds the tag only when it is non-null, so the tag list may start empty.
     */
    public ProcessNode(String name, String tag, int depth, long duration) {
        this.tags = new ArrayList<>();
        if (tag != null) {
            this.tags.add(tag);
        }
        this.name = name;
        this.depth = depth;
        this.duration = duration;
    }

    /**
     * parent must not be null, since attachToParent reads its duration. The node is linked upward
     * only and is not placed in the parent's children.
     */
    public ProcessNode(String name, int level, int depth, long duration, ProcessNode parent) {
        this.tags = new ArrayList<>();
        this.name = name;
        this.depth = depth;
        this.duration = duration;
        this.level = level ;
        this.parent = parent ;
        this.attachToParent(parent);
    }

}
