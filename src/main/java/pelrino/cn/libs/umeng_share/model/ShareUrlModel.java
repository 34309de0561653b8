/*
 * Plain data holder of share content; UMShareHelper reads title, content, note, logo and url
 * directly.
 */
package pelrino.cn.libs.umeng_share.model;

import com.eltetor.core.BaseModel;

public class ShareUrlModel extends BaseModel {
    public String title;
    public String content;
    public String note;
    public String logo;
    public String url;
}
