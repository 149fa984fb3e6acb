/*
 * Requests an SMS or voice verification code for a phone number in the background and reports the
 * outcome to a SmscodeListener. doInBackground calls getCodeInfo, which builds an encrypted
 * request and posts it through getCodeInfoWithUrl; onPostExecute passes the resulting
 * CheckCodeInfo to notifyListener. The SignatureHelper singleton holds the state shared across
 * these steps: a uuid per phone that later code checks depend on, and codeTimeMap keyed by phone
 * and type, which records the request time and is cleared on failure.
 */
package unnamed;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import cn.jpush.sms.listener.SmscodeListener;

import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 获取验证码异步任务
 * 
 */
public final class SmsCodeTask extends AsyncTask {

	// 获取验证码回调接口
	private SmscodeListener listener;
	private String phone;
	private String tempId;
	private int type;
	private int language;

	public SmsCodeTask(String phone, String tempId, int type, int language,
                       SmscodeListener listener) {
		this.listener = listener;
		this.phone = phone;
		this.tempId = tempId;
		this.type = type;
		this.language = language;
	}

	/**
	 * 获取验证码信息
	 * 
	 * @param phone
	 * @param tempId
	 * @param type
	 * @param language
	 * @return
	 */
	static CheckCodeInfo getCodeInfo(String phone, String tempId, int type,
			int language) {

		Logger.debug("getSmsCodeInfo " + "phone:" + phone + ","
				+ "temp_id:" + tempId + "," + "type:" + type + "," + "language:"
				+ language);

		CheckCodeInfo info = new CheckCodeInfo();
		info.setPhone(phone);
		info.setType(type);
		try {
			// One random key, requested at length 16, is used twice: RSA-encrypted for the
			// Authorization header and as the AES key for the body. The AES step below runs only
			// when the length is exactly 16, the AES-128 key size.
			String code = RandomUtil.getRandomKey(16);
			String pubKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCceeH8W34acRazDFnTbEhSEJj9GwyiwqDgDd3PKJIXmjzAWx+r+W/2Nl+jyw6lQuTXGIqwXvvu56laPiGZlGDwsZN4eNPv9i4GSYHgQH+ZC/SyEwOFq5YpbEgbYSKsrFt/QCX2S1NKGCbf5KwgvCW2lXUnSwmuURirFDVDEkyqIwIDAQAB";
			// 获取rsa公钥
			RSAPublicKey publicKey = RsaUtil.getPublicKey(pubKey);
			// 对code利用rsa公钥加密
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, publicKey);
			byte[] encryptedBytes = cipher.doFinal(code.getBytes());
			byte[] encodedBytes = Base64.encode(encryptedBytes,
					Base64.NO_WRAP);
			String body = new String(encodedBytes, "UTF-8");
			JSONObject json = new JSONObject();
			json.put("mobile", phone);
			JSONObject jsonTemp = DeviceInfo.getInstance().getExtra();
			// The uid is restored from preferences only when the in-memory value is 0 and a
			// context is set; a uid of 0 is left out of extra.
			if(SignatureHelper.getInstance().getUid() == 0 && SignatureHelper.context != null){
				SignatureHelper.getInstance().setUid((Long)PreferenceStore.get(SignatureHelper.context, "device_uid", (long) 0));
			}
			Logger.debug("uid = " + SignatureHelper.getInstance().getUid());
			if(SignatureHelper.getInstance().getUid() != 0){
				jsonTemp.put("uid", SignatureHelper.getInstance().getUid());
			}
			
			json.put("extra", jsonTemp);
			
		    String codeUrl = ApiConfig.apiBaseUrl + "sms_code/";
			// Type 0 asks for an SMS code and sends temp_id; type 1 switches to the voice endpoint
			// and sends voice_lang. Any other type only logs and still posts to the SMS endpoint
			// without either field.
			if (type == 0) {
				json.put("temp_id", tempId);
			} else if(type == 1){
				codeUrl = ApiConfig.apiBaseUrl + "voice_code/";
				json.put("voice_lang", language);
			}
			else{
				Logger.log("unknow type :" + type);
			}

            long time = System.currentTimeMillis();
			// The current time in base 32 is prefixed to the JSON before encryption; for example,
			// Long.toString(1024, 32) gives "100".
			String random = Long.toString(time, 32);
			
			String bodyStr = random + json.toString();
			// 用随机code作AES密钥加密请求内容
			String encryptedBody = null;
			byte[] signBytes = null;
			if(code != null && code.length() == 16){
				signBytes = code.getBytes();
				SecretKeySpec  newkey = new SecretKeySpec(signBytes,"AES");
				Cipher cipher1 = Cipher.getInstance("AES/CBC/PKCS5Padding");
				AlgorithmParameterSpec paramSpec = new IvParameterSpec("0102030405060708".getBytes());
				cipher1.init(Cipher.ENCRYPT_MODE, newkey, paramSpec);
				byte[] bodyByte = cipher1.doFinal(bodyStr.getBytes());
				encryptedBody = Base64.encodeToString(bodyByte, Base64.NO_WRAP);
			}
			SignatureHelper helper = SignatureHelper.getInstance();
			Long curTime = System.currentTimeMillis();
			// The request time is stored under phone_type, e.g. "123_1" for a voice request,
			// before anything is sent; notifyListener removes it again when the request fails.
			helper.codeTimeMap.put(phone + "_" + type, curTime);

			return getCodeInfoWithUrl(info, codeUrl, body, encryptedBody);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			info.setCode(2994);
			info.setMessage("组装数据失败");
		} catch (Exception e){
			e.printStackTrace();
			info.setCode(2999);
			info.setMessage("其它未知错误");
		}

