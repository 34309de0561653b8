/*
 * Shows a share-method picker dialog and reports the chosen method to a listener the caller
 * supplies. The constructor inflates the layout, caches its views in a holder, scales them to the
 * screen width and then wires the clicks, in that order, because sizing and wiring both read the
 * holder. Picking WeChat, email, QQ or SMS reports that type and closes the dialog at once. The
 * back key or the back text instead flips the panel away, and the dialog closes only when the flip
 * ends.
 */
package pelrino.cn.libs.share.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pelrino.cn.R;
import pelrino.cn.config.AppConfig;
import pelrino.cn.libs.share.model.ShareType;
import pelrino.cn.libs.share.util.AnimationUtil;

/**
 * 分享方式选择弹出层
 */
public class ShareDialog extends Dialog {
	/**
	 * Receives the chosen share type before the dialog is dismissed; it must not be null, because
	 * each item click calls it directly.
	 */
	public interface CallBackListener {
		void onSelect(ShareType shareType);
	}

	private ViewHolder 		viewHolder;
	private CallBackListener listener;
	
	/**
	 * 分享弹出层构造器
	 * @param context  上下文
	 * @param listener  分享事件回调
	 */
	public ShareDialog(Context context, CallBackListener listener) {
		super(context, R.style.universal_dialog);
		this.listener = listener;
		initLayout();
	}
	
	/**
	 * 加载初始化布局|设置样式|注册事件
	 */
	private void initLayout() {
		setContentView(R.layout.libs_share);
		
		initView();
		drawView();
		initListener();
	}

	/**
	 * 返回键监听
	 */
	@Override
	public void onBackPressed() {
		// Routes the back key through the same animated close as the back text, instead of
		// dismissing at once.
		back();
	}

	protected void initListener() {
		viewHolder.tvShareBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				back();
			}
		});
		
		viewHolder.llWechat.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The listener is told before dismiss, so it runs while the dialog is still
				// showing.
				listener.onSelect(ShareType.SHARE_TYPE_WECHAT);
				dismiss();
			}
		});

		viewHolder.llEmail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onSelect(ShareType.SHARE_TYPE_EMAIL);
				dismiss();
			}
		});
		
		viewHolder.llShareQQ.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				listener.onSelect(ShareType.SHARE_TYPE_QQ);
				dismiss();
			}
		});
		
		viewHolder.llShareSms.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				listener.onSelect(ShareType.SHARE_TYPE_SMS);
				dismiss();
			}
		});
	}

	private void back() {
		// Turns the whole root from face-on to edge-on around the screen centre; dismissal waits
		// for the animation end so that the flip is visible.
		AnimationUtil.applyRotation(viewHolder.rlShareRoot, 0.0f, 90.0f, new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				dismiss();
			}
		});
	}

	/**
	 * Sizes are scaled from a 640-pixel-wide design to the real screen width, multiplying before
	 * dividing so that integer division truncates only once. Example for a 1080-pixel screen:
	 * panel 1080*456/640 = 769, icons 1080*100/640 = 168, email left margin 1080*64/640 = 108.
	 */
	private void drawView() {
		int width = AppConfig.getScreenWidth();

		// The casts assume the layout places these rows directly in a RelativeLayout and the icons
		// in LinearLayouts; any other parent type would throw ClassCastException.
		RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) viewHolder.llRoot.getLayoutParams();
		lParams.width = width * 456/640;
		viewHolder.llRoot.setLayoutParams(lParams);
		
		lParams = (RelativeLayout.LayoutParams) viewHolder.llWechat.getLayoutParams();
		lParams.setMargins(0, width*34/640, 0, 0);
		viewHolder.llWechat.setLayoutParams(lParams);
		
		android.widget.LinearLayout.LayoutParams llParams = (android.widget.LinearLayout.LayoutParams) viewHolder.ivWechat.getLayoutParams();
		llParams.width  = width*100/640;
		llParams.height = width*100/640;
		viewHolder.ivWechat.setLayoutParams(llParams);
		
		lParams = (RelativeLayout.LayoutParams) viewHolder.llEmail.getLayoutParams();
		lParams.setMargins(width*64/640, 0, 0, 0);
		viewHolder.llEmail.setLayoutParams(lParams);
		
		llParams = (android.widget.LinearLayout.LayoutParams) viewHolder.ivEmail.getLayoutParams();
		llParams.width  = width*100/640;
		llParams.height = width*100/640;
		viewHolder.ivEmail.setLayoutParams(llParams);
		
		lParams = (RelativeLayout.LayoutParams) viewHolder.llShareQQ.getLayoutParams();
		lParams.setMargins(0, width*38/640, 0, 0);
		viewHolder.llShareQQ.setLayoutParams(lParams);
		
		llParams = (android.widget.LinearLayout.LayoutParams) viewHolder.ivShareQQ.getLayoutParams();
		llParams.width  = width*100/640;
		llParams.height = width*100/640;
		viewHolder.ivShareQQ.setLayoutParams(llParams);
		
		// The SMS row keeps its margins from the layout; only its icon is resized.
		llParams = (android.widget.LinearLayout.LayoutParams) viewHolder.ivShareSms.getLayoutParams();
		llParams.width  = width*100/640;
		llParams.height = width*100/640;
		viewHolder.ivShareSms.setLayoutParams(llParams);
	}

	/**
	 * Looks up each view once by id after setContentView, so the ids and view types here must
	 * match libs_share.
	 */
	private void initView() {
		viewHolder = new ViewHolder();
		viewHolder.rlShareRoot = (RelativeLayout) findViewById(R.id.rlShareRoot);
		viewHolder.llRoot = (LinearLayout) findViewById(R.id.llShareRoot);
		viewHolder.tvShareBack = (TextView) findViewById(R.id.tvShareBack);
		viewHolder.llWechat = (LinearLayout) findViewById(R.id.llShareWechat);
		viewHolder.ivWechat = (ImageView) findViewById(R.id.ivShareWechat);
		viewHolder.llEmail = (LinearLayout) findViewById(R.id.llShareEmail);
		viewHolder.ivEmail = (ImageView) findViewById(R.id.ivShareEmail);
		viewHolder.llShareQQ = (LinearLayout) findViewById(R.id.llShareQQ);
		viewHolder.ivShareQQ = (ImageView) findViewById(R.id.ivShareQQ);
		viewHolder.llShareSms = (LinearLayout) findViewById(R.id.llShareSms);
		viewHolder.ivShareSms = (ImageView) findViewById(R.id.ivShareSms);
	}

	/**
	 * Holds the looked-up views so that sizing and listeners share one set of references.
	 */
	protected class ViewHolder {
		public RelativeLayout 	rlShareRoot;
		public LinearLayout 	llRoot;
		public TextView 		tvShareBack;
		public LinearLayout 	llWechat;
		public ImageView 		ivWechat;
		public LinearLayout 	llEmail;
		public ImageView 		ivEmail;
		public LinearLayout 	llShareQQ;
		public ImageView 		ivShareQQ;
		public LinearLayout 	llShareSms;
		public ImageView 		ivShareSms;
	}
}
