/*
 * Input parameters for a product-detail correction request, which wholesaleDetailErrorCorrection
 * converts with toMap() and posts.
 */
package pelrino.cn.yaocaigou.component.productdetail.model;

import com.eltetor.core.BaseModel;

/**
 * 商品详情的纠错的 入参 model
 */


public class WholesaleDetailErrorCorrectionInParamsModel extends BaseModel{
    public int wholesaleId;
    public String picUrl;
    public int isDrugName;
    public int isFactoryName;
    public int isPack;
    public String others;
}