		return info;
	}

	/**
	 * 回调接口处理验证码信息
	 * 
	 * @param codeInfo
	 * @param listener
	 */
	static void notifyListener(CheckCodeInfo codeInfo,
			SmscodeListener listener) {
		// A null info or listener is logged and dropped, so no callback fires.
		if (codeInfo == null) {
			Logger.log("deatchCodeInfo codeinfo is null");
			return;
		}
		if (listener == null) {
			Logger.log("deatchCodeInfo SmscodeListener is null");
			return;
		}
		// 2000 is the success code set in getCodeInfoWithUrl. The uuid in content is saved for the
		// phone so SmsCheckThread can find it.
		if (codeInfo.getCode() == 2000) {
			SignatureHelper.getInstance().saveUuid(codeInfo.getPhone(),
					codeInfo.getContent());
			listener.getCodeSuccess(codeInfo.getContent());
		} else {
			// On any failure, the pending timestamp for phone_type is removed and "uuiderr" is
			// saved as the uuid. A later check then fails with 2993 instead of 2997.
			if(codeInfo.getPhone() != null){
				SignatureHelper helper = SignatureHelper.getInstance();
				String phone = codeInfo.getPhone();
				int type = codeInfo.getType();
				if(helper.codeTimeMap.containsKey(phone + "_" + type))
				{
					helper.codeTimeMap.remove(phone + "_" + type);
				}
			}
			SignatureHelper.getInstance().saveUuid(codeInfo.getPhone(),
					"uuiderr");
			listener.getCodeFail(codeInfo.getCode(),
					codeInfo.getMessage());
		}

	}

	/**
	 * 通过url获取验证码
	 * 
	 * @param codeInfo
	 * @param baseUrl
	 * @param body
	 * @param content
	 * @return
	 */
	private static CheckCodeInfo getCodeInfoWithUrl(CheckCodeInfo codeInfo,
			String baseUrl, String body,String content) {

		try {
			Logger.debug("getCodeInfoWithUrl :" + baseUrl);
			HttpRequest request = new HttpRequest(baseUrl);

			// Authorization is Basic over URL-safe, unwrapped Base64 of appKey:body, where body is
			// the Base64 of the RSA-encrypted random key. Content-Length is the byte count of the
			// AES ciphertext in the default charset.
			request.setTimeout(15000);
			request.setUserAgent("Android-Sms-Code-V1");
			request.addHeader(
					"Authorization",
					"Basic "
							+ Base64.encodeToString(
									(DeviceInfo.getInstance().getAppKey()
											+ ":" + body).getBytes(),
                                    Base64.NO_WRAP | Base64.URL_SAFE));
			request.addHeader("Content-Length", String.valueOf(content.getBytes().length));
			HttpResponse response = HttpClient.post(request, content);
			if (response != null) {
				Logger.debug("response = " + response.toString());
				// Both 200 and 401 carry a JSON body. A non-empty uuid means success. Otherwise
				// the code and message come from the error object or, when it is missing, from the
				// top-level code and content, with the code defaulting to 2998.
				if (response.getResponseCode() == 200
						|| response.getResponseCode() == 401) {
					JSONObject jsonBody = new JSONObject(response.getBody());
					// 成功获取 uuid
					if (!TextUtils.isEmpty(jsonBody.optString("uuid"))) {

						// The last_get_code_time preference, keyed by phone, is written only on
						// success.
						PreferenceStore.put(SignatureHelper.context, codeInfo.getPhone()+"last_get_code_time", System.currentTimeMillis());
						codeInfo.setCode(2000);
						codeInfo.setContent(jsonBody.optString("uuid"));
					} else {// 返回错误码
						// 获取错误code或错误描述
						JSONObject jsonInfo = jsonBody.optJSONObject("error");
						if (jsonInfo != null) {
							codeInfo.setCode(jsonInfo.optInt("code",
									2998));
							codeInfo.setMessage(jsonInfo.optString("message",
									"获取失败"));
						} else {
							codeInfo.setCode(jsonBody.optInt("code",
									2998));
							codeInfo.setMessage(jsonBody.optString("content",
									"获取失败"));
						}
					}

				} else {
					// Any other status is passed through as the code, with the raw body as the
					// message.
					codeInfo.setCode(response.getResponseCode());
					codeInfo.setMessage(response.getBody());
					// 主地址请求失败时，改用备用地址重试
					if(	response.getResponseCode() == 2998 
							|| response.getResponseCode() == 3001
							||response.getResponseCode() == 3003){
						if(baseUrl.startsWith(ApiConfig.apiBaseUrl)){
							String ptBaseUrl = "";
							if(codeInfo.getType() == 0){
								 ptBaseUrl = "https://sdk.sms.jiguang.cn/v1/sms/sms_code/";
							}else if(codeInfo.getType() == 1){
								ptBaseUrl = "https://sdk.sms.jiguang.cn/v1/sms/voice_code/";
							}else{
								Logger.log("unknow type :" + codeInfo.getType());
							}
							return getCodeInfoWithUrl(codeInfo, ptBaseUrl, body, content);
						}
					}
				}
			} else {
				// A null response from HttpClient.post is treated as 2998.
				codeInfo.setCode(2998);
				codeInfo.setMessage("获取数据失败");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			codeInfo.setCode(2995);
			codeInfo.setMessage("数据解析失败");
		}
		return codeInfo;
	}


	@Override
	protected final Object doInBackground(Object[] params) {
		return getCodeInfo(phone, tempId, type, language);
	}

	@Override
	protected final void onPostExecute(Object result) {
		// onPostExecute runs on the UI thread, so the listener callbacks in notifyListener run
		// there too.
		CheckCodeInfo cinfo = (CheckCodeInfo) result;
		Logger.log(cinfo);
		notifyListener(cinfo, listener);
	}

}
