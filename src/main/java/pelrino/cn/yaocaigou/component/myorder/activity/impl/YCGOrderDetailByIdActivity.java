/*
 * Deprecated subclass of the order-detail activity; its load-success callback hands the model to
 * setView, whose body is empty.
 */
package pelrino.cn.yaocaigou.component.myorder.activity.impl;

import pelrino.cn.yaocaigou.component.myorder.activity.YCGOrderDetailActivity;
import pelrino.cn.yaocaigou.model.OrderDetail;

@Deprecated
public class YCGOrderDetailByIdActivity extends YCGOrderDetailActivity {
    
	@SuppressWarnings("unused")
    private void setView(OrderDetail model){
        
    }

    public void onLoadOrderDetailSuccess(OrderDetail model) {
        setView(model);
    }
    
}
