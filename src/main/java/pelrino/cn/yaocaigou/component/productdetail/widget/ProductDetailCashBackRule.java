/*
 * Builds the whole cash-back rule section from a list of price tiers. setViews turns each map into
 * a WholeSalePrice and formats its money fields. It adds one ProductDetailCashBackGraph per tier
 * to a row of equal-width columns and one dotted description line per tier. Each graph's progress
 * percentage is summed into loadedAmount, and the progress image is sized to
 * loadedAmount/totalAmount of its parent's width. The sizing is repeated in onWindowFocusChanged,
 * once that width is known. checkRange picks which tiers count as reached.
 */
package pelrino.cn.yaocaigou.component.productdetail.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.DecimalUtil;
import pelrino.cn.yaocaigou.component.productdetail.model.ProductDetail;

public class ProductDetailCashBackRule extends LinearLayout {

    public LinearLayout parent;

    public LinearLayout ll_desc_content; // 作为动态加载的点布局(text)
    public LinearLayout ll_graph_content; // 作为graph布局(点状布局)
    public LinearLayout ll_text_content; // 作为描述文字布局(text)

    public RelativeLayout rl_promotion_loading_total;  // loading父布局
    public ImageView iv_promotion_loading;
    
    public Context context;
    /**
     * Expected to hold HashMap entries, one per tier, in tier order. Position 0 is treated as the
     * first tier.
     */
    public List data;
    /*二者相除得到初始进度条数据*/
    public int loadedAmount;
    /**
     * Equals 100 times the number of tiers, because each tier contributes at most 100 to
     * loadedAmount.
     */
    public int totalAmount;
    
    
    public ProductDetailCashBackRule(Context _context) {
        super(_context);

        this.context = _context;

        initView();
    }

    public ProductDetailCashBackRule(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        initView();
    }
    
    /**
     * 计算本期已采购所处条件
     */
    private boolean checkRange(int position, String start, String end, String amount) {
        
        // Decides whether a tier is highlighted as reached. With tiers [0,100) and [100, open
        // end], an amount of 150 matches the second through the open-end check. An amount of 50
        // matches the first through the range check. All three strings must be integers.
        int starts = Integer.valueOf(start);
        int ends = Integer.valueOf(end);
        int amounts = Integer.valueOf(amount);
        
        // 判断在区域内
        if (starts <= amounts && amounts < ends) {
            return true;
        }
        
        // 判断尾
        if (starts <= amounts && ends == 0) {
            return true;
        }
        
        // 判断首
        if (starts >= amounts && position == 0) {
            return true;
        }

        return false;
    }

    // 私有方法，生成带圆点的描述行
    private LinearLayout dockPointView(int position, String start, String end,
            String price, String cashback, String unit) {
        // One horizontal row with a 10dp top margin. It holds a 16dp circle, offset 3dp down with
        // a 5dp gap on its right, followed by the tier's description text.
        LinearLayout layout = new LinearLayout(context);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, dip2px(context, 10F),0,0);
        layout.setOrientation(LinearLayout.HORIZONTAL); // 水平线性布局
        // 参数 + 布局关联
        layout.setLayoutParams(layoutParams);

        ImageView circle = new ImageView(context);
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(dip2px(context, 16f), dip2px(context, 16f));
        imageParams.setMargins(0, dip2px(context, 3f), dip2px(context, 5f), 0);
        circle.setLayoutParams(imageParams);
        circle.setBackgroundResource(R.drawable.yaocaigou_promotion_circle);
        
        layout.addView(circle);

        layout.addView(setText(generateDesc(position, start, end, price,
                cashback, unit)));
        
