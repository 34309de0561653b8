package pelrino.cn.personcenter.model;

import com.eltetor.core.BaseModel;

import java.util.List;

/**
 * Model：签到
 * @className SignUpModel
 *
 */
public class SignUpModel extends BaseModel {
	/** 连续天数*/
	public List<Integer> daySet;
	/** 今天已签 */
	public int todayHasGot;
	/** 邀请好友积分 */
	public int invitePoint;
	/** 当有显示今日签到积分 */
	public int todayPoint;
	/** 补领到昨天时，现有积分 */
	public int currentPoint;
	/** 明天 表示的数字 数字与列表错位 例如表示1时 824.get(1)位置的值是明天需要领的值（都不包含今天）*/
	public int nextDayPoint;
	/** 签到不成功的原因 */
	public String hint;
	/** 返回值false时的说明【 补领昨天完成任务后，补签到请到App】 */
	public String note;
	/** 签到是否成功 */
	public boolean isSigned;
}
