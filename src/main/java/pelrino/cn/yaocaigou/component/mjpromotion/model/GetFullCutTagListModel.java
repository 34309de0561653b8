package pelrino.cn.yaocaigou.component.mjpromotion.model;

import com.eltetor.core.BaseModel;

/**
 *des: 满减促销补货单界面Model
 */
public class GetFullCutTagListModel extends BaseModel{
    /**
     * Only the tag name, logo and provider name are shown by the adapter.
     */
    public int tagId;                            //促销ID
    public String  tagName;                      //Tag名  满减  优惠券  折扣  n元购  赠品
    public String  tagLogo;                      //Tag logo
    public String  providerName;                 //供B名称
}
