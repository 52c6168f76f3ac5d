/*
 * Collects device and app identifiers for callers holding a Context: telephony IDs with an Android
 * ID fallback, the Wi-Fi MAC read through a shell command, the app version and package name, a CPU
 * name from /proc/cpuinfo, and an emulator guess based on the magnetic sensor. Every method is
 * static and keeps no state. Most of them swallow failures and return an empty string or a
 * placeholder array instead of throwing. GetIMEI chooses between the per-slot query and the
 * single-ID path by API level, and the single-ID path reuses getImeiOrMeid through getNumber.
 */
package com.alvitia.qyj3d;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.alvitia.qyj3d.activity.UnityMainActivity;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.List;

public class DeviceInfo {
	/**
	 * Shared empty value, returned on failure and compared against trimmed strings.
	 */
	static private String EmptyStr = "";
	static public String GetDeviceID(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String deviceId = tm.getDeviceId();
			// A null ID and any exception, such as a denied phone-state permission, both end in an
			// empty string.
			if (deviceId != null) {
				return deviceId;
			} else {
				return "";
			}
		} catch (Exception ex) {
			return EmptyStr;
		}
	}

	@SuppressLint("NewApi")
	static public boolean CheckEmulator(Context context) {
		SensorManager sManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		Sensor mag = sManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		String magName = "";
		if (mag != null) {
			magName = mag.getName();
		}

		UnityMainActivity.log("CheckEmulator:" + magName);

		// no magnetic field sensor name is treated as an emulator
		if (TextUtils.isEmpty(magName) || magName.trim().equals(EmptyStr)) {
			return true;
		}

		return false;
	}

	static public String GetAppVersionName(Context context) {
		String versionName = "";
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
		} catch (Exception e) {
		}

		return versionName;
	}

	static public String GetMAC(Context context) {
		String macSerial = "";
		try {
			String str = "";
			Process process = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
			InputStreamReader ir = new InputStreamReader(process.getInputStream());
			LineNumberReader input = new LineNumberReader(ir);

			// Only the first line of the command's output is kept; if the first read is null the
			// loop ends and the empty default is returned.
			for (; null != str;) {
				str = input.readLine();
				if (str != null) {
					macSerial = str.trim();// 去空格
					break;
				}
			}
			input.close();
			process.destroy();
		} catch (Exception ex) {
		}
		return macSerial;
	}

	static public String GetPackageName(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.packageName;
		} catch (Exception e) {
			return EmptyStr;
		}
	}

	public static String getImeiOrMeid(Context ctx) {// 获得手机唯一标识符
		String ret = null;
		try {
			TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				ret = tm.getDeviceId();
			}
		} catch (Exception e1) {
		}

		// Whether telephony returned null or threw, ret is still null here, so the Android ID is
		// used instead.
		if (ret == null) {
			ret = Settings.System.getString(ctx.getContentResolver(), Settings.System.ANDROID_ID);
		}

		return ret;
	}

	public static int getNumber(Context ctx) {// 获得手机唯一标识符的位数
		// Counts characters after trimming, e.g. a 15-digit identifier with a trailing space gives
		// 15.
		return getImeiOrMeid(ctx).trim().length();
	}

	@SuppressLint("NewApi")
	static private String[] GetImei(Context context) {
		List<String> list = new ArrayList<String>();
		try {
			TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imei1 = mTelephonyManager.getDeviceId(0);
			String imei2 = mTelephonyManager.getDeviceId(1);

			if (imei1 == null) {
				imei1 = EmptyStr;
			}
			if (imei2 == null) {
				imei2 = EmptyStr;
			}

			// Slot 0 is always added, and slot 1 only when slot 0 is non-blank. A missing first ID
			// therefore gives [""], and a failure before the first add gives an empty array.
			list.add(imei1);
			if (!(TextUtils.isEmpty(imei1)) && !imei1.trim().equals(EmptyStr)) {
				list.add(imei2);
			}

		} catch (Exception e) {
		}

		return list.toArray(new String[] {});
	}

	static public String GetMEID(Context context) {
		return getImeiOrMeid(context);
	}

	@SuppressLint("NewApi")
	static public String[] GetIMEI(Context context) {
		try {
			// From Lollipop on, the per-slot query is used; below that, the single identifier is
			// checked by length.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
				return GetImei(context);
			} else {
				// A 15-character identifier comes back as the only element; a 14-character one, or
				// any other length, becomes a single empty string.
				if (getNumber(context) == 14) {
					return new String[] { EmptyStr };
				} else if (getNumber(context) == 15) {
					return new String[] { getImeiOrMeid(context) };
				} else {
					return new String[] { EmptyStr };
				}
			}
		} catch (Exception ex) {
			return new String[] { EmptyStr };
		}
	}

	public static String getCpuName() {
		String cpuName = EmptyStr;
		UnityMainActivity.log("\ufffd\ufffd\u0221cpu\ufffd\ufffd\ufffd\ufffd");
		FileReader fileReader = null;
		BufferedReader bufferedReader = null;
		try {
			// read the CPU info from system
			fileReader = new FileReader("/proc/cpuinfo");
			if (fileReader != null) {
				try {
					bufferedReader = new BufferedReader(fileReader);
					String cpuInfo = bufferedReader.readLine();
					// Splits the first line at the first colon followed by whitespace, so "name\t:
					// Foo: Bar" yields "Foo: Bar". A line without such a colon leaves the empty
					// default.
					String[] array = cpuInfo.split(":\\s+", 2);
					if (array.length > 1) {
						cpuName = array[1];
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fileReader != null) {
					fileReader.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
			try {
				if (bufferedReader != null) {
					bufferedReader.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}

		}
		return cpuName;
	}
}
