/*
 * Plain data holder for a provider's label info: pass-through tag strings, a list of tag name and
 * note pairs, and cash-back details. BusinessLabelInfoLayout.set reads excellentTags and
 * tagDetails to build its views.
 */
package pelrino.cn.yaocaigou.component.businessstore.model;

import com.eltetor.core.BaseModel;

import java.util.List;

import pelrino.cn.yaocaigou.model.LabelIconModel;

public class GetProviderInfoModel extends BaseModel {
    /**
     * 透传标签
     */
    public List<String> excellentTags;
    /**
     * 标签介绍
     */
    public List<ProviderTagDetail> tagDetails;
    /**
     * 优惠信息
     */
    public CashBack cashBack;

    public static class ProviderTagDetail extends BaseModel{
        /**
         * 标签名称
         */
        public String name;
        /**
         * 标签备注
         */
        public String note;
    }

    public static class CashBack extends BaseModel {
        public String title;
        public List<String> intervals;
        public String note;
        public LabelIconModel tag;
    }
}
