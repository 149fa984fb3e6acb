package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app key (manifest meta-data JPUSH_APPKEY) and the device details sent with a code request.
 */
public final class DeviceInfo {
    private static final DeviceInfo INSTANCE = new DeviceInfo();
    private String appKey = "";
    private String packageName = "";

    public static DeviceInfo getInstance() {
        return INSTANCE;
    }

    public static void init(Context context) {
        INSTANCE.packageName = context.getPackageName();
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) INSTANCE.appKey = info.metaData.getString("JPUSH_APPKEY", "");
        } catch (PackageManager.NameNotFoundException e) {
            Logger.log(e);
        }
    }

    public String getAppKey() {
        return appKey;
    }

    public JSONObject getExtra() throws JSONException {
        JSONObject extra = new JSONObject();
        extra.put("model", Build.MODEL);
        extra.put("os_version", Build.VERSION.RELEASE);
        extra.put("package", packageName);
        return extra;
    }
}
