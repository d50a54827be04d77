/*
 * Reads facts about the installed app and the device: the version and label, values from the
 * manifest's meta-data, a device identifier, a small JSON device summary, and an app id looked up
 * from the last segment of the package name. The PackageInfo, the label and the meta-data Bundle
 * are each cached in a static WeakReference. They are fetched from PackageManager on first use and
 * again only after the garbage collector clears the reference. The version getters,
 * getApplicationLabel and getDeviceInfo all read the same cached PackageInfo.
 */
package com.android.tiku.architect.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.IOException;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.util.HashMap;

public class Manifest
{
    /**
     * Weak references let memory be reclaimed under pressure, at the cost of a fresh
     * PackageManager query afterwards.
     */
    private static WeakReference<PackageInfo> ref;
    private static WeakReference<CharSequence> labelRef;
    /**
     * Keys are last package-name segments, and values are returned unchanged by getPyAppId. A
     * segment not listed here yields null.
     */
    private static HashMap<String, String> pNameToPYAppId = new HashMap<String, String>();
    static
    {
        pNameToPYAppId.put("architect", "tk_jianzaoshi");
        pNameToPYAppId.put("pharmacist", "tk_zhiyeyaoshi");
        pNameToPYAppId.put("teacher", "tk_laoshizige");
        pNameToPYAppId.put("english", "tk_zhichengyingyu");
        pNameToPYAppId.put("jbjc", "tk_kaomi");
        pNameToPYAppId.put("economist", "tk_jinjishi");
        pNameToPYAppId.put("chrp", "tk_renliziyuan");
        pNameToPYAppId.put("accountant", "tk_kuaiji");
        pNameToPYAppId.put("psychology", "tk_xinlizixun");
        pNameToPYAppId.put("cost", "tk_zaojia");
        pNameToPYAppId.put("fireman", "tk_xiaofang");
        pNameToPYAppId.put("supervisor", "tk_jianli");
        pNameToPYAppId.put("jinrong", "tk_jinrong");
    }

    /**
     * Queries PackageManager when the cache is empty or cleared. The result then replaces the
     * reference. If the package name is not found, the error is printed and null is returned.
     */
    private static PackageInfo getPackageInfo(Context context)
    {
        PackageInfo info = null;
        if (ref != null) info = ref.get();
        if (info == null)
        {
            try
            {
                info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                ref = new WeakReference<PackageInfo>(info);
            }
            catch (PackageManager.NameNotFoundException e)
            {
                e.printStackTrace();
            }
        }
        return info;
    }

    /**
     * The label has its own cache, separate from the PackageInfo, so clearing one does not force a
     * new query for the other.
     */
    public static String getApplicationLabel(Context context)
    {
        CharSequence info = null;
        if (labelRef != null) info = labelRef.get();
        if (info == null)
        {
            info = context.getPackageManager().getApplicationLabel(getPackageInfo(context).applicationInfo);
            labelRef = new WeakReference<CharSequence>(info);
        }
        return info.toString();
    }

    public static String getVersionName(Context context)
    {
        return getPackageInfo(context).versionName;
    }

    public static int getVersionCode(Context context)
    {
        return getPackageInfo(context).versionCode;
    }

    public static class MetaData
    {
        private static WeakReference<Bundle> ref;

        /**
         * ApplicationInfo.metaData is null when the manifest declares no meta-data; an empty
         * bundle is returned then, so the getters give their defaults.
         */
        private static Bundle getBundle(Context context)
        {
            Bundle b = null;
            if (ref != null) b = ref.get();
            if (b == null)
            {
                try
                {
                    ApplicationInfo appi = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
                    b = appi.metaData;
                    // When metaData is null this reference holds nothing, so the next call queries
                    // PackageManager again.
                    ref = new WeakReference<Bundle>(b);
                }
                catch (PackageManager.NameNotFoundException e)
                {
                    e.printStackTrace();
                }
            }
            return b == null ? Bundle.EMPTY : b;
        }

        public static int getResourceId(Context context, String keyName)
        {
            // Bundle.getInt returns 0 when the key is absent or holds a value of another type.
            return getBundle(context).getInt(keyName);
        }

        public static String getString(Context context, String keyName)
        {
            // Returns null when the key is absent.
            return getBundle(context).getString(keyName);
        }

        public static boolean getBoolean(Context context, String keyName, boolean defValue)
        {
            return getBundle(context).getBoolean(keyName, defValue);
        }

        public static float getFloat(Context context, String keyName, float defValue)
        {
            return getBundle(context).getFloat(keyName, defValue);
        }
    }

    /**
     * Uses the telephony id first and falls back to the Wi-Fi MAC address when that id is null or
     * empty. If the Wi-Fi service is unavailable, the empty value is returned as is.
     */
    public static String getDeviceId(Context context)
    {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceid = tm.getDeviceId();
        if (android.text.TextUtils.isEmpty(deviceid))
        {
            WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if(manager != null)
                deviceid = manager.getConnectionInfo().getMacAddress();
        }
        return deviceid;
    }

    /**
     * Same lookup as getPyAppId.
     */
    public static String getAppId(Context context)
    {
        return getPyAppId(context);
    }

    private static String getPackageUniqueName(Context context)
    {
        // The regex [.] matches a literal dot. For example, a package name com.example.architect
        // splits into three parts and returns architect. A name with no dot is returned whole.
        String[] strs = context.getPackageName().split("[.]");
        return strs[strs.length - 1];
    }

    /**
     * Same lookup as getPyAppId.
     */
    public static String getStringAppId(Context context)
    {
        return getPyAppId(context);
    }

    public static String getPyAppId(Context context)
    {
        return pNameToPYAppId.get(getPackageUniqueName(context));
    }

    /**
     * Builds one JSON object with the string fields Brand, ClientVer and Cpu and the number
     * SysVer. If writing fails part-way, the text written so far is returned.
     */
    public static String getDeviceInfo(Context context)
    {
        StringWriter sw = new StringWriter();
        android.util.JsonWriter jw = new android.util.JsonWriter(sw);
        try
        {
            jw.beginObject().name("Brand").value(android.os.Build.BRAND);
            jw.name("ClientVer").value(getVersionName(context));
            jw.name("Cpu").value(android.os.Build.CPU_ABI);
            jw.name("SysVer").value(android.os.Build.VERSION.SDK_INT);
            jw.endObject();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        String s = sw.toString();
        if (TextUtils.isEmpty(s)) s = "";
        return s;
    }
}
