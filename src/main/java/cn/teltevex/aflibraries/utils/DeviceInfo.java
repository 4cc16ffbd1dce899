/*
 * Gathers device facts from Android system services and Build constants: brand and model, OS
 * release, CPU ABI, display metrics, external storage state, and identifiers. The identifier
 * getters URL-encode what the telephony service returns and fall back when it gives nothing. For
 * the device id the fallback is first the Wi-Fi MAC address, then a fixed default string. Most
 * methods read the shared application context from AFApplication, so that context must be set
 * before they are called.
 */
package cn.teltevex.aflibraries.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import cn.teltevex.aflibraries.components.AFApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 设备信息
 *
 */

public class DeviceInfo {

    /**
     * Returned by both identifier getters when nothing usable is found.
     */
    private static String defaultId = "default.example";


    /**
     * 获取设备型号
     *
     * @return
     */
    public static String getDeviceModel() {

        String model = android.os.Build.MODEL;

        String brand = android.os.Build.BRAND;

        // Brand comes first, followed by one space; for example, brand Acme and model X1 give
        // "Acme X1".
        return brand + " " + model;

    }

    /**
     * 获取手机系统版本号
     *
     * @return
     */
    public static String getSystemVersion() {

        return android.os.Build.VERSION.RELEASE;

    }






    /**
     * 返回设备标识，取不到时使用wifi的mac地址或默认值
     */
    public static String getDeviceId2() {
        String deviceId = ((TelephonyManager) AFApplication.applicationContext
                .getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        // A non-empty telephony id is URL-encoded as UTF-8; a null or empty one falls through to
        // the MAC address.
        if(deviceId != null && deviceId.length() > 0){
            try {
                deviceId = URLEncoder.encode(deviceId , "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }else{
            deviceId = getWifiMacAddress(AFApplication.application);
            if(deviceId != null && deviceId.length() > 0){
                // A MAC-based id gets the prefix mac; for example, aa:bb:cc:dd:ee:ff becomes
                // macaabbccddeeff.
                deviceId = "mac" + deviceId;
            }else{
                deviceId = defaultId;
            }
        }
        return deviceId;
    }

    /**
     * 获取wifi的mac地址
     * @return
     */
    private static String getWifiMacAddress(Context context){
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        if(info != null && info.getMacAddress() != null){
            // Colons are removed so that only the hex digits remain.
            return info.getMacAddress().replaceAll(":","");
        }else{
            return "";
        }
    }

    /**
     * 获取唯一标识SUBSCRIBERID
     *
     * @param context
     * @return
     */
    public static String getSubscriberId2(Context context) {
        String subscriberId = ((TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
        // Only null triggers the default here; an empty subscriber id is encoded and returned as
        // an empty string.
        if(subscriberId != null){
            try {
                subscriberId = URLEncoder.encode(subscriberId, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }else{
            subscriberId = defaultId;
        }
        return subscriberId;
    }

    /**
     * 判断外部存储是否挂载
     *
     * @return true 已经挂载 false 未挂载
     */
    public static boolean isSdCardMounted() {

        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }


    /**
     * 获取屏幕信息
     *
     * @return
     */
    public static DisplayMetrics getDisplayMetrics() {

        // A new DisplayMetrics is filled from the default display on each call.
        DisplayMetrics metrics = new DisplayMetrics();

        ((WindowManager) AFApplication.applicationContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getMetrics(metrics);

        return metrics;

    }

    /**
     * 获取屏幕信息
     *
     * @return
     */
    public static Display getDefaultDisplay2() {


        Display display = ((WindowManager) AFApplication.applicationContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        return display;

    }


    /**
     *
     *获取CPU型号
     * @return
     */
    public static String getCpuAbi() {
        return Build.CPU_ABI;

    }

}
