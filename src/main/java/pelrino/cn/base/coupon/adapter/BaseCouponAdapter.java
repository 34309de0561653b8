/*
 * Renders each CouponItem as one row inflated from base_coupon_item, keeping a ViewHolder in the
 * row's tag so a recycled row skips the findViewById lookups. getView creates a row only when none
 * is recycled, then fillData writes the amount or discount, the minimum-pay hint, the title, the
 * note, the date range, the status badge and the selection mark. Selection is read from
 * selectCoupons by couponId. setSelectCoupons swaps in a caller's map and redraws, so whoever owns
 * that map controls which rows show as selected.
 */
package pelrino.cn.base.coupon.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.base.DateUtil;
import pelrino.cn.base.DecimalUtil;
import pelrino.cn.base.coupon.factory.CouponFactory;
import pelrino.cn.base.coupon.model.CouponItem;

public class BaseCouponAdapter extends ArrayAdapter<CouponItem> {

    public class ViewHolder
    {    
        public FrameLayout flCouponRoot;
        public ImageView ivBackgroud; 

        public LinearLayout llCouponInfo;
        public LinearLayout llMoney;
        public TextView tv_RMB_symbol;
        public TextView tvMoney;        
        
        public TextView tvCouponTitle;        
        public TextView tvCouponNote;        
        public TextView tvDiscount;
        public ImageView ivCouponState;
        public TextView dueTime;//有效期

        public ImageView ivCouponSelect;

        public TextView tv_discount_hint;
    }
     
    /**
     * Holder of the row most recently bound by getView; it is overwritten on every call.
     */
    public ViewHolder viewHolder;
    /**
     * Keyed by couponId, which is the key fillData looks up to show the selection mark.
     */
    public Map<String, CouponItem> selectCoupons = new HashMap<String, CouponItem>();//选中的优惠券
     
    public BaseCouponAdapter(Context context) 
    {
        super(context, R.layout.base_coupon_item);
    }

    private void fillData(final ViewHolder holder, CouponItem item)
    {
    	 // This reset is not final: the minPay block below always sets the hint to VISIBLE or
    	 // INVISIBLE.
    	 holder.tv_discount_hint.setVisibility(View.GONE);
         // Types 12, 13, 15, 17, 19, 21 and 23 show item.discount in the amount field with the
         // currency symbol hidden. Every other type shows couponPrice with the symbol visible.
         if(12 == item.type || 13 == item.type
                || 15 == item.type || 17 == item.type
                || 19 == item.type || 21 == item.type
                || 23 == item.type){    //折扣券,一律显示折扣
             holder.tvMoney.setText(DecimalUtil.formatDiscount(item.discount));
             holder.tvDiscount.setText("");
             holder.tv_discount_hint.setVisibility(View.VISIBLE);
             holder.tv_RMB_symbol.setVisibility(View.GONE);
         }else{
        	 holder.tv_discount_hint.setVisibility(View.VISIBLE);
        	 holder.tv_RMB_symbol.setVisibility(View.VISIBLE);
             holder.tvMoney.setText(DecimalUtil.formatMoney(item.couponPrice, ""));
             holder.tvDiscount.setText("");
         }

         if(item.minPay > 0) {
         	holder.tv_discount_hint.setVisibility(View.VISIBLE);
         	double tmp_min_price = item.minPay;
         	String discount_hint = "";
             // Amounts of 10000 or more are shown divided by 10000. Smaller ones are truncated to
             // an int, so 9999.9 shows as 9999. The exact text of the divided value depends on
             // minPay's declared type.
             if(tmp_min_price>=10000){
            	discount_hint = String.valueOf(item.minPay/10000)+"";
             }else{
                 discount_hint = String.valueOf((int)tmp_min_price);
             }

             discount_hint=StringUtils.join("",discount_hint,"");
         	holder.tv_discount_hint.setText(discount_hint);
         }else{
         	holder.tv_discount_hint.setVisibility(View.INVISIBLE);
         }
        
        holder.tvCouponTitle.setText(item.couponType);
        
        // The maxCash cap is shown only when it is strictly between 0 and 1000000, with couponDesc
        // appended when present. Outside that range the note falls back to couponDesc alone, or is
        // hidden when that is empty.
        if(item.maxCash > 0 && item.maxCash < 1000000){
        	if(CommonUtil.isStringNotEmpty(item.couponDesc)){
        		holder.tvCouponNote.setText(StringUtils.newBuilder("").append(DecimalUtil.formatMoneyWithRound(item.maxCash)).append("").append(item.couponDesc).toString());
        	}else {
        		holder.tvCouponNote.setText(StringUtils.newBuilder("").append(DecimalUtil.formatMoneyWithRound(item.maxCash)).append("").toString());
			}
             
            holder.tvCouponNote.setVisibility(View.VISIBLE);
        }else if(CommonUtil.isStringNotEmpty(item.couponDesc)){
            holder.tvCouponNote.setText(item.couponDesc);
            holder.tvCouponNote.setVisibility(View.VISIBLE);
        }else{
            holder.tvCouponNote.setVisibility(View.GONE);
        }
        
        // beginTime and endTime are multiplied by 1000 as milliseconds for DateUtil. The long
        // literal keeps the product in long arithmetic, so large values do not wrap.
        String startDate = DateUtil.TimeFormat(item.beginTime * 1000L, "yyyy.MM.dd");
        String endDate = DateUtil.TimeFormat(item.endTime * 1000L, "yyyy.MM.dd");
        String date=startDate+""+endDate;
        holder.dueTime.setText(date);
        fillDataWithStatus(holder, item);
        
        // Because the map is checked on every bind, changing it and calling notifyDataSetChanged
        // is enough to move the mark.
        if(selectCoupons.containsKey(item.couponId)){
            holder.ivCouponSelect.setVisibility(View.VISIBLE);
        }else{
            holder.ivCouponSelect.setVisibility(View.GONE);
        }
    }

