/*
 * Plain record of a medical type whose category id is a String.
 */
package pelrino.cn.database.model;

public class DBModel_MedicalType extends DBModelBase {
	public String type;
	public String categoryid;
	public String categoryname;
}
