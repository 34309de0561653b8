/*
 * Collected qualification choice; each list starts empty rather than null, so
 * FollowQualificationLayout can read sizes without null checks.
 */
package pelrino.cn.yaocaigou.component.qualification.model;

import com.eltetor.core.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class QualificationResultModel extends BaseModel{

    public List<String> companyQualifications = new ArrayList<>();

    public List<QualificationProductModel> productQualifications = new ArrayList<>();

    public List<Integer> providerIds = new ArrayList<>();

}
