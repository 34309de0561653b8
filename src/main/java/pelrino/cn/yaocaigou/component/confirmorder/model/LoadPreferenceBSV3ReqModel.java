/*
 * Request model for loading order preferences: a list of Wholesale entries, each an id string with
 * a purchase amount defaulting to 0.
 */
package pelrino.cn.yaocaigou.component.confirmorder.model;

import com.eltetor.core.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class LoadPreferenceBSV3ReqModel extends BaseModel
{
	/**
	 * Unlike the other models here, Wholesale does not extend BaseModel.
	 */
	public static class Wholesale
	{
		/**
		 * 主台	("12336").包含多仓库id，英文逗号分割
		 * 新版下属仓库	(12336,32764).包含多仓库id，英文逗号分割
		 * 仓内流光秒杀("(12336)"),一个仓库id
		 * 业务上只有仓内流光秒杀使用带括号的id，新版不考虑此类
		 */
		public String wholesaleId = "";
		/**
		 * 购买数量
		 */
		public int amount = 0;
	}

	/**
	 * 购物车--List<Wholesale> ((123563333@1),(123228755@1)...)
	 * 立即购买--List<Wholesale> (1@5,2@5) 表示10个药品id为1或2
	 */
	public List<Wholesale> wholesales = new ArrayList<LoadPreferenceBSV3ReqModel.Wholesale>();
}
