/*
 * Shows the user's coupons in two lists: coupons for the current store, and coupons from other
 * stores, which are listed but marked unusable. onCreate binds the views, attaches listeners, then
 * calls loadCoupon, which fetches one GetCouponsListModel and passes it to setCurrentCoupons and
 * setOtherCoupons. Tapping a current coupon opens a page chosen by the coupon's numeric type.
 * Long-pressing a coupon row opens a confirmation dialog; confirming sends a delete request, and
 * on success an OnDelteCouponListener removes the row. mCurrentStoreId is set by each successful
 * load and is the store id sent when deleting a current-store coupon. Coming back from the coupon
 * center reloads both lists.
 */
package pelrino.cn.mywealth.mycoupon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.method.g;
import com.welvilio.k.c;
import com.welvilio.k.e;
import com.eltetor.baseview.widget.UniversalDialog;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import pelrino.cn.R;
import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.coupon.CouponManager;
import pelrino.cn.base.coupon.model.CouponHelpType;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.libs.widget.recyclerview.adapter.BaseRecyclerAdapter;
import pelrino.cn.mywealth.mycoupon.adapter.YzgMycouponRVAdapter;
import pelrino.cn.mywealth.mycoupon.model.GetCouponsListModel;
import pelrino.cn.mywealth.mycoupon.net.MyCouponWebHelper;
import pelrino.cn.mywealth.mycoupon.widget.MyCouponNestedScrollView;
import pelrino.cn.mywealth.mycoupon.widget.MyCouponRecyclerView;
import pelrino.cn.mywealth.utils.MyWealthWebHelper;
import pelrino.cn.yaocaigou.YCGManager;
import pelrino.cn.yaocaigou.activity.YaoCaiGouActivity;
import pelrino.cn.yaocaigou.component.businessstore.BusinessStoreManager;
import pelrino.cn.yaocaigou.component.coupon.YCGCouponManager;
import pelrino.cn.yaocaigou.model.Label;
import pelrino.cn.yaocaigou.more.cmmarket.CMMarketManager;
import pelrino.cn.yaocaigou.more.glogo.GloGoManager;
import pelrino.cn.yaocaigou.search.model.YCGLabelParamModel;
import pelrino.cn.yaocaigou.search.model.YCGSearchParamModel;

public class YZGMycouponActivity extends BaseActivity {

    /**
     * Entry to the coupon center. It is hidden in initView and shown after a load only when the
     * user's conStatus is 1.
     */
    public LinearLayout ll_goto_counponcenter;

    /**
     * Heading for the other-store list. It is visible only while that list has store entries.
     */
    public TextView tv_ohter_coupon_hint;

    /**
     * Current-store coupon list. It stays GONE until setCurrentCoupons shows it after a successful
     * load.
     */
    public MyCouponRecyclerView rvCoupon;

    /**
     * Other-store coupon list. Its rows mix store title items with coupon items.
     */
    public MyCouponRecyclerView rvOtherCoupon;

    /**
     * Scroll container that holds both lists. It is given both lists in initView and is scrolled
     * back to the top after each load of current coupons.
     */
    public MyCouponNestedScrollView nestedSV;


    public YSBNavigationBar nav_yzg_mycoupon;

    /**
     * Adapter for the current-store coupons. Its click and long-click listeners are set once in
     * initListener.
     */
    public YzgMycouponRVAdapter rvAdapter;
    /**
     * Adapter for the flattened other-store list. Its click listeners are set again on every load
     * that returns other-store coupons.
     */
    public YzgMycouponRVAdapter rvOtherAdapter;

    /**
     * Shown by rvCoupon as its empty view once setCurrentCoupons has run.
     */
    public View list_empty_layout;

