/*
 * Fields shared by every CMS component; type selects which model and view class CMSWebHelper and
 * ComponentViewFactory create.
 */
package pelrino.cn.yaocaigou.component.businessstore.cms.model;

import com.eltetor.core.BaseModel;

import java.util.List;

public class BaseComponentModel extends BaseModel {
    public int type;
    public String floorId;
    public String title;
    public List<Integer> showAreas;
    public String showAreasText;
    public List<Integer> drugstoreType;
    public boolean hideGap; // 是否隐藏间隙
}
