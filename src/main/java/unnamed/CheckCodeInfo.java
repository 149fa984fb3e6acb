/*
 * Holds the outcome of one SMS code verification as a mutable bean. SmsCodeCheckTask stores the
 * phone and puts the signed token in content. It then sets code and message from the server reply
 * or from a local failure. notifyListener treats a code of 2000 as success; every other value goes
 * to the failure callback.
 */
package unnamed;

public final class CheckCodeInfo {
    private String phone;
    private String content;
    private String message;
    private int code;
    private int httpStatus;
    private int type;

    public final String getPhone() {
        return this.phone;
    }

    public final String getContent() {
        return this.content;
    }

    public final String getMessage() {
        return this.message;
    }

    public final void setPhone(String phone) {
        this.phone = phone;
    }

    public final int getCode() {
        return this.code;
    }

    public final void setCode(int code) {
        this.code = code;
    }

    public final int getHttpStatus() {
        return this.httpStatus;
    }

    public final void setHttpStatus(int httpStatus) {
        this.httpStatus = httpStatus;
    }

    public final void setContent(String content) {
        this.content = content;
    }

    public final void setMessage(String message) {
        this.message = message;
    }

    public final int getType() {
        return this.type;
    }

    public final void setType(int type) {
        this.type = type;
    }
}
