package pelrino.cn.yaocaigou.component.businessstore.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.method.g;

import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.yaocaigou.model.ProviderDisInfo;
import pelrino.cn.yaocaigou.widgets.activitylable.LabelIconTextView;

/**
 * 商品详情的促销入口
 * 
 */
public class PromotionEnterLayout extends LinearLayout {

	public LabelIconTextView tv_labelIcon; // 满减活动
	public TextView tv_promotion_detail;// 显示活动详情
	public TextView tv_desc; // 显示活动描述
	public ImageView arrow_more;// 查看更多
	
	public ProviderDisInfo providerDisInfo;

	public PromotionEnterLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout();
	}

	/** 初始化布局 */
	@SuppressWarnings("deprecation")
	private void initLayout() {
		tv_labelIcon = (LabelIconTextView) StringUtils.inflateAndFindView(this,R.layout.ycg_promotion_enter_layout, this, R.id.tv_labelIcon);
		tv_promotion_detail = (TextView) findViewById(R.id.tv_promotion_detail);
		tv_desc = (TextView) findViewById(R.id.tv_promotion_desc);
		arrow_more = (ImageView) findViewById(R.id.arrow_more);
		initListener();
	}

	private void initListener() {
		
		// The whole layout starts disabled and becomes clickable only when the measured detail
		// text differs from disNoteDetail.
		setEnabled(false);

		ViewTreeObserver vto2 = tv_promotion_detail.getViewTreeObserver();
		vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				Layout layout = tv_promotion_detail.getLayout();
				if(layout != null){
					// Before setPromotionInfo runs there is nothing to compare against, so the
					// current state is kept.
					if(providerDisInfo == null){
						return;
					}
					if(!CommonUtil.isStringEmpty(layout.getText().toString()) && !CommonUtil.isStringEmpty(providerDisInfo.disNoteDetail)){
						// If the shown text differs from the full detail, the arrow appears and
						// the popup can open; an exact match turns both off.
						if(!layout.getText().toString().equals(providerDisInfo.disNoteDetail)){
							setEnabled(true);
							arrow_more.setVisibility(View.VISIBLE);
						}else{
							setEnabled(false);
							arrow_more.setVisibility(View.INVISIBLE);
						}
					}
				}
			}
		});
		
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				g.a.a(v, PromotionEnterLayout.class);
				// A popup can still open before setPromotionInfo runs, since performClick ignores
				// the enabled state; providerDisInfo is then null.
				PromotionPopupWindow popupWindow = new PromotionPopupWindow(
						getContext());
				popupWindow.show(providerDisInfo);
				g.a.b(v, PromotionEnterLayout.class);
			}

		});

	}

	public void setPromotionInfo(List<ProviderDisInfo> providerDisInfos) {
		// Only the first entry is shown; an empty list throws, and so does a null list.
		providerDisInfo = providerDisInfos.get(0);
		tv_labelIcon.setWholesaleListDefault();
		tv_labelIcon.setText(providerDisInfo.word);
		// Color.parseColor throws on a null or badly formed bgColor string.
		tv_labelIcon.setBgColor(Color.parseColor(providerDisInfo.bgColor));
		tv_desc.setText(providerDisInfo.disNote);

        if(CommonUtil.isStringNotEmpty(providerDisInfo.disNoteDetail)){
            tv_promotion_detail.setVisibility(View.VISIBLE);
            tv_promotion_detail.setText(providerDisInfo.disNoteDetail);
        }else{
            // When the detail view is GONE its layout listener stops re-enabling, so the enabled
            // state from the last layout pass stays.
            tv_promotion_detail.setVisibility(View.GONE);
        }



	}

}
