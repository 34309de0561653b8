/*
 * Holds the display and quantity data for one drug being added to the cart: name, unit, stock and
 * expiry text, amount limits and step, tiered prices and promotional tags, all as public fields.
 */
package pelrino.cn.yaocaigou.widgets.checknumpopupwindow.model;

import com.eltetor.core.BaseModel;

import java.util.List;

import pelrino.cn.yaocaigou.model.PromotionalLabelsModel;

public class JoinCarMap extends BaseModel {
    public String logo;
    public String drugName;
    public String unit;
    public String tax;
    /**
     * These three strings and joinedAmount start with set defaults, so they are empty or zero
     * rather than null until assigned.
     */
    public String stockStatus = "";
    public String validDate = "";
    public int joinedAmount = 0;
    public int drugMinAmount;
    public int maxAmount;
    public int step;
    public int isGlobal;
    public List<Integer> stepCnt;//组合购买参数(最上限)
    public List<Double> stepPrice;//组合购买对应的价格
    public int nearEffectStatus;//是否临效
    public String message;//是否售罄
    public List<PromotionalLabelsModel> discountTags;//营销标签

    public String limitMessage = "";
}
