/*
 * Draws one tier of a cash-back price ladder: purchased amount, cash-back message, price and
 * threshold. It also computes how far the purchased amount has progressed through this tier.
 * ProductDetailCashBackRule creates one per tier, calls setViews and reads getLoaded to size a
 * shared progress bar. The layout is inflated only inside setViews.
 */
package pelrino.cn.yaocaigou.component.productdetail.widget;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.StringUtils;

import pelrino.cn.R;

public class ProductDetailCashBackGraph extends LinearLayout {

    // 控件
    public Context context;
    public LinearLayout parent;
    
    // view
    public TextView tv_alreadysales; // 本期已采购
    public TextView tv_cashback; // 商品现金返现
    public TextView tv_price;
    public TextView tv_number; // 条件内容
    public ImageView iv_separate_line;
    public LinearLayout ll_graph_desc_content;
    /**
     * Progress through this tier as a percentage from 0 to 100, set by setViews.
     */
    public int loaded;
    
    
    /**
     * Inflates nothing. The view fields stay null until setViews runs initView.
     */
    public ProductDetailCashBackGraph(Context context) {
        super(context);

        this.context = context;
    }
    
    /**
     *  计算当前阶梯的进度百分比
     */
    private int checkLoading(String start, String end, String amount) {
        // All three values must parse as floats. An end of "0" marks the last, open-ended tier.
        float starts = Float.valueOf(start);
        float ends = Float.valueOf(end);
        float amounts = Float.valueOf(amount);
        
        int loaded = 100; // 初始值
        
        // 值范围内
        if (amounts >= starts && amounts < ends && ends != 0) {
            loaded = (int) ((amounts - starts) / (ends - starts) * 100F);
        }else {
        	loaded = 100;
		}
        
        // Open-ended tier not yet passed: an amount at or below start gives 0.
        if (ends == 0 && amounts <= starts) {
        	loaded = 0;
		}
        
        // A bounded tier not yet reached also gives 0. For example, amount 5 with start 10 and end
        // 20.
        if (amounts < starts && amounts < ends ) {
        	loaded = 0;
		}
        
        // 最后一阶（无上限）按超出起购量的比例计算
        if (amounts > starts && ends == 0) {
        	float add = Float.valueOf("0.5");
        	// With start 100 and amount 150 this gives 50. The result is capped at 100, which
        	// also covers a start of 0, where the float division is infinite.
        	loaded = (int) Math.min(100F, (amounts - starts) / starts * 100F);
		}
        
        return loaded;
    }
    
    // 初始化加载view
    private void initView() {
        // Inflates the graph layout into this view on each call. The lookups below then find the
        // child views.
        parent = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.yaocaigou_promotion_rule_graph, this);
        
        tv_alreadysales = (TextView) findViewById(R.id.yaocaigou_promotion_graph_alreadysales);
        tv_cashback = (TextView) findViewById(R.id.yaocaigou_promotion_graph_cashback);
        tv_price = (TextView) findViewById(R.id.yaocaigou_promotion_graph_price);
        ll_graph_desc_content = (LinearLayout) findViewById(R.id.yaocaigou_promotion_graph_desc_content_layout);
        // INVISIBLE keeps the description's space in the layout until the tier is reached.
        ll_graph_desc_content.setVisibility(View.INVISIBLE);
        iv_separate_line = (ImageView) findViewById(R.id.yaocaigou_promotion_separate_line);
        tv_number = (TextView) findViewById(R.id.yaocaigou_promotion_number);
    }
    
    /**
    *  当前阶梯的进度百分比
    */
   public int getLoaded() {
       return loaded;
   }
   
    // 设置view
   public void setViews(int position, String start,  
           String end, String amount, String unit, String back, String cashback, boolean loading) {
       
        // Must run first, because every line below uses the views it looks up.
        this.initView();
        
        if (loading) { // 已经满足条件
			ll_graph_desc_content.setVisibility(View.VISIBLE);
			// 控制字体颜色
			StringUtils.setTextColorRes(ProductDetailCashBackGraph.this, R.color.black, tv_price);
		}  

        tv_alreadysales.setText(  
                Html.fromHtml("本期已采购: " + "<font color='#fd5c02'>" + amount + "</font>" + unit));
        tv_cashback.setText( Html.fromHtml("<font color='#fd5c02'>" + "快快刷量拿返现吧" + "</font>"));
        
        
        // amount and start must be integer strings here. The per-unit cash-back text replaces the
        // encouragement text only when cashback exceeds 0.001 and the amount has reached this
        // tier's start.
        if (Double.parseDouble(cashback) > 0.001 && Integer.valueOf(amount) >= Integer.valueOf(start)) {
            tv_cashback.setText( Html.fromHtml( "每" + unit + "返现" + "<font color='#fd5c02'>" + cashback + "</font>元"));
		}

        // The first tier shows its base price and a minimum-purchase label, and it hides the
        // separator line. Later tiers show their cash-back per unit and the start amount joined
        // with the unit.
        if (position == 0) {
            tv_price.setText(back + "元" + "/" + unit);
            
            tv_number.setText(start + unit + "起购");
            iv_separate_line.setVisibility(View.GONE);
            
        }else {
            tv_price.setText(Html.fromHtml("返现: " + cashback + "元" + "/" + unit));
            StringUtils.setJoinedText(start, unit, tv_number);
		}
        
        // Stored for getLoaded, which the rule view sums across tiers.
        this.loaded = checkLoading(start, end, amount);
        
        // Tiers that were not reached grey out their threshold text.
        if (!loading) {
            StringUtils.setTextColorRes(ProductDetailCashBackGraph.this, R.color.deep_gray, tv_number);
		}
   }

}
