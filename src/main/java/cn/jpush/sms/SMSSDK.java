package cn.jpush.sms;

import android.content.Context;

import cn.jpush.sms.listener.SmscheckListener;
import cn.jpush.sms.listener.SmscodeListener;
import unnamed.DeviceInfo;
import unnamed.SignatureHelper;
import unnamed.SmsCheckThread;
import unnamed.SmsCodeTask;

/**
 * 短信验证码入口：获取验证码（SmsCodeTask）与校验验证码（SmsCheckThread）
 */
public final class SMSSDK {
    private static final SMSSDK INSTANCE = new SMSSDK();
    private long intervalTime;

    public static SMSSDK getInstance() {
        return INSTANCE;
    }

    public void initSdk(Context context) {
        SignatureHelper.context = context.getApplicationContext();
        DeviceInfo.init(context.getApplicationContext());
    }

    /**
     * The least time in ms between two code requests for one phone.
     */
    public void setIntervalTime(long intervalTime) {
        this.intervalTime = intervalTime;
    }

    public void getSmsCode(String phone, String tempId, SmscodeListener listener) {
        SignatureHelper helper = SignatureHelper.getInstance();
        Long last = helper.codeTimeMap.get(phone + "_0");
        if (last != null && System.currentTimeMillis() - last < intervalTime) {
            listener.getCodeFail(2996, "获取验证码过于频繁");
            return;
        }
        new SmsCodeTask(phone, tempId, 0, 0, listener).execute();
    }

    public void checkSmsCode(String phone, String code, SmscheckListener listener) {
        new SmsCheckThread(SignatureHelper.context, phone, code, listener).start();
    }
}
