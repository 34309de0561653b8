/*
 * Plain request holder for binding a new phone, which PersonWebHelper.bindNewPhone reads through
 * every getter and posts under a key matching each field name. Fields are public and also have
 * setters, so either route can fill it. Nothing is validated here.
 */
package pelrino.cn.personcenter.model;

/**
 * 绑定新手机的 请求 参数 Model类
 */
public class BindNewPhoneReqParam {

    /**
     * STATE_SAME (1) and STATE_NOT_SAME (0) are the values for isSame; an unset isSame defaults to
     * 0, so it reads as not the same person.
     */
    public final static int STATE_SAME = 1;
    public final static int STATE_NOT_SAME = 0;

    /** 身份证号码（身份证信息） */
    public String identity;

    /** 是否是同一人（身份证信息）1：是，0：否 */
    public int isSame;

    /** 姓名（营业执照/ 身份证信息） */
    public String name;

    /** 手机号 */
    public String phone;

    /** 采购授权书地址（营业执照/ 身份证信息） */
    public String purchaseAuthorityDbUrl;

    /** 采购人员身份证地址（营业执照/ 身份证信息） */
    public String purchaseStaffIdDbUrl;

    /** 密钥（换绑认证时返回）*/
    public String secretKey;

    /** 验证码 */
    public String verifycode;

    /**
     * bindNewPhone reads only through these getters, but they return the public fields directly,
     * so a value assigned to a field without its setter is still sent.
     */
    public String getIdentity() {
        return identity;
    }

    public int getIsSame() {
        return isSame;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getPurchaseAuthorityDbUrl() {
        return purchaseAuthorityDbUrl;
    }

    public String getPurchaseStaffIdDbUrl() {
        return purchaseStaffIdDbUrl;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public String getVerifycode() {
        return verifycode;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public void setIsSame(int isSame) {
        this.isSame = isSame;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPurchaseAuthorityDbUrl(String purchaseAuthorityDbUrl) {
        this.purchaseAuthorityDbUrl = purchaseAuthorityDbUrl;
    }

    public void setPurchaseStaffIdDbUrl(String purchaseStaffIdDbUrl) {
        this.purchaseStaffIdDbUrl = purchaseStaffIdDbUrl;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public void setVerifycode(String verifycode) {
        this.verifycode = verifycode;
    }
}
