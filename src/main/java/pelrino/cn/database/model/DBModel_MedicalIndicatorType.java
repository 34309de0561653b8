/*
 * Plain record of an indicator category: integer id, name and URL.
 */
package pelrino.cn.database.model;

public class DBModel_MedicalIndicatorType extends DBModelBase {
	public int categoryid;
	public String categoryname;
	public String categoryurl;
}
