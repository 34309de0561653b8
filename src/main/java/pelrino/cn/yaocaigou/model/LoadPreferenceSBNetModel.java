/*
 * Preference data for buying an item: points balance, purchase message, activity type, takeover
 * info and seckill stock counts. The nested objects are created up front, so they stay non-null
 * unless they are reassigned.
 */
package pelrino.cn.yaocaigou.model;

import com.eltetor.core.BaseModel;

import pelrino.cn.yaocaigou.component.confirmorder.model.LoadPreferenceBSV3NetModel;

public class LoadPreferenceSBNetModel extends BaseModel {
    public double balance;//我的积分
    public String buyMsg;//购买提示信息

    /**
     * Defaults to -1 until a value is assigned.
     */
    public double activitytype = -1;//商品活动类型

    public LoadPreferenceBSV3NetModel.TakeOverInfo takeoverinfo = new LoadPreferenceBSV3NetModel.TakeOverInfo();//代收费包装

    public SecKill seckill = new SecKill();//秒杀

    public static class SecKill extends BaseModel {
        public int storeamount = 0;//秒杀价库存
        public int leave = 0;//秒杀价 剩余库存
        public int alreadysales = 0;//秒杀价已售
        public int peramount = 0;//秒杀价 每人限购
    }

    public boolean isGlobal;
}
