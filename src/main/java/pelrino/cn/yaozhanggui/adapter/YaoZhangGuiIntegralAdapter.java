/*
 * Binds a list of MyIntegral records to rows of the yaozhanggui_integral_item layout. The
 * constructor keeps the context, an inflater and the caller's list. getView reads each row's data
 * straight from that list by position and reuses recycled rows through the ListItemView holder
 * stored in each view's tag. The type value picks the colour of the points text for every row.
 */
package pelrino.cn.yaozhanggui.adapter;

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
import pelrino.cn.yaozhanggui.model.MyIntegral;

public class YaoZhangGuiIntegralAdapter extends BaseAdapter {	
    private Context context;  
    private LayoutInflater listContainer;          //视图容器  
    /**
     * The constructor stores the caller's list by reference, so outside changes reach the list
     * view only after notifyDataSetChanged.
     */
    public List<MyIntegral> listItems;//存放list原始数据源
    /**
     * getView compares this with 1: a value of 1 gives a green points text, and any other value
     * gives the T4 colour resource.
     */
    public int type;
	
	public YaoZhangGuiIntegralAdapter(Context context,List<MyIntegral> listItems,int type) {
		this.context = context;
		listContainer = LayoutInflater.from(context);   //创建视图容器并设置上下文 
		this.listItems=listItems;
		this.type=type;
	} 
    public int getCount() { 
        return listItems.size();
    }    
    /**
     * Row data is not exposed here, because getView reads listItems directly by position.
     */
    public Object getItem(int arg0) { 
        return null;
    }    
    public long getItemId(int arg0) { 
        return 0;
    }  
    @Override
    public View getView(final int selectID, View convertView, ViewGroup parent) {    	
		//自定义视图  
        Log.e("method", "getView");
        
        ListItemView  listItemView = null; 

        // A layout is inflated only when no recycled view is passed in. Caching the four TextViews
        // in the tag saves an inflation and four lookups on each scroll.
        if (convertView == null) {
            listItemView = new ListItemView();
            //获取列表项布局文件
            convertView = listContainer.inflate(R.layout.yaozhanggui_integral_item, null);
	
            listItemView.updateTime=(TextView)convertView.findViewById(R.id.id_updatetime);
            listItemView.pointDescription=(TextView)convertView.findViewById(R.id.id_point_description);
            listItemView.point=(TextView)convertView.findViewById(R.id.id_integral_point);
            listItemView.status=(TextView)convertView.findViewById(R.id.id_status);
            //设置控件集到convertView  
            convertView.setTag(listItemView);  
        }else {  
            listItemView = (ListItemView)convertView.getTag();  
        }
        // updatetime is multiplied by 1000 before DateUtil formats it with the pattern yyyy/MM/dd
        // HH:mm, so a stored 60 is passed as 60000.
        listItemView.updateTime.setText(DateUtil.TimeFormat(listItems.get(selectID).updatetime*1000,"yyyy/MM/dd HH:mm"));
        listItemView.pointDescription.setText(listItems.get(selectID).pointdescription);
        listItemView.point.setText(listItems.get(selectID).point);
        listItemView.status.setText(listItems.get(selectID).status);
        if(type==1){
        	
        	listItemView.point.setTextColor(android.graphics.Color.parseColor("#8fc31f"));
        }else{
        	listItemView.point.setTextColor(context.getResources().getColor(R.color.T4));
        }
             	
        
        return convertView;    
    }    
    //listItemView类变量  
    public final class ListItemView{
    	public TextView updateTime;
		public TextView pointDescription;
		public TextView point;
		public TextView status;

    } 
}
