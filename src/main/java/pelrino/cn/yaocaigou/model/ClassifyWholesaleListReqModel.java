/*
 * Request parameters for a provider's wholesale list; every string field starts empty rather than
 * null, and drugId starts at 0 unless set.
 */
package pelrino.cn.yaocaigou.model;

import com.eltetor.core.BaseModel;

public class ClassifyWholesaleListReqModel extends BaseModel {
    /**
     *暂时不启用，预留，传默认值"1"
     */
    @Deprecated
    public String operationtype = "1";
    /**
     *商家id（必填）
     */
    public String provider_id = "";
    /**
     * 商品名 （非必填）
     */
    public String searchkey = "";
    /**
     *标签id(非必填)
     */
    public String tagId = "";
    /**
     *分类id（非必填）
     */
    public String classify_id = "";
    /**
     *商品id
     */
    public int drugId;

}
