/*
 * One core certificate entry: name, type, relative and display image URLs, status code and expiry
 * date. LicenseExceedUpdateModel and LicenseExceedModifyModel hold lists of it, and
 * submitCoreCerts sends such a list as allCerts.
 */
package pelrino.cn.joinstore.storepermission.model;

import com.eltetor.core.BaseModel;

/**
 * 核心药品停业证件Model
 */
public class LicenseCertModel extends BaseModel {

    public String certName;// 证件名称

    public int certType;//证件类型

    public String certUrl;//图片相对地址

    public String certDbUrl;//图片绝对（用于展示）

    public int certStatus;//证件状态(0:需要更新;1:有效证件,2:不关注这个证件，3:证件有效期较长)

    public String expireDate;//入参不需要传

    //証件状态
    public static final int CERT_STATUS_OUT_OF_DATE = 0; //需要更新
    public static final int CERT_STATUS_VALID = 1; //有效证件
    public static final int CERT_STATUS_NOT_WRITE = 2; //不用修改。默认有效证件

    public static final int CERT_STATUS_LONG_TIME = 3;//证件有效期较长（可以是几百年）


}
