/*
 * Feeds a list of providers into list rows, each showing a logo, a short name and a send button.
 * Callers replace the backing list through setData and register one OnSendClickListener. getView
 * reads the row's item and binds it into a holder cached on the recycled view, and a button tap
 * reports that item's deliveryId to the listener.
 */
package pelrino.cn.joinstore.initbusiness.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.joinstore.initaccount.model.ProviderOpenAcctTipModel;
import pelrino.cn.libs.ImageLoaderHelper;

public class IBProviderAdapter extends BaseAdapter {

	public Context ctx;

	/**
	 * Starts as an empty list so getCount returns zero before any data arrives.
	 */
	public List<ProviderOpenAcctTipModel.ProviderOpenAcctTipList>	data;
	public OnSendClickListener										listener;

	public IBProviderAdapter( Context ctx ) {
		this.data = new ArrayList<>();
		this.ctx = ctx;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public ProviderOpenAcctTipModel.ProviderOpenAcctTipList getItem( int position ) {
		return CollectionUtil.isCollectionEmpty( data ) ? null : data.get( position );
	}

	@Override
	public long getItemId( int position ) {
		return position;
	}

	/**
	 * Rows are inflated once and then reused; the ViewHolder stored as the view's tag avoids
	 * repeated findViewById calls on later binds.
	 */
	@Override public View getView( int position, View convertView, ViewGroup parent ) {
		ViewHolder vh;
		if ( convertView == null ) {
			convertView = LayoutInflater.from( ctx ).inflate( R.layout.item_ib_provider, null );
			vh = new ViewHolder( convertView );
			convertView.setTag( vh );
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		ProviderOpenAcctTipModel.ProviderOpenAcctTipList tipList = getItem( position );

		ImageLoaderHelper.displayImage( tipList.logo, vh.ivImage, R.drawable.default_drug_image );

		vh.tvStore.setText( tipList.shortName );

		// A new click listener is set on each bind, so a recycled row always reports the item it
		// currently shows, not the one it was created for.
		vh.btnSend.setOnClickListener( v -> {
			if ( listener != null ) {
				listener.onSendClick( tipList.deliveryId );
			}
		} );

		return convertView;
	}

	/**
	 * An empty list is ignored and the previous items stay; nothing here notifies the list view,
	 * so callers must refresh it after setting data.
	 */
	public void setData( List<ProviderOpenAcctTipModel.ProviderOpenAcctTipList> data ) {
		if ( CollectionUtil.isCollectionEmpty( data ) )
			return;
		this.data = data;
	}

	public void setOnSendClickListener( OnSendClickListener listener ) {
		this.listener = listener;
	}

	class ViewHolder {
		public ImageView	ivImage;
		public TextView		tvStore;
		public Button		btnSend;

		public ViewHolder( View convertView ) {
			ivImage = (ImageView) convertView.findViewById( R.id.iv_ib_provider_image );
			tvStore = (TextView) convertView.findViewById( R.id.tv_ib_provider_name );
			btnSend = (Button) convertView.findViewById( R.id.btn_ib_provider_send );
		}
	}

	public interface OnSendClickListener {
		void onSendClick( int providerId );
	}

}
