package pelrino.cn.yaocaigou.component.shoppingcart.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import pelrino.cn.yaocaigou.component.shoppingcart.model.CartInfoModel;
import pelrino.cn.yaocaigou.component.shoppingcart.widgets.CartInvalidCell;

/**
 * 某个供应商下的失效品种列表; 这里只展示, 不显示勾选框.
 */
public class InvalidDrugListAdatper extends ArrayAdapter<CartInfoModel> {

    public InvalidDrugListAdatper(Context context) {
        super(context, 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CartInvalidCell cell = (CartInvalidCell) convertView;
        if (cell == null) {
            cell = new CartInvalidCell(getContext(), null);
        }
        cell.setData(getItem(position));
        cell.setCheckBoxLayoutVisibility(View.GONE);
        return cell;
    }
}
