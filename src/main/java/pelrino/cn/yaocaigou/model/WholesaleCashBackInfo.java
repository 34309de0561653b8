/*
 * Maps one wholesale item id to the cashback tags shown for it. Each tag has text, a background
 * color and a hollow flag that selects a bordered style.
 */
package pelrino.cn.yaocaigou.model;

import com.eltetor.core.BaseModel;

import java.util.List;

/**
 * Description:用于采购列表的商品返现打点展示
 */

public class WholesaleCashBackInfo extends BaseModel {
    public int wholesaleId; //id
    public List<WholesaleCashBackInfoTag> wholesaleCashBackTagDTOS; //标签

    public static class WholesaleCashBackInfoTag extends BaseModel {
        public String word; //标签名称
        public String bgColor; //背景色
        public boolean hollow; //true边框
    }
}
