/*
 * Tracks one entry with an id, name, target and click links, a type, a package name and a click
 * count. reportClick raises the count and, when a click link is set, requests that link on a new
 * thread so the caller is not blocked.
 */
package ad.model;

public class TrackingInfo {
    public String id ;
    public String name ;
    public String targetUrl ;
    public String clickUrl ;
    public int count ;
    public int type ;
    public String packageName ;

    public int getType() {
        return this.type;
    }

    public String getPackageName() {
        return this.packageName;
    }

    /** The page the entry opens: its target link. */
    public String getUrl() {
        return this.targetUrl;
    }

    /** Counts the click and sends it to the entry's click link in the background. */
    public void reportClick() {
        // The count rises before the link is checked, so clicks are counted even when nothing is
        // sent.
        count++;
        if (clickUrl == null || clickUrl.isEmpty()) {
            return;
        }
        // Copied into a final local so the thread requests the link as it was at call time, even
        // if setClickUrl changes it later.
        final String url = clickUrl;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Reading the response code makes the connection send the request. Any failure
                    // is dropped, and the count is not rolled back.
                    java.net.HttpURLConnection conn = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
                    conn.getResponseCode();
                    conn.disconnect();
                } catch (Exception ignored) {
                }
            }
        }).start();
    }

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
