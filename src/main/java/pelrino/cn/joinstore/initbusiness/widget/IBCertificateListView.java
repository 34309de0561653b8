/*
 * Shows a provider's certificates as a numbered, non-scrolling list inside a linear layout.
 * setData builds a fresh inner adapter over the given list and attaches it. Each row shows its
 * number, the name with an optional remark on a second line, a presence text and a send-state
 * icon. Names of certificates that exist are dark and missing ones use the error color; remarks
 * are gray once sent and error-colored otherwise.
 */
package pelrino.cn.joinstore.initbusiness.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.NoScrollListView;
import pelrino.cn.joinstore.initbusiness.model.IBProviderDataModel;

public class IBCertificateListView extends LinearLayout {

	public IBCertListAdapter	adapter;
	public NoScrollListView		certListView;

	public IBCertificateListView( Context context ) {
		super( context );
		initView();
	}

	public IBCertificateListView( Context context, @Nullable AttributeSet attrs ) {
		super( context, attrs );
		initView();
	}

	/**
	 * Inflating with this view as root attaches the layout's contents directly, and the list is
	 * then looked up from that result.
	 */
	private void initView() {
		View inflate = LayoutInflater.from( getContext() ).inflate( R.layout.ib_certificate_list, this );
		certListView = (NoScrollListView) inflate.findViewById( R.id.ib_certificate_list );
	}

	/**
	 * A new adapter is created on each call, so no state carries over from earlier data.
	 */
	public void setData( List<IBProviderDataModel.IBCertModel> data ) {
		adapter = new IBCertListAdapter();
		adapter.setData( data );
		certListView.setAdapter( adapter );
	}

	public class IBCertListAdapter extends BaseAdapter {

		public List<IBProviderDataModel.IBCertModel> data = new ArrayList<>();

		@Override public int getCount() {
			return data.size();
		}

		@Override public IBProviderDataModel.IBCertModel getItem( int position ) {
			return CollectionUtil.isCollectionEmpty( data ) ? null : data.get( position );
		}

		@Override public long getItemId( int position ) {
			// Ids are one-based so they can serve as the visible row number: position 0 shows "1".
			return position + 1;
		}

		@Override
		public View getView( int position, View convertView, ViewGroup parent ) {
			ViewHolder vh;
			if ( convertView == null ) {
				convertView = StringUtils.inflate( IBCertificateListView.this, R.layout.item_ib_cert_list_view, null );
				vh = new ViewHolder( convertView );
				convertView.setTag( vh );
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			IBProviderDataModel.IBCertModel certModel = this.getItem( position );
			// Starts as the error color and switches to dark only when the certificate exists.
			int mainColor = R.color.T_error;// 红色

			if ( TextUtils.isEmpty( certModel.remark ) ) {
				vh.tvName.setText( certModel.certName );
			} else {
				// The remark goes on its own line, and the spans start at certName.length() + 1 to
				// skip the newline. For a four-character name they cover index 5 to the end.
				String text = certModel.certName + "\n" + certModel.remark;
				SpannableString spStr = new SpannableString( text );

				RelativeSizeSpan sizeSpan = new RelativeSizeSpan( 0.86f );
				spStr.setSpan( sizeSpan, certModel.certName.length() + 1, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );

				// The remark color depends on send. A span wins over the view's text color, so the
				// setTextColor call below only affects the name part.
				ForegroundColorSpan colorSpan = certModel.send
						? new ForegroundColorSpan( IBCertificateListView.this.getContext().getResources().getColor( R.color._999999 ) )
						: new ForegroundColorSpan( IBCertificateListView.this.getContext().getResources().getColor( R.color.T_error ) );
				spStr.setSpan( colorSpan, certModel.certName.length() + 1, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );

				vh.tvName.setText( spStr );
			}

			vh.tvNum.setText( "" + getItemId( position ) );
			if ( certModel.hasCert ) {
				vh.tvExist.setText( "" );
				mainColor = R.color._333333;
			} else {
				vh.tvExist.setText( "" );
			}
			vh.tvExist.setTextColor( IBCertificateListView.this.getContext().getResources().getColor( mainColor ) );
			vh.tvName.setTextColor( IBCertificateListView.this.getContext().getResources().getColor( mainColor ) );

			// The icon shows the success image once the document has been sent, and the failure
			// image otherwise.
			if ( certModel.send ) {
				vh.ivSend.setImageResource( R.drawable.blanknote_repay_success );
			} else {
				vh.ivSend.setImageResource( R.drawable.blanknote_repay_fail );
			}

			return convertView;
		}

		public void setData( List<IBProviderDataModel.IBCertModel> data ) {
			this.data = data;
		}

		public class ViewHolder {
			public TextView		tvNum, tvName, tvExist;
			public ImageView	ivSend;

			public ViewHolder( View view ) {
				tvNum = (TextView) view.findViewById( R.id.tv_ib_item_num );
				tvName = (TextView) view.findViewById( R.id.tv_ib_item_cert_name );
				tvExist = (TextView) view.findViewById( R.id.tv_ib_item_cert_exist );
				ivSend = (ImageView) view.findViewById( R.id.iv_ib_item_cert_send );
			}
		}
	}
}
