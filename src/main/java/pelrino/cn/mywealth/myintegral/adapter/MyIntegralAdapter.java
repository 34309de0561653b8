/*
 * Binds a list of MyIntegral records into list rows, reusing row views and keeping each row's four
 * TextViews in a ListItemView stored as the view's tag. The type given at construction sets the
 * colour of the point text in every row: 1 gets a fixed hex colour, and any other value gets the
 * T4 colour resource. The list is held by reference, so the owning fragment appends to it or
 * clears it and then calls notifyDataSetChanged.
 */
package pelrino.cn.mywealth.myintegral.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.DateUtil;
import pelrino.cn.mywealth.myintegral.model.MyIntegral;

public class MyIntegralAdapter extends BaseAdapter{

	/**
	 * Assigned straight from the constructor argument, so this field and the caller's list are the
	 * same object, and changes made through either are seen by both.
	 */
	public List<MyIntegral> listItems=null;//数据集合

	public LayoutInflater listContainer;           //视图容器
	public Context context;
	/**
	 * Chooses the point text colour in getView, with 1 versus any other value; IntegralFragment
	 * passes its getOperationtype result here.
	 */
	public int type;
	
	//本例的优化点在于：
	//1.使用了 convertView 重用缓存列表项视图
	//2.使用了ListItemView类缓存列表项含有的控件

	public final class ListItemView{                //自定义控件集合
		public TextView updateTime;
		public TextView pointDescription;
		public TextView point;
		public TextView status;
	}
	
	/**
	 * The parameter named bankcards carries the MyIntegral records shown as rows.
	 */
	public MyIntegralAdapter(Context context, List<MyIntegral> bankcards,int type){
		super();
		this.context = context;
		this.listContainer = LayoutInflater.from(context);	//创建视图容器并设置上下文
		this.listItems = bankcards;
		this.type=type;
	}

	public int getCount() {
		// The row count follows the shared list's current size, so rows the fragment appends
		// appear after notifyDataSetChanged.
		return listItems.size();
	}

	public Object getItem(int arg0) {
		return null;
	}

	public long getItemId(int arg0) {
		return 0;
	}

	/**
	 * A new row view is inflated and its TextViews are cached in a tag, while a recycled view
	 * reuses that tag, so the inflate and setTag steps must stay together.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.e("method", "getView");
		ListItemView  listItemView = null;
		if (convertView == null) {
			listItemView = new ListItemView();
			convertView = listContainer.inflate(R.layout.yaozhanggui_integral_item, null);
			listItemView.updateTime = (TextView)convertView.findViewById(R.id.id_updatetime);

			listItemView.pointDescription = (TextView)convertView.findViewById(R.id.id_point_description);
			listItemView.point = (TextView)convertView.findViewById(R.id.id_integral_point);
			listItemView.status = (TextView)convertView.findViewById(R.id.id_status);
			// The else branch casts this tag back, so a recycled view without it would fail when
			// its fields are read.
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView)convertView.getTag();

		}
			// Unboxing the Long requires updatetime to be non-null; the value is multiplied by
			// 1000, e.g. 1500000000 becomes 1500000000000, then formatted as yyyy-MM-dd HH:mm.
			listItemView.updateTime.setText(DateUtil.TimeFormat(listItems.get(position).updatetime*1000,"yyyy-MM-dd HH:mm"));//时间
			listItemView.pointDescription.setText(listItems.get(position).pointdescription);//积分描述
			listItemView.point.setText(listItems.get(position).point);//积分
			listItemView.status.setText(listItems.get(position).status);//状态
			// The colour is set on every bind, not only on inflate, so a recycled view never keeps
			// a colour from an earlier binding.
			if(type==1){
				listItemView.point.setTextColor(Color.parseColor("#8fc31f"));
			}else{
				listItemView.point.setTextColor(context.getResources().getColor(R.color.T4));
			}

		return convertView;
	}
}
