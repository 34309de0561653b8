/*
 * Binds one product entry shown with a video and decides which action it offers. setData loads the
 * image and title, then uses proxyStatus, isRestrict and proxy to pick one state: hidden, apply
 * for agency, waiting for review, or buyable with a price. Applying opens a confirmation dialog
 * that sends the request through YCGVideoWebHelper. On success the entry switches to the waiting
 * state. canTouch, set by setData, decides in onTouchEvent whether touches reach the normal click
 * handling.
 */
package pelrino.cn.yaocaigou.component.ycgvideo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltetor.baseview.widget.TITLinearLayout;
import com.eltetor.baseview.widget.UniversalDialog;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.utils.FastClickDetectUtil;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.base.DecimalUtil;
import pelrino.cn.libs.ImageLoaderHelper;
import pelrino.cn.yaocaigou.component.productdetail.YCGProductDetailManager;
import pelrino.cn.yaocaigou.component.ycgvideo.analytics.VideoTracker;
import pelrino.cn.yaocaigou.component.ycgvideo.model.ProviderVideoModel;
import pelrino.cn.yaocaigou.component.ycgvideo.net.YCGVideoWebHelper;

public class YCGVideoProductItemView extends TITLinearLayout {
    public ImageView imgIv;
    public TextView titleTv;
    public TextView priceTv;
    public TextView goBuyBtn;
    public TextView agencyApplyBtn;
    public TextView agencyProcessBtn;
    /**
     * Holds whichever dialog is current; the success handler replaces the confirmation dialog with
     * the result dialog, so the acknowledge button dismisses the newer one.
     */
    public UniversalDialog mDialog;//当前代理弹窗

    /**
     * Starts true; the waiting-for-review branches set it false and nothing in this class sets it
     * back to true.
     */
    public boolean canTouch = true;

    public YCGVideoProductItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initViews() {
        setContentView(R.layout.ycg_video_product_item_view);
        imgIv = findViewById(R.id.ycg_video_product_item_img_iv);
        titleTv = findViewById(R.id.ycg_video_product_item_title);
        priceTv = findViewById(R.id.ycg_video_product_item_price_tv);
        goBuyBtn = findViewById(R.id.ycg_video_product_item_go_buy_tv);
        agencyApplyBtn = findViewById(R.id.ycg_video_product_item_agency_apply);
        agencyProcessBtn = findViewById(R.id.ycg_video_product_item_agency_in_process);
    }

