package pelrino.cn.yaocaigou.model;

import com.eltetor.core.BaseModel;

/**
 * Purchase privilege returned by the server; certStatus holds codes such as 010000 or 022001 as an
 * int, so leading zeros are lost and 010000 arrives as 10000.
 */
public class CaigouPrivilegeModel extends BaseModel{
    /** 是否有采购权限，0:无，1:有 */
    public int status;
    /** 采购权限提示语，如“绑定手机后才能下单”，“未上传营业执照不能下单”。 */
    public String privMsg;
    //010000：    采购权限为普通：已绑定手机号且已验证资质    010001：    未绑定手机号（未绑定手机号则一定未验证资质）
    //01000x：    未验证资质：022001：未上传任何资质；022002：资质待审核；022003：资质被拒绝；022004：资质被删除，待重新上传
    //020000：    采购权限为扫码：未绑定手机号且验证了资质二维码    020001：未绑定手机号    020002：未验证资质
    //030000：    采购权限为会员：已验证会员二维码
    public int certStatus;
}
