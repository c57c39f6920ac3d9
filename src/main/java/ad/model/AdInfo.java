/*
 * Describes one advertisement and builds it from a JSON object through parse. parse reads the
 * required adId and source, an optional expiration time and an optional creative object.
 * CreativeType.fromCode maps the creative's type code, and that type decides which app and
 * download fields parse also reads. isFixedAd compares the source string, and the getters return
 * the stored fields unchanged.
 */
package ad.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdInfo {

    public String source;
    public String adId;
    /**
     * Zero when the JSON has no usable expirationTime, because optLong falls back to 0.
     */
    public long expirationTime;

    public CreativeType creativeType = CreativeType.UNKNOWN;
    public String targetUrl;
    public String title;
    public String description;
    public String clickText;
    /**
     * Null, not an empty list, when the creative has no showUrl array, so callers must check for
     * null.
     */
    public List<String> showUrls;
    public List<String> clickUrls;
    public String imageUrl;

    // apk and wake
    public String packageName;
    public String name;
    public String icon;

    // apk only
    public String downloadUrl;


    public String getDownloadUrl() {
        return this.downloadUrl;
    }

    public String getIcon() {
        return this.icon;
    }


    /**
     * Compares case-sensitively, and returns false rather than throwing when source is null.
     */
    public boolean isFixedAd() {
        return "FixedAd".equals(this.source);
    }

    public String getName() {
        return this.name;
    }

    public String getClickText() {
        return this.clickText;
    }

    public List<String> getClickUrls() {
        return this.clickUrls;
    }

    public CreativeType getCreativeType() {
        return this.creativeType;
    }

    public String getDescription() {
        return this.description;
    }

    public long getExpirationTime() {
        return this.expirationTime;
    }

    public String getAdId() {
        return this.adId;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public List<String> getShowUrls() {
        return this.showUrls;
    }

    public String getSource() {
        return this.source;
    }

    public String getTargetUrl() {
        return this.targetUrl;
    }

    public String getTitle() {
        return this.title;
    }

	/**
	 * Returns null instead of throwing whenever a required read fails. A missing adId or source,
	 * or a creative without an integer creativeType, ends in the catch block.
	 */
	public static AdInfo parse(Context context, JSONObject jsonObject) {
		try {
			AdInfo ad = new AdInfo() ;
			ad.adId = jsonObject.getString("adId");
			ad.source = jsonObject.getString("source");
			ad.expirationTime = jsonObject.optLong("expirationTime");

			// Without a creative object the type stays UNKNOWN, so the APK and WAKE branches below
			// never read from the null creative.
			JSONObject creative = jsonObject.optJSONObject("creative");
			if (creative != null) {
				ad.creativeType = CreativeType.fromCode(creative.getInt("creativeType"));
				ad.title = creative.optString("title");
				ad.description = creative.optString("description");
				ad.targetUrl = creative.optString("targetUrl");
				ad.clickText = creative.optString("clickText");
				
				
				// Only the first image is kept; an absent or empty array leaves imageUrl null.
				JSONArray imagesJSONArray = creative.optJSONArray("images");
				if (imagesJSONArray != null && imagesJSONArray.length() > 0) {
					ad.imageUrl = imagesJSONArray.optString(0);
				}

				JSONArray showUrlJSONArray = creative.optJSONArray("showUrl");
				if (showUrlJSONArray != null) {
					ad.showUrls = new ArrayList<String>();
					for (int i = 0; i < showUrlJSONArray.length(); ++i) {
						ad.showUrls.add(showUrlJSONArray.optString(i));
					}
				}

				// Reads the clicktUrl key; when that array is absent, clickUrls stays null.
				JSONArray clickUrlsJSONArray = creative.optJSONArray("clicktUrl");
				if (clickUrlsJSONArray != null) {
					ad.clickUrls = new ArrayList<String>();
					for (int i = 0; i < clickUrlsJSONArray.length(); ++i) {
						ad.clickUrls.add(clickUrlsJSONArray.optString(i));
					}
				}
			}

			// APK and WAKE ads both carry a package, name and icon. optString yields an empty
			// string for absent keys, so these fields are not null once this branch runs.
			if (ad.creativeType == CreativeType.APK
					|| ad.creativeType == CreativeType.WAKE) {
				ad.packageName = creative.optString("packageName");
				ad.name = creative.optString("name");
				ad.icon = creative.optString("icon");
			}

			if (ad.creativeType == CreativeType.APK) {
				// Only APK ads get a download link, read from the downloadtUrl key.
				ad.downloadUrl = creative.optString("downloadtUrl");
			}

			return ad;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

    public static enum CreativeType {
        UNKNOWN(-1), WEB(1), APK(2), WAKE(4);

        public int code;

        CreativeType(int code) {
            this.code = code;
        }

        /**
         * Maps a numeric code to a type: 2 gives APK, while any other code outside 1, 2 and 4,
         * such as 3, falls back to UNKNOWN, whose own code is -1.
         */
        public static CreativeType fromCode(int code) {
            switch (code) {
                case 1:
                    return CreativeType.WEB;
                case 2:
                    return CreativeType.APK;
                case 4:
                    return CreativeType.WAKE;
                default:
                    return CreativeType.UNKNOWN;
            }
        }

        public int getCode() {
            return this.code;
        }
    }

}
