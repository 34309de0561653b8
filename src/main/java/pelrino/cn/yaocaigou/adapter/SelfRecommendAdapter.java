/*
 * Shows recommendation labels, with each cell getting a label's image, tagName and tagDesc. Images
 * load through Universal Image Loader with one option set that caches in memory and on disk and
 * decodes to RGB_565 with in-sample scaling. set replaces the label list, pads it to an even size
 * and redraws.
 */
package pelrino.cn.yaocaigou.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.yaocaigou.model.Label;

public class SelfRecommendAdapter extends BaseAdapter{

	public Context context;
	public List<Label> labels;
	
	public DisplayImageOptions mOptions;
	
	public SelfRecommendAdapter(Context context) {
		super();
		this.context = context;
		labels = new ArrayList<Label>();
		// Built once per adapter and passed to every image request, so all cells share the same
		// caching and decoding settings.
		mOptions = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.build();
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty.
		return labels != null ? labels.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return labels != null ? labels.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder ;
		if (convertView == null) {
			// The holder is created and stored as the tag only on first inflation; recycled views
			// read it back.
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.ycg_self_recommend_label_cell_layout, null);
			holder.tv_title=(TextView) convertView.findViewById(R.id.tv_ycg_self_recommend_label_cell_title);
			holder.tv_desc=(TextView) convertView.findViewById(R.id.tv_ycg_self_recommend_label_cell_desc);
			holder.img_logo=(ImageView) convertView.findViewById(R.id.img_ycg_self_recommend_label_cell_logo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Reads labels directly, so a padding Label added by set is bound like any other and shows
		// its unset fields.
		Label label=labels.get(position);
		  ImageLoader.getInstance().displayImage(label.img, holder.img_logo, mOptions);
		
	  	  holder.tv_title.setText(label.tagName);
	  	  holder.tv_desc.setText(label.tagDesc);
		return convertView;
	}

	private class ViewHolder{
		//标签logo
		public ImageView img_logo;
		//标签名称
		public TextView tv_title;
		// 标签描述
		public TextView tv_desc;
	}
	
	public void set(List<Label> labels) {
		// An odd-sized list gets a blank Label appended so the count is even, e.g. 5 labels become
		// 6. The caller's own list is changed and then kept, not copied.
		if(labels.size()%2!=0) {
			labels.add(new Label());
		}
		this.labels = labels;
		notifyDataSetChanged();
	}

}
