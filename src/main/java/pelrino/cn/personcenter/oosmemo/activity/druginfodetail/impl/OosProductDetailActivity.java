/*
 * Shows one out-of-stock memo entry passed in through the intent and lets the user change its
 * quantity and save it. setViews reads the WsNoteDetailModel from the intent extra, builds
 * read-only label rows, the quantity editor and the footer, then calls initListener, which needs
 * mModel and numberEditLayout to exist already. On submit the handler checks the quantity and
 * product name, writes the quantity back into mModel and sends it through
 * OosMemoWebHelper.updateWsNoteDetail. On success it shows the server message and closes the
 * screen. The navigation bar, footer, submit button, content container and loading view all come
 * from OosBaseProductDetailActivity.
 */
package pelrino.cn.personcenter.oosmemo.activity.druginfodetail.impl;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.method.g;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.DensityUtil;
import pelrino.cn.personcenter.oosmemo.activity.druginfodetail.OosBaseProductDetailActivity;
import pelrino.cn.personcenter.oosmemo.model.WsNoteDMLNetModel;
import pelrino.cn.personcenter.oosmemo.model.WsNoteDetailModel;
import pelrino.cn.personcenter.oosmemo.net.OosMemoWebHelper;
import pelrino.cn.personcenter.oosmemo.widget.OosNumberEditLayout;

public class OosProductDetailActivity extends OosBaseProductDetailActivity {

    /**
     * Intent extra key under which the launching screen must put the serialized WsNoteDetailModel.
     */
    public static final String KEY_INTENT_PRODUCT_DETAIL = "product_detail";

    public WsNoteDetailModel mModel;
    public OosNumberEditLayout numberEditLayout;
    @Override
    public void setViews() {
        // The default instance survives only if reading or casting the extra throws; otherwise
        // mModel is whatever the intent carried.
        mModel = new WsNoteDetailModel();
        try {
            mModel = (WsNoteDetailModel) getIntent().getSerializableExtra(KEY_INTENT_PRODUCT_DETAIL);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        navigationBar.changeStyle(2);
        navigationBar.setTitle(mModel.memoTitle);//标题栏

        addViewToContent(new ProductDetailInfoView(this).create("产品名称", mModel.cnName));
        addViewToContent(new ProductDetailInfoView(this).create("规格", mModel.pack));
        addViewToContent(new ProductDetailInfoView(this).create("厂家", mModel.factoryName));
        // The editor starts at the stored num, and submit reads its current value back.
        numberEditLayout = new OosNumberEditLayout(this,mModel.num);
        addViewToContent(numberEditLayout);
        // The barcode row is added only when the barcode text is non-empty, so entries without one
        // show just three info rows.
        if (!mModel.barcode.isEmpty()){
            addViewToContent(new ProductDetailInfoView(this).create("条形码", mModel.barcode));
        }

        // Footer text takes the form "<userName> 更新于: <updateTime>".
        String rTime = mModel.userName + " 更新于: " + mModel.updateTime;//底边更新时间
        renewTime.setText(rTime);
        //已加入购物车
        setAddedToCart(mModel.joinShopcar);

        //注册事件
        initListener();
    }

    private class ProductDetailInfoView extends LinearLayout {
        public ProductDetailInfoView(Context context) {
            super(context);
        }

        /**
         * Returns this so the call can be passed straight to addViewToContent; each call appends
         * another label and divider to the same layout.
         */
        public ProductDetailInfoView create(String key, String value) {
            setOrientation(VERTICAL);
            TextView textView = new TextView(getContext());
            textView.setTextSize(15);
            // The base unit is 5dp, giving 10dp left and right and 15dp top and bottom; on a
            // density-2 screen that is 20px and 30px.
            int padding_horizontal = DensityUtil.dip2px(getContext(), 5);
            textView.setPadding(padding_horizontal * 2, padding_horizontal * 3,
                    padding_horizontal * 2, padding_horizontal * 3);

            textView.setTextColor(getResources().getColor(R.color.gray6));
            addView(textView);
            textView.setText(key + "：" + value);
            View line = new View(getContext());
            line.setBackgroundColor(getResources().getColor(R.color.L1));
            addView(line);
            // The divider is 1 pixel tall, not 1dp, so it stays a hairline on every density.
            line.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 1));
            return this;
        }
    }

    private void initListener(){

        setGoToSearch(this, this.mModel);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, OosProductDetailActivity.class);
                // A zero quantity is rejected before the name check; each rejection shows a toast
                // and returns without sending.
                if (numberEditLayout.getNumber() == 0) {
                    showToast("数量输入不正确");
                    g.a.b(v, OosProductDetailActivity.class);
                    return;
                }
                // A name that is only whitespace, such as "  ", counts as missing.
                if (mModel.cnName == null || mModel.cnName.trim().equals("")) {
                    showToast("请输入产品名称");
                    g.a.b(v, OosProductDetailActivity.class);
                    return;
                }
                // Only num is copied from the editor; every other field is sent exactly as it
                // arrived in the intent.
                mModel.num = numberEditLayout.getNumber();
                // The loading view stays up until onGetResultModel hides it.
                showLoadingView();
                OosMemoWebHelper.updateWsNoteDetail(mModel, new IModelResultListener<WsNoteDMLNetModel>() {
                    @Override
                    public void onFail(String status, String msg, String Msg) {
                        // This shows the second message argument, while onSuccess shows the last
                        // one.
                        showToast(msg);
                    }

                    @Override
                    public void onError(String msg) {

                    }

                    @Override
                    public boolean onGetResultModel(NetResultModel m) {
                        // Hides the loading view as soon as a result model arrives, then returns
                        // true.
                        hideLoadingView();
                        return true;
                    }

                    @Override
                    public void onSuccess(String status, WsNoteDMLNetModel m, List<WsNoteDMLNetModel> ms, String Msg, String exception) {
                        showToast(Msg);
                        // Closing the activity returns the user to the previous screen after the
                        // save.
                        finish();
                    }
                });
                // Runs right after the request is dispatched, before any response callback.
                g.a.b(v, OosProductDetailActivity.class);
            }
        });

    }

}
