/*
 * Collects build properties, device identifiers, display density and a root check into a
 * KSDeviceEntity that is built once and then shared for the life of the process. getDeviceInfo
 * fills the entity through fillBuildInfo and fillDeviceInfo, sets the root flag from isRooted, and
 * only then publishes it through the volatile field. getImei, getImsi and getSimSerialNumber each
 * check READ_PHONE_STATE first and return an empty string when the permission is missing, the call
 * throws or the value is null. The other helpers are public and can be called on their own without
 * touching the cache.
 */
package com.talvirio.sdk.common.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.talvirio.sdk.entity.KSDeviceEntity;

import java.io.File;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.TimeZone;

/**
 * 工具类，获取设备信息相关信息
 */
public class DeviceUtils2 {

    /**
     * Lazily built device snapshot; volatile so a thread that sees it non-null also sees every
     * field that was set before the assignment.
     */
    private static volatile KSDeviceEntity deviceInfo;


    /**
     * Double-checked locking: only the first call collects data, later calls return the same
     * object without locking, so values such as the time zone stay as they were on that first
     * call.
     */
    public static KSDeviceEntity getDeviceInfo(Context context) {
        if (deviceInfo == null) {
            synchronized (DeviceUtils2.class) {
                if (deviceInfo == null) {
                    // Filled in a local variable and assigned to the field only at the end, so
                    // other threads never see a half-filled entity.
                    KSDeviceEntity info = new KSDeviceEntity();
                    fillBuildInfo(info);
                    fillDeviceInfo(context ,info);
                    boolean rooted = isRooted();
                    info.setIsRoot(rooted ? KSDeviceEntity.STATE_ROOT : KSDeviceEntity.STATE_NOT_ROOT);
                    deviceInfo = info;
                }
            }
        }
        return deviceInfo;
    }

    /**
     * 填充设备信息
     */
    private static void fillDeviceInfo(Context context, KSDeviceEntity ksDeviceEntity) {
        ksDeviceEntity.setTimeZoneId(getTimeZoneId());
        ksDeviceEntity.setAndroidId(getAndroidId(context));
        ksDeviceEntity.setMac(getMacAddress(context));
        ksDeviceEntity.setImsi(getImsi(context));
        ksDeviceEntity.setImei(getImei(context));
        ksDeviceEntity.setSsn(getSimSerialNumber(context));
        // Density is stored as text, e.g. 2.75 becomes "2.75", while densityDpi stays an int.
        ksDeviceEntity.setDensity(String.valueOf(getDensity(context)));
        ksDeviceEntity.setDensityDpi(getDensityDpi(context));
        ksDeviceEntity.setUa(getUserAgent());
    }

    @SuppressLint("HardwareIds")
    private static void fillBuildInfo(KSDeviceEntity ksDeviceEntity) {
        ksDeviceEntity.setBuildId(Build.ID);
        ksDeviceEntity.setDisplay(Build.DISPLAY);
        ksDeviceEntity.setProduct(Build.PRODUCT);
        ksDeviceEntity.setDevice(Build.DEVICE);
        ksDeviceEntity.setBoard(Build.BOARD);
        ksDeviceEntity.setManufacture(Build.MANUFACTURER);
        ksDeviceEntity.setBrand(Build.BRAND);
        ksDeviceEntity.setModel(Build.MODEL);
        ksDeviceEntity.setBootloader(Build.BOOTLOADER);
        ksDeviceEntity.setRadio(Build.getRadioVersion());
        ksDeviceEntity.setHardware(Build.HARDWARE);
        ksDeviceEntity.setSerial(Build.SERIAL);
        // Joins both ABI fields with a comma even when the second is empty, so the value always
        // contains one comma.
        ksDeviceEntity.setSupportAbis(Build.CPU_ABI + "," + Build.CPU_ABI2);
        ksDeviceEntity.setVersionIncremental(Build.VERSION.INCREMENTAL);
        ksDeviceEntity.setVersionRelease(Build.VERSION.RELEASE);
        ksDeviceEntity.setVersionSdkinit(Build.VERSION.SDK_INT);
        ksDeviceEntity.setVersionCodename(Build.VERSION.CODENAME);
        ksDeviceEntity.setType(Build.TYPE);
        ksDeviceEntity.setTags(Build.TAGS);
        ksDeviceEntity.setFingerprint(Build.FINGERPRINT);
        ksDeviceEntity.setTime(Build.TIME);
        ksDeviceEntity.setUser(Build.USER);
        ksDeviceEntity.setHost(Build.HOST);
    }

