/*
 * Holds the settings for one request. The two-argument constructor sets only the token and retry
 * count, so timeout stays 0 and the strings stay null.
 */
package ad.model;

public class Request2 {
    public String header ;
    public long timeout ;
    public String body ;
    public String name ;
    public String contentType ;
    public String token ;
    public int retries ;

    public Request2() {

    }

    public Request2(String token, int retries) {
        this.token = token ;
        this.retries = retries ;
    }
}
