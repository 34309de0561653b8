/*
 * Plain data holder for one report: an integer id plus title, drug, factory, approval and url
 * strings.
 */
package pelrino.cn.yaocaigou.component.myorder.model;

import com.eltetor.core.BaseModel;

public class DrugReportModel extends BaseModel
{
    public int id;
    public String title;
    public String drugName;
    public String factoryName;
    public String approval;
    public String url;
}
