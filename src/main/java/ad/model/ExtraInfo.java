/*
 * Holds one tagged key-value pair stamped with a long time, read and written through plain
 * accessors. It implements Serializable, and since its fields are only strings and a long, default
 * Java serialization covers every one of them.
 */
package ad.model;

import java.io.Serializable;

public class ExtraInfo implements Serializable{
    public String tag ;
    public String key ;
    public String value ;
    public long timestamp ;

    public void setValue(String value) {
        this.value = value;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return this.tag ;
    }

    public long getTimestamp() {
        return this.timestamp ;
    }

    public String getValue() {
        return this.value;
    }

    public String getKey() {
        return this.key;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
