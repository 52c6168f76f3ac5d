/*
 * Checks the UnityMainActivity device helpers on a launched host under Robolectric. Covered are
 * phone identifiers gated on a permission, an emulator check that a magnetometer sensor turns off,
 * screen brightness, notch height, the signing certificate digest, clipboard text and the restart
 * alarm. Each test sets device state through Robolectric shadows and then calls the host method.
 */
package com.alvitia.qyj3d.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.alvitia.qyj3d.LaunchedHost;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

public class DeviceTest extends LaunchedHost {
	/** A self-signed certificate; its MD5 was taken with openssl. */
	public static final String CERT = "MIIBODCB3qADAgECAgkA3GsecD1gJR8wCgYIKoZIzj0EAwIwEDEOMAwGA1UEAxMFcXlqM2QwHhcNMjYx"
			+ "MjEyMDkwOTMwWhcNMzYxMjA5MDkwOTMwWjAQMQ4wDAYDVQQDEwVxeWozZDBZMBMGByqGSM49AgEGCCqGSM49AwEHA0IABDwA/pyYlo4a"
			+ "jdnuHvytClHeTqc5qU56WBEAUGOdzl6VlK+ljA8tj2LVAs1aJjoJuXPn+dh7X52RXf6QZpq7JCqjITAfMB0GA1UdDgQWBBT0R477bYcX"
			+ "Vwid32pcCtJ0Rr7BrTAKBggqhkjOPQQDAgNJADBGAiEAs39i1sza9lPh60luo8hLMp/8FwdH6zslsv8Z+8fhVVMCIQD/FHV48Hzp7ZaO"
			+ "4v6LZAdVyyyAhNROAOykHZlXIrzwBg==";

	@Test
	public void deviceInfoComesFromTheHost() throws Exception {
		TelephonyManager phone = activity.getSystemService(TelephonyManager.class);
		shadowOf(phone).setDeviceId(0, "860000000000001");
		shadowOf(phone).setDeviceId(1, "860000000000002");
		shadowOf(phone).setDeviceId("A0000012345678");
		// Without the phone-state permission, the host returns an empty array instead of throwing.
		shadowOf(phone).setReadPhoneStatePermission(false);
		assertEquals(0, activity.GetIMEI().length);
		shadowOf(phone).setReadPhoneStatePermission(true);
		// The slot 0 and slot 1 identifiers come back in slot order.
		assertArrayEquals(new String[] { "860000000000001", "860000000000002" }, activity.GetIMEI());
		assertEquals("A0000012345678", activity.GetMEID());

		// A fresh Robolectric device has no magnetometer and counts as an emulator; adding one
		// makes the check false.
		assertTrue(activity.CheckEmulator());
		Sensor magnetic = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
		shadowOf(magnetic).setName("AK09918 Magnetometer");
		shadowOf(activity.getSystemService(SensorManager.class)).addSensor(magnetic);
		assertFalse(activity.CheckEmulator());

		assertEquals(Build.VERSION.RELEASE, activity.GetDeviceVersion());
		assertTrue(activity.CheckExternalStorage());
		assertEquals("com.alvitia.qyj3d", activity.GetPackageName());
		File wlan = new File("/sys/class/net/wlan0/address");
		// Compared with the wlan0 address file on the machine running the test, or with an empty
		// string where that file does not exist.
		assertEquals(wlan.exists() ? Files.readAllLines(wlan.toPath()).get(0).trim() : "", activity.GetMAC());
		String cpuLine = Files.readAllLines(new File("/proc/cpuinfo").toPath()).get(0);
		// The expected CPU name is the trimmed text after the first colon of the first line of
		// /proc/cpuinfo; for example, "processor : 0" gives "0".
		assertEquals(cpuLine.substring(cpuLine.indexOf(':') + 1).trim(), activity.getCpuName());
	}

	@Test
	public void brightnessGoesToTheWindowAndBackToUnityAndFringeNeedsTheNotchFeature() {
		activity.SetSreenBrightness(0.25f);
		activity.GetSreenBrightness();
		// Idling the main looper runs the posted brightness work before the assertions check it.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0.25f, activity.getWindow().getAttributes().screenBrightness, 0f);
		// unitySent reads UnitySendMessage lines from the log, so the brightness arrives as the
		// text 0.25.
		assertEquals(Arrays.asList("0.25"), unitySent("GetScreenBrightnessCallBack"));

		// Without the notch feature, the fringe height is 0.
		assertEquals(0, activity.GetFringeHeight());
		shadowOf(activity.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
		assertTrue(activity.GetFringeHeight() > 0);
	}

	@Test
	public void signMD5IsTheFirstCertificatesDigest() {
		PackageInfo info = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
		info.signatures = null;
		// A package with no signatures gives an empty string.
		assertEquals("", activity.getSignMD5());
		info.signatures = new Signature[] { new Signature(Base64.decode(CERT, Base64.DEFAULT)) };
		// The expected value is the MD5 of the certificate bytes in lower-case hex, the same
		// format MD5Util produces.
		assertEquals("90d8a0a5a8c5a5300f83ca5cd3dd87c1", activity.getSignMD5());
	}

	@Test
	public void clipboardGivesPlainTextBack() {
		activity.copyTextToClipboard("hello 你好");
		assertEquals("hello 你好", activity.getTextFromClipboard());
		activity.getSystemService(ClipboardManager.class)
				.setPrimaryClip(ClipData.newRawUri("link", Uri.parse("content://com.alvitia.qyj3d/1")));
		// A clip that holds only a URI and no text gives an empty string.
		assertEquals("", activity.getTextFromClipboard());
	}

	@Test
	public void restartSetsAnAlarmForTheLaunchIntentAndFinishes() {
		long before = System.currentTimeMillis();
		activity.doRestartApp(3000);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(activity.getSystemService(AlarmManager.class))
				.getNextScheduledAlarm();
		// The trigger time must fall within the 3000 ms delay measured from clock readings taken
		// before and after the call.
		assertTrue(alarm.triggerAtTime >= before + 3000 && alarm.triggerAtTime <= System.currentTimeMillis() + 3000);
		// The alarm's pending intent must target UnityMainActivity, and the current activity must
		// be finishing.
		assertEquals(UnityMainActivity.class.getName(),
				shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}
}
