/*
 * Maps a route name and path to a target class and request code.
 */
package ad.model;

public class Route {
    public String name ;
    public String path ;
    public int requestCode ;
    public Class<?> targetClass ;
}
