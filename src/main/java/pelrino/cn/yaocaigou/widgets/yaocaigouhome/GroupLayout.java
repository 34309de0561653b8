/*
 * Shows one group-buy product card. set() stores a WholesalesModel and fills the image, name,
 * price, struck-through original price and progress. It then calls setState(), which uses
 * teamBuy_state to pick the button style, the countdown or success text, and the quantity texts.
 * onTick() redraws only the countdown from the stored model's leavetime, so set() must run before
 * any tick; leavetime is never changed in this class. Every constructor calls init(), which looks
 * up each child view once.
 */
package pelrino.cn.yaocaigou.widgets.yaocaigouhome;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eltetor.baseview.widget.drawable.ShapeDrawable;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.DateUtil;
import pelrino.cn.base.DecimalUtil;
import pelrino.cn.libs.ImageLoaderHelper;
import pelrino.cn.libs.timer.subscriber.TimerInterface;
import pelrino.cn.yaocaigou.model.WholesalesModel;

/**
 * 控件 药采购首页团购控件
 * */
public class GroupLayout extends LinearLayout implements TimerInterface{
	public ImageView iv_group_drug, iv_uploading_aptitude;
	public TextView tv_group_name, tv_group_price, tv_group_percent, tv_group_original_price
	, tv_group_success_amount, tv_group_start_amount, tv_group_state, state_group_going ; 
	public View divider_top, divider_bottom;
	public ProgressBar pbPercent_group;
	
	/**
	 * Last model passed to set(). setState() and onTick() both dereference it, and it stays null
	 * until set() runs.
	 */
	public WholesalesModel wholesalesModel; 
	
	public GroupLayout(Context context) {
		super(context);
		init();
	}
	/**
	 * Rounded backgrounds for the state button: the red one is used for states 1–3 and the gray
	 * one for state 4. Field initializers run after super() but before the constructor body, so
	 * both exist before init() and set().
	 */
	public final ShapeDrawable BgBtnGoing = StringUtils.roundCorner(this, 5, StringUtils.setColor(this, R.color._ed3f14, StringUtils.toFill(0)));
	public final ShapeDrawable BgBtnEnd = StringUtils.roundCorner(this, 5, StringUtils.setColor(this, R.color._dbdbdb, StringUtils.toFill(0)));
	public GroupLayout(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public GroupLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}
	/**
	 * Both arguments go straight to setVisibility, so they must be View.VISIBLE, View.INVISIBLE or
	 * View.GONE.
	 */
	public void setTopAndBottomDividerVisible(int top, int bottom){
		this.divider_top.setVisibility(top);
		this.divider_bottom.setVisibility(bottom);
	}

	/**
	 * Inflates the card layout with this view as parent, so the children attach here, then caches
	 * each child in the public fields. Later methods assume every id exists in that layout.
	 */
	private void init(){
		View view = LinearLayout.inflate(getContext(), R.layout.yaocaigou_groupon_adapter, this);
		
		iv_group_drug = (ImageView) view.findViewById(R.id.iv_group_drug);
		
		tv_group_name =  (TextView) view.findViewById(R.id.tv_group_name);
		
		tv_group_price = (TextView) view.findViewById(R.id.tv_group_price);
		
		tv_group_original_price = (TextView) view.findViewById(R.id.tv_group_original_price);
		
		pbPercent_group = (ProgressBar) view.findViewById(R.id.pbPercent_group);
		
		tv_group_percent = (TextView) view.findViewById(R.id.tv_group_percent); 
		
		tv_group_success_amount = (TextView) view.findViewById(R.id.tv_group_success_amount);
		tv_group_start_amount = (TextView) view.findViewById(R.id.tv_group_start_amount);
		state_group_going = (TextView) view.findViewById(R.id.state_group_going);
		
		tv_group_state = (TextView) view.findViewById(R.id.tv_group_state);
		iv_uploading_aptitude = (ImageView) view.findViewById(R.id.iv_group_uploading_aptitude);
		
		divider_top = view.findViewById(R.id.divider_top);
		divider_bottom = view.findViewById(R.id.divider_bottom);
		
		
	}
	
	
	/**
	 * setState() uses this to swap the join button for the qualification-upload image.
	 */
	private boolean isBusiScopeInStoreVisible(){
		//商品不在门店经营范围内时返回 true
		return !wholesalesModel.busiScopeInStore;
	}
	
