/*
 * Deprecated holder of logo, title, content and url strings, all null until filled.
 */
package pelrino.cn.yaocaigou.component.myorder.model;

import com.eltetor.core.BaseModel;

@Deprecated
public class DrugReportForwardModel extends BaseModel
{
    public String logo;
    public String title;
    public String content;
    public String url;
}
