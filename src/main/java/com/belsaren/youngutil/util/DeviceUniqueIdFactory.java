/*
 * Derives a device id by joining the telephony device id, a digit string built from Build fields,
 * the Android id, the Wi-Fi MAC and the Bluetooth address. The joined text is then hashed with
 * MD5Util.strToMd5. Each getter catches exceptions and falls back to an empty string, so an
 * unavailable source simply drops out of the joined text.
 */
package com.belsaren.youngutil.util;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class DeviceUniqueIdFactory {
	public String generateDeviceUniqueId(Context context) {
		String imeiId= getImeiId(context);
		String buildId= getBuildId();
		String androidId= getAndroidId(context);
		String macId= getMacId(context);
		String bluetoothId = getBluetoothId(context);

		// A getter that returns null adds the text "null" here, as Java string concatenation does.
		String uniqueId= imeiId + buildId + androidId + macId + bluetoothId;
		uniqueId= MD5Util.strToMd5(uniqueId);
		return uniqueId;
	}

	public static String getImeiId(Context context) {
		String deviceId= "";
		try {
			TelephonyManager telMgr= (TelephonyManager)context
					.getSystemService(Context.TELEPHONY_SERVICE);
			deviceId= telMgr.getDeviceId();
		}catch (Exception e) {}
		return deviceId;
	}

	public static String getBuildId() {
		String serial = "";
		try {
			// Yields "35" followed by thirteen digits, each the last digit of one field's length,
			// so a BOARD of length 12 adds a 2. Any exception, such as a null field, leaves the
			// empty string.
			serial = "35" + Build.BOARD.length()%10 + Build.BRAND.length()%10
					+ Build.CPU_ABI.length()%10 + Build.DEVICE.length()%10
					+ Build.DISPLAY.length()%10 + Build.HOST.length()%10
					+ Build.ID.length()%10 + Build.MANUFACTURER.length()%10
					+ Build.MODEL.length()%10 + Build.PRODUCT.length()%10
					+ Build.TAGS.length()%10 + Build.TYPE.length()%10
					+ Build.USER.length()%10;
		} catch (Exception e) {
		}
		return serial;
	}

	public static String getAndroidId(Context context) {
		String androidId = null;
		try {
			androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}catch (Exception e) {
			androidId = "";
		}
		return androidId;
	}

	public static String getMacId(Context context) {
		String wlanMacId= "";
		try {
			WifiManager wifiMgr= (WifiManager)context
					.getSystemService(Context.WIFI_SERVICE);
			wlanMacId= wifiMgr.getConnectionInfo().getMacAddress();
		}catch (Exception e) {}
		return wlanMacId;
	}

	public static String getBluetoothId(Context context) {
		String bluetoothId = "";
		try {
			BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			bluetoothId = bluetoothAdapter.getAddress();
		} catch (Exception e) {
		}
		return bluetoothId;
	}
}
