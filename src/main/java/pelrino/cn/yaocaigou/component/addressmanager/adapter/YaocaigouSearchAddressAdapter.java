/*
 * Shows up to 100 search results, one row per raw map in the public contentList, which the search
 * screen replaces and then refreshes with notifyDataSetChanged. getItem and getView each turn the
 * map at a position into a new TakeOverAddressModel on every call, so no converted models are kept
 * between calls.
 */
package pelrino.cn.yaocaigou.component.addressmanager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.yaocaigou.component.addressmanager.model.TakeOverAddressModel;

public class YaocaigouSearchAddressAdapter extends BaseAdapter{
	private Context context;
	public List contentList=null;
	public YaocaigouSearchAddressAdapter(Context context,List contentList){
		this.context=context;
		this.contentList=contentList;
	}
	
	@Override
	public int getCount() {
		if (contentList!=null) {
			// Lists longer than 100 are cut to 100 rows: 250 results give 100 rows, 30 give 30,
			// and a null list gives 0.
			if (contentList.size()<100) {
				return contentList.size();
			}
			return 100;//只显示100条搜索项
			
		}
		return 0;
	}

	@Override
	public TakeOverAddressModel getItem(int position) {
		try {
			TakeOverAddressModel item=new TakeOverAddressModel();
			// The element must be a HashMap. A wrong type or an out-of-range position is caught
			// and yields null instead of throwing.
			item.setModelByMap((HashMap<String,Object>) contentList.get(position));
			return item;
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

    class ViewHold {
        public ImageView iv_search_left;
        public TextView tv_search_content;
        public ImageView iv_search_right;
    }
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
    	TakeOverAddressModel model= new TakeOverAddressModel();
    	model.setModelByMap((HashMap<String,Object>) contentList.get(position));
        ViewHold viewHold = null;
       
        // A recycled row keeps its ViewHold in the tag, so the three child views are looked up
        // only when a row is first inflated.
        if (convertView == null) {
            viewHold = new ViewHold();
            convertView = LayoutInflater.from(context).inflate(R.layout.yaocaigou_search_content_cell, null);
            viewHold.iv_search_left = (ImageView) convertView.findViewById(R.id.iv_search_left);
            viewHold.tv_search_content = (TextView) convertView.findViewById(R.id.tv_search_content);
            viewHold.iv_search_right = (ImageView) convertView.findViewById(R.id.iv_search_right);
            convertView.setTag(viewHold);
        } else {
        viewHold = (ViewHold) convertView.getTag();
        }
        
      
        /**
         * 赋值
         */
        String content="" + model.storetitle;
          viewHold.iv_search_left.setImageResource(R.drawable.search_orange);
          // content was built by concatenation, so a null storetitle shows as the text "null".
          // Both icons are set again on every bind.
          viewHold.tv_search_content.setText(content);
          viewHold.iv_search_right.setImageResource(R.drawable.grayarrow);
        return convertView;
	}
}
