/*
 * Shop header data that CMSWebHelper.getShopSignboardInfo fills: signboard image and colors,
 * provider identity, ratings with their grade colors, delivery policy, stock sold and highlight
 * tags.
 */
package pelrino.cn.yaocaigou.component.businessstore.cms.model;

import com.eltetor.core.BaseModel;

import java.util.List;

public class ShopSignboardInfoModel extends BaseModel {
    public int wordColorCode;
    public String signboardUrl;
    public String backgroundColor;

    public int providerId;
    public String providerLogo;
    public String providerName;
    public String providerShortName;
    public String unitedAssess;
    public String unitedAssessGrade;
    public String unitedAssessGradeColor;
    public String userAccess;
    public String userAssessGrade;
    public String userAssessGradeColor;
    public String deliveryPolicy;
    public String providerInwareSold;
    public List<String> excellentTags;

    /**
     * 是否旗舰店
     */
    public boolean isFlagShipStore;
    
    /**
     * Stored as an int, unlike the boolean flagship flag above.
     */
    public int isGlobal;
}
