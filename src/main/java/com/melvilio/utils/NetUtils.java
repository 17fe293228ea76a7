/*
 * Static helpers for connectivity and device details. The two connectivity checks ask
 * ConnectivityManager, one about the active network and one across all networks. The rest read the
 * local IPv4 address, telephony ids, OS release and app version code, and most of them fall back
 * to "" or 0 when the lookup throws.
 */
package com.melvilio.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * 网络与设备信息
 */
public class NetUtils {

	/**
	 * 当前网络是否已连接
	 */
	public static boolean isNetAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null)
			return false;
		// With no active network this is null, which counts as not connected.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 是否有任一网络设备（WIFI、移动网络）已连接
	 */
	public static boolean isNetDeviceAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null)
			return false;
		NetworkInfo[] infos = cm.getAllNetworkInfo();
		if (infos != null) {
			for (NetworkInfo info : infos) {
				// Returns at the first CONNECTED entry; null entries are skipped, and a null or
				// empty array gives false.
				if (info != null && info.getState() == NetworkInfo.State.CONNECTED)
					return true;
			}
		}
		return false;
	}

	/**
	 * 本机的 IPv4 地址，取不到时为 ""
	 */
	public static String getLocalIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> addrs = intf.getInetAddresses(); addrs
						.hasMoreElements();) {
					InetAddress addr = addrs.nextElement();
					// Takes the first non-loopback IPv4 address in enumeration order, so with
					// several interfaces the result depends on that order; IPv6 addresses are
					// skipped.
					if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
						return addr.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			LogUtils.warn(NetUtils.class, e);
		}
		return "";
	}

	public static String getIMEI(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Any exception, including a null manager, gives ""; a null id from the service is
			// returned unchanged.
			return tm.getDeviceId();
		} catch (Exception e) {
			return "";
		}
	}

	public static String getIMSI(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Same handling as getIMEI: exceptions give "", and a null id passes through.
			return tm.getSubscriberId();
		} catch (Exception e) {
			return "";
		}
	}

	public static String getOSVersion() {
		// Android release string returned as is, with no fallback.
		return Build.VERSION.RELEASE;
	}

	/**
	 * 应用的 versionCode，取不到时为 0
	 */
	public static int getAppVersionCode(Context context) {
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			return pi.versionCode;
		} catch (Exception e) {
			return 0;
		}
	}
}
