/*
 * Order record whose string fields default to empty. Its goods and coupons are raw collections,
 * with typed nested classes describing one item each.
 */
package pelrino.cn.database.model;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class DBModel_Person_MyOrder extends DBModelBase{
	public String orderid="";
    public String paytype="";
    public String orderstate="";
    public String totalprice="";
    public String paidprice="";
    public String createtime="";
    /**
     * Raw List; its elements are not typed as Goods here.
     */
    public List goods;
    public String blockedintegral="";
    /**
     * Raw Map, not a BlockedCoupons instance.
     */
    public Map blockedcoupons;
    
    public static class Goods extends DBModelBase{
    	public String goodimgurl;//药品图片地址
    	public String goodname;  //药品名称
    	public String teacher; //老师名称
    	public double price;    //药品价格
    }
    
    public static class BlockedCoupons extends DBModelBase{
    	public String couponid;
		public String couponname;
		public Date expiredate;
		public int couponvalue;
    }
}
