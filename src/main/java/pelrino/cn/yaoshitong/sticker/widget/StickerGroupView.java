package pelrino.cn.yaoshitong.sticker.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.yaoshitong.sticker.model.StickerModel;
import pelrino.cn.yaoshitong.sticker.util.StickerHelper;

/**
 * 聊天页的图钉（表情）面板：每行 4 个，图片取本地已下载的文件，未下载的先下载再显示，点击回调所选图钉
 */
public class StickerGroupView extends GridView {
	public static final int NUM_COLUMNS = 4;
	public List<StickerModel> mData = new ArrayList<StickerModel>();
	public StickerAdapter mAdapter;
	public OnStickerClickListener mOnStickerClickListener;

	public StickerGroupView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setNumColumns(NUM_COLUMNS);
		setStretchMode(STRETCH_COLUMN_WIDTH);
		int spacing = dp2px(8);
		setHorizontalSpacing(spacing);
		setVerticalSpacing(spacing);
		setPadding(spacing, spacing, spacing, spacing);
		mAdapter = new StickerAdapter();
		setAdapter(mAdapter);
		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mOnStickerClickListener != null)
					mOnStickerClickListener.onStickerClick(mData.get(position));
			}
		});
	}

	public void setData(List<StickerModel> data) {
		mData.clear();
		if (data != null)
			mData.addAll(data);
		mAdapter.notifyDataSetChanged();
	}

	public void setOnStickerClickListener(OnStickerClickListener listener) {
		mOnStickerClickListener = listener;
	}

	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	public class StickerAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public StickerModel getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ImageView imageView;
			if (convertView == null) {
				imageView = new ImageView(getContext());
				imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(64)));
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			} else {
				imageView = (ImageView) convertView;
			}
			final StickerModel model = getItem(position);
			imageView.setTag(model);
			imageView.setImageDrawable(null);
			StickerHelper.getStickerUriAsync(model, new StickerHelper.OnGetUriListener() {
				@Override
				public void onGetUri(Uri uri) {
					// 下载完成时该行可能已被复用
					if (uri != null && imageView.getTag() == model)
						imageView.setImageURI(uri);
				}
			});
			return imageView;
		}
	}

	public interface OnStickerClickListener {
		void onStickerClick(StickerModel stickerModel);
	}
}
