/*
 * Base for list-row holders. The constructor inflates the row through initView and tags it with
 * the holder, and setData stores the item and calls refreshData. initView runs before the
 * subclass's constructor body and field initializers.
 */
package pelrino.cn.mediwiki.search.holder;

import android.content.Context;
import android.view.View;

public abstract class SearchBaseHolder<T> {
	
	public View convertView;
	public T data;
	public Context context;
	
	public SearchBaseHolder(Context context){
		this.context = context;
		convertView = initView(context);
		convertView.setTag(this);
	}
	
	public abstract View initView(Context context);
	
	public View getConvertView(){
		return convertView;
	}
	
	public T getData(){
		return data;
	}
	
	public void setData(T data){
		this.data = data;
		refreshData();
	}
	
	public abstract void refreshData();
}