    /**
     * 当前选中的商家id
     */
    public int mCurrentStoreId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        String name = YZGMycouponActivity.class.getName();
        c eVar = e.a;
        eVar.a(name);
        // The layout must be inflated before initView looks up views. initView must run before
        // initListener, because the listeners are attached to the adapters and views that initView
        // creates.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yzg_mycoupon_activity);
        initView();
        initListener();
        loadCoupon();
        String name2 = YZGMycouponActivity.class.getName();
        eVar.b(name2);
    }

    private void initView() {
        nav_yzg_mycoupon = (YSBNavigationBar) findViewById(R.id.nav_yzg_mycoupon);
        list_empty_layout = findViewById(R.id.ll_empty);

        nestedSV = (MyCouponNestedScrollView)findViewById(R.id.yzg_my_coupon_nsv);

        ll_goto_counponcenter = (LinearLayout) findViewById(R.id.ll_goto_counponcenter);

        tv_ohter_coupon_hint = (TextView) findViewById(R.id.tv_ohter_coupon_hint);

        rvCoupon = (MyCouponRecyclerView)findViewById(R.id.yzg_my_coupon_rv);

        rvAdapter = new YzgMycouponRVAdapter(this, R.layout.yzg_mycoupon_item);

        rvCoupon.setLayoutManager(new LinearLayoutManager(this,  LinearLayoutManager.VERTICAL, false));
        // The two lists get opposite scroll-priority settings. This pairs with setNestedView on
        // nestedSV below.
        rvCoupon.setParentScrollUpFirst(true);
        rvCoupon.setAdapter(rvAdapter);
        rvCoupon.setVisibility(View.GONE);

        rvOtherCoupon = (MyCouponRecyclerView)findViewById(R.id.lrv_other_coupon_list);

        rvOtherCoupon.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvOtherCoupon.setParentScrollDownFirst(true);
        rvOtherAdapter = new YzgMycouponRVAdapter(this, R.layout.yzg_mycoupon_item);
        rvOtherCoupon.setAdapter(rvOtherAdapter);

        nav_yzg_mycoupon.setTitle("我的优惠券");
        nav_yzg_mycoupon.setDefaultColorBar();

        ll_goto_counponcenter.setVisibility(View.GONE);

        tv_ohter_coupon_hint.setVisibility(View.GONE);

        nestedSV.setNestedView(rvCoupon, rvOtherCoupon);

    }

    private void initListener() {
        nav_yzg_mycoupon.enableRightTextView("使用说明", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                g.a.a(v, YZGMycouponActivity.class);
                CouponManager.enterCouponHelper(YZGMycouponActivity.this, CouponHelpType.MYCOUPON);
                g.a.b(v, YZGMycouponActivity.class);
            }
        });

        rvAdapter.setOnItemClickListener((int pos) -> enterPageByType(rvAdapter.getItem(pos)));

        rvAdapter.setOnLongClickListener((int pos) -> {
            GetCouponsListModel.CouponItem bean = rvAdapter.getItem(pos);
            deleteCouponconfirm(bean.couponTypeId, mCurrentStoreId, new OnDelteCouponListener() {

                @Override
                public void onDeleteSuccess() {
                    rvAdapter.remove(bean, false);
                    rvAdapter.notifyDataSetChanged();
                }

                @Override
                public void onDeleteFailed() {
                }
            });

            return true;
        });

        ll_goto_counponcenter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                g.a.a(v, YZGMycouponActivity.class);
                YCGCouponManager.enterYCGCouponCenterForResult(YZGMycouponActivity.this,
                        PICK_COUPON);
                g.a.b(v, YZGMycouponActivity.class);
            }
        });
    }

    /**
     * 设置当前优惠券
     */
    private void setCurrentCoupons(GetCouponsListModel model) {
        rvCoupon.setVisibility(View.VISIBLE);
        // The empty view is attached only here, so the empty layout is tied to rvCoupon only after
        // the first successful load.
        rvCoupon.setEmptyView(list_empty_layout);
        rvAdapter.setData(model.currentStoreCouponList);
        rvAdapter.notifyDataSetChanged();
        // Posted rather than called directly, so the scroll runs on a later pass of the message
        // queue, after the adapter change has been queued.
        nestedSV.post(() -> nestedSV.scrollTo(0, 0));
    }

    /**
     * 设置其他门店优惠券
     */
    private void setOtherCoupons(GetCouponsListModel model) {
        // When the list is null or empty, the hint is hidden and rvOtherAdapter is cleared of any
        // data it held from an earlier load.
        if (model.otherStoreCouponsList != null && model.otherStoreCouponsList.size() > 0 ) {

            tv_ohter_coupon_hint.setVisibility(View.VISIBLE);

            // Flattens the nested model into a single adapter list. Each store becomes one title
            // row followed by its coupons. Example: store A with two coupons and store B with one
            // coupon gives five rows: titleA, a1, a2, titleB, b1.
            ArrayList<GetCouponsListModel.CouponItem> couponList = new ArrayList<GetCouponsListModel.CouponItem>();
            for (int i = 0; i < model.otherStoreCouponsList.size(); i++) {
                GetCouponsListModel.OtherCoupon otherCoupon = model.otherStoreCouponsList.get(i);
                GetCouponsListModel.CouponItem titleItem = new GetCouponsListModel.CouponItem();
                titleItem.storeName = otherCoupon.storeName;
                titleItem.storeId = otherCoupon.storeId;
                titleItem.isStoreTitle = true;
                // Gives each title row a non-empty couponTypeId built from random bits. Title rows
                // are never passed to delete, because both listeners below check isStoreTitle
                // first.
                titleItem.couponTypeId = String.valueOf(UUID.randomUUID().getLeastSignificantBits());
                couponList.add(titleItem);
                List<GetCouponsListModel.CouponItem> _couponList = otherCoupon.storeCouponList;
                for (GetCouponsListModel.CouponItem bean : _couponList) {
                    // Marks the coupon as unusable here. The storeId is copied from the owning
                    // store so that a later delete sends that store's id rather than
                    // mCurrentStoreId.
                    bean.isValid = false;
                    bean.storeId = otherCoupon.storeId;
                    couponList.add(bean);
                }
            }
            rvOtherAdapter.setData(couponList);

            // Tapping an other-store coupon only shows a toast and does not navigate. Tapping a
            // title row does nothing.
            rvOtherAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    GetCouponsListModel.CouponItem bean = rvOtherAdapter.getItem(position);
                    if (!bean.isStoreTitle) {
                        showToast("当前不可用，请切换到指定药店后使用");
                    }
                }
            });

            rvOtherAdapter.setOnLongClickListener((int pos) -> {
                GetCouponsListModel.CouponItem bean = rvOtherAdapter.getItem(pos);
                if (!bean.isStoreTitle) {
                    deleteCouponconfirm(bean.couponTypeId, bean.storeId,
                            new OnDelteCouponListener() {

                                @Override
                                public void onDeleteSuccess() {
                                    // getItemCount below counts title rows as well as coupons, so
                                    // the hint is hidden only when the adapter holds no rows at
                                    // all.
                                    rvOtherAdapter.remove(bean, true);
                                    if (rvOtherAdapter.getItemCount() == 0) {
                                        tv_ohter_coupon_hint.setVisibility(View.GONE);
                                    }
                                }

                                @Override
                                public void onDeleteFailed() {
                                }
                            });
                }

                // Returns true for every row, including title rows, so the long press is always
                // consumed.
                return true;
            });
        } else {
            tv_ohter_coupon_hint.setVisibility(View.GONE);
            rvOtherAdapter.clear();
            rvOtherAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 跳转到对应界面
     */
    private void enterPageByType(GetCouponsListModel.CouponItem bean) {
        // Unrecognized types fall through every branch below, so no page is opened.
        if (bean == null) return;
        int type = bean.type;

        if (11 == type || 13 == type) {// 店铺优惠券或者销量返券
            // A partnerType of 2 goes to a search filtered by the coupon's tag and provider. Any
            // other value opens the provider's store page.
            if (bean.partnerType != 2) {// 店铺
                BusinessStoreManager.startBusinessStore(this, bean.providerId);
            } else {
                Label info = new Label();
                info.tagName = bean.tagName;
                info.tagId = bean.tagId;
                YCGLabelParamModel param = new YCGLabelParamModel();
                param.label = info;
                YCGSearchParamModel model = new YCGSearchParamModel();
                model.mLabel = param;
                model.provider_id = bean.providerId;
                model.tagId = String.valueOf(bean.tagId);
                YCGManager.enterClassifyAndSearch(this, model);
            }
        } else if (22 == type
                || 23 == type) {// 品类优惠券
            Label info = new Label();
            info.tagName = bean.couponTagName;
            info.tagId = bean.couponTagId;
            YCGLabelParamModel param = new YCGLabelParamModel();
            param.label = info;
            YCGSearchParamModel model = new YCGSearchParamModel();
            model.mLabel = param;
            model.tagId = String.valueOf(bean.couponTagId);
            YCGManager.enterClassifyAndSearch(this, model);
        } else if (14 == type
                || 15 == type) {// 平台优惠券
            // Writes a static field on YaoCaiGouActivity, and the field keeps the value 4 after
            // this call returns.
            YaoCaiGouActivity.DEFAULT_TAB_INDEX = 4;
            YCGManager.enterYCGHome(this, YaoCaiGouActivity.DEFAULT_TAB_INDEX);
        } else if (16 == type || 17 == type) {// gologo活动券
            GloGoManager.enterGloGo(this);
        } else if (18 == type || 19 == type) {// 厂魔方
            CMMarketManager.enterCmMarketActivity(this);
        } else if (20 == type
                || 21 == type) {// 多商家活动券
            // Multi-store coupons open a page only when the provider list is non-empty. Each
            // provider id string is parsed into the int array at the same index.
            if (bean.providerIdList != null && bean.providerIdList.size() > 0) {
                int[] mProviderIdList = new int[bean.providerIdList.size()];
                for (int i = 0; i < bean.providerIdList.size(); i++) {
                    String providerId = bean.providerIdList.get(i);
                    try {
                        mProviderIdList[i] = Integer.parseInt(providerId);
                    } catch (NumberFormatException e1) {
                        e1.printStackTrace();
                    }
                }
                YCGCouponManager.enterCouponBusinessActivity(this, mProviderIdList);
            }
        }
    }

    /**
     * 确认删除优惠券dialog
     */
    public void deleteCouponconfirm(final String couponid,
                                    final int currentStoreId, final OnDelteCouponListener onDelteCouponListener) {

        // A null or empty id returns at once. No dialog appears and neither listener callback
        // runs.
        if (TextUtils.isEmpty(couponid)) {
            return;
        }

        UniversalDialog confirm = new UniversalDialog(YZGMycouponActivity.this);
        confirm.setTitleBarVisibility(false);
        // The dialog cannot be cancelled, so it closes only through one of the two buttons.
        confirm.setCancelable(false);
        confirm.setContent("确定要删除该优惠券吗？");
        confirm.addButton("确定", 2,
                new UniversalDialog.OnClickListener() {

                    @Override
                    public void onClick(UniversalDialog dialog, View contentView) {
                        // The delete request starts before the dialog is dismissed. The listener's
                        // callbacks arrive later, from the web callback in deleteCoupon.
                        deleteCoupon(couponid, currentStoreId, onDelteCouponListener);
                        dialog.dismiss();
                    }
                });

        confirm.addButton("取消", 1,
                new UniversalDialog.OnClickListener() {

                    @Override
                    public void onClick(UniversalDialog dialog, View contentView) {
                        dialog.dismiss();
                    }
                });
        confirm.show();
    }

    /**
     * 删除优惠券
     */
    private void deleteCoupon(String couponid,
                              int currentStoreId, final OnDelteCouponListener onDelteCouponListener) {

        // Maps the web result onto the listener: onSuccess calls onDeleteSuccess and onFail calls
        // onDeleteFailed. A null listener is skipped, and onError calls neither method.
        MyCouponWebHelper.deleteCoupon(couponid, currentStoreId, new IModelResultListener() {

            @Override
            public void onSuccess(String tag, Object model, List list, String msg,
                                  String code) {
                if (onDelteCouponListener != null) {
                    onDelteCouponListener.onDeleteSuccess();
                }
            }

            @Override
            public boolean onGetResultModel(NetResultModel model) {

                // The result is passed on so that onSuccess or onFail invokes the matching
                // callback.
                return true;
            }

            @Override
            public void onFail(String tag, String msg, String code) {
                if (onDelteCouponListener != null) {
                    onDelteCouponListener.onDeleteFailed();
                }
            }

            @Override
            public void onError(String msg) {

            }
        });
    }

    /**
     * Request code passed when opening the coupon center. onActivityResult reloads the lists when
     * this code comes back.
     */
    public static final int PICK_COUPON = 0x143;// 领券所消息

    /**
     * Shows the loading view and clears the current-store list before the request, so stale rows
     * disappear while loading. The other-store list is replaced or cleared only inside
     * setOtherCoupons after a success.
     */
    public void loadCoupon() {
        showLoadingView();
        rvAdapter.clear();
        MyWealthWebHelper.getCouponsList(new IModelResultListener<GetCouponsListModel>() {

            @Override
            public void onSuccess(String tag, GetCouponsListModel model,
                                  List<GetCouponsListModel> list, String msg, String code) {
                // mCurrentStoreId is assigned here, after the current list is filled. The
                // current-list long-press reads the field only at press time, so it gets the new
                // value.
                setCurrentCoupons(model);

                mCurrentStoreId = model.currentStoreId;
                setOtherCoupons(model);

                ll_goto_counponcenter
                        .setVisibility(YSBUserManager.getUserInfo().conStatus == 1 ? View.VISIBLE
                                : View.GONE);
            }

            @Override
            public boolean onGetResultModel(NetResultModel model) {
                // Hides the loading view once a result model arrives. Returning true lets the
                // result continue to onSuccess or onFail.
                hideLoadingView();
                return true;
            }

            @Override
            public void onFail(String tag, String msg, String code) {
                showToast(msg);
            }

            @Override
            public void onError(String msg) {
                // onError hides the loading view itself, as onGetResultModel also does for
                // responses that return a result model.
                hideLoadingView();
                showToast(msg);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads for PICK_COUPON whatever resultCode came back. Any other request code is
        // ignored.
        switch (requestCode) {
            case PICK_COUPON:
                loadCoupon();
                break;
        }
    }

    /**
     * 删除回调
     */
    interface OnDelteCouponListener {
        /**
         * deleteCoupon calls this after a successful response. The two list long-press handlers
         * use it to remove the deleted row.
         */
        void onDeleteSuccess();

        void onDeleteFailed();
    }
}
