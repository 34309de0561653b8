/*
 * Shows a funding order's status banner: a title, a time-limit line and a description, on an
 * orange or grey background chosen by the funding status. init writes the status-specific texts
 * once and stores the status, the unpaid flag and the remaining time. onTick then replaces only
 * the remaining time. Both end in setView, which recolors the banner and redraws the countdown.
 * init must run before onTick; otherwise the status stays -1 and setView falls to the grey, blank
 * default.
 */
package pelrino.cn.crowdfunding.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import pelrino.cn.R;
import pelrino.cn.libs.timer.util.TimeUtil;

/**
 * 淘宝团订单详情 我发起的和我参加的 状态界面
 * 
 */
public class DetailRemaningTimeLayout extends LinearLayout {

	private LinearLayout ll_detail_time;
	private TextView tv_detail_time_title;
	private TextView tv_detail_time_limit;
	private TextView tv_detail_remain_content;
	private int fundingStatus = -1;
	private long timeLimit = 0l;
	private int hasUnPay=0;
	private int number = 0;

	public DetailRemaningTimeLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initLayout(context);
	}

	public DetailRemaningTimeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout(context);
	}

	public DetailRemaningTimeLayout(Context context) {
		super(context);
		initLayout(context);
	}

	private void initLayout(Context context) {
		LayoutInflater.from(getContext()).inflate(
				R.layout.detail_remaning_time_layout, this);
		this.ll_detail_time=(LinearLayout)findViewById(R.id.ll_detail_time);
		tv_detail_time_title = (TextView) findViewById(R.id.tv_detail_time_title);
		tv_detail_time_limit = (TextView) findViewById(R.id.tv_detail_time_limit);
		tv_detail_remain_content = (TextView) findViewById(R.id.tv_detail_remain_content);
	}
	
	/**
	 * 
	 * @param tvFungdingStatus 状态的标题
	 * @param statusDesc 状态的说明
	 * @param remainCount 剩余数量
	 * @param isBuy 是否有未支付的订单 (1: 有)
	 * @param fundingStatus 淘宝团的状态
	 * @param timeLimit 需要倒计时的时间 单位 毫秒
	 */
	public void init(String tvFungdingStatus,String statusDesc,String remainCount,int isBuy,int fundingStatus,long timeLimit){
		// Status 0 gets no title here, so it keeps whatever text the layout supplies. Status 1
		// puts the title into the time-limit view instead of the title view, and setView never
		// writes that view for status 1, so the text stays.
		switch (fundingStatus) {
		case 1:
			tv_detail_time_title.setText("");
			tv_detail_time_limit.setText(tvFungdingStatus);
			break;
		case 2:
			if(isBuy==1)
			{
				tv_detail_time_title.setText("还剩 ");
			}
			else
			{
				tv_detail_time_title.setText(tvFungdingStatus);
			}
			break;
		case 3:
			tv_detail_time_title.setText(tvFungdingStatus);
			break;

		default:
			break;
		}
		tv_detail_remain_content.setText(statusDesc);
		this.fundingStatus=fundingStatus;
		this.hasUnPay=isBuy;
		this.timeLimit = timeLimit;
		setView();
	}
	
	/**
	 * The countdown is only drawn for status 0, or for status 2 with an unpaid order; for any
	 * other state the new time is stored but not shown.
	 */
	public void onTick(long time){
		this.timeLimit=time;
		setView();
	}
	

	/**
	 * For example, status 2 with hasUnPay 1 shows the countdown on orange, while hasUnPay 0 shows
	 * grey with the limit text cleared. Unknown statuses, including the initial -1, look the same
	 * as status 3.
	 */
	private void setView() {
		switch (fundingStatus) {
		case 0:
			ll_detail_time.setBackgroundColor(Color.parseColor("#e0ff7a33"));
			tv_detail_time_limit.setText(TimeUtil.timeLimitText(timeLimit));
			break;
		case 1:
			ll_detail_time.setBackgroundColor(Color.parseColor("#e0ff7a33"));
			break;
		case 2:
			if(hasUnPay==1)
			{
				ll_detail_time.setBackgroundColor(Color.parseColor("#e0ff7a33"));
				tv_detail_time_limit.setText(TimeUtil.timeLimitText(timeLimit));
			}
			else
			{
				ll_detail_time.setBackgroundColor(Color.parseColor("#999999"));
				tv_detail_time_limit.setText("");
			}
			break;
		case 3:
			ll_detail_time.setBackgroundColor(Color.parseColor("#999999"));
			tv_detail_time_limit.setText("");
			break;

		default:
			ll_detail_time.setBackgroundColor(Color.parseColor("#999999"));
			tv_detail_time_limit.setText("");
			break;
		}
	}

}
