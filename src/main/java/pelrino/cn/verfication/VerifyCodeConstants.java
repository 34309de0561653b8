/*
 * String values for the kind of verification code a request is for. Each value equals its
 * constant's name without the TYPE_ prefix. A type string reaches PhoneVerifyActivity as the
 * verifyCodeType extra set by VerifyManager.enterPhoneVerify, and that activity sends it with
 * every send, voice and check request.
 */
package pelrino.cn.verfication;

public class VerifyCodeConstants {
    /**
     验证码类型（type）
     */
    public final static String TYPE_REGISTER = "REGISTER";
    public final static String TYPE_RESET_PW = "RESET_PW";
    public final static String TYPE_FAST_PAY = "FAST_PAY";
    public final static String TYPE_ADD_BANK_CARD = "ADD_BANK_CARD";
    public final static String TYPE_WITHDRAW = "WITHDRAW";
    public final static String TYPE_SEND_E_DOC = "SEND_E_DOC";
    public final static String TYPE_CHANGE_PHONE = "CHANGE_PHONE";
    public final static String TYPE_CPA_REGISTER = "CPA_REGISTER";
    public final static String TYPE_CREDIT_REPAYMENT = "CREDIT_REPAYMENT";
    public final static String TYPE_FOSUN_CREDIT_PAY = "FOSUN_CREDIT_PAY";
    public final static String TYPE_APP_LOGIN = "APP_LOGIN";
    public final static String TYPE_SEND_TO_OLD_PHONE = "SEND_TO_OLD_PHONE";
    public final static String TYPE_BIND_OPENID = "BIND_OPENID";
    public final static String TYPE_APPLY_CREDIT_PAY = "APPLY_CREDIT_PAY";
}
