package pelrino.cn.personcenter.model;

import com.eltetor.core.BaseModel;

/**
 * 实名认证信息
 * @className RealNameVerifyModel
 *
 */
public class RealNameVerifyModel extends BaseModel
{

    /**
     * 0:未被验证，1：正在验证，2：验证失败，3：验证成功(status = 3不需要再次验证实名制了)
     */
    /** 未验证 */
    public final static int STATUS_NO_VERIFY = 0;
    /** 验证中 */
    public final static int STATUS_VERIFY_ING = 1;
    /** 验证失败 */
    public final static int STATUS_VERIFY_FAILURE = 2;
    /** 验证成功（实名制成功，三要素未成功或暂未验证三要素） */
    public final static int STATUS_VERIFY_SUCCESS = 3;
    /** 验证成功（实名制成功，三要素验证成功） */
    public final static int STATUS_VERIFY_SUCCESS_TWO = 4;
    /** 验证成功（实名制成功，三要素为删除状态） */
    public final static int STATUS_VERIFY_SUCCESS_THREE = 5;

    /** 跳转时传值的key */
    public final static String EXTRA_REAL_NAME_VERIFY_MODEL = "extra_RealNameVerifyModel";

    /**经加密的 */
    public String encryptIdNo;

    /** 身份证反面*/
    public String certBack="";
    /** 身份证正面*/
    public String certFront="";
    /** 身份证号*/
    public String idNo;
    /** 证件所有人名字*/
    public String name="";
    /** 手机号*/
    public String phoneNo="";
    /** 验证状态*/
    public int status;
    /** 实名制协议地址 */
    public String realNameAuthAgreement;

    /**  查看三要素说明 content */
    public String whatIsThreeMetaCheck;

    /** needThreeMetaVerify : true    三要素等待提示 (addAuth_hint) */
    public String threeMetaWaitToast;

    /** needThreeMetaVerify : false    三要素验证失败提示 (authfailhint) */
    public String threeMetaFailToast;

}
