/*
 * Builds one permission name by appending AppConstants.PACKAGE_NAME to a fixed prefix.
 */
package app.config;

public final class PermissionConfig {
	public static final class GetuiPermission {
		public static final String PERMISSION = "getui.permission.GetuiService." + AppConstants.PACKAGE_NAME;
	}
}
