package pelrino.cn.personcenter.model;

import com.eltetor.core.BaseModel;

/**
 * model 执业药师认证返回model
 * @className PharmaceutistAuthModel
 */
public class PharmaceutistAuthModel extends BaseModel {

    /** //执业药师与否 1-是 0-否*/
    public boolean authention;

    /** 执业药师大类别 1-西药 2-中药 3-西药+中药 4-无*/
    public Integer major;

    public String identity;

    public String realName;

    /** 定位信息 */
    public LocationModel myLocation;

    /** 中药执业编号 */
    public String tcmNo;

    /** 西药执业编号 */
    public String phaNo;

    /** 中药执业证URL */
    public String tcmUrl;

    /** 中药执业证dburl */
    public String tcmDbUrl;

    /** 西药执业证URL */
    public String phaUrl;

    /** 西药执业证dburl */
    public String phaDbUrl;

    /** 证书类型 1-执业药师证书 2-执业药士证书 3-无证书（仅代购网盟门店用）*/
    public Integer certType;

    /** 执业药师与否 1-是 0-否*/
    public Integer pharAuthention;

}
