/*
 * Binds a list of certificate records into preview rows, each with a caption and a thumbnail that
 * opens a full-size image viewer when tapped. When a record carries a remark, the caption becomes
 * a styled string: the name keeps its normal look and the text after it is smaller and gray.
 * setData swaps in the list, and getView binds each row through a holder cached on the recycled
 * view.
 */
package pelrino.cn.joinstore.initbusiness.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltetor.common.ViewBackgroundCreator;

import java.util.ArrayList;
import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.joinstore.initbusiness.model.IBProviderDataModel;
import pelrino.cn.libs.DisplayLargeImageManager;
import pelrino.cn.libs.ImageLoaderHelper;

public class PreviewAdapter extends BaseAdapter {

	public Context									ctx;
	/**
	 * Begins empty so the count is zero until setData supplies records.
	 */
	public List<IBProviderDataModel.IBCertModel>	docList;

	public PreviewAdapter( Context ctx ) {
		docList = new ArrayList<>();
		this.ctx = ctx;
	}

	@Override public int getCount() {
		return docList.size();
	}

	@Override public IBProviderDataModel.IBCertModel getItem( int position ) {
		return CollectionUtil.isCollectionEmpty( docList ) ? null : docList.get( position );
	}

	@Override public long getItemId( int position ) {
		return position;
	}

	@Override public View getView( int position, View convertView, ViewGroup parent ) {
		ViewHolder vh;
		if ( convertView == null ) {
			convertView = LayoutInflater.from( ctx ).inflate( R.layout.item_ib_preview_doc, null );
			vh = new ViewHolder( convertView );
			convertView.setTag( vh );
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		IBProviderDataModel.IBCertModel ibCertModel = getItem( position );

		// With no remark the name is shown plain, and the span work is skipped.
		if ( TextUtils.isEmpty( ibCertModel.remark ) ) {
			vh.tvCert.setText( ibCertModel.certName );
		} else {
			String concat = StringUtils.concat( new StringBuilder().append( ibCertModel.certName ).append( " (" ),
					ibCertModel.remark, "" );
			SpannableString spStr = new SpannableString( concat );

			RelativeSizeSpan sizeSpan = new RelativeSizeSpan( 0.75f );
			// Both spans start at the length of certName, so they cover only what follows the
			// name. With a 16sp text size, that suffix draws at 0.75 × 16 = 12sp.
			spStr.setSpan( sizeSpan, ibCertModel.certName.length(), concat.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
			ForegroundColorSpan colorSpan = new ForegroundColorSpan( ctx.getResources().getColor( R.color._999999 ) );
			spStr.setSpan( colorSpan, ibCertModel.certName.length(), concat.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );

			vh.tvCert.setText( spStr );
		}

		ImageLoaderHelper.displayImage( ibCertModel.url, vh.ivCert, R.drawable.default_drug_image );

		// The click captures this row's record, so a reused row opens the image of the item it now
		// shows.
		vh.ivCert.setOnClickListener( v -> DisplayLargeImageManager.enterDisplayLargeImageActivity( ctx,
				ibCertModel.url ) );

		return convertView;
	}

	/**
	 * Empty input leaves the current list in place.
	 */
	public void setData( List<IBProviderDataModel.IBCertModel> docList ) {
		if ( CollectionUtil.isCollectionEmpty( docList ) )
			return;
		this.docList = docList;
	}

	public class ViewHolder {
		public TextView		tvCert;
		public ImageView	ivCert;
		public View			background;

		public ViewHolder( View convertView ) {
			tvCert = (TextView) convertView.findViewById( R.id.tv_ib_preview_name );
			ivCert = (ImageView) convertView.findViewById( R.id.iv_ib_preview_cert );
			background = convertView.findViewById( R.id.v_image_bg );
			// Each new holder gives its image backdrop a drawable built from a light gray color
			// and two size values of 20.
			background.setBackgroundDrawable(
					ViewBackgroundCreator.getBackground( 0, Color.parseColor( "#E5E5E5" ), 20, 20 ) );
		}
	}
}
