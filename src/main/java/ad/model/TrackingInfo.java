package ad.model;

/**
 * Holds one tracked link. count starts at 0, and setCount replaces the value rather than adding to
 * it.
 */
public class TrackingInfo {
    public String id ;
    public String name ;
    public String targetUrl ;
    public String clickUrl ;
    public int count ;

    public String getId() {
         return this.id ;
    }

    public String getName() {
        return this.name;
    }

    public String getClickUrl() {
        return this.clickUrl ;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public String getTargetUrl() {
         return this.targetUrl ;
    }

    public int getCount() {
        return this.count;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
