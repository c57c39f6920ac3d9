/*
 * Pairs each ad style with a fixed integer code: FLASH is 3 and NATIVE is 6.
 */
package ad.model;

public enum AdStyle {
    FLASH(3) ,
    NATIVE(6);

    public int code ;

    AdStyle(int code) {
        this.code = code ;
    }

    public int getCode() {
        return this.code ;
    }
}
