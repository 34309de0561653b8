/*
 * A selectable row widget that inflates its layout into itself, sizes the logo and check icons
 * from the screen width, and shows a chosen or unchosen check image. Every constructor runs
 * initLayout, which binds the views, sizes them and wires the tap handler. Callers then fill the
 * row through init and later change the check image through setSelect. A tap only reports the
 * current selection to the listener and does not flip it, so the caller must call setSelect to
 * change the state.
 */
package pelrino.cn.mywealth.mymoney.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import pelrino.cn.R;

public class RechargeModeLayout extends LinearLayout{

	/**
	 * Holds the inflated child views; view is the value returned by inflate with this as parent,
	 * which is this layout itself, so its click handler covers the whole row.
	 */
	class ViewHolder{
		private View view;
		private ImageView ivLogo;
		private TextView tvTitle;
		private ImageView ivSelect;

		private ViewHolder() {
		}
	}

	/**
	 * Gets the selection state as it was at the moment of the tap.
	 */
	public interface OnClickListener {
		void onClick(boolean isSelect);
	}

	private RechargeModeLayout.ViewHolder viewHolder;
	private RechargeModeLayout.OnClickListener listener;
	private boolean isSelect = false;

	public RechargeModeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initLayout();
	}

	public RechargeModeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout();
	}

	public RechargeModeLayout(Context context) {
		super(context);
		initLayout();
	}

	/**
	 * initView must run first, because initListener dereferences viewHolder.view, which initView
	 * creates.
	 */
	private void initLayout(){
		initView();
		initListener();
		fillData();
	}

	/**
	 * Copies isSelect into the check icon, so it must follow every change to isSelect.
	 */
	private void changeSelect() {
		if (isSelect)
			viewHolder.ivSelect.setImageResource(R.drawable.yaoxuexi_video_mydownload_chose_pressed);
		else
			viewHolder.ivSelect.setImageResource(R.drawable.yaoxuexi_video_mydownload_chose_normal);
	}

	// Sizes and margins are scaled against a 640px-wide design.
	private void drawView() {
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);

		// The cast works only while the logo sits directly in a LinearLayout. On a 1080px-wide
		// screen the logo is 1080*60/640 = 101px after integer truncation, with side margins of
		// 50px and top and bottom margins of 27px.
		LinearLayout.LayoutParams params = (LayoutParams) viewHolder.ivLogo.getLayoutParams();
		params.width = dm.widthPixels * 60 / 640;
		params.height = dm.widthPixels * 60 / 640;
		params.setMargins(dm.widthPixels * 30 / 640, dm.widthPixels * 16 / 640, dm.widthPixels * 30 / 640, dm.widthPixels * 16 / 640);
		viewHolder.ivLogo.setLayoutParams(params);

		params = (LayoutParams) viewHolder.ivSelect.getLayoutParams();
		// The check icon is 50/640 of the screen width, so 84px on a 1080px-wide screen, with only
		// a right margin.
		params.width = dm.widthPixels * 50 / 640;
		params.height = dm.widthPixels * 50 / 640;
		params.setMargins(0, 0, dm.widthPixels * 30 / 640, 0);
		viewHolder.ivSelect.setLayoutParams(params);
	}

	private void fillData() {
		
	}

	private void initListener() {
		// The handler reads isSelect without changing it, and does nothing while no listener is
		// set.
		viewHolder.view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(isSelect);
				}
			}
		});
	}

	private void initView() {
		viewHolder = new ViewHolder();
		viewHolder.view = LayoutInflater.from(getContext()).inflate(R.layout.yzg_recharge_mode_layout, this);
		viewHolder.ivLogo = (ImageView) viewHolder.view.findViewById(R.id.ivRechargeModeLogo);
		viewHolder.tvTitle = (TextView) viewHolder.view.findViewById(R.id.tvRechargeModeTitle);
		viewHolder.ivSelect = (ImageView) viewHolder.view.findViewById(R.id.ivRechargeModeSelect);
		drawView();
	}

	/**
	 * mode is used directly as a drawable resource id for the logo; the listener replaces any
	 * listener set earlier.
	 */
	public void init(int mode, String title, boolean isSelect,
			RechargeModeLayout.OnClickListener listener) {
		viewHolder.ivLogo.setImageResource(mode);
		viewHolder.tvTitle.setText(title);
		this.isSelect = isSelect;
		changeSelect();
		this.listener = listener;
	}

	/**
	 * This takes the nested listener type, so it overloads View.setOnClickListener rather than
	 * overriding it.
	 */
	public void setOnClickListener(RechargeModeLayout.OnClickListener listener) {
		this.listener = listener;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
		changeSelect();
		
	}
}
