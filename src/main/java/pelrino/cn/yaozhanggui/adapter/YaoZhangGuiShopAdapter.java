/*
 * Shows goods from the points shop, with one yaozhanggui_shop_item row per ShopGoodList entry
 * giving name, points price, stock and an image loaded through ImageLoader. Each row's exchange
 * button compares the logged-in user's points with the item's price. It then opens either
 * YaoZhangGuiFailDialog or YaoZhangGuiShopDialog, and the integral TextView given to the
 * constructor is passed on to the shop dialog. On every bind the button height is reset to 48/640
 * of the screen width.
 */
package pelrino.cn.yaozhanggui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import pelrino.cn.R;
import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.config.AppConfig;
import pelrino.cn.yaozhanggui.YaoZhangGuiFailDialog;
import pelrino.cn.yaozhanggui.YaoZhangGuiShopDialog;
import pelrino.cn.yaozhanggui.model.ShopGoods;

public class YaoZhangGuiShopAdapter extends BaseAdapter {	

    /**
     * The constructor replaces this with the caller's list, kept by reference rather than copied.
     */
    public ArrayList<ShopGoods.ShopGoodList> listItems=new ArrayList<ShopGoods.ShopGoodList>();
    private Context context;  
    private LayoutInflater listContainer;          //视图容器
    private TextView integral;
    /**
     * Shared display options: the list_img3x drawable is shown while loading, on failure and for
     * an empty URI, and images are cached in memory and on disk.
     */
    private DisplayImageOptions mOption=new DisplayImageOptions.Builder()    
    		.showImageOnLoading(R.drawable.list_img3x)
    		.showImageOnFail(R.drawable.list_img3x)
    		.showImageForEmptyUri(R.drawable.list_img3x)
    		.cacheInMemory(true)          		
    		.cacheOnDisk(true)            		
    		.build();
	
	public YaoZhangGuiShopAdapter(Context context,ArrayList<ShopGoods.ShopGoodList> listItems,Double totalinte,TextView integral) {
		this.context = context;
		listContainer = LayoutInflater.from(context);   //创建视图容器并设置上下文 									
		this.listItems = listItems;
		this.integral=integral;
		
	} 
    public int getCount() { 
        return listItems.size();
    }    
    public Object getItem(int arg0) { 
        // Unlike getItemId, this returns the real entry at the given position.
        return listItems.get(arg0);
    }    
    public long getItemId(int arg0) { 
        return 0;
    }  
    @Override
    public View getView(final int selectID, View convertView, ViewGroup parent) {    	
		//自定义视图  
        Log.e("method", "getView");
        
        ListItemView  listItemView = null; 

        if (convertView == null) {
            listItemView = new ListItemView();
            //获取列表项布局文件
            convertView = listContainer.inflate(R.layout.yaozhanggui_shop_item, null);
	
            listItemView.image=(ImageView)convertView.findViewById(R.id.lessonImage);
            listItemView.goodsname=(TextView)convertView.findViewById(R.id.goodsname);
            listItemView.btChange=(Button)convertView.findViewById(R.id.bt_change);
            listItemView.goodsintegral=(TextView)convertView.findViewById(R.id.goodsintegral);
            listItemView.goodsnum=(TextView)convertView.findViewById(R.id.goodsnum);
                    	
			convertView.setTag(listItemView);  
        }else {  
            listItemView = (ListItemView)convertView.getTag();  
        }          
        
        listItemView.goodsname.setText(listItems.get(selectID).goodsname);
        listItemView.goodsintegral.setText(listItems.get(selectID).goodsintegral);
        listItemView.goodsnum.setText("库存:"+listItems.get(selectID).goodsnum);
        // This is called on every bind, so a recycled ImageView is pointed at the current row's
        // URL instead of keeping the old image.
        ImageLoader.getInstance().displayImage(listItems.get(selectID).goodsimgurl, listItemView.image,mOption);        
                
        // A new listener is attached on every bind, because a recycled button would otherwise
        // still capture the selectID of the row it last showed.
        listItemView.btChange.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both values stay 0 if the login lookup throws. ownedIntegral is assigned before
				// the parse, so if only the parse fails, the owned points are kept and the price
				// stays 0.
				int ownedIntegral=0,intenum=0;
				String goodsid=listItems.get(selectID).goodsid;
				String goodsname=listItems.get(selectID).goodsname;
				String goodsinte=listItems.get(selectID).goodsintegral;
				
				try{
					ownedIntegral=YSBUserManager.getLoginData().property.integral;
					intenum=Integer.parseInt(goodsinte);
				}catch(Exception e){
					e.printStackTrace();
				}					
										
				// Equal points count as enough: 100 owned against a price of 100 opens the
				// exchange dialog, while 99 opens the failure dialog.
				if(ownedIntegral<intenum){
					
					new YaoZhangGuiFailDialog(context).showDialog();	
				}else{												
					
					// The shop dialog gets the goods id, name, price text, the string 1, the owned
					// points and the integral TextView from the constructor.
					new YaoZhangGuiShopDialog(context, goodsid,goodsname,goodsinte, "1",ownedIntegral,integral).showDialog();	
				}	
			}
		});
		
		// The cast requires the button's parent to use RelativeLayout params. With integer maths,
		// a 1080-pixel-wide screen gives 1080*48/640 = 81 pixels.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) listItemView.btChange.getLayoutParams();
		params.height = AppConfig.getScreenWidth() * 48 / 640;
		listItemView.btChange.setLayoutParams(params);
        
     
        return convertView;    
    }    

    public final class ListItemView{
		public ImageView image;
		public TextView goodsname;
		public TextView goodsintegral;
		public TextView goodsnum;
		public Button btChange;
		public TextView changeNum;
    } 
}
