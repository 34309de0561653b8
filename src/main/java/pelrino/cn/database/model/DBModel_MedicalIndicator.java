/*
 * Plain record of one medical indicator, holding text fields and an integer category id.
 */
package pelrino.cn.database.model;

public class DBModel_MedicalIndicator extends DBModelBase {
	public String indexid;
	public String indexname;
	public String clinic;
	public String summary;
	public String indexes;
	public int categoryid;
	// bGetDetail表示如果Summary不为空，是否加载过Detail内容
	public boolean bGetDetail;
}
