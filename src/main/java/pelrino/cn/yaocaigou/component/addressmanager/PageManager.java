/*
 * Opens the address editing screen for a result, passing the model under
 * MyAdressActivity.MODEL_TAKEOVER with the EDIT_ADDRESS request code, so the caller receives the
 * saved fields in its result.
 */
package pelrino.cn.yaocaigou.component.addressmanager;

import android.app.Activity;
import android.content.Intent;

import pelrino.cn.yaocaigou.component.addressmanager.model.TakeOverAddressModel;

public class PageManager {
	
	/**
	  * 			跳转到编辑收货地址界面
	 * @param activity
	 * @param takeOver
	 * @param index
	 */
	public static void startEditAddressActivity(Activity activity,TakeOverAddressModel takeOver,int index)
	{
		Intent i = new Intent(activity,MyAdressActivity.class);
		i.putExtra(MyAdressActivity.MODEL_TAKEOVER, takeOver);
		activity.startActivityForResult(i, MyAdressActivity.EDIT_ADDRESS);
	}

}
