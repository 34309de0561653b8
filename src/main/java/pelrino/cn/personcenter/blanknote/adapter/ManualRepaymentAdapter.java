/*
 * Binds a list of repayment bills to rows that the user can tick for a combined repayment, open
 * for detail, or pay one at a time. setData installs the bills and builds a second list that holds
 * only the repayable ones. getView recycles rows through ViewHolder, and setContent repaints each
 * row and rebinds its click handlers to the current bill. Ticks live in each bill's isCheck flag,
 * so the selection survives scrolling; the selection totals, isAllChecked and checkAll read or
 * write only the repayable list. User actions go out through the ItemStateChangeListener given to
 * setItemStateChangeListener.
 */
package pelrino.cn.personcenter.blanknote.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltetor.baseview.widget.drawable.ShapeDrawable;
import com.eltetor.utils.FastClickDetectUtil;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.DecimalUtil;
import pelrino.cn.personcenter.blanknote.model.RepaymentBillInfoModel;

public class ManualRepaymentAdapter  extends BaseAdapter{
    public Context context = null;
    /**
     * All bills shown, in display order; setData replaces it by reference.
     */
    public List<RepaymentBillInfoModel> data = new ArrayList<>();
    /**
     * Subset of data with allowToRepay set. It is the only list that the selection totals and
     * select-all look at, so a bill that cannot be repaid is never counted even if ticked.
     */
    public List<RepaymentBillInfoModel> normalList = new ArrayList<>();
    /**
     * May be null; each place that calls it checks for null first.
     */
    public ItemStateChangeListener listener;

    public ManualRepaymentAdapter(Context context){
        this.context = context;
    }

    /**
     * Rebuilds normalList from the new bills and clears isCheck on every bill that may not be
     * repaid, so old ticks cannot reach the totals. When a different list is passed, the list held
     * before is emptied first; passing the same list skips that step so its contents are not
     * wiped. It does not call notifyDataSetChanged, and a null list throws NullPointerException in
     * the loop.
     */
    public void setData(List<RepaymentBillInfoModel> data) {
        if (this.data != data) {
            this.data.clear();
        }
        normalList.clear();
        this.data = data;
        for (RepaymentBillInfoModel model : data) {
            if (model.allowToRepay) {
                normalList.add(model);
            } else {
                model.isCheck = false;
            }
        }
    }

    /**
     * Returns the capital type of the first bill only; an empty list throws
     * IndexOutOfBoundsException.
     */
    public int getCapitalType(){
            return data.get(0).captitalType;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses convertView and its tagged ViewHolder when one is given; setContent then sets
        // every property it uses for the current bill.
        ViewHolder holder;
        RepaymentBillInfoModel model = data.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.blanknote_manual_repayment, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        setContent(holder, model);
        return convertView;
    }

    /**
     * Caches the row's child views so recycling skips findViewById; each holder also owns the two
     * outline drawables for the intYsb tag.
     */
    class ViewHolder {
        public TextView tvPaymentPrice;
        public TextView tvOrderId;
        public TextView tvOrderTime;
        public TextView tvHasWithhold;
        public TextView tvInterest;
        public TextView tvDays;
        public TextView tvPay;
        public TextView tvIntYsb;

        public ImageView ivArrow;
        public ImageView ivCheck;

        public LinearLayout llLeft;
        public LinearLayout llToDetail;

        /**
         * Outline for the intYsb tag on bills that cannot be repaid.
         */
        public ShapeDrawable overdueDrawable =  new ShapeDrawable.ShapeDrawableBuilder()
                .setStrokeColor(Color.parseColor("#d7d7d7"))
                .setStrokeWidth(2)
                .setCornerRadius(4)
                .build();

        /**
         * Outline for the intYsb tag on repayable bills.
         */
        public ShapeDrawable normalDrawable =  new ShapeDrawable.ShapeDrawableBuilder()
                .setStrokeColor(Color.parseColor("#fd5c02"))
                .setStrokeWidth(2)
                .setCornerRadius(4)
                .build();

        public ViewHolder(View convertView) {
            llToDetail = (LinearLayout) convertView.findViewById(R.id.ll_jump_2_detail);
            llLeft = (LinearLayout) convertView.findViewById(R.id.ll_left);
            tvPaymentPrice = (TextView) convertView.findViewById(R.id.tv_payment_price);
            tvOrderId = (TextView) convertView.findViewById(R.id.tv_order_id);
            tvOrderTime = (TextView) convertView.findViewById(R.id.tv_order_create_time);
            tvInterest = (TextView) convertView.findViewById(R.id.tv_interest);
            tvDays = (TextView) convertView.findViewById(R.id.tv_days);
            tvPay = (TextView) convertView.findViewById(R.id.tv_pay);
            tvIntYsb =  (TextView) convertView.findViewById(R.id.tv_intYsb);
            tvHasWithhold = (TextView) convertView.findViewById(R.id.tv_has_withhold);

            ivCheck = (ImageView) convertView.findViewById(R.id.iv_check);
            ivArrow = (ImageView) convertView.findViewById(R.id.iv_arrow_to_detail);


        }
    }

