/*
 * Holds a list of drug reports, each a number and URL pair; the list and both strings start empty.
 */
package pelrino.cn.yaocaigou.model;

import com.eltetor.core.BaseModel;

import java.util.ArrayList;

import pelrino.cn.database.model.DBModelBase;

public class DBModelDrugInfoReport extends DBModelBase{

    public static class DrugInfoReport extends BaseModel{
        public String reportNum = "";
        public String reportUrl = "";
    }

    public ArrayList<DrugInfoReport> drugInfoReportList = new ArrayList<>();

}
