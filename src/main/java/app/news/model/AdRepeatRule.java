/*
 * Holds one ad placement rule parsed from config: the position within each ad page where a
 * placeholder goes, and the ad type the placeholder carries.
 */
package app.news.model;

public class AdRepeatRule {
    public static final int AD_TYPE_ONE = 1;
    public static final int AD_TYPE_TWO = 2;


    public int adType = 0;
    public int repeatPos = 0;

    public int getAdType() {
        return adType;
    }

    public int getRepeatPos() {
        return repeatPos;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public void setRepeatPos(int repeatPos) {
        this.repeatPos = repeatPos;
    }
}