    /**
     * Picks colours and texts in layers: repayable defaults first, then greyed values when
     * allowToRepay is false, then overdue texts when status is 2, which override the day and
     * interest strings from either earlier layer. Example: a bill that cannot be repaid and has
     * status 2 gets the grey price colour and background from the second layer, but its "逾期:" days
     * text from the third, drawn in grayColor because that string carries no font tags.
     */
    private void setContent(ViewHolder holder, final RepaymentBillInfoModel model) {
        int grayColor = context.getResources().getColor(R.color._666666);
        int redColor = context.getResources().getColor(R.color._fe5c02);
        // Font tags colour the label and the value apart inside one TextView; for interest, the
        // closing font tag is passed in as part of the string resource's format argument.
        String strLeftDay = "<font color='#666666'>到期剩余:</font>" + "<font color='#333333'>" + model.leaveDay + "</font>";
        String strInterest = "<font color='#666666'>利息:</font>" + "<font color='#f43530'>" + context.getString(R.string.blanknote_manual_repay_payment_price,  DecimalUtil.formatMoney(model.interest)+ "</font>");
        int greenColor = Color.parseColor("#e5e5e5");
        // item background: white when the bill can be repaid
        int bgColor = Color.WHITE;
        ShapeDrawable shapeDrawable = holder.normalDrawable;
        if (!model.allowToRepay) {
            grayColor = context.getResources().getColor(R.color._999999);
            redColor = context.getResources().getColor(R.color._999999);
            bgColor = context.getResources().getColor(R.color._e5e5e5);
            strLeftDay = "<font color='#999999'>到期剩余:</font>" + "<font color='#999999'>" + model.leaveDay + "</font>";
            strInterest = "<font color='#999999'>利息:</font>" + "<font color='#999999'>" + context.getString(R.string.blanknote_manual_repay_payment_price,  DecimalUtil.formatMoney(model.interest)+ "</font>");
            shapeDrawable = holder.overdueDrawable;
        }
        // Handlers are set again on every bind because rows are recycled; each one closes over
        // this bind's bill, so a tap acts on the bill now shown.
        holder.llLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                model.isCheck = !model.isCheck;
                if (listener != null) {
                    listener.isCheck(model.isCheck);
                }
                // Refreshes every row so the tick icon follows the new state.
                notifyDataSetChanged();
            }
        });
        holder.llToDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if (listener != null) {
                   listener.checkDetail(model);
               }
            }
        });
        String strHasWithhold;
        if(model.status != 2) {
            strHasWithhold = "<font color='#fd5c02'>●</font>  该笔单有扣款记录，点击查看";
        } else {
            // Overdue bills show overdue days instead of days left, as plain text with no colour
            // tags.
            strLeftDay = "逾期:" + model.overDay;
            strInterest = "利息:" + context.getString(R.string.blanknote_manual_repay_payment_price,  DecimalUtil.formatMoney(model.interest));
            greenColor = Color.parseColor("#d6d6d6");
            strHasWithhold = "<font color='#999999'>●</font>  该笔单有扣款记录，点击查看";
        }

        int isChecked = model.isCheck ? R.drawable.manual_repay_checked:R.drawable.manual_repay_unchecked;
        holder.tvPaymentPrice.setTextColor(redColor);
        holder.tvIntYsb.setTextColor(redColor);
        holder.tvInterest.setTextColor(grayColor);
        holder.tvDays.setTextColor(grayColor);
        holder.tvIntYsb.setBackgroundDrawable(shapeDrawable);
        ((View)holder.llLeft.getParent()).setBackgroundColor(bgColor);
        holder.tvPaymentPrice.setText(context.getString(R.string.blanknote_manual_repay_payment_price, DecimalUtil.formatMoney(model.totalPrice)));
        holder.tvOrderId.setText(context.getString(R.string.blanknote_manual_repay_order_id, model.sn));
        holder.tvOrderTime.setText(context.getString(R.string.blanknote_manual_repay_order_date, model.orderTime));
        // Hidden by default and shown only for a non-empty intYsb that parses to non-zero: "0.00"
        // parses to 0 and stays hidden, and a non-numeric value throws NumberFormatException.
        // INVISIBLE keeps the tag's layout space.
        holder.tvIntYsb.setVisibility(View.INVISIBLE);
        if (!TextUtils.isEmpty(model.intYsb) && Double.parseDouble(model.intYsb) != 0){
            holder.tvIntYsb.setVisibility(View.VISIBLE);
            holder.tvIntYsb.setText(context.getString(R.string.blanknote_manual_repay_intYsb, DecimalUtil.formatMoney(model.intYsb)));
        }
        holder.tvDays.setText(Html.fromHtml(strLeftDay));
        holder.tvInterest.setText(Html.fromHtml(strInterest));
        holder.ivCheck.setImageDrawable(context.getResources().getDrawable(isChecked));
        // Runs after setOnClickListener above, which makes llLeft clickable; this call turns
        // clicks off again for bills that may not be repaid, so the order matters.
        holder.llLeft.setClickable(model.allowToRepay);
        // 仅资金方类型3、6的账单单笔还款
        if (model.captitalType == 3 || model.captitalType == 6) {
            showRepayBtn(holder, model);
        } else {
            // Both branches set the arrow and the pay button, so a recycled row never keeps the
            // previous bill's choice.
            holder.ivArrow.setVisibility(View.VISIBLE);
            holder.tvPay.setVisibility(View.GONE);
        }
        holder.tvHasWithhold.setText(Html.fromHtml(strHasWithhold));
        holder.tvHasWithhold.setBackgroundColor(greenColor);
        if (!model.hasWithhold) {
            holder.tvHasWithhold.setVisibility(View.GONE);
        } else {
            holder.tvHasWithhold.setVisibility(View.VISIBLE);
            // The record handler is attached only when a listener is already set at bind time.
            if(listener != null) {
                holder.tvHasWithhold.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Ignores the tap when isFastClick reports a rapid repeat.
                        if (FastClickDetectUtil.isFastClick()) {
                            return;
                        }
                        listener.checkRecord(model);
                    }
                });
            }
        }
    }
    /**
     * Swaps the detail arrow for the pay button and binds the button to this bill. On a tap it
     * checks the bill's capital type again before calling fxRepay.
     */
    private void showRepayBtn(ViewHolder holder, final RepaymentBillInfoModel model) {
        holder.ivArrow.setVisibility(View.GONE);
        holder.tvPay.setVisibility(View.VISIBLE);
        holder.tvPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    if (model.captitalType == 3 || model.captitalType == 6 ) {
                        listener.fxRepay(model);
                    }
                }
            }
        });
    }



    /**
     * Counts ticked bills in normalList only.
     */
    public int getSelectedCount() {
        int selectedCount = 0;
        for (RepaymentBillInfoModel model : normalList ) {
            if (model.isCheck) {
                selectedCount ++ ;
            }
        }
        return selectedCount;
    }

    /**
     * Returns the loanId of each ticked repayable bill in display order; the list is empty when
     * none are ticked.
     */
    public List<Integer> getSelectedLoadId() {
        List<Integer> loadIdList = new ArrayList<>();
        for (RepaymentBillInfoModel model : normalList ) {
            if (model.isCheck) {
                loadIdList.add(model.loanId);
            }
        }
        return loadIdList;
    }

    /**
     * Sums the totalPrice strings of ticked repayable bills as doubles: "100.50" and "20" give
     * 120.5. A null or non-numeric amount throws, and double addition can leave small rounding
     * residue.
     */
    public double getSelectedPrice() {
        double price = 0;
        for (RepaymentBillInfoModel model : normalList ) {
            if (model.isCheck) {
                price += Double.parseDouble(model.totalPrice);
            }
        }
        return price;
    }

    /**
     * Works like getSelectedPrice but over interest.
     */
    public double getSelectedInterest() {
        double interest = 0;
        for (RepaymentBillInfoModel model : normalList ) {
            if (model.isCheck) {
                interest += Double.parseDouble(model.interest);
            }
        }
        return interest;
    }

    /**
     * Like the row display, this skips an empty value. A checked bill with a non-numeric intYsb
     * throws NumberFormatException.
     */
    public double getIntYsb() {
        double intYsb = 0;
        for (RepaymentBillInfoModel model : normalList) {
            if (model.isCheck && !TextUtils.isEmpty(model.intYsb)) {
                intYsb += Double.parseDouble(model.intYsb);
            }
        }
        return intYsb;
    }

    /**
     * Returns true for an empty normalList, so a list with no repayable bills counts as all
     * checked.
     */
    public boolean isAllChecked() {
        for (RepaymentBillInfoModel model : normalList ) {
            if (!model.isCheck) {
                return false;
            }
        }
        return true;
    }

    /**
     * Changes only repayable bills, then refreshes the rows; unlike a row tap, it does not call
     * listener.isCheck.
     */
    public void checkAll(boolean isChecked) {
        for (RepaymentBillInfoModel model : normalList ) {
            if (model.isCheck != isChecked) {
                model.isCheck = isChecked;
            }

        }
        notifyDataSetChanged();
    }

    public void setItemStateChangeListener(ItemStateChangeListener listener) {
        this.listener = listener;
    }

    /**
     * isCheck gets the new tick state after a tap on llLeft, checkDetail a tap on llToDetail,
     * checkRecord a tap on the deduction-record line, and fxRepay a tap on the pay button, which
     * only capital types 3 and 6 show.
     */
    public interface ItemStateChangeListener {
        void isCheck(boolean isChecked);
        void checkDetail(RepaymentBillInfoModel model);
        void checkRecord(RepaymentBillInfoModel model);
        void fxRepay(RepaymentBillInfoModel model);
    }

}
