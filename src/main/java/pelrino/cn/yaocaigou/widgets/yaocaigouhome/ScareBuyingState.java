/*
 * Draws a product's status strip: an icon, a status text, and either a day/hour/minute/second
 * countdown or an alternate message. setViews chooses by the model's state: 0 shows the countdown,
 * and 1–3 show tips1, with 2 and 3 using the gray icon. setLimitView chooses by whether leavetime
 * is positive. ChangeTime writes the countdown values straight into the time TextViews.
 */
package pelrino.cn.yaocaigou.widgets.yaocaigouhome;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.yaocaigou.model.WholesalesModel;

public class ScareBuyingState extends LinearLayout {
	public Context context;
	public RelativeLayout scareBuyingRelative;

	public WholesalesModel dbModel_Home;

	public ImageView scareBuyingImage;
	
	public TextView tv_buy_state, tv_state_other, tv_rest, tv_day, tv_hour, tv_minute, tv_second, tv_day_;
	public LinearLayout ll_state_going ;

	public ScareBuyingState(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public ScareBuyingState(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	public ScareBuyingState(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
	}

	private void initViews() {
		LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.yaocaigou_scare_buying_state, this);
		scareBuyingRelative = (RelativeLayout) view.findViewById(R.id.yaocaigou_scare_buying);
		scareBuyingImage = (ImageView) view.findViewById(R.id.tv_care_buying_image);
		tv_buy_state = (TextView) view.findViewById(R.id.tv_care_buying_state);
		tv_state_other = (TextView) view.findViewById(R.id.tv_state_other);
		
		ll_state_going = (LinearLayout) view.findViewById(R.id.ll_state_going);
		
		tv_rest = (TextView) view.findViewById(R.id.tv_rest);
		
		tv_day = (TextView) view.findViewById(R.id.tv_day);
		tv_day_ = (TextView) view.findViewById(R.id.tv_day_);
		tv_hour = (TextView) view.findViewById(R.id.tv_hour);
		tv_minute = (TextView) view.findViewById(R.id.tv_minute);
		tv_second = (TextView) view.findViewById(R.id.tv_second);
	}
	/**
	 * Splits s seconds into days s/86400, hours s/3600%24, minutes s%3600/60 and seconds s%60. For
	 * example, 3725 s gives 1 hour, 2 minutes and 5 seconds, with the day views hidden. The values
	 * reach the screen only through the TextViews, because the returned string is always empty.
	 */
	public String ChangeTime(long leavstime){
		String day = "";
		String hour= "";
		String minute = "";
		String secont = "";
		day = "" + StringUtils.toBuilder("") + leavstime / (60 * 60) / 24;
		if(leavstime / 3600 % 24 < 10){
			hour = ""+ StringUtils.toBuilder("") + leavstime / 3600 % 24;
		}
		else{
			hour = ""+ StringUtils.toBuilder("") + leavstime / 3600 % 24;
		}
		if(leavstime % 3600 / 60 < 10){
			minute = ""+ StringUtils.toBuilder("") + leavstime % 3600 / 60;
		}
		else{
			minute = ""+ StringUtils.toBuilder("") + leavstime % 3600 / 60;
		}
		if(leavstime % 60 < 10){
			secont =""+ StringUtils.toBuilder("") + leavstime % 60;
		}
		else{
			secont = ""+ StringUtils.toBuilder("") + leavstime % 60;
		}
		// Under 86400 seconds both day views are GONE; otherwise they are made VISIBLE again,
		// which matters if this view earlier showed a time under a day.
		if(leavstime / (60 * 60) / 24 < 1){
			tv_day.setVisibility(View.GONE);
			tv_day_.setVisibility(View.GONE);
			
			tv_hour.setText(hour);
			tv_minute.setText(minute);
			tv_second.setText(secont);
		}
		else{
			tv_day.setVisibility(View.VISIBLE);
			tv_day_.setVisibility(View.VISIBLE);
			
			tv_day.setText(day);
			tv_hour.setText(hour);
			tv_minute.setText(minute);
			tv_second.setText(secont);
		}
		return "";
	}
	/**
	 * A positive leavetime shows the red limit icon, the countdown and tips2. Zero or negative
	 * hides the icon, status text and countdown, and shows an empty alternate text.
	 */
	public void setLimitView(WholesalesModel dmodel){
		scareBuyingImage.setImageResource(R.drawable.limit_red_deep);
		if(dmodel.leavetime > 0)
		{
			ChangeTime(dmodel.leavetime);
			ll_state_going.setVisibility(View.VISIBLE);
			tv_state_other.setVisibility(View.GONE);
			StringUtils.appendText(new StringBuilder(), dmodel.tips2, "", tv_buy_state);
			tv_buy_state.setVisibility(View.VISIBLE);
			scareBuyingImage.setVisibility(View.VISIBLE);
		}else{
			ll_state_going.setVisibility(View.GONE);
			tv_state_other.setVisibility(View.VISIBLE);
			tv_state_other.setText("");
			tv_buy_state.setVisibility(View.GONE);
			scareBuyingImage.setVisibility(View.GONE);
		}
	}
	/**
	 * Both optional areas are hidden first so each case turns on only what it needs. A state
	 * outside 0–3 leaves both hidden and does not change the icon or status text. Unlike
	 * setLimitView, this method never changes the visibility of the icon or tv_buy_state.
	 */
	public void setViews(WholesalesModel dbModel_Home) {
		this.dbModel_Home = dbModel_Home;
		tv_state_other.setVisibility(View.GONE);
		ll_state_going.setVisibility(View.GONE);
		
		switch (this.dbModel_Home.state) {
		case 0:
			ll_state_going.setVisibility(View.VISIBLE);
			ChangeTime(this.dbModel_Home.leavetime);
			StringUtils.appendText(new StringBuilder(), this.dbModel_Home.tips2, "", tv_buy_state);
			scareBuyingImage.setImageResource(R.drawable.preference_red_deep);
			break;
		case 1:
			tv_state_other.setVisibility(View.VISIBLE);
			StringUtils.appendText(new StringBuilder(), this.dbModel_Home.tips1, "", tv_state_other);
			StringUtils.appendText(new StringBuilder(), this.dbModel_Home.tips2, "", tv_buy_state);
			scareBuyingImage.setImageResource(R.drawable.preference_red_deep);
			break;
		// States 2 and 3 are drawn the same way: gray icon, tips1 in the alternate text and tips2
		// in the status text.
		case 2:
			tv_state_other.setVisibility(View.VISIBLE);
			StringUtils.appendText(new StringBuilder(), this.dbModel_Home.tips1, "", tv_state_other);
			StringUtils.appendText(new StringBuilder(), this.dbModel_Home.tips2, "", tv_buy_state);
			scareBuyingImage.setImageResource(R.drawable.preference_gray);
			break;
		case 3:
			tv_state_other.setVisibility(View.VISIBLE);
			StringUtils.appendText(new StringBuilder(), this.dbModel_Home.tips1, "", tv_state_other);
			StringUtils.appendText(new StringBuilder(), this.dbModel_Home.tips2, "", tv_buy_state);
			scareBuyingImage.setImageResource(R.drawable.preference_gray);
			break;
		}
	}
}