        return layout;
    }

    // 私有方法，组装layout中内容
    private String generateDesc(int position, String start, String end,
            String price, String cashback, String unit) {
        String s = "";

        // Picks the text for each tier. A lone open-ended first tier gives only the final price. A
        // later tier describes its threshold, price and per-unit cash-back, open-ended or bounded.
        // A first tier with a real end describes amounts below that end.
        if (position == 0 && end.equals("0")) {
            s = "最终采购价为" + price + "元/" + unit;
        } else if (position != 0) {
            if (end.equals("0")) {
                s = "该药品所有用户的本期累积采购量达到" + start + unit
                        + "或以上，最终采购价" + price + "元/" + unit + "，" + "每" + unit
                        + "差价" + cashback + "元将会在活动结束后返现到示例商城账户中。";
            } else {
                s = "该药品所有用户的本期累积采购量达到" + start + unit
                        + "以上且" + end + "以下，最终采购价" + price + "元/"
                        + unit + "，" + "每" + unit + "差价" + cashback
                        + "元将会在活动结束后返现到示例商城账户中。";
            }
        } else {
            s = "该药品所有用户的本期累积采购量在" + end + unit + "以下，最终采购价" + price
                    + "元/" + unit;
        }

        return s;
    }

    private void initView() {
        parent = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.yaocaigou_promotion_rule, this);

        ll_desc_content = (LinearLayout) parent
                .findViewById(R.id.yaocaigou_promotion_desc_content_layout);

        ll_graph_content = (LinearLayout) parent
                .findViewById(R.id.yaocaigou_promotion_graph_content);
        ll_text_content = (LinearLayout) parent.findViewById(R.id.yaocaigou_promotion_text_content);
        
        rl_promotion_loading_total = (RelativeLayout) parent.findViewById(R.id.yaocaigou_promotion_loading_total);
        iv_promotion_loading = (ImageView)parent.findViewById(R.id.yaocaigou_promotion_loading);
    }
    
   @Override
   public void onWindowFocusChanged(boolean hasFocus) {
       // setViews can run before layout, when the parent width is still 0. This recomputes the bar
       // width with the stored amounts once the window has focus.
       super.onWindowFocusChanged(hasFocus);
       // 父布局的宽度
       int width = rl_promotion_loading_total.getWidth();
       // loading view 的设置
       setLoadingView(loadedAmount, totalAmount, width);
   }
   
   /**
    *  在父布局宽度确定后设置loading view的宽度
    */
   private void setLoadingView(int loaded, int total, int width) {
       RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) iv_promotion_loading.getLayoutParams();
       // For example, three tiers at 100, 50 and 0 percent give 150/300, so the bar fills half the
       // parent width. Before setViews both values are 0, and the float NaN casts to a width of 0.
       lp.width = (int) ((float) loaded / total * width);
       
       iv_promotion_loading.setLayoutParams(lp);
   }

    // 设置 text
    private TextView setText(String desc) {
        TextView tv = new TextView(context);
        // 参数 + 布局关联
        tv.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));

        tv.setTextColor(getResources().getColor(R.color.deep_gray));
        // sp --> px 使用规则
        tv.setTextSize(16); // 这里16-sp
        tv.setText(desc);

        return tv;
    }
    
    // 设置view, alreadysales: 本期已采购
    public void setViews(List _data, String unit, String alreadysales) {
            
        this.data = _data;
        
        // A null list leaves the previous views and amounts in place.
        if (this.data == null) {
            return;
        }
        
        // 数据初始化
        loadedAmount = 0;
        
        // 清空布局再次添加
        ll_desc_content.removeAllViews();
        // Both containers are cleared so repeated calls rebuild the tiers instead of appending to
        // them.
        ll_graph_content.removeAllViews();
        
        for (int i = 0; i < this.data.size(); i++) {
        	// Each entry must be a HashMap. A ClassCastException follows otherwise.
        	HashMap dataMap = (HashMap) this.data.get(i);
        	ProductDetail.WholeSalePrice ysbpp = new ProductDetail.WholeSalePrice();
        	ysbpp.setModelByMap(dataMap);
        	//格式化价格
        	ysbpp.cashback = DecimalUtil.formatMoney(ysbpp.cashback);
        	// The price and cash-back are formatted before both the graph and the description text
        	// use them.
        	ysbpp.price = DecimalUtil.formatMoney(ysbpp.price);
        	
        	// 是否在区间内部 --> view 变更
            String s = ysbpp.startamount;
            String e = ysbpp.endamount;
            String cb = ysbpp.cashback;
            String p = ysbpp.price;
            
            ProductDetailCashBackGraph graphView = new ProductDetailCashBackGraph(context);
            // The graph receives the tier's position, bounds, purchased amount and price, plus
            // whether checkRange counts the tier as reached.
            graphView.setViews(i, s, e, alreadysales, unit, p, cb,
                    checkRange(i, s, e, alreadysales));
            
            LinearLayout.LayoutParams lp = new LayoutParams(0,
                    LayoutParams.WRAP_CONTENT);
            // Zero width with weight 1 splits the graph row equally among the tiers.
            lp.weight = 1.0f;
            graphView.setLayoutParams(lp);
            
            ll_graph_content.addView(graphView);
            
            // 总量累积
            this.loadedAmount = this.loadedAmount + graphView.getLoaded();
            
            ll_desc_content.addView(dockPointView(i, s, e, p, cb, unit));
        }
        // Set after the loop so it matches the number of tiers just added.
        this.totalAmount = this.data.size() * 100;
        // 父布局的宽度
        int width = rl_promotion_loading_total.getWidth();

        // loading view 的设置
        setLoadingView(loadedAmount, totalAmount, width);
        
        // A single tier hides the text section.
        if (this.data.size() == 1) { // 阶梯价格只有一阶
            ll_text_content.setVisibility(View.GONE);
        }
    }

    // 工具方法
    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 3dp at density
        // 1.5 gives 4.5 + 0.5 = 5px.
        return (int) (dipValue * scale + 0.5f);
    }

    public static int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // Same rounding, but uses scaledDensity, so it follows the user's font-size setting.
        return (int) (spValue * fontScale + 0.5f);
    }

    private int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

}
