package pelrino.cn.yaocaigou.component.ycgvideo.model;

import com.eltetor.core.BaseModel;

/**
 * 类描述：供应商点赞量信息
 */

public class ProviderFavorModel extends BaseModel {
    /**点赞数*/
    public int favor;

    /**2:二级供应商 3:三级供应商*/
    public int type;

    /**是否之前在采购圈打过电话 0:没有 1:有 */
    public int isIm;

    /**头像*/
    public String logoUrl;

    /**医药超市名*/
    public String name;

    /**全称*/
    public String fullName;
}
