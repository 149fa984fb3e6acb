package unnamed;

import android.content.Context;

/**
 * The SMS SDK's own small SharedPreferences file.
 */
public final class PreferenceStore {
    private static final String NAME = "sms_sdk";

    public static void put(Context context, String key, long value) {
        if (context != null) context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }

    public static Object get(Context context, String key, long defValue) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getLong(key, defValue);
    }
}
