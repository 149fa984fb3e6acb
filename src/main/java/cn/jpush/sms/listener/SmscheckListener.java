package cn.jpush.sms.listener;

/**
 * 校验验证码回调
 */
public interface SmscheckListener {
    void checkCodeSuccess(String message);

    void checkCodeFail(int errorCode, String errorMessage);
}
