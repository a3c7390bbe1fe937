/*
 * Produces one device identifier and keeps the raw values it came from, caching them in volatile
 * static fields and persisting them with AppPreferences. On a first run with nothing stored it
 * gathers six candidate sources and builds the ID from the first non-empty one, in the order
 * advertising ID, ANDROID_ID, telephony ID, build-property string, MAC address, then a
 * package-and-clock value. Later runs restore everything from preferences, so the ID keeps its
 * value across launches. Every public getter routes through init, which gathers only while
 * DEVICE_ID is still empty, under a class lock.
 */
package com.renrafen.lib.device;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.security.MessageDigest;

import net.grandcentrix.tray.AppPreferences;

public class DeviceId {

	/**
	 * Null or empty means not yet known; the getters treat either as a cache miss.
	 */
	private static volatile String DEVICE_ID = null;// 设备ID
	private static volatile String DEVICE_ANDROIDID = null;// Settings.Secure.ANDROID_ID
	private static volatile String DEVICE_ADID = null;// com.google.android.gms.ads.identifier.AdvertisingIdClient.Info.getId()
	private static volatile String DEVICE_TELEPHONYID = null;// TelephonyManager.getDeviceId()
	private static volatile String DEVICE_COMPOUNDID = null;// 拼接系统参数得到
	private static volatile String DEVICE_MACID = null;// wlan0 or eth0的mac地址
	private static volatile String DEVICE_SELFID = null;// 包名+系统时间+System.nanoTime()
	/**
	 * The way codes end up as the ID's suffix through buildDeviceID, recording which source
	 * produced it.
	 */
	private static final String DEVICE_START = "Z";
	private static final String DEVICE_WAY_ADVERTISINGID = "0";
	private static final String DEVICE_WAY_ANDROID = "1";
	private static final String DEVICE_WAY_TELEPHONY = "2";
	private static final String DEVICE_WAY_COMPOUND = "3";
	private static final String DEVICE_WAY_MAC = "4";
	private static final String DEVICE_WAY_SELF = "5";
	/**
	 * Preference keys for the final ID and for each raw source value.
	 */
	private static final String KEY_DEVICE_ID = "device_id";
	private static final String KEY_DEVICE_ADID = "device_id_adId";
	private static final String KEY_DEVICE_ANDROIDID = "device_id_androidId";
	private static final String KEY_DEVICE_TELEPHONYID = "device_id_telephonyId";
	private static final String KEY_DEVICE_COMPOUNDID = "device_id_compoundId";
	private static final String KEY_DEVICE_MACID = "device_id_macId";
	private static final String KEY_DEVICE_SELFID = "device_id_selfId";

	public static final String getDeviceId(Context context) {
		if (!TextUtils.isEmpty(DEVICE_ID)) {
			return DEVICE_ID;
		} else {
			return init(context);
		}
	}

	/**
	 * Once DEVICE_ID is set, init does nothing, so these source getters return whatever the field
	 * holds; it stays empty for an unavailable source, and the advertising ID may appear later
	 * when its background thread finishes.
	 */
	public static final String getDeviceAdID(Context context) {
		if (!TextUtils.isEmpty(DEVICE_ADID)) {
			return DEVICE_ADID;
		} else {
			init(context);
			return DEVICE_ADID;
		}
	}

	public static final String getDeviceAndroidID(Context context) {
		if (!TextUtils.isEmpty(DEVICE_ANDROIDID)) {
			return DEVICE_ANDROIDID;
		} else {
			init(context);
			return DEVICE_ANDROIDID;
		}
	}

	public static final String getDeviceTelephonyID(Context context) {
		if (!TextUtils.isEmpty(DEVICE_TELEPHONYID)) {
			return DEVICE_TELEPHONYID;
		} else {
			init(context);
			return DEVICE_TELEPHONYID;
		}
	}

	public static final String getDeviceCompoundID(Context context) {
		if (!TextUtils.isEmpty(DEVICE_COMPOUNDID)) {
			return DEVICE_COMPOUNDID;
		} else {
			init(context);
			return DEVICE_COMPOUNDID;
		}
	}

	public static final String getDeviceMacID(Context context) {
		if (!TextUtils.isEmpty(DEVICE_MACID)) {
			return DEVICE_MACID;
		} else {
			init(context);
			return DEVICE_MACID;
		}
	}

	public static final String getDeviceSelfID(Context context) {
		if (!TextUtils.isEmpty(DEVICE_SELFID)) {
			return DEVICE_SELFID;
		} else {
			init(context);
			return DEVICE_SELFID;
		}
	}

	/**
	 * Double-checked locking: the outer check skips the lock once the ID is known, and the inner
	 * check stops two threads that both saw an empty ID from gathering twice; the volatile fields
	 * make the write visible to the outer check.
	 */
	public static final String init(Context context) {
		if (TextUtils.isEmpty(DEVICE_ID)) {
			synchronized (DeviceId.class) {
				if (TextUtils.isEmpty(DEVICE_ID)) {
					AppPreferences appPreferences = new AppPreferences(context);
					initDevice(context, appPreferences);
				}
			}
		}
		return DEVICE_ID;
	}

