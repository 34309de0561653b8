/*
 * One product's qualification choice; its two flags drive the button states in
 * QualificationContentSelectLayout and the summary text in FollowQualificationLayout.
 */
package pelrino.cn.yaocaigou.component.qualification.model;

import com.eltetor.core.BaseModel;

public class QualificationProductModel extends BaseModel{

    public int wholesaleId;
    public int providerId;
    public String drugName;
    public String drugPic;

    public boolean isDrugReportSelected = false;
    public boolean isFirstOpreateSelected = false;
}
