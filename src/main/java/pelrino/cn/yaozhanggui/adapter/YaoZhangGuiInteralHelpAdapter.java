/*
 * Shows help topics as title and content rows from the yaozhanggui_integral_help_item layout.
 * Titles come from the first map in the list, keyed by row position, and that map's size sets the
 * row count. The content text is fixed per position. It is filled in only when the hosting context
 * is the YaoZhangGuiIntegralHelp activity, matched by its full class name.
 */
package pelrino.cn.yaozhanggui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import pelrino.cn.R;

public class YaoZhangGuiInteralHelpAdapter extends BaseAdapter {	
    private Context context;  
    private LayoutInflater listContainer;          
    private static final String TAG="YZGInteralHelpAdapter";	
	private List<Map<Integer, String>> listItems;
	private boolean[]hasChecked;
	
	public YaoZhangGuiInteralHelpAdapter(Context context,List<Map<Integer, String>> listItems) {
		this.context = context;
		listContainer = LayoutInflater.from(context);   									
		this.listItems = listItems;								
	} 


    /**
     * Only the first map is counted, so listItems must hold at least one map. A map with keys 0 to
     * 3 gives four rows.
     */
    public int getCount() {     	
    	Log.e(TAG, listItems.get(0).size()+"?");
    	return listItems.get(0).size();
    }    
    public Object getItem(int arg0) { 
        return null;
    }    
    public long getItemId(int arg0) { 
        return 0;
    }  
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {    			        
        Log.e(TAG, "getView");
        
        ListItemView  listItemView = null; 

        // A recycled row keeps its holder in the tag, so the two TextViews are looked up only once
        // per inflated view.
        if (convertView == null) {
            listItemView = new ListItemView();           
            convertView = listContainer.inflate(R.layout.yaozhanggui_integral_help_item, null);
	
            listItemView.title=(TextView)convertView.findViewById(R.id.tv_integral_help_title);
            listItemView.content=(TextView)convertView.findViewById(R.id.tv_integral_help_content);            
            convertView.setTag(listItemView);  
        }else {  
            listItemView = (ListItemView)convertView.getTag();  
        }        
        
        // The position is autoboxed to an Integer key, and a missing key yields null from the map.
        listItemView.title.setText(listItems.get(0).get(position));
        Log.e(TAG, "classname:"+context.getClass().getName());
        // This compares the exact runtime class name, so a subclass of that activity or any other
        // host skips the switch. In that case the content text is left as it was.
        if(context.getClass().getName().equals("pelrino.cn.yaozhanggui.YaoZhangGuiIntegralHelp")){
	        switch (position) {
				case 0:							
					listItemView.content.setText("　　药师帮微用户提供积分，积分可以在药师帮的积分商城兑换礼品，购买商品时提供折扣，购买优惠券直抵现金。");
					break;
				case 1:
					listItemView.content.setText("　　用户可以通过签到、参加活动或购买商品等获得积分奖励，也可以到药师帮官方网录登陆账户购买。");
					break;
				case 2:
					listItemView.content.setText("　　积分商城是药师帮为用户提供的，可以使用积分打折或全额购买的商城。");
					break;
				case 3:
					listItemView.content.setText("　　用户获取的积分永久有效，积分的支出、收入、兑换等明细可以在我的积分和兑换记录里查询。");
					break;
	
				// Positions beyond 3 have no fixed text and leave the content unchanged.
				default:
					break;
			}				
        }
     
        return convertView;    
    }    
       
    public final class ListItemView{
    	public TextView title;
    	public TextView content;
    } 
}
