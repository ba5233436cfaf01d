/*
 * Gathers facts about the installed app and the device (version name, a distribution channel
 * folded to one of two labels, locale country and language, a region bucket, model, serial and SDK
 * level) for use as request fields. The instance methods read through the stored Context, so it
 * must be non-null for the package lookups. getVersionName is static and takes its own Context.
 * Locale values come from the default locale at each call, so they follow the current system
 * setting.
 */
package app.material.net;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.Locale;

public class AppInfo {
    public Context context;
    public String appName;

    public AppInfo(Context context, String appName) {
        this.context = context;
        this.appName = appName;
    }


    /**
     * Returns an empty string, not null, when the package has no version name or the lookup
     * throws; any exception is swallowed.
     */
    public static String getVersionName(Context context) {
        String versionName = "";

        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            if (versionName != null && versionName.length() > 0) {
                return versionName;
            }
            return "";
        } catch (Exception e) {
        }

        return versionName;
    }

    public String getAppVersion(){
        return getVersionName(context);
    }

    public String getChannel() {
        try {
            String channel = getChannelFromMeta(context);
            // Any channel containing "uc" in any case, such as "myUC_store", maps to "Uc".
            // Everything else, including a missing value or a failure, falls back to "googleplay".
            if (channel != null && (channel.equals("Uc") || channel.toLowerCase().contains("uc"))) {
                return "Uc";
            }
            return "googleplay";
        } catch (Throwable e) {

        }

        return "googleplay";


    }


    /**
     * Reads one string from the application's manifest metadata. It returns null for a null
     * context, absent metadata, a missing key or any failure, and failures are only printed.
     */
    public String getChannelFromMeta(Context context) {
        if (context == null) {
            return null;
        }
        String channel = null;
        try {
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (appInfo != null) {
                    if (appInfo.metaData != null) {
                        channel = appInfo.metaData.getString("UMENG_CHANNEL");
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return channel;
    }

    public String getCountryCode(){
        Locale locale = Locale.getDefault();

        return locale.getCountry();
    }

    /**
     * @return 1 表示中国大陆地区，2 表示列出的亚洲地区，0 为其它地区
     */
    public int getRegionType(){

        int regionType=0;
        // Worked example: a default locale with country "JP" lowercases to "jp" and gives 2, "US"
        // gives 0, and a locale with no country gives the empty string and so 0.
        String countryCode = getCountryCode().toLowerCase();
        if(countryCode.equals("cn")){
            regionType = 1;
        }else if(countryCode.equals("hk")||countryCode.equals("mo")||countryCode.equals("tw")||countryCode.equals("th")||countryCode.equals("my")||countryCode.equals("sg")||countryCode.equals("id")||countryCode.equals("ph")||countryCode.equals("jp")||countryCode.equals("kp") ||countryCode.equals("in")){
            regionType=2;
        }
        return regionType;
    }

    public String getLanguage(){
        Locale locale = Locale.getDefault();
        return locale.getLanguage();
    }

    public String getAppName() {
        return appName;
    }

    public String getPackageName(){
        return context.getPackageName();
    }

    public String getPhoneModel(){
        // Spaces are removed, so a model such as "Abc X 2" becomes "AbcX2".
        return Build.MODEL.replaceAll(" ", "");
    }

    public String getSerial(){
        try{
            return Build.SERIAL;
        }catch (Throwable e){
            return "";
        }
    }

    public int getSdkVersion(){
       return Build.VERSION.SDK_INT;
    }
}
