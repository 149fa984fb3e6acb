package unnamed;

import android.util.Base64;

/**
 * flags are android.util.Base64's (2 = NO_WRAP, 10 = NO_WRAP | URL_SAFE).
 */
public final class Base64Util {
    public static byte[] encodeToBytes(byte[] input, int flags) {
        return Base64.encode(input, flags);
    }

    public static String encode(byte[] input, int flags) {
        return Base64.encodeToString(input, flags);
    }
}
