/*
 * Verifies an SMS code for a phone number on a background thread and reports the result to a
 * listener. doInBackground calls verifyCode, which signs the phone into a token, builds the URL
 * from ApiConfig.baseUrl plus that token and posts the code as JSON through requestCheckCode.
 * AsyncTask then runs onPostExecute on the main thread, which logs the filled CheckCodeInfo and
 * hands it to notifyListener. Every path returns a CheckCodeInfo with code 2000 on success or
 * another code with a message.
 */
package unnamed;

import android.os.AsyncTask;

import cn.jpush.sms.listener.SmscheckListener;

import org.json.JSONException;
import org.json.JSONObject;

public final class SmsCodeCheckTask extends AsyncTask {
    private SmscheckListener listener;
    private String phone;
    private String code;

    public SmsCodeCheckTask(String phone, String code, SmscheckListener listener) {
        this.listener = listener;
        this.phone = phone;
        this.code = code;
    }

    static CheckCodeInfo verifyCode(String phone, String code) {
        CheckCodeInfo checkCodeInfo = new CheckCodeInfo();
        checkCodeInfo.setPhone(phone);

        try {
            // The token also goes into content, so a retry in requestCheckCode can rebuild the URL
            // for the fallback host without signing again.
            String token = SignatureHelper.getInstance().sign(phone);
            checkCodeInfo.setContent(token);
            String url = ApiConfig.baseUrl + token;

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", code);
            String requestBody = jsonObject.toString();
            return requestCheckCode(checkCodeInfo, url, requestBody);
        } catch (Exception e) {
            e.printStackTrace();
            checkCodeInfo.setCode(2999);
            checkCodeInfo.setMessage("其它未知错误");
            return checkCodeInfo;
        }
    }

    static void notifyListener(final CheckCodeInfo checkCodeInfo, SmscheckListener listener) {
        if (checkCodeInfo == null) {
            Logger.log("detachCheckInfo codeinfo is null");
        } else if (listener == null) {
            Logger.log("detachCheckInfo smscheckListener is null");
        } else if (checkCodeInfo.getCode() == 2000) {
            listener.checkCodeSuccess(checkCodeInfo.getMessage());
        } else {
            listener.checkCodeFail(checkCodeInfo.getCode(), checkCodeInfo.getMessage());
        }

    }

    private static CheckCodeInfo requestCheckCode(CheckCodeInfo checkCodeInfo, String url, String requestBody) {
        Logger.debug("getCheckCodeWithUrl url :" + url);

        try {
            HttpRequest httpRequest = new HttpRequest(url);
            httpRequest.setUserAgent("Android-Sms-Code-V1");
            // The length is counted in bytes of the platform default charset, so code text outside
            // ASCII gives more bytes than characters.
            httpRequest.addHeader("Content-Length", String.valueOf(requestBody.getBytes().length));
            httpRequest.setTimeout(15000);
            HttpResponse httpResponse = HttpClient.post(httpRequest, requestBody);
            String content;
            if (httpResponse != null) {
                String body = httpResponse.getBody();
                Logger.debug("check result:" + body);
                // Only 200 and 401 lead to parsing the body as JSON; any other status becomes the
                // result code itself with the raw body as the message, e.g. status 500 gives code
                // 500.
                if (httpResponse.getResponseCode() != 200 && httpResponse.getResponseCode() != 401) {
                    checkCodeInfo.setCode(httpResponse.getResponseCode());
                    checkCodeInfo.setMessage(httpResponse.getBody());
                    // Retry once against the fallback host when the primary host reports these codes
                    if ((httpResponse.getResponseCode() == 2998 || httpResponse.getResponseCode() == 3001 || httpResponse.getResponseCode() == 3003) && url.startsWith(ApiConfig.baseUrl)) {
                        Logger.debug("will retry getCheckCodeWithUrl");
                        // Built from the saved token, so the same request body is sent again to
                        // the other host.
                        url = "https://sdk.sms.jiguang.cn/v1/sms/sms_code/" + checkCodeInfo.getContent();
                        return requestCheckCode(checkCodeInfo, url, requestBody);
                    }
                    return checkCodeInfo;
                } else {
                    // Example: {"is_valid_code":false,"error":{"code":3002,"message":"m"}} yields
                    // code 3002 and message m; with neither the flag nor an error object, the
                    // top-level code and content are used, with code defaulting to 2998.
                    JSONObject result = new JSONObject(body);
                    if (result.optBoolean("is_valid_code", false)) {
                        checkCodeInfo.setCode(2000);
                        content = "验证成功";
                    } else {
                        JSONObject errJSONObject = result.optJSONObject("error");
                        if (errJSONObject != null) {
                            checkCodeInfo.setCode(errJSONObject.optInt("code", 2998));
                            content = errJSONObject.optString("message", "验证失败");
                        } else {
                            checkCodeInfo.setCode(result.optInt("code", 2998));
                            content = result.optString("content", "验证失败");
                        }
                    }
                }
            } else {
                // A null response means no reply was obtained and gives code 2998.
                checkCodeInfo.setCode(2998);
                content = "获取数据失败";
            }

            checkCodeInfo.setMessage(content);
        } catch (JSONException e) {
            e.printStackTrace();
            checkCodeInfo.setCode(2995);
            checkCodeInfo.setMessage("数据解析失败");
        }

        return checkCodeInfo;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return verifyCode(this.phone, this.code);
    }

    @Override
    protected final void onPostExecute(Object o) {
        // The cast holds because doInBackground always returns a CheckCodeInfo.
        CheckCodeInfo checkCodeInfo = (CheckCodeInfo) o;
        Logger.log(checkCodeInfo);
        notifyListener(checkCodeInfo, this.listener);
    }
}
