/*
 * Describes one outgoing HTTP call: a URL fixed at construction, a header map filled through
 * setUserAgent and addHeader, and a timeout. SmsCodeCheckTask builds one and passes it to
 * HttpClient.post.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public final class HttpRequest {
    private Map<String, String> headers;
    private int timeout;
    private int responseCode;
    private String url;

    public HttpRequest(String url) {
        this.url = url;
        // Both fields start at -1 as an unset marker; responseCode has no setter in this class, so
        // it keeps -1.
        this.timeout = -1;
        this.responseCode = -1;
        this.headers = new HashMap();
    }

    /**
     * Returns the live map, so changes made through it show up in later reads.
     */
    public final Map<String, String> getHeaders() {
        return this.headers;
    }

    public final int getResponseCode() {
        return this.responseCode;
    }

    public final int getTimeout() {
        return this.timeout;
    }

    public final String getUrl() {
        return this.url;
    }

    // The argument is ignored; the timeout is always 15000 ms
    public final void setTimeout(int timeout) {
        this.timeout = 15000;
    }

    public final void setUserAgent(String ua) {
        this.headers.put("User-Agent", ua);
    }

    public final void addHeader(String key, String value) {
        this.headers.put(key, value);
    }
}
