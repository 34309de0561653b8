package pelrino.cn.joinstore.storepermission.model;

import com.eltetor.core.BaseModel;

import java.util.List;

/**
 * Parsed from the express-company options request for one providerId.
 */
public class ExpressCompModel  extends BaseModel {
	public int is_appoint_express; //是否指定承运商发货（我们自己）
	public String expressCompany; //物流公司
	public List<String> express; //具体承运商
	public String expressNumber; //物流单号
	public String deliverFeePaidType; //代垫  到付  现付
	/**
	 * Holds a numeric flag, not a boolean.
	 */
	public int uploaded ; //是否上传物流凭证
	public String imageUrl; //物流凭证图片(url)
	public String dbUrl; //数据库保存路径
	public String name; //商家名字
	public String contact; //联系方式
	public int feeType; //0 代垫、1 到付、2 现付
	public String address;
}
