/*
 * Describes a target to open: its kind, app id, title, link and path, with a timestamp that starts
 * at 0.
 */
package ad.model;

public class OpenInfo {
    public enum OpenType {
        MiniProgram ,
        PublicAccount ,
        Browser ,
        TTAD ,
        TTJDAD
    }

    public OpenType type ;
    public String appId ;
    public String title ;
    public String url ;
    public String path ;
    public long timestamp = 0 ;

}
