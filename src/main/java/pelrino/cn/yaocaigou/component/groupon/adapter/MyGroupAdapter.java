/*
 * An ArrayAdapter listing the user's group-buy orders. getView gets a row from createView, then
 * setView fills the texts and initButtons rebuilds the action buttons from the order's flags. The
 * cancel button receives the onRefresh value current at bind time, so setOnRefresh must run before
 * rows are bound for the callback to reach it.
 */
package pelrino.cn.yaocaigou.component.groupon.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.method.g;

import unnamed.OutlineHelper;

import pelrino.cn.R;
import pelrino.cn.config.AppConfig;
import pelrino.cn.yaocaigou.component.groupon.YCGGrouponManager;
import pelrino.cn.yaocaigou.component.groupon.factory.ViewCreatHelper;
import pelrino.cn.yaocaigou.component.groupon.model.PageModel;
import pelrino.cn.yaocaigou.component.myorder.model.WholesaleOrdersModel;
import pelrino.cn.yaocaigou.component.myorder.widget.YCGMyorderStatusTextView;

public class MyGroupAdapter extends ArrayAdapter<PageModel.GroupModel> {

    public MyGroupAdapter(Context context) {
        super(context, R.layout.my_group_item);
    }

    public interface OnBtnClickListener {
        public void onClick(WholesaleOrdersModel.OrderItem orderItem);
    }

    /**
     * Filled only by createView and stored in the row's tag.
     */
    class ViewHolder {
        public TextView tvMyorderTime;
        public YCGMyorderStatusTextView tvMyorderStatus;
        public TextView tvMyorderDrugDesc;
        public TextView tvMyorderDrugNum;
        public TextView tvMyorderPrice;
        public LinearLayout ll_ycg_myorder_btns;
    }

    /**
     * Only a null view is inflated and given a holder. A recycled view comes back unchanged, so
     * getView's tag cast depends on every row having been made here.
     */
    private View createView(View AView) {
        if (AView == null) {
            AView = OutlineHelper.inflateLayout(this, R.layout.my_group_item, null);
            ViewHolder vh = new ViewHolder();
            vh.tvMyorderTime = (TextView) AView.findViewById(R.id.tvYCGMyorderTime);
            vh.tvMyorderStatus = (YCGMyorderStatusTextView) AView.findViewById(R.id.tvYCGMyorderStatus);
            vh.tvMyorderDrugDesc = (TextView) AView.findViewById(R.id.tvYCGMyorderDrugDesc);
            vh.tvMyorderDrugNum = (TextView) AView.findViewById(R.id.tvYCGMyorderDrugNum);
            vh.tvMyorderPrice = (TextView) AView.findViewById(R.id.tvYCGMyorderPrice);
            vh.ll_ycg_myorder_btns = (LinearLayout) AView.findViewById(R.id.ll_ycg_myorder_btns);
            AView.setTag(vh);
        }
        return AView;
    }

    private void setView(ViewHolder vh, final PageModel.GroupModel orderItem) {
        // The time and the quantity line are each built in a new builder and set through
        // OutlineHelper. The quantity line appends amount before unit.
        OutlineHelper.appendAndSetText(OutlineHelper.newBuilder(""), orderItem.orderTime, vh.tvMyorderTime);
        vh.tvMyorderStatus.setText(orderItem.statusMsg);
        vh.tvMyorderDrugDesc.setText(orderItem.teamBuyName);
        OutlineHelper.appendAndSetText(OutlineHelper.newBuilder("").append(orderItem.amount).append(""), orderItem.unit, vh.tvMyorderDrugNum);
        // trueTotalCost is parsed as HTML, so markup in it shows as styled text, not raw tags.
        vh.tvMyorderPrice.setText(Html.fromHtml(orderItem.trueTotalCost));
        initButtons(vh, orderItem);
    }

    private void initButtons(ViewHolder vh, final PageModel.GroupModel orderItem) {
        // Recycled rows still hold the previous order's buttons. Clearing first stops them from
        // adding up across binds.
        vh.ll_ycg_myorder_btns.removeAllViews();
        // Up to three buttons are added in a fixed order: view group, cancel, pay. Each is added
        // only when its flag is set.
        if (orderItem.hasShowTeamBuy) {
            vh.ll_ycg_myorder_btns.addView( ViewCreatHelper.createCheckGroupBuy(getContext(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    g.a.a(v, MyGroupAdapter.class);
                    // Uses the wholesaleId of the order captured for this row.
                    YCGGrouponManager.enterProductDetailActivity(getContext(), orderItem.wholesaleId);
                    g.a.b(v, MyGroupAdapter.class);
                }
            }));
        }
        if (orderItem.hasCancelBtn) {
            // orderId is turned into a string before being passed with the refresh callback.
            vh.ll_ycg_myorder_btns.addView( ViewCreatHelper.createCancelBtn(getContext(), OutlineHelper.appendToString(new StringBuilder(), orderItem.orderId, ""), onRefresh) );
        }
        if (orderItem.hasPayBtn) {
            vh.ll_ycg_myorder_btns.addView( ViewCreatHelper.createTopayBtn(getContext(), orderItem) );
        }
        // Applies the same sizing to every button added above.
        for (int i = 0; i < vh.ll_ycg_myorder_btns.getChildCount(); i++) {
            View child = vh.ll_ycg_myorder_btns.getChildAt(i);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) child.getLayoutParams();
            // The right margin scales with screen width at 20/640 of it, using integer division. A
            // 1080 px wide screen gives 1080 * 20 / 640 = 33 px.
            lp.setMargins(0, 0, AppConfig.getScreenWidth() * 20 / 640, 0);
            lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            lp.height = getContext().getResources().getDimensionPixelSize(R.dimen.button_height_default1);
            child.setLayoutParams(lp);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // createView either inflates a row or returns the recycled one, and both carry a
        // ViewHolder tag.
        View aView = createView( convertView );
        ViewHolder vh = (ViewHolder) aView.getTag();
        setView(vh, getItem(position));
        return aView;
    }

    /**
     * Read at bind time, so a later change reaches only rows bound after it.
     */
    public OnRefresh onRefresh;

    public void setOnRefresh( OnRefresh onRefresh ){
        this.onRefresh = onRefresh;
    }

    /**
     * Called through the listener handed to the cancel button.
     */
    public interface OnRefresh {
        void onReresh();
    }
}
