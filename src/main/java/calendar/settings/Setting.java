/*
 * Pairs a kind code with a string value; SettingRecord reads and writes both through its setting
 * field.
 */
package calendar.settings;

public class Setting {

    public Integer kind;
    public String value;

    public Integer getKind() {
        return kind;
    }

    public String getValue() {
        return value;
    }

    public void setKind(Integer kind) {
        this.kind = kind;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
