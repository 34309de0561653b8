/*
 * Lists bank cards, with one yaozhanggui_mycard_list_item row per map in the given list. Each map
 * supplies an icon name, a card name and a card number under string keys. getView resolves the
 * icon name to a drawable resource and shows only the last four characters of the number. Recycled
 * rows reuse their cached views through the ListItemView tag.
 */
package pelrino.cn.yaozhanggui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import pelrino.cn.R;

public class YaoZhangGuiMyCardAdapter extends BaseAdapter {	
    private Context context;  
    private LayoutInflater listContainer;          //视图容器  
    private List<Map<String, Object>> listItems;//存放list原始数据源	  
    private static final String TAG="YaoZhangGuiMyCardAdapter";
	
	public YaoZhangGuiMyCardAdapter(Context context,List<Map<String, Object>> listItems) {
		this.context = context;
		listContainer = LayoutInflater.from(context);   //创建视图容器并设置上下文 									
		this.listItems = listItems;
	} 

    public int getCount() {   
    	
    	// The log runs on every count query, so it fires each time the list view asks for its
    	// size.
    	Log.e(TAG,"getCount:"+listItems.size());
        return listItems.size();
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

        // Views are found only when a row is first inflated, and later binds read them back from
        // the tag.
        if (convertView == null) {
            listItemView = new ListItemView();            
            convertView = listContainer.inflate(R.layout.yaozhanggui_mycard_list_item, null);

            listItemView.bankIcon=(ImageView)convertView.findViewById(R.id.imgv_bank_icon);
            listItemView.bankName=(TextView)convertView.findViewById(R.id.tv_bank_name);
            listItemView.bankNum=(TextView)convertView.findViewById(R.id.tv_bank_num);            
			convertView.setTag(listItemView);
        }else {  
            listItemView = (ListItemView)convertView.getTag();  
        }
        
        // getIdentifier looks the cardimgurl value up as a drawable name in this app's package and
        // returns 0 when nothing matches. String.valueOf turns a missing key into the text null.
        listItemView.bankIcon.setImageResource(context.getResources().getIdentifier(String.valueOf(listItems.get(position).get("cardimgurl")), "drawable",context.getPackageName()));
        listItemView.bankName.setText(String.valueOf(listItems.get(position).get("cardname")));
        
        // String.valueOf accepts any stored type, so a numeric card number is turned into its
        // decimal text first.
        String cardNumber=String.valueOf(listItems.get(position).get("cardnumber"));
        
        // 只显示卡号末四位
        int n=cardNumber.length()-4;
        // substring needs at least four characters. For example, 123456789 has length 9, so n is
        // 5, m is 9 and 6789 is shown.
        int m=cardNumber.length();
        
        Log.e(TAG,"卡号 ："+cardNumber.substring(n, m));
        listItemView.bankNum.setText(cardNumber.substring(n, m));
     
        return convertView;    
    }    
       
    public final class ListItemView{
    	public RelativeLayout rlItem;
    	public ImageView bankIcon;
    	public TextView bankName;
    	public TextView bankNum;    	
    } 

}
