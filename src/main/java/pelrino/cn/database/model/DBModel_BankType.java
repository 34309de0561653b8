package pelrino.cn.database.model;

public class DBModel_BankType extends DBModelBase{
	
	public String id="";
	/**
	 * Both type and cardtype name the card kind, one numerically and one by letter code.
	 */
	public String type="";   //	"type":"1", //类型：1-借记卡，2-信用卡
	public String cardtype="";  //	"cardtype":"DC", //卡类型：DC-借记卡，CC-信用卡
	public String banktype="";  //	"banktype":"BOC", //银行类型
	public String bankcode="";  //	"bankcode":"BOC", //银行代码
	public String banklogo="";  //	"banklogo":"urlstring", //银行图标URL
	public String bankiin="";   //	"bankiin":"621661", //银行卡BIN
	public String ctime="";    //	"ctime":"2014-03-11 12:00:00" //创建时间
}
