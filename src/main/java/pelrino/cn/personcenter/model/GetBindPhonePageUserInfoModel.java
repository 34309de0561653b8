package pelrino.cn.personcenter.model;

import com.eltetor.core.BaseModel;

/**
 * 身份认证换绑页：上部文案提示 && 用户信息页面：展示信息 && 绑定新手机提交页面：用户信息
 */
public class GetBindPhonePageUserInfoModel extends BaseModel
{
    /**
     * 当前身份认证真实姓名，便于进行最终绑定账号验证（脱敏）
     */
    public String name;

    /**
     * 当前身份认证身份证号，便于进行最终绑定账号验证（脱敏）
     */
    public String idNo;

    /**
     * 当前身份认证手机号
     */
    public String phone;

    /**
     * 是否要上传证件 false:不需要上传   true:需要上传
     */
    public boolean needUploadCert;

    /**
     * 上部文案提示内容
     */
    public String topToast;
}
