package unnamed;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the uuid of each phone's last code request, the request times and the device uid.
 */
public final class SignatureHelper {
    private static final SignatureHelper INSTANCE = new SignatureHelper();
    public static Context context;
    public Map<String, Long> codeTimeMap = new ConcurrentHashMap<>();
    private final Map<String, String> uuids = new HashMap<>();
    private long uid;

    public static SignatureHelper getInstance() {
        return INSTANCE;
    }

    public synchronized String getUuid(String phone) {
        return uuids.get(phone);
    }

    public synchronized void saveUuid(String phone, String uuid) {
        uuids.put(phone, uuid);
    }

    /**
     * The token that addresses this phone's code on the check URL: the uuid of its request.
     */
    public String sign(String phone) {
        return getUuid(phone);
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
