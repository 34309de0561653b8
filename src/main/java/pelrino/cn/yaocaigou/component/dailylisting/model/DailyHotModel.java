package pelrino.cn.yaocaigou.component.dailylisting.model;

import com.eltetor.core.BaseModel;

/**
 * 每日热销
 */

public class DailyHotModel extends BaseModel{
    public int drugId;//药品id
    public String logo="";//药品LOGO 的url
    public String drugName="";//药品名字
    public String factory="";//生产企业
    public String specification="";//药品规格
    public String maxprice="";//售价
    public String minprice="";//批发价
    public String unit="";//单位
    public int wholesaleNum;//起批量
    public int total;
    /**
     * WEEKLY and MONTHLY are flag values, not fields filled from data.
     */
    public static final int WEEKLY = 0;//每周热销标记
    public static final int MONTHLY = 1;//每月热销标记
}
