/*
 * Plain record of one medicine entry, combining catalog position fields with descriptive text and
 * several boolean flags.
 */
package pelrino.cn.database.model;

public class DBModel_Medicine extends DBModelBase {
	public String type;
	/**
	 * Kept as a String, whereas the indicator models store categoryid as an int.
	 */
	public String categoryid;
	public String title;
	public boolean bGetDetail; // 如果title为空：表示归属于categoryid的决策树；如果title不为空：表示depKeyValue数据库中的一条目录。
	public boolean bChild;
	public String standardtitle;
	public String originaltitle;
	public String dictionaryname;
	public String dictionaryid;
	public String indication;
	public String usage;
	public String effectivecategory;
	public String productionunit;
	public String attention;
	public boolean ischufang;
	public String approvalnum;
	public String content;
	public boolean bYibao;
	public boolean bJiyao;
}
