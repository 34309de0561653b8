/*
 * A bar with a complaint entry, which carries a count badge, and an online-chat entry. initViews,
 * fixUI and setViews override BaseFrameLayout hooks. initViews finds the child views and builds
 * the fallback listener, and setViews hides the badge and applies the current chat state.
 * isChatEnable decides the chat entry's icon, text colour and click listener. When chat is enabled
 * the entry uses the caller's chatOnClickListener; otherwise it uses noChatOnClickListener, which
 * shows a toast saying the merchant has no online support yet.
 */
package pelrino.cn.yaocaigou.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilio.method.g;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.BaseFrameLayout;

/**
 * 投诉在线客服View
 *
 */
public final class ComplainNChatView extends BaseFrameLayout{
	/** 投诉 */
	public RelativeLayout rl_complain;
	/** 投诉数量 */
	public TextView tv_complainCount;
	/** 投诉和在线客服之间的间隙View */
	public View v_gap;
	/** 在线客服 */
	public LinearLayout ll_chat;
	/** 在线客服图片 */
	public ImageView iv_chat;
	/** 在线客服文字 */
	public TextView tv_chat;
	
	/** 是否可以咨询在线客服 */
	public boolean isChatEnable;
	
	public ComplainNChatView(Context context) {
		super(context);
	}

	public ComplainNChatView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void initViews() {
		this.setContentView(R.layout.yaocaigou_complain_chat_view);
		rl_complain = (RelativeLayout) this.findViewById(R.id.yaocaigou_complain_chat_rl_complain);
		tv_complainCount = (TextView) this.findViewById(R.id.yaocaigou_complain_chat_tv_complain_count);
		v_gap = this.findViewById(R.id.yaocaigou_complain_chat_v_gap);
		ll_chat = (LinearLayout) this.findViewById(R.id.yaocaigou_complain_chat_ll_chat);
		iv_chat = (ImageView) this.findViewById(R.id.yaocaigou_complain_chat_iv_chat);
		tv_chat = (TextView) this.findViewById(R.id.yaocaigou_complain_chat_tv_chat);
		
		// Chat starts disabled, so the entry is grey and shows the toast until setChatEnable(true)
		// is called.
		isChatEnable = false;
		// The fallback listener uses mContext, which comes from the base class, for its toast.
		noChatOnClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				g.a.a(v, ComplainNChatView.class);
				Toast.makeText(mContext, "商家暂未开通在线客服，到投诉建议里留言吧", Toast.LENGTH_SHORT).show();
				g.a.b(v, ComplainNChatView.class);
			}
		};
	}

	/** 咨询在线客服点击事件 */
	public OnClickListener chatOnClickListener;
	/** （无在线客服）提示点击事件 */
	public OnClickListener noChatOnClickListener;
	
	
	
	public boolean isChatEnable() {
		return isChatEnable;
	}

	@SuppressWarnings("deprecation")
	public void setChatEnable(boolean isChatEnable) {
		this.isChatEnable = isChatEnable;
		// The enabled branch attaches whatever chatOnClickListener holds; if it is still null,
		// setOnChatClickListener attaches it later because the flag is then true.
		if ( isChatEnable) {
			iv_chat.setImageResource(R.drawable.icon_chat_orange);
			tv_chat.setTextColor(getResources().getColor(R.color.T1));
			ll_chat.setOnClickListener(chatOnClickListener);
		} else {
			iv_chat.setImageResource(R.drawable.icon_chat_gray);
			tv_chat.setTextColor(getResources().getColor(R.color.text_13gray));
			ll_chat.setOnClickListener(noChatOnClickListener);
		}
	}

	/** 投诉部分数量显示 */
	public void setComplainCount(int count) {
		// Zero or a negative count hides the badge; a count of 3 shows the text "3".
		if (count <= 0) {
			tv_complainCount.setVisibility(View.GONE);
		} else {
			tv_complainCount.setVisibility(View.VISIBLE);
			tv_complainCount.setText(count + "");
		}
	}
	
	/** 投诉部分选择是否显示 */
	public void setComplainVisibility(boolean visiable) {
		// The gap view follows the complaint area's visibility, so hiding complaints also removes
		// the spacing before the chat entry.
		rl_complain.setVisibility(visiable ? View.VISIBLE : View.GONE);
		v_gap.setVisibility(visiable ? View.VISIBLE : View.GONE);
	}
	
	/** 显示不带数字的投诉标记 */
	public void showComplainWithoutNum(int status){
		if(status <= 0){
			tv_complainCount.setVisibility(View.GONE);
		}else{
			// A positive status turns the badge into a fixed square of 20 units on a 640 base,
			// scaled by StringUtils.scale, and shows it.
			android.view.ViewGroup.LayoutParams layoutParams = tv_complainCount.getLayoutParams();
			layoutParams.width = StringUtils.scale(20, 640);
			layoutParams.height = StringUtils.scale(20, 640);
			tv_complainCount.setLayoutParams(layoutParams);
			tv_complainCount.setVisibility(View.VISIBLE);
		}
	}

	/** 投诉点击事件 */
	public void setOnComplainClickListener(OnClickListener onClickListener) {
		rl_complain.setOnClickListener(onClickListener);
	}
	
	/** 咨询在线客服点击事件 */
	public void setOnChatClickListener(OnClickListener onClickListener) {
		this.chatOnClickListener = onClickListener;
		// The listener is always stored but attached only while chat is enabled, so
		// setOnChatClickListener and setChatEnable can be called in either order.
		if (isChatEnable) {
			ll_chat.setOnClickListener(onClickListener);
		}
	}
	
	/**
	 * No layout adjustment is needed for this view.
	 */
	@Override
	public void fixUI() {
	}

	@Override
	public void setViews() {
		// The badge stays hidden until setComplainCount or showComplainWithoutNum shows it, and
		// the stored flag is applied again to the icon, colour and listener.
		tv_complainCount.setVisibility(View.GONE);
		setChatEnable(isChatEnable);
	}
	
}
