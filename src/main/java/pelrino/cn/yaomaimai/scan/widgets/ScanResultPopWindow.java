/*
 * Shows scan results in a popup anchored to the bottom of an Activity, and dims the host window
 * while it is open. The content is a ScanContentRelativieLayout taken from the inflated layout.
 * Each show method first pushes data or an error into that layout, then calls show(), which places
 * the popup and lowers the window alpha. dismiss() puts the alpha back.
 */
package pelrino.cn.yaomaimai.scan.widgets;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import pelrino.cn.R;

public class ScanResultPopWindow extends PopupWindow {

	private Activity mContext;
	private DisplayMetrics dm;
	private ScanContentRelativieLayout scanContentRelativieLayout;
	private OnSubmit submitListener;
	
	public void setSubmitListener(OnSubmit submitListener) {
		this.submitListener = submitListener;
	}
	
	
	public ScanContentRelativieLayout getScanContentRelativieLayout() {
		return scanContentRelativieLayout;
	}


	public ScanResultPopWindow(Activity context, DisplayMetrics dm) {
		this.mContext = context;
		this.dm = dm;
		View view = LayoutInflater.from(mContext).inflate(R.layout.yaoxuexi_scanresult_popwindow, null);
		scanContentRelativieLayout = (ScanContentRelativieLayout) view.findViewById(R.id.contentChooseScrollView);
		setContentView(view);
		// 外部可点
		setOutsideTouchable(true);
		// 触摸点击
		setTouchable(true);
		// 获取焦点
		setFocusable(true);
		setWindowLayoutMode(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		setAnimationStyle(R.style.popupwindow_animation_style);
		// On older Android versions a PopupWindow needs a background drawable for outside touches
		// to dismiss it; one wrapping a null bitmap adds nothing visible.
		setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), (Bitmap) null));
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		// Runs after super.dismiss() and undoes the 0.9 alpha set by show(), so every close that
		// goes through this method restores the host window.
		final WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
		lp.alpha = 1f;
		mContext.getWindow().setAttributes(lp);
	}
	
	public void show(){
		// Anchors to the decor view at the bottom with zero offsets, then dims the host window to
		// 0.9 alpha until dismiss() resets it.
		showAtLocation(mContext.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		final WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
		lp.alpha = 0.9f;
		mContext.getWindow().setAttributes(lp);
	}
	
	public void showGoodsList(){
		scanContentRelativieLayout.showGoodsContentlist();
		show();
	}
	
	public void showError(String error){
		scanContentRelativieLayout.setError1(error);
		show();
	}
	
	public void showScanResultAreaText(String val1,String val2,String val3, String val4, String val5){
		scanContentRelativieLayout.setScanResultAreaText(val1,val2,val3,val4,val5);
		show();
	}
	
	public interface OnSubmit{
		public void onSuccess();
	}
}