	private static final void initDevice(Context context, AppPreferences appPreferences) {
		// A stored ID means every source value is restored from preferences instead of being read
		// again, so a source that was empty when first gathered stays empty.
		String deviceId = appPreferences.getString(KEY_DEVICE_ID, "");
		if (!TextUtils.isEmpty(deviceId)) {
			DEVICE_ID = deviceId;
			DEVICE_ADID = appPreferences.getString(KEY_DEVICE_ADID, "");
			DEVICE_ANDROIDID = appPreferences.getString(KEY_DEVICE_ANDROIDID, "");
			DEVICE_TELEPHONYID = appPreferences.getString(KEY_DEVICE_TELEPHONYID, "");
			DEVICE_COMPOUNDID = appPreferences.getString(KEY_DEVICE_COMPOUNDID, "");
			DEVICE_MACID = appPreferences.getString(KEY_DEVICE_MACID, "");
			DEVICE_SELFID = appPreferences.getString(KEY_DEVICE_SELFID, "");
		} else {
			// The advertising ID lookup runs on its own thread and is not awaited, so DEVICE_ADID
			// counts in the priority checks below only if that thread has already set it; the
			// other five sources are read synchronously.
			setDeviceInfoAdvertisingId(context, appPreferences);
			setDeviceInfoAndroid(context, appPreferences);
			setDeviceInfoTelephony(context, appPreferences);
			setDeviceInfoCompoundId(context, appPreferences);
			setDeviceInfoMAC(context, appPreferences);
			setDeviceInfoSelf(context, appPreferences);
			if (TextUtils.isEmpty(deviceId) && !TextUtils.isEmpty(DEVICE_ADID)) {
				deviceId = buildDeviceID(DEVICE_ADID, DEVICE_WAY_ADVERTISINGID);
			}
			if (TextUtils.isEmpty(deviceId) && !TextUtils.isEmpty(DEVICE_ANDROIDID)) {
				deviceId = buildDeviceID(DEVICE_ANDROIDID, DEVICE_WAY_ANDROID);
			}
			if (TextUtils.isEmpty(deviceId) && !TextUtils.isEmpty(DEVICE_TELEPHONYID)) {
				deviceId = buildDeviceID(DEVICE_TELEPHONYID, DEVICE_WAY_TELEPHONY);
			}
			if (TextUtils.isEmpty(deviceId) && !TextUtils.isEmpty(DEVICE_COMPOUNDID)) {
				deviceId = buildDeviceID(DEVICE_COMPOUNDID, DEVICE_WAY_COMPOUND);
			}
			if (TextUtils.isEmpty(deviceId) && !TextUtils.isEmpty(DEVICE_MACID)) {
				deviceId = buildDeviceID(DEVICE_MACID, DEVICE_WAY_MAC);
			}
			// The self ID is always set to a non-empty value, so this last step guarantees a
			// non-empty deviceId when every other source was empty.
			if (TextUtils.isEmpty(deviceId) && !TextUtils.isEmpty(DEVICE_SELFID)) {
				deviceId = buildDeviceID(DEVICE_SELFID, DEVICE_WAY_SELF);
			}
			if (null != appPreferences) {
				appPreferences.put(KEY_DEVICE_ID, deviceId);
			}
			DEVICE_ID = deviceId;
		}
	}

