/*
 * Response model pairing a product picture address with a checked flag, false by default.
 */
package pelrino.cn.yaocaigou.component.productdetail.model;

import com.eltetor.core.BaseModel;

/**
 * 产品图片纠错的返回model
 */

public class ProductPicErrorModel extends BaseModel{
    public String picUrl;
    public boolean isCheck = false;
}
