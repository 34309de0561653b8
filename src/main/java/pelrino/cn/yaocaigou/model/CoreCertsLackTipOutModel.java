/*
 * Cart-top qualification notice: one overall tip plus a title and message for each missing core
 * certificate.
 */
package pelrino.cn.yaocaigou.model;

import com.eltetor.core.BaseModel;

import java.util.List;

/**
 * 购物车顶部资质提醒
 */
public class CoreCertsLackTipOutModel extends BaseModel {
    public String   topTip; // 提示商家缺少核心证件
    /**
     * No initializer, so it is null until assigned.
     */
    public List<CertLackTip>   certsTip;

    public static class CertLackTip extends BaseModel{
        public String certTitle; // 提示商家缺少核心证件的标题；
        public String tips;  // 缺少证件后的提示
    }

}
