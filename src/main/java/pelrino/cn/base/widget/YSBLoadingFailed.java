/*
 * A loading-failed placeholder: an image and a message inside a content layout, under a root that
 * handles reload clicks. setViews inflates loading_failed, and initViews and fixUI look up the
 * child views. fixUI also scales the image and text margins to the screen width. hideContent and
 * setVisibility toggle the content and the root's clickability.
 */
package pelrino.cn.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.method.g;

import pelrino.cn.R;
import pelrino.cn.base.BaseLinearLayout;
import pelrino.cn.base.DensityUtil;
import pelrino.cn.config.AppConfig;

public class YSBLoadingFailed extends BaseLinearLayout {

	public ImageView loadingFailedImage;
	public TextView loadingFailedText;
	public LinearLayout root;
	public LinearLayout contentLayout;

	public YSBLoadingFailed(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public YSBLoadingFailed(Context context) {
		super(context);
	}

	@Override
	public void initViews() {
		contentLayout = (LinearLayout) findViewById(R.id.loading_failed_content_layout);
		root = (LinearLayout) findViewById(R.id.ll_failed_root);
		loadingFailedImage = (ImageView) findViewById(R.id.loading_failed_image);
		loadingFailedText = (TextView) findViewById(R.id.loading_failed_text);
	}

	@Override
	public void fixUI() {
		int w = AppConfig.getScreenWidth();
		// The fields are looked up again here; if the image or the text is missing, the margins
		// are left unchanged.
		loadingFailedImage = (ImageView) findViewById(R.id.loading_failed_image);
		loadingFailedText = (TextView) findViewById(R.id.loading_failed_text);
		root = (LinearLayout) findViewById(R.id.ll_failed_root);
		contentLayout = (LinearLayout) findViewById(R.id.loading_failed_content_layout);
		if (loadingFailedImage == null || loadingFailedText == null) {
			return;
		}
		try {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) loadingFailedImage
					.getLayoutParams();
			// Margins scale from a 640-wide design: on a 1080-pixel screen, 1080*204/640 is 344
			// and 1080*54/640 is 91 after integer division.
			lp.setMargins(0, w * 204 / 640, 0, 0);
			loadingFailedImage.setLayoutParams(lp);
			lp = (LinearLayout.LayoutParams) loadingFailedText
					.getLayoutParams();
			lp.setMargins(0, w * 54 / 640, 0, 0);
			loadingFailedText.setLayoutParams(lp);
		} catch (Exception ex) {
			// Catches the ClassCastException thrown when either view's params are not LinearLayout
			// params.
			ex.printStackTrace();
		}
	}

	@Override
	public void setViews() {
		setContentView(R.layout.loading_failed);
	}

	public void setOnReloadClickListener(final OnClickListener listener) {
		root = (LinearLayout) findViewById(R.id.ll_failed_root);
		root.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				g.a.a(v, YSBLoadingFailed.class);
				// A null listener, or one that throws, is caught and printed, so the click never
				// propagates an exception.
				try {
					listener.onClick(v);
				} catch (Exception e) {
					e.printStackTrace();
				}
				g.a.b(v, YSBLoadingFailed.class);
			}
		});
	}

	@Override
	public void setVisibility(int visibility) {
		// Only VISIBLE restores the content and the root clickability that hideContent removes;
		// other values go straight to super.
		if (visibility == View.VISIBLE) {
			contentLayout.setVisibility(visibility);
			root.setClickable(true);
		}
		super.setVisibility(visibility);
	}

	public void setMarginTop(int dp) {
		// root's params must be LinearLayout params for this cast; dp is converted to pixels by
		// DensityUtil.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) root
				.getLayoutParams();
		lp.setMargins(0, DensityUtil.dip2px(getContext(), dp), 0, 0);
		root.setLayoutParams(lp);
	}

	public void setLoadingFailedText(String loadingFailedText) {
		// Uses the view found by initViews or fixUI; the field is null until one of them has run.
		this.loadingFailedText.setText(loadingFailedText);
	}

	public void hideContent() {
		contentLayout.setVisibility(View.GONE);
		root.setClickable(false);
	}
}
