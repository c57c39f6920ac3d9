/*
 * Holds one key with its value, a default value and an enabled flag that starts false.
 */
package ad.model;

public class Config {
    public String key ;
    public String value ;
    public String defaultValue ;
    public boolean enabled = false ;
}