	@Deprecated
	private static void setDeviceInfoAdvertisingId(final Context context, final AppPreferences appPreferences) {
		Thread advertismentThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					AdvertisingIdClient.Info adinfo = AdvertisingIdClient.getAdvertisingIdInfo(context.getApplicationContext());
					if (adinfo != null && !TextUtils.isEmpty(adinfo.getId())) {
						if (null != appPreferences) {
							appPreferences.put(KEY_DEVICE_ADID, adinfo.getId());
						}
						DEVICE_ADID = adinfo.getId();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		advertismentThread.start();
	}

	private static void setDeviceInfoAndroid(Context context, AppPreferences appPreferences) {
		try {
			String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			if (!TextUtils.isEmpty(androidId)) {
				if (null != appPreferences) {
					appPreferences.put(KEY_DEVICE_ANDROIDID, androidId);
				}
				DEVICE_ANDROIDID = androidId;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void setDeviceInfoTelephony(Context context, AppPreferences appPreferences) {
		try {
			// Without READ_PHONE_STATE the telephony source is skipped and stays empty.
			if (checkPermission(context, "android.permission.READ_PHONE_STATE")) {
				TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				String deviceId = telephonyManager.getDeviceId();
				if (!TextUtils.isEmpty(deviceId)) {
					if (null != appPreferences) {
						appPreferences.put(KEY_DEVICE_TELEPHONYID, deviceId);
					}
					DEVICE_TELEPHONYID = deviceId;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * On API 23 and above, checkSelfPermission is called through reflection; any reflection
	 * failure counts as not granted.
	 */
	private static boolean checkPermission(Context ctx, String permission) {
		boolean granted = false;
		// From API 23 the runtime grant is checked with checkSelfPermission on the context; below
		// that PackageManager.checkPermission reports whether the package holds the permission.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			try {
				Class<?> contextClass = Class.forName("android.content.Context");
				Method checkPermission = contextClass.getMethod("checkSelfPermission", String.class);
				int flag = (Integer) checkPermission.invoke(ctx, permission);
				if (flag == PackageManager.PERMISSION_GRANTED) {
					granted = true;
				} else {
					granted = false;
				}
			} catch (Exception e) {
				granted = false;
			}
		} else {
			PackageManager pm = ctx.getPackageManager();
			if (pm.checkPermission(permission, ctx.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
				granted = true;
			}
		}

		return granted;
	}

	private static void setDeviceInfoCompoundId(Context context, AppPreferences appPreferences) {
		try {
			StringBuilder stringBuilder = new StringBuilder();
			// Concatenates build and version properties with no separators; any exception while
			// building it leaves DEVICE_COMPOUNDID unset.
			stringBuilder.append(Build.BRAND).append(Build.BOARD).append(Build.DEVICE).append(Build.DISPLAY).append(Build.MANUFACTURER).append(Build.HARDWARE).append(Build.MODEL).append(Build.ID).append(Build.PRODUCT).append(Build.ID);
			stringBuilder.append(Build.VERSION.INCREMENTAL);
			stringBuilder.append(Build.VERSION.RELEASE).append(Build.VERSION.SDK_INT).append(Build.SERIAL);
			stringBuilder.append(Build.FINGERPRINT);
			String compoundId = stringBuilder.toString();
			if (!TextUtils.isEmpty(compoundId)) {
				if (null != appPreferences) {
					appPreferences.put(KEY_DEVICE_COMPOUNDID, compoundId);
				}
				DEVICE_COMPOUNDID = compoundId;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void setDeviceInfoMAC(Context context, AppPreferences appPreferences) {
		FileReader fstream = null;
		BufferedReader in = null;
		String macId = null;
		try {
			// Tries wlan0 first and falls back to eth0; if neither file exists, fstream stays null
			// and no MAC is recorded.
			try {
				fstream = new FileReader("/sys/class/net/wlan0/address");
			} catch (FileNotFoundException fnfe1) {
				try {
					fstream = new FileReader("/sys/class/net/eth0/address");
				} catch (FileNotFoundException fnfe2) {
				}
			}
			if (fstream != null) {
				try {
					in = new BufferedReader(fstream, 1024);
					macId = in.readLine();
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
			}
		} finally {
			// Both readers are closed in finally, each in its own try, so a failing close does not
			// skip the other.
			try {
				if (fstream != null) {
					fstream.close();
				}
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		}
		if (!TextUtils.isEmpty(macId)) {
			if (null != appPreferences) {
				appPreferences.put(KEY_DEVICE_MACID, macId);
			}
			DEVICE_MACID = macId;
		}
	}

	private static void setDeviceInfoSelf(Context context, AppPreferences appPreferences) {
		String packageName = "";
		if (null != context) {
			packageName = context.getPackageName();
		}
		// Package name followed by the millisecond and nanosecond clocks as decimal digits; with a
		// null context the package part is empty, but the value never is.
		String selfId = packageName + System.currentTimeMillis() + System.nanoTime();
		if (null != appPreferences) {
			appPreferences.put(KEY_DEVICE_SELFID, selfId);
		}
		DEVICE_SELFID = selfId;
	}

	/**
	 * Example: ANDROID_ID with tag "1" gives "Z", 32 hex digits, then "11" (tag length 1 followed
	 * by the tag), 35 characters in all; an empty tag becomes "0" with no length prefix.
	 */
	private static String buildDeviceID(String deviceId, String deviceTag) {
		if (TextUtils.isEmpty(deviceId)) {
			return "";
		}
		if (TextUtils.isEmpty(deviceTag)) {
			deviceTag = DEVICE_WAY_ADVERTISINGID;
		} else {
			deviceTag = deviceTag.length() + deviceTag;
		}
		return DEVICE_START + MD5(deviceId) + deviceTag;
	}

	/**
	 * Returns 32 uppercase hex digits for the 16-byte digest of the string's bytes in the platform
	 * default charset, "" for empty input and null if hashing throws.
	 */
	private static String MD5(String string) {
		if (TextUtils.isEmpty(string)) {
			return "";
		}
		char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
		try {
			byte[] btInput = string.getBytes();
			// 获得MD5摘要算法的 MessageDigest 对象
			MessageDigest mdInst = MessageDigest.getInstance("MD5");
			// 使用指定的字节更新摘要
			mdInst.update(btInput);
			// 获得摘要
			byte[] md = mdInst.digest();
			// 把摘要转换成16进制的字符串形式
			int j = md.length;
			char str[] = new char[j * 2];
			int k = 0;
			for (int i = 0; i < j; i++) {
				byte byte0 = md[i];
				// The byte widens to an int with sign extension, so >>> 4 followed by & 0xf
				// isolates the high nibble; example: byte 0xA7 gives 'A' then '7'.
				str[k++] = hexDigits[byte0 >>> 4 & 0xf];
				str[k++] = hexDigits[byte0 & 0xf];
			}
			return new String(str);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
