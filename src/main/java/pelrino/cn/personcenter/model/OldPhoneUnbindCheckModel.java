/*
 * Result of PersonWebHelper.oldPhoneUnbindCheck: whether a three-factor check must follow, plus
 * the secretKey that the new-phone request later sends back.
 */
package pelrino.cn.personcenter.model;

import com.eltetor.core.BaseModel;

/**
 * EXTRA_SECRET_KEY is the key for handing secretKey on to the next step.
 */
public class OldPhoneUnbindCheckModel extends BaseModel
{

    /** 是否需要进行三要素检验，false：不需要校验，true：需要校验 */
    public boolean needThreeMetaCheck;

    /** 密钥，换绑到下一步时，需要在接口中传入 */
    public String secretKey;

    /** 传参字段定义 start-------------------------------------------------------------------------------- */
    /** 密钥 */
    public final static String EXTRA_SECRET_KEY = "extra_secretKey";
    /** 传参字段定义 end---------------------------------------------------------------------------------- */
}
