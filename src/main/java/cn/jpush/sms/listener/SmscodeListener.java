package cn.jpush.sms.listener;

/**
 * 获取验证码回调
 */
public interface SmscodeListener {
    void getCodeSuccess(String uuid);

    void getCodeFail(int errorCode, String errorMessage);
}
