/*
 * Binds MyProxyModel items into rows showing a logo, name, maker and review status. The status
 * code picks the status text and color and the state of a purchase button: 1 shows a grey button
 * with no action, 2 an orange one that carries the item's wsId as its tag and uses the shared
 * onClickListener, 3 hides it. A tap on the active button hands the tag's wsId to the
 * OnPurchaseListener set through setOnPurchaseListener.
 */
package pelrino.cn.personcenter.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvilio.method.g;
import com.eltetor.common.DensityUtil;
import com.eltetor.common.ViewBackgroundCreator;

import pelrino.cn.R;
import pelrino.cn.libs.ImageLoaderHelper;
import pelrino.cn.personcenter.model.MyProxyModel;

/**
 * 我的代理品列表适配器
 */
public class MyAgentAdapter extends ArrayAdapter<MyProxyModel> {
    public OnPurchaseListener onPurchaseListener;

    /**
     * The resource id is only passed to the superclass; items come in through the inherited
     * ArrayAdapter methods.
     */
    public MyAgentAdapter(@NonNull Context context, int textViewResourceId) {
        super(context, textViewResourceId);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View view_agent_item;
        ViewHolder viewHolder;
        // A new row is inflated and its views cached in a ViewHolder tag only when no recycled
        // view is supplied.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view_agent_item = View.inflate(getContext(), R.layout.person_center_my_proxy_adapter, null);
            viewHolder.iv_logo = view_agent_item.findViewById(R.id.iv_my_agent_item_logo);
            viewHolder.tv_name = view_agent_item.findViewById(R.id.tv_my_agent_item_name);
            viewHolder.tv_factory = view_agent_item.findViewById(R.id.tv_my_agent_item_factory);
            viewHolder.tv_state = view_agent_item.findViewById(R.id.tv_my_agent_item_state);
            viewHolder.tv_purchase = view_agent_item.findViewById(R.id.tv_my_agent_item_purchase);
            view_agent_item.setTag(viewHolder);
        } else {
            view_agent_item = convertView;
            viewHolder = (ViewHolder) convertView.getTag();
        }

        MyProxyModel view_agent_item_model = getItem(position);

        viewHolder.tv_name.setText(view_agent_item_model.name);
        ImageLoaderHelper.displayImage(view_agent_item_model.imageUrl, viewHolder.iv_logo, R.drawable.default_drug_image);
        viewHolder.tv_factory.setText(view_agent_item_model.factory);
        // The purchase tag is reset to 0 on every bind so a recycled row does not keep the wsId of
        // the item it showed before; status 1 then clears it to null and status 2 sets it.
        viewHolder.tv_purchase.setTag(0);
        //状态
        switch (view_agent_item_model.status) {
            // Status 1 shows the button with a grey 3 dp rounded background but removes its tag
            // and listener, so taps on it do nothing.
            case 1:
                viewHolder.tv_state.setText(getContext().getString(R.string.text_my_proxy_state_in_review));
                viewHolder.tv_state.setTextColor(getContext().getResources().getColor(R.color._fc5d05));
                viewHolder.tv_purchase.setVisibility(View.VISIBLE);
                viewHolder.tv_purchase.setBackground(ViewBackgroundCreator.getCornerBackground(getContext().getResources()
                        .getColor(R.color._999999), DensityUtil.dip2px(getContext(), 3)));
                viewHolder.tv_purchase.setTag(null);
                viewHolder.tv_purchase.setOnClickListener(null);
                break;
            // Status 2 is the only case that attaches the click listener and stores the wsId the
            // listener passes on.
            case 2:
                viewHolder.tv_state.setText(getContext().getString(R.string.text_my_proxy_state_pass));
                viewHolder.tv_state.setTextColor(getContext().getResources().getColor(R.color._32ae26));
                viewHolder.tv_purchase.setVisibility(View.VISIBLE);
                viewHolder.tv_purchase.setBackground(ViewBackgroundCreator.getCornerBackground(getContext().getResources()
                        .getColor(R.color._fd5c02), DensityUtil.dip2px(getContext(), 3)));
                viewHolder.tv_purchase.setTag(view_agent_item_model.wsId);
                viewHolder.tv_purchase.setOnClickListener(onClickListener);
                break;
            // Status 3 hides the button, so its tag and listener cannot be reached by a tap.
            case 3:
                viewHolder.tv_state.setText(getContext().getString(R.string.text_my_proxy_state_not_pass));
                viewHolder.tv_state.setTextColor(getContext().getResources().getColor(R.color._ff1e1e));
                viewHolder.tv_purchase.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        return view_agent_item;
    }

    /**
     * One listener instance serves every active purchase button; it learns which item was tapped
     * only from the view's tag.
     */
    public View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            g.a.a(v, MyAgentAdapter.class);
            // Only an Integer tag is forwarded, so a null tag makes the tap do nothing.
            // onPurchaseListener must be set before an active button is tapped, since it is called
            // without a null check.
            if (v.getTag() instanceof Integer) {
                onPurchaseListener.onResult((Integer) v.getTag());
            }
            g.a.b(v, MyAgentAdapter.class);
        }
    };

    private class ViewHolder {
        public ImageView iv_logo;
        public TextView tv_name;
        public TextView tv_factory;
        public TextView tv_state;
        public TextView tv_purchase;
    }

    public void setOnPurchaseListener(OnPurchaseListener onPurchaseListener) {
        this.onPurchaseListener = onPurchaseListener;
    }

    /**
     * Receives the wsId of the row whose purchase button was tapped.
     */
    public interface OnPurchaseListener {
        void onResult(int wsId);
    }
}
