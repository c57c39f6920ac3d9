/*
 * Mutable holder of per-application details built around an Android ApplicationInfo. Strings
 * default to empty, numbers and flags to zero, and visible to true. Only info and icon start out
 * null.
 */
package model;

import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;

public class AppInfo2 {
    public ApplicationInfo info;
    public String label = "";
    public String packageName = "";
    public double rating = 0.0D;
    public Drawable icon = null;
    public boolean enabled = false;
    public boolean system = false;
    public int flags = 0;
    public boolean visible = true;
    public long installTime = 0;
    public long size;
    public int uid;
    public String version = "";
    public String path = "";
}
