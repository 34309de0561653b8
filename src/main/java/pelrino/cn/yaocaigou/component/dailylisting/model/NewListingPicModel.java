/*
 * Holds one new product's image url and price.
 */
package pelrino.cn.yaocaigou.component.dailylisting.model;

import com.eltetor.core.BaseModel;

/**
 * 每日上新之上新商品model
 */

public class NewListingPicModel extends BaseModel{

    public String img="";

    public float price;

    @Override
    public String toString() {
        return "NewListingPicModel{" +
                "picUrl='" + img + '\'' +
                ", title='" + price + '\'' +
                '}';
    }
}