	/**
	 * States 1 and 2 share a branch that shows the remaining quantity, state 3 shows the target as
	 * reached, and state 4 shows the ended style with the success time. Any other value returns at
	 * once and leaves every view as it was. In states 1–3, a product outside the store's scope
	 * returns early with the upload image shown and the button hidden. The last two lines undo
	 * that swap on the normal path, because an earlier set() may have left it in place.
	 */
	private void setState(){
		switch (wholesalesModel.teamBuy_state) {
		case 1:
		case 2:
			tv_group_state.setBackground(BgBtnGoing);
			tv_group_state.setText(R.string.text_group_join_immediately);
			StringUtils.setTextColor(this,R.color._ffffff, tv_group_state);
			state_group_going.setText(ChangeTime(wholesalesModel.leavetime));
			// The remaining quantity is success_amount minus order_amount, followed by the unit.
			// For example, a target of 100 with 30 ordered shows 70 plus the unit.
			tv_group_start_amount.setText(getResources().getString(R.string.text_group_remaining_explain, wholesalesModel.start_amount+wholesalesModel.unit,(wholesalesModel.success_amount - wholesalesModel.order_amount)+wholesalesModel.unit));
			tv_group_success_amount.setText(getResources().getString(R.string.text_group_success_need, wholesalesModel.success_amount + wholesalesModel.unit));
			if(isBusiScopeInStoreVisible()){
				iv_uploading_aptitude.setVisibility(View.VISIBLE);
				tv_group_state.setVisibility(View.GONE);
				return;
			}
			break;
		case 3:
			tv_group_state.setBackground(BgBtnGoing);
			tv_group_state.setText(R.string.text_group_join_immediately);
			StringUtils.setTextColor(this,R.color._ffffff, tv_group_state);
			state_group_going.setText(ChangeTime(wholesalesModel.leavetime));
			tv_group_start_amount.setText(getResources().getString(R.string.text_group_percent_explain, wholesalesModel.start_amount+wholesalesModel.unit,wholesalesModel.order_amount+wholesalesModel.unit));
			tv_group_success_amount.setText(R.string.text_group_done);
			if(isBusiScopeInStoreVisible()){
				iv_uploading_aptitude.setVisibility(View.VISIBLE);
				tv_group_state.setVisibility(View.GONE);
				return;
			}
			break;
		case 4:
			tv_group_state.setBackground(BgBtnEnd);
			tv_group_state.setText(R.string.text_group_end);
			StringUtils.setTextColor(this,R.color._999999, tv_group_state);
			// Ended groups show success_time formatted as year/month/day and 24-hour time instead
			// of a countdown.
			state_group_going.setText(getResources().getString(R.string.text_group_success, DateUtil.Date2String(wholesalesModel.success_time, "yyyy/MM/dd HH:mm:ss")));
			tv_group_start_amount.setText(getResources().getString(R.string.text_group_percent_explain, wholesalesModel.start_amount+wholesalesModel.unit,wholesalesModel.order_amount+wholesalesModel.unit));
			tv_group_success_amount.setText(R.string.text_group_done);
			break;

		default:
			return;
		}
		iv_uploading_aptitude.setVisibility(View.GONE);
		tv_group_state.setVisibility(View.VISIBLE);
	}
	/**
	 * Splits a count of seconds s into days s/86400, hours s/3600%24, minutes s%3600/60 and
	 * seconds s%60, with the seconds passed through padTime. Under one day the result is
	 * hours:minutes:seconds; otherwise the day count is placed directly before the hours. Example:
	 * 90061 s gives 1 day, 1 hour, 1 minute and 1 second.
	 */
	public String ChangeTime(long leavstime){
		String day = "";
		String hour= "";
		String minute = "";
		String secont = "";
		day = day + StringUtils.toBuilder("") + leavstime / (60 * 60) / 24;
		if(leavstime / 3600 % 24 < 10){
			hour = ""+StringUtils.toBuilder("") + leavstime / 3600 % 24;
		}
		else{
			hour = ""+StringUtils.toBuilder("") + leavstime / 3600 % 24;
		}
		if(leavstime % 3600 / 60 < 10){
			minute = ""+StringUtils.toBuilder("") + leavstime % 3600 / 60;
		}
		else{
			minute = ""+StringUtils.toBuilder("") + leavstime % 3600 / 60;
		}
		if(leavstime % 60 < 10){
			secont = StringUtils.padTime("", leavstime % 60);
		}
		else{
			secont = StringUtils.padTime("", leavstime % 60);
		}
		// Fewer than 86400 seconds means zero whole days, so the day part is dropped.
		if(leavstime / (60 * 60) / 24 < 1){
			return StringUtils.joinText(StringUtils.buildString("",hour,":",minute,":") ,  secont , "");
		}
		else{
			return StringUtils.buildString("",day,"",hour,":").append(minute).append(":").append(secont).append("").toString();
		}
	}
	/**
	 * Timer callback that rewrites only the countdown text from the stored model, whatever
	 * teamBuy_state is; the other texts are not recomputed.
	 */
	@Override
	public void onTick() {
		state_group_going.setText(ChangeTime(wholesalesModel.leavetime));
	}
	
	
	
	/**
	 * The model is stored first because setState() and later ticks read it from the field.
	 */
	public void set(WholesalesModel wholesalesModel){
		this.wholesalesModel = wholesalesModel;
		
		ImageLoaderHelper.displayImage(wholesalesModel.drugimageurl, iv_group_drug, R.drawable.default_drug_image); 
		
		tv_group_name.setText(wholesalesModel.drugname);
		
		tv_group_price.setText(wholesalesModel.price);
		// The strike-through flag is OR-ed into the existing paint flags so the other flags
		// survive; repeated calls leave it set.
		tv_group_original_price.getPaint().setFlags(tv_group_original_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		// An old_price of "0.00" or "0" hides the original price with INVISIBLE, which keeps its
		// space. old_price must not be null.
		if(!wholesalesModel.old_price.equals("0.00") && !wholesalesModel.old_price.equals("0")){
			tv_group_original_price.setText(getResources().getString(R.string.symbol_of_RMB) + DecimalUtil.formatMoney(wholesalesModel.old_price));
			tv_group_original_price.setVisibility(View.VISIBLE);
		}else{
			tv_group_original_price.setVisibility(View.INVISIBLE);			
		}
		
		// progress is a fraction, scaled by 100 and truncated, so 0.459 becomes 45 on the bar.
		pbPercent_group.setProgress((int) (wholesalesModel.progress * 100));
		
		tv_group_percent.setText(DecimalUtil.convertPercentText(wholesalesModel.progress));
		setState(); 
	}
}
