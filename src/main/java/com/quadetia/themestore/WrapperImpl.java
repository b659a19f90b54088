/*
 * Process-wide holder of the application context, plus the channel and device facts that other
 * classes read from it. init must run before getContext, SharedPreferencesCenter or any DeviceInfo
 * method is used, since all of them go through mContext. The channel tests compare the channel
 * setting with fixed prefixes: isDingkai matches exactly and the others match by prefix.
 */
package com.quadetia.themestore;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.quadetia.themestore.utils.Properties;
import com.quadetia.themestore.utils.Utils;

import java.util.Locale;

public class WrapperImpl {

    private static WrapperImpl sInstance = null;

    /**
     * Null until init; getContext returns null before then.
     */
    private Context mContext = null;

    private final DeviceInfo mDeviceInfo = new DeviceInfo();

    public static synchronized WrapperImpl getInstance() {
        if (sInstance == null) {
            sInstance = new WrapperImpl();
        }
        return sInstance;
    }

    public void init(Application application) {
        mContext = application.getApplicationContext();
    }

    public Context getContext() {
        return mContext;
    }

    public String getChannel() {
        // Reads the setting under key channel through Utils.getSetting, with the string resource
        // passed along. Each call reads it again, so every is* test sees the current value.
        return Utils.getSetting("channel", R.string.channel);
    }

    public String get3rdChannel() {
        return Utils.getSetting("third_channel", R.string.third_channel);
    }

    public boolean isDingkai() {
        // An exact match, unlike the prefix tests below, so a channel that only starts with
        // CHANNEL_DINGKAI gives false here.
        return getChannel().equals(Properties.CHANNEL_DINGKAI);
    }

    public boolean isAlphaGoUni() {
        return getChannel().startsWith(Properties.CHANNEL_ALPHAGO_UNI);
    }

    public boolean isAlphaGoLockscreen() {
        return getChannel().startsWith(Properties.CHANNEL_ALPHAGO_LOCKSCREEN);
    }

    public boolean isSharp() {
        return getChannel().startsWith(Properties.CHANNEL_SHARP);
    }

    public boolean isAlphaGoE() {
        return getChannel().startsWith("alphago_e");
    }

    public String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public DeviceInfo getDeviceInfo() {
        return mDeviceInfo;
    }

    /**
     * Inner, not static, because every method that needs a service reads the outer mContext.
     */
    public class DeviceInfo {

        /**
         * The Android id: unlike the IMEI it needs no privileged permission.
         */
        public String getIMEI() {
            String id = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        }

        public String getAndroidVersion() {
            return Build.VERSION.RELEASE;
        }

        public String getProductModel() {
            return Build.MODEL;
        }

        public String getNetworkOperatorName() {
            TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            // Both a missing service and a null name end as "".
            String name = tm == null ? null : tm.getNetworkOperatorName();
            return name == null ? "" : name;
        }

        public String getNetworkType() {
            ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // "" when there is no active network, for example in flight mode.
            return info == null || info.getTypeName() == null ? "" : info.getTypeName();
        }
    }
}
