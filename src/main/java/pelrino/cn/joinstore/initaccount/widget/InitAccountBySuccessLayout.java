/*
 * Builds a success-screen section listing the providers the store can open accounts with. The
 * constructors inflate the layout and attach an ArrayAdapter to a NoScrollListView. set renders
 * the HTML title, adds the provider entries to the adapter, hands the same list to IBHelper and
 * installs a row click handler. Both the row look and the click target depend on hasQualified.
 * Qualified providers show a mark and a send-documents link that opens InitBusinessManager's
 * send-doc screen. The others show a process hint and open the account-opening web page.
 */
package pelrino.cn.joinstore.initaccount.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.NoScrollListView;
import pelrino.cn.base.RoundedImageView;
import pelrino.cn.joinstore.initaccount.InitAccountManager;
import pelrino.cn.joinstore.initaccount.model.ProviderOpenAcctTipModel;
import pelrino.cn.joinstore.initbusiness.IBHelper;
import pelrino.cn.joinstore.initbusiness.InitBusinessManager;
import pelrino.cn.libs.ImageLoaderHelper;

public class InitAccountBySuccessLayout extends LinearLayout {

    public TextView tv_init_account_title;
    public NoScrollListView noScroll_lv_init_account;
    public InitAccountAdapter initAccountAdapter;

    public InitAccountBySuccessLayout(Context context) {
        super(context);
        init();
    }

    public InitAccountBySuccessLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public InitAccountBySuccessLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }



    private void init(){
        // Passing this as parent attaches the inflated children here, so the lookups search this
        // view's own tree.
        View root = View.inflate(getContext(), R.layout.yaocaigou_success_init_account_layout, this);
        tv_init_account_title = (TextView) root.findViewById(R.id.tv_init_account_title);
        noScroll_lv_init_account = (NoScrollListView) root.findViewById(R.id.noScroll_lv_init_account);
        initAccountAdapter = new InitAccountAdapter(getContext());
        noScroll_lv_init_account.setAdapter(initAccountAdapter);
    }

    public void set(final ProviderOpenAcctTipModel model){
        tv_init_account_title.setText(Html.fromHtml(model.openAccountReminderTips));
        // addAll appends to what the adapter already holds, and nothing here clears it, so each
        // set call adds its list after the earlier ones.
        initAccountAdapter.addAll(model.providerOpenAcctTipList);
        IBHelper.setProviderList(model.providerOpenAcctTipList);
        initAccountAdapter.notifyDataSetChanged();
        // The listener is replaced on each set call. It reads the tapped entry back from the
        // adapter by position, so it always matches the row's data.
        noScroll_lv_init_account.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                ProviderOpenAcctTipModel.ProviderOpenAcctTipList openAcctTipList = (ProviderOpenAcctTipModel.ProviderOpenAcctTipList) adapterView.getAdapter().getItem(i);
                if (openAcctTipList.hasQualified){//已经认证
                    InitBusinessManager.enterIBSendDoc(getContext(), openAcctTipList.deliveryId, 2001);
                }else {  //没有认证,跳转web页面
                    InitAccountManager.enterInitAccountWebActivity(getContext(),openAcctTipList.deliveryId);
                }
            }
        });
    }

    private class InitAccountAdapter extends ArrayAdapter<ProviderOpenAcctTipModel.ProviderOpenAcctTipList> {

        public InitAccountAdapter(@NonNull Context context) {
            // getView below inflates its own rows, so the list does not use the default row view
            // ArrayAdapter would build from this resource.
            super(context, R.layout.yaocaigou_success_init_account_adaper);
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            ViewHolder holder = null;
            // A new row inflates the cell and stores its views in the tag, and a recycled row
            // reuses them. So every property changed in one hasQualified branch must also be reset
            // in the other.
            if (convertView == null){
                holder = new ViewHolder();
                // With a null parent, the layout params on the cell's XML root are not applied.
                convertView = View.inflate(getContext(), R.layout.yaocaigou_success_init_account_adaper, null);
                holder.tv_init_account_cell_title = (TextView) convertView.findViewById(R.id.tv_init_account_cell_title);
                holder.tv_init_account_cell_check = (TextView) convertView.findViewById(R.id.tv_init_account_cell_check);
                holder.iv_init_account_cell_logo = (RoundedImageView) convertView.findViewById(R.id.iv_init_account_cell_logo);
                holder.tv_ele_sign = (TextView) convertView.findViewById(R.id.tv_ele_sign);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }
            ProviderOpenAcctTipModel.ProviderOpenAcctTipList openAcctTipList= getItem(position);
            ImageLoaderHelper.displayImage(openAcctTipList.logo, holder.iv_init_account_cell_logo, R.drawable.default_image);
            holder.tv_init_account_cell_title.setText(Html.fromHtml(openAcctTipList.openAcctTips));
            // Qualified rows get the mark, an orange right arrow padded 10 pixels, the send-doc
            // text in orange at 13sp.
            if (openAcctTipList.hasQualified){ //已认证
                holder.tv_ele_sign.setVisibility(VISIBLE);
                holder.tv_init_account_cell_check.setCompoundDrawablesWithIntrinsicBounds(null,null, getResources().getDrawable(R.drawable.arrow_right_orange_tiny),null);
                holder.tv_init_account_cell_check.setCompoundDrawablePadding(10);
                holder.tv_init_account_cell_check.setText(StringUtils.newStringBuilder("").append(getResources().getString(R.string.ib_send_doc)).toString());
                StringUtils.setTextColorRes(InitAccountBySuccessLayout.this, R.color._fe5c02, holder.tv_init_account_cell_check);
                holder.tv_init_account_cell_check.setTextSize(13);
            }else {
                holder.tv_ele_sign.setVisibility(GONE);
                // Removing the arrow keeps a recycled qualified row from showing it; the padding
                // is left alone, since with no drawable it has no effect.
                holder.tv_init_account_cell_check.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                holder.tv_init_account_cell_check.setText(getResources().getString(R.string.text_check_the_process_of_init_account_when_click));
                // Grey 12sp text keeps unqualified rows visibly apart from qualified ones, even
                // when the view is recycled.
                StringUtils.setTextColorRes(InitAccountBySuccessLayout.this, R.color._666666, holder.tv_init_account_cell_check);
                holder.tv_init_account_cell_check.setTextSize(12);
            }

            return convertView;
        }

        class ViewHolder{
            RoundedImageView iv_init_account_cell_logo;
            TextView tv_ele_sign;
            TextView tv_init_account_cell_title;
            TextView tv_init_account_cell_check;

        }
    }
}