    /**
     * 判断设备是否被root
     */
    public static boolean isRooted() {
        // Root is judged only by an su binary in either of the two system directories; an
        // exception while checking leaves the result false.
        boolean rooted = false;
        try {
            if ((!new File("/system/bin/su").exists()) && (!new File("/system/xbin/su").exists())) {
            } else {
                rooted = true;
            }
        } catch (Exception e) {
        }
        return rooted;
    }

    /**
     * 获取时区id
     */
    public static String getTimeZoneId() {
        TimeZone tz = TimeZone.getDefault();
        return tz.getID();
    }

    /**
     * 获取MAC地址
     */
    public static String getMacAddress(Context context) {
        // Returned as is when neither interface exists, the interface has no hardware address, or
        // a SocketException is thrown.
        String mac = "02:00:00:00:00:02";
        StringBuffer buf = new StringBuffer();
        try {
            // eth1 is tried before wlan0, so a device with both reports the eth1 address.
            NetworkInterface networkInterface = NetworkInterface.getByName("eth1");
            if (networkInterface == null) {
                networkInterface = NetworkInterface.getByName("wlan0");
            }
            if (networkInterface == null) {
                return mac;
            }
            byte[] addr = networkInterface.getHardwareAddress();
            if (addr == null) {
                return mac;
            }
            // Each byte becomes two uppercase hex digits and a colon, e.g. six bytes give 18
            // characters, and the trailing colon is then removed to leave 17.
            for (byte b : addr) {
                buf.append(String.format("%02X:", b));
            }
            if (buf.length() > 0) {
                buf.deleteCharAt(buf.length() - 1);
            }
            mac = buf.toString();
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return mac;
    }

    /**
     * 获取用户代理
     */
    public static String getUserAgent() {
        // Reads the http.agent system property, which can be null; the value is stored in the
        // entity unchanged.
        return System.getProperty("http.agent");
    }

    /**
     * 获取imei号
     */
    public static String getImei(Context context) {
        String imei = "";
        try {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                imei = telephonyManager.getDeviceId();
            }
        } catch (Exception err) {
            //没有获得权限或发生异常时，返回空字符串
        }
        try {
            imei.replaceAll("[^[0-9]]*", "");
        } catch (Exception err) {
        }
        // A null from getDeviceId reaches this check after the replaceAll call above threw on it
        // and was swallowed; it is returned as an empty string.
        if (imei == null) {
            imei = "";
        }
        return imei;
    }

    /**
     * 获取imsi
     */
    public static String getImsi(Context context) {
        String imsi = "";
        try {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                imsi = telephonyManager.getSubscriberId();
            }
        } catch (Exception err) {
            //没有获得权限或发生异常时，返回空字符串
        }
        // Normalized to an empty string so callers never receive null.
        if (imsi == null) {
            imsi = "";
        }
        return imsi;
    }

    /**
     * 获取Ssn编号
     */
    public static String getSimSerialNumber(Context context) {
        String Ssn = "";
        try {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                Ssn = telephonyManager.getSimSerialNumber();
            }
        } catch (Exception err) {
            //没有获得权限或发生异常时，返回空字符串
        }
        if (Ssn == null) {
            Ssn = "";
        }
        return Ssn;
    }

    /**
     * 获取屏幕尺寸
     */
    public static int[] getScreenSize(Context context) {
        // Reads the default display through the WindowManager and returns {width, height} in
        // pixels; getDensity and getDensityDpi read the resources' display metrics instead.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int getDensityDpi(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    /**
     * 获取ANDROID ID
     */
    public static String getAndroidId(Context context) {
        // Read from secure settings on every call; only getDeviceInfo keeps a cached copy.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }



}
