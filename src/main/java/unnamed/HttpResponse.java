/*
 * Carries an HTTP result back to the caller: a status code that stays -1 until setResponseCode
 * runs, a body string and a header map. SmsCodeCheckTask reads only getResponseCode and getBody,
 * branching on the code and parsing the body as JSON.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public final class HttpResponse {
    private int responseCode;
    private String body;
    private String url;
    private int redirectCount;
    private boolean fromCache;
    private boolean hasError;
    private Map<String, Object> headers;

    public HttpResponse() {
        this.responseCode = -1;
        this.headers = new HashMap();
    }

    /**
     * Unlike the no-argument form, this records the URL; the explicit zero and false values match
     * Java field defaults.
     */
    public HttpResponse(String url) {
        this.responseCode = -1;
        this.url = url;
        this.redirectCount = 0;
        this.fromCache = false;
        this.hasError = false;
        this.headers = new HashMap();
    }

    public final int getResponseCode() {
        return this.responseCode;
    }

    public final String getBody() {
        return this.body;
    }

    public final void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public final void setBody(String body) {
        this.body = body;
    }

    public final void addHeader(String key, String value) {
        if (this.headers != null) {
            this.headers.put(key, value);
        }

    }

    @Override
    public final String toString() {
        // Only body and code appear in the text; url, redirect count, the cache and error flags
        // and headers are left out.
        return "HttpResponse{responseBody='" + this.body + '\'' + ", responseCode=" + this.responseCode + '}';
    }
}
