package unnamed;

/**
 * Addresses of the SMS code service; the JVM properties sms.apiBaseUrl and sms.baseUrl set them.
 */
public final class ApiConfig {
    public static String apiBaseUrl = System.getProperty("sms.apiBaseUrl", "https://sdk.sms.jiguang.cn/v1/sms/");
    public static String baseUrl = System.getProperty("sms.baseUrl", "https://sdk.sms.jiguang.cn/v1/sms/sms_code/");
}
