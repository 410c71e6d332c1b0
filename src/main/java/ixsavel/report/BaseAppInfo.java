/*
 * Collects one installed package's data from PackageManager as strings: label, signature, version
 * code, install and update times, installer, device info and system flag, plus the host app's own
 * package name and a channel from the caller. The lookup constructor fetches PackageInfo first,
 * and every private helper reads it, so the helpers only work after that fetch. The copy
 * constructor copies only the string fields and leaves packageManager and packageInfo null. If the
 * package is not found, packageName, channel and hostPackageName are set and the fields from
 * appName on stay null.
 */
package ixsavel.report;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.File;
import java.lang.reflect.Field;
import java.sql.Date;

import ixsavel.util.ConfigFlags;
import ixsavel.util.PackageUtils;

public class BaseAppInfo {

	/**
	 * All values are kept as strings, including versionCode and systemApp.
	 */
	protected String packageName;
	protected String appName;
	protected String channel;
	protected String signature;
	protected String versionCode;
	protected String firstInstallTime;
	protected String lastUpdateTime;
	protected String hostPackageName;
	protected String installer;
	protected String deviceInfo;
	protected String systemApp;

	private PackageManager packageManager;
	private PackageInfo packageInfo;

	public BaseAppInfo(BaseAppInfo source) {
		packageName = source.packageName;
		appName = source.appName;
		signature = source.signature;
		versionCode = source.versionCode;
		firstInstallTime = source.firstInstallTime;
		lastUpdateTime = source.lastUpdateTime;
		channel = source.channel;
		hostPackageName = source.hostPackageName;
		installer = source.installer;
		deviceInfo = source.deviceInfo;
		systemApp = source.systemApp;
	}

	/**
	 * 获得app的基本信息
	 * **/
	public BaseAppInfo(String appPkgName, Context context, String channel) {
		packageName = appPkgName;
		this.channel = channel;
		hostPackageName = context.getPackageName();
		packageManager = context.getPackageManager();
		try {
			// Every later step depends on packageInfo, so a NameNotFoundException thrown here
			// skips all of them and leaves those fields null.
			packageInfo = packageManager.getPackageInfo(packageName, 0);
			appName = getAppLabel();
			signature = PackageUtils.getSignature(context, packageName);
			versionCode = String.valueOf(PackageUtils.getVersionCode(context, packageName));
			// Both times go through readTimeField, which formats them with ConfigFlags.formatDate.
			firstInstallTime = readTimeField("firstInstallTime");
			lastUpdateTime = readTimeField("lastUpdateTime");
			installer = getInstaller(packageName);
			deviceInfo = PackageUtils.getDeviceInfo(context, packageName);
			// Stored as the string "true" or "false", not as a boolean.
			systemApp = isSystemApp(packageName);
		} catch (PackageManager.NameNotFoundException e) {
			if (ConfigFlags.errorLoggingEnabled) {
				Log.e("stat.BaseAppInfo", "NameNotFoundException!", e);
			}
		}
	}

	/**
	 * 获取apk的安装时间和更新时间
	 * **/
	private String readTimeField(String timeField) {
		// Stays empty only if both the file-time read and the reflective read fail.
		String time = "";
		String publicSrcDir = packageInfo.applicationInfo.publicSourceDir;
		try {
			// The first value is the APK file's modification time. A null publicSourceDir makes
			// new File throw NullPointerException, which is caught below, and File.lastModified
			// returns 0 for a missing file, which still gets formatted.
			File apkFile = new File(publicSrcDir);
			time = ConfigFlags.formatDate(new Date(apkFile.lastModified()));
		} catch (NullPointerException e) {
			if (ConfigFlags.errorLoggingEnabled) {
				Log.e("stat.BaseAppInfo", "GetTimeByPackageInfo has NullPointerException!", e);
			}
		} catch (SecurityException e) {
			if (ConfigFlags.errorLoggingEnabled) {
				Log.e("stat.BaseAppInfo", "GetTimeByPackageInfo has SecurityException!", e);
			}
		}
		// When it succeeds, the reflective read of the PackageInfo field named by timeField
		// overwrites the file time, so the file time is only a fallback. The name must match a
		// declared long field: an unknown name raises NoSuchFieldException and a non-long field
		// raises IllegalArgumentException, and either one keeps the fallback.
		try {
			Field field = PackageInfo.class.getDeclaredField(timeField);
			long timeValue = field.getLong(packageInfo);
			time = ConfigFlags.formatDate(new Date(timeValue));
		} catch (IllegalArgumentException e) {
			if (ConfigFlags.errorLoggingEnabled) {
				Log.e("stat.BaseAppInfo", "GetTimeByPackageInfo in reflect has IllegalArgumentException!", e);
			}
		} catch (SecurityException e) {
			if (ConfigFlags.errorLoggingEnabled) {
				Log.e("stat.BaseAppInfo", "GetTimeByPackageInfo in reflect has SecurityException!", e);
			}
		} catch (IllegalAccessException e) {
			if (ConfigFlags.errorLoggingEnabled) {
				Log.e("stat.BaseAppInfo", "GetTimeByPackageInfo in reflect has IllegalAccessException!", e);
			}
		} catch (NoSuchFieldException e) {
			if (ConfigFlags.errorLoggingEnabled) {
				Log.e("stat.BaseAppInfo", "GetTimeByPackageInfo in reflect has NoSuchFieldException!", e);
			}
		}
		return time;
	}

	/**
	 * 获得app的installer
	 * **/
	private String getInstaller(String packageName) {
		// Returns the PackageManager value unchanged, which can be null when no installer is
		// recorded.
		return packageManager.getInstallerPackageName(packageName);
	}

	/**
	 * 判断app是否为系统预装
	 * **/
	private String isSystemApp(String packageName) {
		// Keeps only the FLAG_SYSTEM bit of the flags, so any flags value with that bit set gives
		// "true" and any without it gives "false".
		int flag = packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM;
		return String.valueOf(flag == ApplicationInfo.FLAG_SYSTEM);
	}

	/**
	 * 获得app的label
	 * **/
	private String getAppLabel() {
		// loadLabel falls back to the package name when no label is set, so toString has a value
		// to convert.
		return packageInfo.applicationInfo.loadLabel(packageManager).toString();
	}

	public String getPackageName() {
		return packageName;
	}

	public String getAppName() {
		return appName;
	}

	public String getSignature() {
		return signature;
	}

	public String getVersionCode() {
		return versionCode;
	}

	public String getFirstInstallTime() {
		return firstInstallTime;
	}

	public String getLastUpdateTime() {
		return lastUpdateTime;
	}

	public String getChannel() {
		return channel;
	}

	public String getHostPackageName() {
		return hostPackageName;
	}

	public String getInstaller() {
		return installer;
	}

	public String getDeviceInfo() {
		return deviceInfo;
	}

	public String getSystemApp() {
		return systemApp;
	}
}
