package pelrino.cn.yaocaigou.component.myorder.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 订单详情页的收货信息: 收货人、电话、门店名、收货地址和GSP认证标记.
 */
public class YCGOrderDetailUserInfoLayout extends LinearLayout {

    public String username = "";
    public String userphone = "";

    public TextView tvUsernameAndPhone;
    public TextView tvStoreName;
    public TextView tvGsp;
    public TextView tvAddress;

    public YCGOrderDetailUserInfoLayout(Context context) {
        super(context);
        init();
    }

    public YCGOrderDetailUserInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        tvUsernameAndPhone = createText(15, "#333333");
        LinearLayout storeRow = new LinearLayout(getContext());
        storeRow.setOrientation(HORIZONTAL);
        addView(storeRow);
        tvStoreName = createText(13, "#666666");
        removeView(tvStoreName);
        storeRow.addView(tvStoreName, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        tvGsp = createText(11, "#ff6600");
        removeView(tvGsp);
        tvGsp.setText(" GSP认证");
        tvGsp.setVisibility(GONE);
        storeRow.addView(tvGsp, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        tvAddress = createText(13, "#666666");
    }

    private TextView createText(int sp, String color) {
        TextView tv = new TextView(getContext());
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setTextColor(Color.parseColor(color));
        tv.setPadding(0, 4, 0, 4);
        addView(tv);
        return tv;
    }

    public void setUsername(String username) {
        this.username = username == null ? "" : username;
        setUsernameAndPhone("收货人：" + this.username + "  " + userphone);
    }

    public void setUserphone(String userphone) {
        this.userphone = userphone == null ? "" : userphone;
        setUsernameAndPhone("收货人：" + username + "  " + this.userphone);
    }

    public void setUsernameAndPhone(String text) {
        tvUsernameAndPhone.setText(text);
    }

    public void setStoreName(String storeName) {
        tvStoreName.setText(storeName);
    }

    public void setAddress(String address) {
        tvAddress.setText("收货地址：" + (address == null ? "" : address));
    }

    public void hasGSP(boolean hasGSP) {
        tvGsp.setVisibility(hasGSP ? VISIBLE : GONE);
    }

    /**
     * 未加入门店时不显示门店信息
     */
    public void hideStoreInfo() {
        ((View) tvStoreName.getParent()).setVisibility(GONE);
    }
}
