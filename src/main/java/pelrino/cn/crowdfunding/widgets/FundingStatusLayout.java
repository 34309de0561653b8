/*
 * Shows a funding order's status banner whose color and countdown follow the funding status. init
 * sets the status title and the description and stores the status and remaining time. onTick
 * replaces only the time, and both end in setView, which recolors the banner and refills the
 * countdown.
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
public class FundingStatusLayout extends LinearLayout {

	private LinearLayout llFundingStatus;
	private TextView tvFungdingStatus;
	private TextView tvFungdingTimeLimit;
	private TextView tvFungdingNumberLimit;
	/**
	 * -1 matches no case in setView, so it means grey with no countdown; setView only runs from
	 * init or onTick, though.
	 */
	private int fundingStatus = -1;
	private long timeLimit = 0l;
	private int number = 0;

	public FundingStatusLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initLayout(context);
	}

	public FundingStatusLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout(context);
	}

	public FundingStatusLayout(Context context) {
		super(context);
		initLayout(context);
	}

	private void initLayout(Context context) {
		LayoutInflater.from(getContext()).inflate(
				R.layout.funding_status_layout, this);
		llFundingStatus = (LinearLayout) findViewById(R.id.llFundingStatus);
		tvFungdingStatus = (TextView) findViewById(R.id.tvFungdingStatus);
		tvFungdingTimeLimit = (TextView) findViewById(R.id.tvFungdingTimeLimit);
		tvFungdingNumberLimit = (TextView) findViewById(R.id.tvFungdingNumberLimit);
	}
	
	/**
	 * 
	 * @param tvFungdingStatus 状态的标题
	 * @param statusDesc 状态的说明
	 * @param fundingStatus 淘宝团的状态
	 * @param timeLimit 需要倒计时的时间 单位 毫秒
	 */
	public void init(String tvFungdingStatus,String statusDesc,int fundingStatus,long timeLimit){
		this.tvFungdingStatus.setText(tvFungdingStatus);
		tvFungdingNumberLimit.setText(statusDesc);
		this.fundingStatus=fundingStatus;
		this.timeLimit = timeLimit;
		setView();
	}
	
	public void onTick(long time){
		this.timeLimit=time;
		setView();
	}
	

	/**
	 * Only status 0 shows a countdown, and each call overwrites the title passed to init with the
	 * fixed limited-time label. Status 1 is red with no time; statuses 2, 3 and anything else are
	 * grey with the time cleared.
	 */
	private void setView() {
		switch (fundingStatus) {
		case 0:
			tvFungdingStatus.setText("限时抢购 : ");
			llFundingStatus.setBackgroundColor(Color.parseColor("#FF4747"));
			tvFungdingTimeLimit.setText(TimeUtil.timeLimitText(timeLimit));
			break;
		case 1:
			llFundingStatus.setBackgroundColor(Color.parseColor("#FF4747"));
			tvFungdingTimeLimit.setText("");
			break;
		case 2:
			llFundingStatus.setBackgroundColor(Color.parseColor("#999999"));
			tvFungdingTimeLimit.setText("");
			break;
		case 3:
			llFundingStatus.setBackgroundColor(Color.parseColor("#999999"));
			tvFungdingTimeLimit.setText("");
			break;

		default:
			llFundingStatus.setBackgroundColor(Color.parseColor("#999999"));
			tvFungdingTimeLimit.setText("");
			break;
		}
	}

}
