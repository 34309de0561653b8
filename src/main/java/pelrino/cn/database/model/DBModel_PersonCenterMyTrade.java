package pelrino.cn.database.model;

public class DBModel_PersonCenterMyTrade extends DBModelBase {
	
	/**
	 * The numeric counters default to 0 when absent.
	 */
	public int bargainNum;      //交易量
	public int fanNum;          //粉丝数量
	public float evaluateScore; //评论平分
	public float starLevel;     //星号评分
	public int saomaAmount;     //扫码下单量
	public int shaidanAmount;   //晒单量 
	
	public String headUrl="";   //头像url
}
