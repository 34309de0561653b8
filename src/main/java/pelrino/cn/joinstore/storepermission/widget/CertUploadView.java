package pelrino.cn.joinstore.storepermission.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import pelrino.cn.joinstore.storepermission.model.DrugstorePic;

/**
 * 上传一张证件的控件：选择证件类型、显示证件图片、上传（状态 0 未上传，1 失败，2 上传中，3 成功）、删除。
 * 点击事件交给调用方的监听器处理。
 */
public class CertUploadView extends LinearLayout {

	public static final int STATE_NORMAL = 0;
	public static final int STATE_FAILED = 1;
	public static final int STATE_UPLOADING = 2;
	public static final int STATE_SUCCESS = 3;

	public interface UploadListener {
		void OnUploadClick();
	}

	public interface CancelListener {
		void OnCancelClick(CertUploadView view);
	}

	public interface ChooseTypeListener {
		void OnTypeChoose(ViewHolder holder);
	}

	public static class ViewHolder {
		public TextView tv_type;        // 证件类型
		public TextView tv_cancel;      // 删除
		public ImageView iv_cert;       // 证件图片
		public TextView tv_upload;      // 上传按钮
		public TextView tv_hasupload;   // 已有图片提示
	}

	public ViewHolder holder = new ViewHolder();
	public DrugstorePic drugstorePic = new DrugstorePic();
	public int uploadState = STATE_NORMAL;

	public UploadListener uploadListener;
	public CancelListener cancelListener;
	public ChooseTypeListener chooseTypeListener;

	public CertUploadView(Context context) {
		this(context, null);
	}

	public CertUploadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		int pad = dp(10);
		setPadding(pad, pad, pad, pad);

		LinearLayout typeRow = new LinearLayout(context);
		typeRow.setOrientation(HORIZONTAL);
		typeRow.setGravity(Gravity.CENTER_VERTICAL);
		holder.tv_type = newText(context, 15);
		typeRow.addView(holder.tv_type, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		holder.tv_cancel = newText(context, 14);
		holder.tv_cancel.setText("删除");
		holder.tv_cancel.setVisibility(GONE);
		typeRow.addView(holder.tv_cancel, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		addView(typeRow, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		holder.iv_cert = new ImageView(context);
		holder.iv_cert.setScaleType(ImageView.ScaleType.CENTER_CROP);
		LayoutParams ivParams = new LayoutParams(dp(120), dp(90));
		ivParams.topMargin = dp(8);
		addView(holder.iv_cert, ivParams);

		holder.tv_hasupload = newText(context, 12);
		holder.tv_hasupload.setText("已有证件图片，无需上传");
		holder.tv_hasupload.setVisibility(GONE);
		addView(holder.tv_hasupload);

		holder.tv_upload = newText(context, 14);
		holder.tv_upload.setGravity(Gravity.CENTER);
		LayoutParams upParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		upParams.topMargin = dp(8);
		addView(holder.tv_upload, upParams);

		holder.tv_type.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (chooseTypeListener != null) {
					chooseTypeListener.OnTypeChoose(holder);
				}
			}
		});
		holder.tv_upload.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (uploadListener != null && uploadState != STATE_UPLOADING) {
					uploadListener.OnUploadClick();
				}
			}
		});
		holder.tv_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cancelListener != null) {
					cancelListener.OnCancelClick(CertUploadView.this);
				}
			}
		});
		showType();
		setUploadState(STATE_NORMAL);
	}

	private TextView newText(Context context, int sp) {
		TextView tv = new TextView(context);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
		return tv;
	}

	private int dp(int value) {
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

	private void showType() {
		holder.tv_type.setText(TextUtils.isEmpty(drugstorePic.typeName) ? "请选择证件类型" : drugstorePic.typeName);
	}

	public void setUploadState(int state) {
		uploadState = state;
		switch (state) {
			case STATE_FAILED:
				holder.tv_upload.setText("上传失败，点击重新上传");
				break;
			case STATE_UPLOADING:
				holder.tv_upload.setText("正在上传...");
				break;
			case STATE_SUCCESS:
				holder.tv_upload.setText("重新上传");
				break;
			default:
				holder.tv_upload.setText("立即上传");
				holder.iv_cert.setImageDrawable(null);
				break;
		}
	}

	public void setUploadClickable(boolean clickable) {
		holder.tv_upload.setClickable(clickable);
		holder.tv_upload.setEnabled(clickable);
	}

	public void setImage(String url) {
		if (TextUtils.isEmpty(url)) {
			holder.iv_cert.setImageDrawable(null);
			return;
		}
		ImageLoader.getInstance().displayImage(url, holder.iv_cert);
	}

	public void setCancelVisible(boolean visible) {
		holder.tv_cancel.setVisibility(visible ? VISIBLE : GONE);
	}

	public DrugstorePic getDrugstorePic() {
		return drugstorePic;
	}

	public void setDrugstorePic(DrugstorePic pic) {
		this.drugstorePic = pic == null ? new DrugstorePic() : pic;
		showType();
	}

	public void setUploadListener(UploadListener listener) {
		this.uploadListener = listener;
	}

	public void setCancelListener(CancelListener listener) {
		this.cancelListener = listener;
	}

	public void setChooseTypeListener(ChooseTypeListener listener) {
		this.chooseTypeListener = listener;
	}
}