    @Override
    public void setViews() {
        // setData only ever makes action views visible, so the all-hidden starting state comes
        // from here.
        agencyApplyBtn.setVisibility(View.GONE);
        agencyProcessBtn.setVisibility(View.GONE);
        priceTv.setVisibility(GONE);
        goBuyBtn.setVisibility(GONE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When canTouch is false, every event is consumed without reaching super, so the item's
        // click listener never fires, and returning true keeps the parent from handling the event
        // either.
        if (canTouch) {
            return super.onTouchEvent(event);
        } else {
            return true;
        }
    }

    public void setData(final ProviderVideoModel data) {
        ImageLoaderHelper.displayImage(data.wsUrl, imgIv, R.drawable.drugdefault);
        titleTv.setText(data.wholesaleName);

        //根据参数隐藏控件
        if (data.proxyStatus == 3) {//隐藏整个item
            setVisibility(GONE);
        } else if (data.isRestrict == 1) {//商品受限
            //只有受限代理商品需要做判断
            if (data.proxy == 1) {//判断代理商品情况
                switch (data.proxyStatus) {
                    case 0://申请代理
                        agencyApplyBtn.setVisibility(VISIBLE);
                        setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Taps flagged by FastClickDetectUtil.isFastClick are ignored
                                // here, and again on the confirm button before the request is
                                // sent.
                                if (!FastClickDetectUtil.isFastClick()) {
                                    mDialog = new UniversalDialog(getContext());
                                    mDialog.setTitleBarVisibility(false);
                                    // The dialog text joins the store's full name with the product
                                    // name.
                                    mDialog.setContent(StringUtils.newBuilder("")
                                            .append(YSBUserManager.getStoreFullName())
                                            .append("")
                                            .append(data.wholesaleName)
                                            .append("")
                                            .toString());
                                    mDialog.addButton("取消", 2, new UniversalDialog.OnClickListener() {
                                        @Override
                                        public void onClick(UniversalDialog dialog, View view) {
                                            mDialog.dismiss();
                                        }
                                    });
                                    mDialog.addButton("确定", 1, new UniversalDialog.OnClickListener() {
                                        @Override
                                        public void onClick(UniversalDialog dialog, View view) {
                                            if (FastClickDetectUtil.isFastClick()) {
                                                return;
                                            }

                                            // The loading dialog covers the request;
                                            // onGetResultModel closes it together with the
                                            // confirmation dialog, and onError closes it as well.
                                            LoadingDialogManager.mInstance.showLoadingDialog(getContext());
                                            // The agency request is keyed by the product's wsId.
                                            YCGVideoWebHelper.proxyWholesaleDrug(data.wsId, new IModelResultListener() {
                                                @Override
                                                public boolean onGetResultModel(NetResultModel rm) {
                                                    LoadingDialogManager.mInstance.dismissDialog();
                                                    mDialog.dismiss();
                                                    return true;
                                                }

                                                @Override
                                                public void onSuccess(String contentString, Object objectResult, List params, String jsonString, String status) {
                                                    // Marking the model pending changes how it binds
                                                    // later: with isRestrict still 1 and proxy now 3
                                                    // instead of 1, setData takes the proxy == 3 branch,
                                                    // which swallows touches and shows the in-process
                                                    // label (unless proxyStatus is 3).
                                                    data.proxy = 3;
                                                    agencyApplyBtn.setVisibility(GONE);
                                                    agencyProcessBtn.setVisibility(VISIBLE);
                                                    mDialog = new UniversalDialog(getContext());
                                                    mDialog.setTitleBarVisibility(false);
                                                    mDialog.setContent(StringUtils.newBuilder("")
                                                            .append(YSBUserManager.getStoreFullName())
                                                            .append("")
                                                            .append(data.wholesaleName)
                                                            .append("】商品的申请已提交，请等待商家审批，您可在“个人中心-我的代理品种”查看申请进度")
                                                            .toString());
                                                    mDialog.addButton("知道了", 1, new UniversalDialog.OnClickListener() {
                                                        @Override
                                                        public void onClick(UniversalDialog dialog, View view) {
                                                            // Once the user acknowledges, the whole item is
                                                            // disabled in addition to showing the in-process
                                                            // label.
                                                            setEnabled(false);
                                                            mDialog.dismiss();
                                                        }
                                                    });
                                                    mDialog.show();
                                                }

                                                @Override
                                                public void onError(String contentString) {
                                                    LoadingDialogManager.mInstance.dismissDialog();
                                                }

                                                @Override
                                                public void onFail(String jsonString, String errorString, String status) {
                                                    // On failure this handler does nothing but show the
                                                    // server's error text on this view.
                                                    StringUtils.showMessage(YCGVideoProductItemView.this, errorString, 0);
                                                }
                                            });
                                        }
                                    });
                                    mDialog.show();
                                }
                            }
                        });
                        break;
                    case 1://待审核
                        // Pending review: onTouchEvent now swallows touches, and the in-process
                        // label takes the place of the buttons.
                        canTouch = false;
                        agencyProcessBtn.setVisibility(VISIBLE);
                        break;
                    case 2://可购买
                        productCanBuy(data);
                        break;
                }
            } else if (data.proxy == 3) {//待审核
                canTouch = false;
                agencyProcessBtn.setVisibility(VISIBLE);
            } else if (data.proxy == 2) {//可购买受限代理商品
                productCanBuy(data);
            }
        } else {//不受限商品直接可购买
            productCanBuy(data);
        }
    }

    /**
     * Shows the price and buy button and makes the whole item, not just the button, open the
     * product detail page.
     */
    private void productCanBuy(final ProviderVideoModel data) {
        priceTv.setVisibility(VISIBLE);
        goBuyBtn.setVisibility(VISIBLE);
        // The RMB symbol from the context is prefixed to unitPrice as formatted by
        // DecimalUtil.formatMoney.
        String price = DecimalUtil.getRmbSymbol(getContext()) + DecimalUtil.formatMoney(data.unitPrice);
        priceTv.setText(price);
        // Replaces any earlier click listener on this view; the click opens the detail page with
        // wsId and 0, then records the leave event with an empty extra string.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                YCGProductDetailManager.enterProductDetails(getContext(), data.wsId, 0);
                VideoTracker.leave(data, "");
            }
        });
    }
}
