/*
 * Holds fixed build values: a disabled debug switch, the package name, the build type and flavor,
 * and the version code and name.
 */
package app.config;

public final class AppConstants {
	public static final boolean DEBUG = false;
	public static final String PACKAGE_NAME = "com.valviria.mrfile";
	public static final String BUILD_TYPE = "release";
	public static final String BUILD_FLAVOR = "master_release";
	public static final int VERSION_CODE = 1012;
	public static final String VERSION_NAME = "1.0.1.2";
}
