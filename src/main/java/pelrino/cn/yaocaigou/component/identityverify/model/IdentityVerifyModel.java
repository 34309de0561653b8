/*
 * Holds certBack, certFront, ID number, name and an integer status for identity verification;
 * marked deprecated.
 */
package pelrino.cn.yaocaigou.component.identityverify.model;

import com.eltetor.core.BaseModel;

/**
 * 身份验证模型
 */
@Deprecated
public class IdentityVerifyModel extends BaseModel {

    public String certBack = "";
    public String certFront = "";
    public String idNo = "";
    public String name = "";
    public int status;
}
