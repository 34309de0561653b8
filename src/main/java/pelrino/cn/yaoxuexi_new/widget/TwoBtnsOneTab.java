/*
 * A tab view that pairs a title label with a filter button made of a label and an arrow. initViews
 * looks up the four child views, and setViews sets the default labels and makes the filter button
 * open the filter popup of the host XuexiMainActivity. setChoseMode swaps in a caller-supplied
 * listener and an orange, flipped arrow. setTabEnabled and fixUI recolor the labels, and
 * setTabEnabled also turns the button on or off.
 */
package pelrino.cn.yaoxuexi_new.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.method.g;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.BaseLinearLayout;
import pelrino.cn.yaoxuexi_new.activity.XuexiMainActivity;

/**
 * 有2个按钮,在一个整体中,在学习中心展开
 */
public class TwoBtnsOneTab extends BaseLinearLayout {

	public TwoBtnsOneTab(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TwoBtnsOneTab(Context context) {
		super(context);
	}

	/**
	 * These fields stay null until initViews runs, and each method below dereferences them.
	 */
	public TextView title_tv;
	public TextView filter_tv;
	public LinearLayout filter_btn;
	public ImageView arrow_iv;

	@Override
	public void initViews() {
		setContentView(R.layout.two_btns_one_tab);

		title_tv = (TextView) findViewById(R.id.two_btns_one_tab_title_tv);
		filter_tv = (TextView) findViewById(R.id.two_btns_one_tab_filter_tv);
		filter_btn = (LinearLayout) findViewById(R.id.two_btns_one_tab_filter_ll);
		arrow_iv = (ImageView) findViewById(R.id.two_btns_one_tab_filter_arrow_iv);
	}

	@Override
	public void setViews() {
		title_tv.setText("视频库");
		filter_tv.setText("筛选");
		filter_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				g.a.a(v, TwoBtnsOneTab.class);
				((XuexiMainActivity) mContext).getWorkshop().openFilterPopupWindow(mContext);
				g.a.b(v, TwoBtnsOneTab.class);
			}
		});
	}

	/**
	 * 设置tab为可选择
	 * 
	 * @param onClickListener
	 */
	public void setChoseMode(View.OnClickListener onClickListener) {
		StringUtils.setTextColorRes(this, R.color._fd5c02, title_tv);
		filter_tv.setTextColor(Color.rgb(102, 102, 102));
		// The listener set here replaces the one installed in setViews.
		filter_btn.setEnabled(true);
		arrow_iv.setImageResource(R.drawable.arrow_orange_down);
		// Rotating by 180 degrees turns the down-arrow image so it points up.
		arrow_iv.setRotation(180);
		filter_btn.setOnClickListener(onClickListener);
	}

	/**
	 * 设置tab是否可选
	 * 
	 */
	public void setTabEnabled(boolean isEnabled) {
		// When enabled, the title uses the orange resource color and the filter label uses grey
		// 102. When disabled, the title is grey 102 and the filter label is a lighter 159. The
		// arrow is left unchanged either way.
		if (isEnabled) {
			StringUtils.setTextColorRes(this, R.color._fd5c02, title_tv);
			filter_tv.setTextColor(Color.rgb(102, 102, 102));
			filter_btn.setEnabled(true);
		} else {
			title_tv.setTextColor(Color.rgb(102, 102, 102));
			filter_tv.setTextColor(Color.rgb(159, 159, 159));
			filter_btn.setEnabled(false);
		}
	}

	/**
	 * 设置tab显示文字
	 * 
	 * @param title
	 *            第一个tab的标题
	 * @param fileterText
	 *            第二个tab的标题
	 */
	public void setText(String title, String fileterText) {
		title_tv.setText(title);
		filter_tv.setText(fileterText);
	}

	@Override
	public void fixUI() {
		// Both labels are reset to the same grey 102.
		title_tv.setTextColor(Color.rgb(102, 102, 102));
		filter_tv.setTextColor(Color.rgb(102, 102, 102));
	}
}
