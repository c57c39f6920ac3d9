/*
 * Holds five string fields, name, id, value, label and extra, each read and written through a
 * plain getter and setter without checks or conversion. Every field is null until it is set.
 */
package ad.model;

public class TextBundle {
    public String name;
    public String id;
    public String value;
    public String label;
    public String extra;

    public String getLabel() {
        return this.label;
    }

    public String getValue() {
        return this.value;
    }

    public String getName() {
        return this.name;
    }

    public String getId() {
        return this.id;
    }

    public String getExtra() {
        return this.extra;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
