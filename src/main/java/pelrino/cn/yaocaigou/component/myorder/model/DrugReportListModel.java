/*
 * Wraps a list of drug report entries; the list is null until assigned.
 */
package pelrino.cn.yaocaigou.component.myorder.model;

import com.eltetor.core.BaseModel;

import java.util.List;

public class DrugReportListModel extends BaseModel
{
    public List<DrugReportModel> drugReportDTOList;
}
