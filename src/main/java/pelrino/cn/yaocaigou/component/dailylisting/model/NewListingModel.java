/*
 * Describes one provider's new-arrival entry: its id, logo, name, product count, date and listed
 * items.
 */
package pelrino.cn.yaocaigou.component.dailylisting.model;

import com.eltetor.core.BaseModel;

import java.util.List;

/**
 * 每日上新之上新model
 */

public class NewListingModel extends BaseModel{

    public int providerId;

    public String logo ="";

    public String fullName=""; //简称

    public int count; //商品个数

    public String mtime=""; //日期

    /**
     * sales has no default value, so unlike the string fields it may be null.
     */
    public List<NewListingPicModel> sales;
}
