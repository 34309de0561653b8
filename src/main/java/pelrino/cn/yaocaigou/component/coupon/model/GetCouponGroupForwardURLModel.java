/*
 * Carries the logo, title, group logo, URL and content text for forwarding a coupon group.
 */
package pelrino.cn.yaocaigou.component.coupon.model;

import com.eltetor.core.BaseModel;

public class GetCouponGroupForwardURLModel extends BaseModel {
    public String logo;
    public String title;
    public String groupLogo;
    public String url;
    public String content;
}
