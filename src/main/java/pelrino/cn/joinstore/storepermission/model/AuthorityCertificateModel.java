/*
 * Holds one qualification certificate for the purchase permission flow: its name, type, review
 * status, rejection details, and the local path and two remote addresses of its image. upLoadState
 * starts at STATE_NORMAL and takes the STATE_* upload values, while the CERT_STATE_* constants
 * form a second, separate scale. GetPurchasePermissionApplyInfoModel.certs is a list of these.
 */
package pelrino.cn.joinstore.storepermission.model;

import com.eltetor.core.BaseModel;

import java.util.List;

/**
 * 资质model
 */
public class AuthorityCertificateModel extends BaseModel {

    public String certName;// 证件名称
    public String imageUrl;// 市场上传服务器地址
    public String dbUrl;// 数据库保存地址
    public int certType;// 证件类型
    public int status;// 证件状态
    public String rejectCode;// 驳回Code
    public boolean need;// 是否必传

    public List<String> unAcceptReason;// 不被识别

    public int upLoadState = STATE_NORMAL;
    public static final int STATE_NORMAL = 0;
    public static final int STATE_FAILED = 1;
    public static final int STATE_UPLOADING = 2;
    public static final int STATE_SUCCESS = 3;
    public static final int STATE_UNUPLOAD = 4;

    public static final int CERT_STATE_VALID = 0; //有效
    public static final int CERT_STATE_INVALID = 1; //未上传或者驳回
    public static final int CERT_STATE_WAIT_CHECK = 2; //待审核
    public static final int CERT_STATE_WAIT_UPLOAD = 3; //未上传

    public String path =""; // 本地地址
    public String inputReason;

    /**
     * Holds the same string as LicenseExceedUpdateModel.EXTRA_MODIFY_LICENSE_MODEL, so the two
     * keys address the same entry wherever they are used.
     */
    public static final String EXTRA_AUTHORITY_CERTIFICATE = "EXTRA_AUTHORITY_CERTIFICATE";

    public boolean isCertReUpLoad = false;//标记这个证件是认证失败后上传的

    public boolean isGspStateChange = false; //新增一个gsp状态，只用于gsp证件

    public boolean gspWait;
}