    private View createNewView()
    {
        ViewHolder holder = new ViewHolder();
        // Inflated without a parent, so the layout's root layout parameters are not applied from a
        // parent here.
        View view = StringUtils.inflate(this, R.layout.base_coupon_item, null);
        
        holder.flCouponRoot = (FrameLayout)view.findViewById(R.id.rlCouponRoot);
        holder.ivBackgroud = (ImageView)view.findViewById(R.id.ivBackgroud);
        holder.llCouponInfo = (LinearLayout)view.findViewById(R.id.llCouponInfo);
        holder.llMoney = (LinearLayout)view.findViewById(R.id.llMoney);
        holder.tv_RMB_symbol =(TextView) view.findViewById(R.id.tv_RMB_symbol);
        holder.tvMoney = (TextView)view.findViewById(R.id.tvMoney);        
        holder.tvDiscount = (TextView)view.findViewById(R.id.tvDiscount);
        holder.tvCouponTitle = (TextView)view.findViewById(R.id.tvCouponTitle);
        holder.tvCouponNote = (TextView)view.findViewById(R.id.tvCouponNote);
        holder.dueTime = (TextView)view.findViewById(R.id.id_due_time);
        holder.ivCouponSelect = (ImageView)view.findViewById(R.id.ivCouponSelect);
        holder.ivCouponState = (ImageView)view.findViewById(R.id.ivCouponState);
        holder.tv_discount_hint = (TextView)view.findViewById(R.id.tv_discount_hint_);
        // getView depends on this tag being a ViewHolder whenever a row is recycled.
        view.setTag(holder);

        return view;
    }
    
    /**
     * 外部设置已经选中的券
     * @param selectCoupons
     */
    public void setSelectCoupons(Map<String, CouponItem> selectCoupons){
        // The map is stored as passed, not copied, so later edits by the caller appear on the next
        // redraw.
        this.selectCoupons = selectCoupons;
        notifyDataSetChanged();
    }
    
    /**
     * The background comes from CouponFactory using status and type. Status 3 adds the used stamp
     * and status 5 adds the expired stamp; any other status hides the stamp view. Because the
     * stamp is hidden explicitly, a recycled row never keeps an old badge.
     */
    public void fillDataWithStatus(ViewHolder holder, CouponItem item)
    {
      holder.ivBackgroud.setImageResource(CouponFactory.getItemBackgroudResid(item.status, item.type));
      if(3 == item.status) {
        holder.ivCouponState.setImageResource(R.drawable.base_coupon_bg_had_used);
        holder.ivCouponState.setVisibility(View.VISIBLE);
      } else if(5 == item.status) {
        holder.ivCouponState.setImageResource(R.drawable.base_coupon_bg_expired);
        holder.ivCouponState.setVisibility(View.VISIBLE);
      } else {
        holder.ivCouponState.setVisibility(View.GONE);
      }
    }
     
    @Override
    public View getView(int position, View convertView, ViewGroup parent) 
    {
        // Only a missing convertView gets a new row; otherwise its tagged holder is reused.
        if(null == convertView){
            convertView = createNewView();
        }

        viewHolder = (ViewHolder) convertView.getTag();            

        CouponItem item = getItem(position);
        fillData(viewHolder, item);
         
        return convertView;
    }
}
