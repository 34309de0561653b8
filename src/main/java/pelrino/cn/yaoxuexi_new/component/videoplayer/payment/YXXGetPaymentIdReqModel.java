package pelrino.cn.yaoxuexi_new.component.videoplayer.payment;

import java.util.ArrayList;
import java.util.List;

import com.brivovik.payment.more.ysb_quickpass.model.YCGGetPaymentIdReqModel;

/**
 * 购买课程时 getPaymentId 的参数：要购买的课程及使用的课程优惠券（优惠券 id 为字符串）
 */
public class YXXGetPaymentIdReqModel extends YCGGetPaymentIdReqModel {
	public List<String> courseIdList = new ArrayList<>();
	public List<String> couponIdList = new ArrayList<>();
}
