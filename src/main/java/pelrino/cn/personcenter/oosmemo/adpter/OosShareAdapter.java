/*
 * Lists share requests, each row showing user name, avatar, phone and store name. The avatar is
 * loaded through ImageLoaderHelper with a default drawable. Rows are recycled using a ViewHolder
 * stored in the view tag. The agree button appears only while an OnAgreeListener is set; clicking
 * it reports the row position. Visibility is decided at bind time, so the listener should be set
 * before rows are drawn, or the list refreshed afterwards.
 */
package pelrino.cn.personcenter.oosmemo.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvilio.method.g;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.libs.ImageLoaderHelper;
import pelrino.cn.personcenter.oosmemo.model.WsNoteShareListNetModel;

public class OosShareAdapter extends ArrayAdapter<WsNoteShareListNetModel.ShareItem> {
	public OnAgreeListener agreeListener;
	
	public OosShareAdapter(Context context) {
		super(context, R.layout.oos_share_item);
	}
	
	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = StringUtils.inflate(this, R.layout.oos_share_item, null);
			convertView.setTag(new ViewHolder(convertView));
		}
		
		ViewHolder holder = (ViewHolder) convertView.getTag();
		WsNoteShareListNetModel.ShareItem model = getItem(pos);
		
		holder.tv_username.setText(model.userName);
		// The default user drawable is passed along for when the logo cannot be shown.
		ImageLoaderHelper.displayImage(model.logo, holder.iv_logo, R.drawable.oos_share_user_default);
		holder.tv_phone.setText(model.phone);
		holder.tv_storename.setText(model.storeTitle);
		
		// With no listener the button is hidden with GONE, so rows shrink instead of keeping an
		// empty button slot.
		if (agreeListener != null) {
			holder.btn_agree.setVisibility(View.VISIBLE);
			// A new listener per bind captures this row's pos, so a recycled row reports its
			// current position.
			holder.btn_agree.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					g.a.a(v, OosShareAdapter.class);
					// The listener is checked again at click time because it can be replaced or
					// cleared after the row was bound.
					if (agreeListener != null) {
						agreeListener.onAgree(pos);
					}
					g.a.b(v, OosShareAdapter.class);
				}
			});
		} else {
			holder.btn_agree.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	public void setOnAgreeListener(OnAgreeListener agreeListener) {
		this.agreeListener = agreeListener;
	}
	
	class ViewHolder {
		public ImageView iv_logo;
		public TextView tv_username;
		public TextView tv_phone;
		public TextView tv_storename;
		public Button btn_agree;
		
		public ViewHolder(View rootView) {
			this.iv_logo = (ImageView) rootView.findViewById(R.id.iv_oos_share_item_logo);
			this.tv_username = (TextView) rootView.findViewById(R.id.tv_oos_share_item_username);
			this.tv_phone = (TextView) rootView.findViewById(R.id.tv_oos_share_item_phone);
			this.tv_storename = (TextView) rootView.findViewById(R.id.tv_oos_share_item_storename);
			this.btn_agree = (Button) rootView.findViewById(R.id.btn_oos_share_item_agree);
		}
	}
	
	/**
	 * Receives the adapter position, which the caller can pass to getItem to find the share
	 * request.
	 */
	public interface OnAgreeListener {
		public void onAgree(int pos);
	}
}
