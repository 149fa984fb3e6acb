package unnamed;

import android.util.Log;

public final class Logger {
    private static final String TAG = "SMSSDK";

    public static void log(Object message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }
}
