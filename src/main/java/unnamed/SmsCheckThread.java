/*
 * Checks a user-entered verification code on a worker thread, so the listener callbacks run off
 * the UI thread. It needs a network connection and a uuid stored for the phone by an earlier code
 * request; otherwise it reports a distinct error code and stops.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.sms.listener.SmscheckListener;

/**
 * 
 * 校验验证码子线程，主要负责校验验证码的时机
 * 
 */
public final class SmsCheckThread extends Thread {

	// 校验验证码回调接口
	private SmscheckListener listener;
	private String phone;
	private String code;
	private Context context;

	public SmsCheckThread(Context context, String phone, String code,
						  SmscheckListener listener) {
		super();
		this.listener = listener;
		this.phone = phone;
		this.code = code;
		this.context = context;
	}

	@Override
	public final void run() {

		// 判断网络是否可用
		if (!NetworkUtil.isConnected(context)) {
			listener.checkCodeFail(2998, "无网络");
			Log.e("SmsCheckAction", "no network connected");
			return;
		}

		// An empty uuid means no code request has succeeded for this phone, and "uuiderr" is what
		// SmsCodeTask stores after a failed request; both end the run before verifyCode.
		String uuid = SignatureHelper.getInstance().getUuid(phone);
		if (TextUtils.isEmpty(uuid)) {
			listener.checkCodeFail(2997, "请先获取验证码");
			Log.e("SmsCheckAction", "please get code first");
			return;
		}
		if ("uuiderr".equals(uuid)) {
			listener.checkCodeFail(2993, "验证码校验失败");
			Log.e("SmsCheckAction", "get code err last");
			return;
		}

		// 验证，获取验证码信息对象
		CheckCodeInfo ccinfo = SmsCodeCheckTask.verifyCode(phone,
				code);

		// 处理回调信息
		Logger.log(ccinfo);
		SmsCodeCheckTask.notifyListener(ccinfo, listener);
	}

}
