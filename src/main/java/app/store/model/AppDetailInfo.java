package app.store.model;

import android.text.TextUtils;

import com.lornerex.bean.AppInfo;

import java.util.List;

/**
 * An app's details as the store serves them. The field names are those of the store's JSON.
 */
public class AppDetailInfo {
    public String resId;
    public String packageName;
    public String name;
    public String url;
    public String icon;
    public long size;
    public String versionName;
    public long versionCode;
    public String category;
    public String summary;
    public String description;
    public String updateInfo;
    public String date;
    public int stars;
    public String downloads;
    public Integer minApiLevel;
    public List<String> screens;

    /**
     * Fills appInfo with these details and returns it, so a download already tracked under that
     * object stays the same object; with no appInfo a new one is made.
     */
    public AppInfo toAppInfo(AppInfo appInfo) {
        if (appInfo == null) {
            appInfo = new AppInfo(resId, url, name, null);
        } else if (TextUtils.isEmpty(appInfo.getUrl())) {
            appInfo.setUrl(url);
        }
        if (TextUtils.isEmpty(appInfo.getName())) {
            appInfo.setName(name);
        }
        appInfo.setPackName(packageName);
        appInfo.setAppIcon(icon);
        appInfo.setAppSize(size);
        appInfo.setAppVerName(versionName);
        appInfo.setAppVerCode(versionCode);
        appInfo.setCateName(category);
        appInfo.setAppSummary(summary);
        appInfo.setAppDesc(description);
        appInfo.setUpdateTime(date);
        appInfo.setAppDownload(downloads);
        return appInfo;
    }

    public Integer getMinApiLevel() {
        return minApiLevel;
    }

    public String getIconUrl() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public int getStars() {
        return stars;
    }

    public long getSize() {
        return size;
    }

    public String getDes() {
        return description;
    }

    public String getUpdateInfo() {
        return updateInfo;
    }

    public String getDate() {
        return date;
    }

    public String getVersion() {
        return versionName;
    }

    public List<String> getScreenList() {
        return screens;
    }
}
