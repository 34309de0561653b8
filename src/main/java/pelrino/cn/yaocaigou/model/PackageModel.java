/*
 * One member item of a drug package: id, logo, factory, name, price and two amounts.
 * PackageListModel wraps a list of these.
 */
package pelrino.cn.yaocaigou.model;

import com.eltetor.core.BaseModel;

import java.util.List;

public class PackageModel extends BaseModel {
    public int wholesaleId;
    public String logo = "";
    public String drugFactoryName="";
    public String drugName="";
    public double drugPrice;
    public int drugAmount;
    public int drugDisplayAmount;


    public static class PackageListModel extends BaseModel{
        public List<PackageModel> packageDetails;
    }

}
