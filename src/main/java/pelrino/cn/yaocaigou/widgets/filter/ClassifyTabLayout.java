/*
 * A filter tab for choosing a drug category from a ClassifyPopupWindow. On a click it notifies the
 * listener through onClassifyBefore and then, after popupWindowDelayMillions, shows the popup. The
 * first show after construction or after each initClassifyFilter loads data behind a loading
 * dialog: labels first (global, or for mProviderId) and then the category list, or only the
 * category list when a label is already set. Picking a category stores its id and name, updates
 * the tab text and calls onSelect. Clicking a label opens that label's detail screen and closes
 * the popup.
 */
package pelrino.cn.yaocaigou.widgets.filter;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvilio.method.g;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.common.ScreenUtil;
import com.eltetor.utils.FastClickDetectUtil;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.base.filter.interfaces.OnFilterListener;
import pelrino.cn.base.filter.model.FilterOptionItemModel;
import pelrino.cn.yaocaigou.YCGManager;
import pelrino.cn.yaocaigou.model.ClassifyWholesaleListModel;
import pelrino.cn.yaocaigou.model.ClassifyWholesaleListReqModel;
import pelrino.cn.yaocaigou.model.Label;
import pelrino.cn.yaocaigou.net.CaiGouWebHelper;
import pelrino.cn.yaocaigou.search.model.YCGLabelParamModel;
import pelrino.cn.yaocaigou.widgets.YaoCaiGouLabel;
import pelrino.cn.yaocaigou.widgets.filter.util.FilterHelper;
import pelrino.cn.yaocaigou.widgets.filter.window.ClassifyPopupWindow;

public class ClassifyTabLayout extends LinearLayout {

    //商家id
    public int mProviderId = 0;
    /**
     * Sent with the category request; only the six-argument initClassifyFilter sets it.
     */
    public int drugId;
    public TextView tv_filter_tab;
    public ImageView iv_filter_tab;
    /**
     * Built in a field initializer, which runs after the LinearLayout constructor, so getContext()
     * is available.
     */
    public ClassifyPopupWindow classifyPopupWindow = new ClassifyPopupWindow(getContext());
    public boolean classifyPopupWindowIsShow = false;
    public OnClassifyFilterListener mListener;
    public Label mLabel;
    /**
     * Selected category id; "" means no category.
     */
    public String mSelectClassifyId = "";
    /**
     * Selected category name. The classify_all string acts as the "no category" marker, and
     * getClassifyId and getmSelectClassifyType turn it into "".
     */
    public String mSelectClassifyType = getResources().getString(R.string.classify_all);

    // 用于筛选分类，搜索的条件
    public String mSearchKey = "";

    /**
     * Starts true so the first show loads data; showPopupWindow clears it and initClassifyFilter
     * sets it again.
     */
    public boolean needReload = true;
    /**
     * Delay before the popup is shown after a click; 0 by default.
     */
    public long popupWindowDelayMillions = 0;

    public ClassifyTabLayout(Context context) {
        super(context);
        initLayout();
    }

    public ClassifyTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    private void initLayout() {
        tv_filter_tab = (TextView) StringUtils.findInflatedView(ClassifyTabLayout.this,
                R.layout.yaocaigou_filter_tab_layout, ClassifyTabLayout.this, R.id.tv_filter_tab);
        iv_filter_tab = (ImageView) findViewById(R.id.iv_filter_tab);
        // Until a category is chosen, the tab shows the classify_type placeholder in the default
        // color.
        setClassifyContent(getResources().getString(R.string.classify_type), R.color._333333);
        iv_filter_tab.setSelected(false);

        initListener();
    }

    private void initListener() {
        ClassifyTabLayout.super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, ClassifyTabLayout.class);
                if (FastClickDetectUtil.isFastClick(500)) {
                    g.a.b(v, ClassifyTabLayout.class);
                    return;
                }


                // Called on every click that passes the fast-click check, even when the popup is
                // already showing.
                if (mListener != null) {
                    mListener.onClassifyBefore();
                }

                if (!classifyPopupWindowIsShow)
                    postDelayed(ClassifyTabLayout.this::showPopupWindow, popupWindowDelayMillions);
                g.a.b(v, ClassifyTabLayout.class);
            }
        });

        classifyPopupWindow.setOnSelectListener(new OnFilterListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResult(List<FilterOptionItemModel> selectedOptionItemModels) {
                // An empty result changes nothing. Otherwise only the first item is used, so the
                // choice is single-select.
                if (CollectionUtil.isCollectionEmpty(selectedOptionItemModels)) {
                    return;
                }

                FilterOptionItemModel item = selectedOptionItemModels.get(0);
                mSelectClassifyId = item.key;
                mSelectClassifyType = item.value;
                // An item with an empty key puts the tab back to the placeholder in the default
                // color; any other item shows its value in orange.
                setClassifyContent("".equals(item.key) ? getResources().getString(R.string.classify_type) : item.value,
                        "".equals(item.key) ? R.color._333333 : R.color.text_orange);

                if (mListener != null) {
                    mListener.onSelect(item.value, item.key);
                }
            }
        });

        classifyPopupWindow.setOnLabelSelectListener(new YaoCaiGouLabel.OnLabelClickListener() {
            @Override
            public void onLabelClick(View view, Label label) {
                // The detail screen gets the tapped label and the current provider id.
                YCGLabelParamModel labelParam = new YCGLabelParamModel();
                labelParam.label = label;
                labelParam.providerId = mProviderId;

                YCGManager.enterLabelDetail(getContext(), labelParam);

                classifyPopupWindow.dismiss();
            }
        });
    }

    private void setClassifyContent(String text, int colorId) {
        tv_filter_tab.setText(text);
        StringUtils.setTextColor(ClassifyTabLayout.this, colorId, tv_filter_tab);
    }

    /**
     * Normalizes a category name from outside. A null or empty name, or the classify_all string,
     * shows the placeholder and stores classify_all, so getClassifyId then returns "". Any other
     * name is shown in orange and stored as given.
     */
    private void setSelectClassifyType(String type) {
        if (!CommonUtil.isStringEmpty(type) && !type.equals(getResources().getString(R.string.classify_all))) {
            setClassifyContent(type, R.color.text_orange);
        } else {
            setClassifyContent(getResources().getString(R.string.classify_type), R.color._333333);
            type = getResources().getString(R.string.classify_all);
        }
        mSelectClassifyType = type;
    }

    private void showPopupWindow() {
        iv_filter_tab.setSelected(true);
        StringUtils.setTextColor(ClassifyTabLayout.this, R.color.T4, tv_filter_tab);

        // On API 24 and above the popup is placed in the decor view at the tab's bottom plus 1 px.
        // For example, a 100 px tab at window y 300 gives y 401; on API 25 and above the height is
        // set to screen height minus 401, which is 1519 on a 1920 px screen. Older platforms use
        // showAsDropDown with the same 1 px offset.
        if (Build.VERSION.SDK_INT >= 24) {
            int[] viewLocation = new int[2];
            getLocationInWindow(viewLocation);
            int containerHeight = viewLocation[1] + getHeight() + 1;

            if (Build.VERSION.SDK_INT >= 25) {
                classifyPopupWindow.setHeight(ScreenUtil.getScreenHeight() - containerHeight);
            }
            classifyPopupWindow.showAtLocation(((Activity) getContext()).getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, containerHeight);
        } else {
            classifyPopupWindow.showAsDropDown(ClassifyTabLayout.this, 0, 1);
        }

        // The dismiss listener is attached only when the popup actually opened.
        if (classifyPopupWindow.isShowing()) {
            classifyPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    iv_filter_tab.setSelected(false);
                    // With a category selected, the title keeps the orange color set when that
                    // category was chosen.
                    if ("".equals(mSelectClassifyId)) {
                        StringUtils.setTextColor(ClassifyTabLayout.this, R.color._333333, tv_filter_tab);
                    }
                    // The flag stays true for 200 ms so that a tap on the tab that closes the
                    // popup does not reopen it.
                    ClassifyTabLayout.this.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            classifyPopupWindowIsShow = false;
                        }
                    }, 200);//延迟重置，防止点击事件重复触发
                }
            });
        }

        classifyPopupWindowIsShow = true;

        // Data loads once per initClassifyFilter, not on every opening.
        if (needReload) {
            needReload = false;
            loadData();
        }
    }

    /**
     * Shows a loading dialog with a 30000 ms timeout. On timeout the host, which must be a
     * BaseActivity, shows a failure view whose click calls loadData again.
     */
    private void loadData() {
        LoadingDialogManager.mInstance.showLoadingDialog(getContext(), 30000, new LoadingDialogManager.OnCancelListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onTimeout() {
                ((BaseActivity) getContext()).showFailedLoading(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        g.a.a(v, ClassifyTabLayout.class);
                        loadData();
                        g.a.b(v, ClassifyTabLayout.class);
                    }
                });
            }
        });

        // Without a label, the label request runs first and starts the category load from its
        // response. With a label, the label list is skipped and the category request is filtered
        // by that label's tagId.
        if (mLabel == null) {
            loadLabels();
        } else {
            loadClassifyList();
        }
    }

    /**
     * 加载标签
     */
    public void loadLabels() {
        IModelResultListener<Label> listener = new IModelResultListener<Label>() {
            @Override
            public boolean onGetResultModel(NetResultModel netResultModel) {
                // The category load starts here, as the label response arrives, rather than
                // waiting for onSuccess.
                loadClassifyList();
                return true;
            }

            @Override
            public void onError(String message) {
                StringUtils.showToast(ClassifyTabLayout.this, message, 0);
            }

            @Override
            public void onFail(String modelFlag, String errorMessage, String status) {
                StringUtils.showToast(ClassifyTabLayout.this, errorMessage, 0);
            }

            @Override
            public void onSuccess(String modelFlag, Label resultModel, List<Label> modelList, String totalPage, String total) {
                // A null list leaves the popup's labels as they were.
                if (modelList != null)
                    classifyPopupWindow.setLabels(modelList);
            }
        };
        // A provider id of 0 requests the global labels; any other value requests that provider's
        // labels.
        if (mProviderId == 0) {
            CaiGouWebHelper.getGlobalLabel(listener);
        } else {
            CaiGouWebHelper.getUserProviderLabels(mProviderId, listener);
        }
    }

    /**
     * 加载分类
     */
    private void loadClassifyList() {
        ClassifyWholesaleListReqModel reqModel = new ClassifyWholesaleListReqModel();
        // A provider gives operationtype "2" and its id as text, for example 42 gives "2" and
        // "42"; no provider (0) gives "1" and an empty provider_id.
        reqModel.operationtype = mProviderId > 0 ? "2" : "1";
        reqModel.provider_id = mProviderId > 0 ? String.valueOf(mProviderId) : "";
        if (mLabel != null) {
            reqModel.tagId = String.valueOf(mLabel.tagId);
        }
        reqModel.searchkey = mSearchKey;
        reqModel.drugId = drugId;

        CaiGouWebHelper.getClassifyWholesaleList(reqModel, new IModelResultListener<ClassifyWholesaleListModel>() {
            @Override
            public boolean onGetResultModel(NetResultModel netResultModel) {
                return true;
            }

            @Override
            public void onError(String message) {
                StringUtils.showToast(ClassifyTabLayout.this, message, 0);
                // Every outcome of this request (error, fail, success) closes the loading dialog
                // that loadData opened.
                LoadingDialogManager.mInstance.dismissDialog();
            }

            @Override
            public void onFail(String modelFlag, String errorMessage, String status) {
                StringUtils.showToast(ClassifyTabLayout.this, errorMessage, 0);
                LoadingDialogManager.mInstance.dismissDialog();
            }

            @Override
            public void onSuccess(String modelFlag, ClassifyWholesaleListModel resultModel, List<ClassifyWholesaleListModel> modelList, String totalPage, String total) {
                // Converted with null as the first argument, so only the returned list supplies
                // the options.
                List<FilterOptionItemModel> options = FilterHelper.convertToFilterOptions(null, modelList);
                classifyPopupWindow.setOptionData(options);
                LoadingDialogManager.mInstance.dismissDialog();
            }
        });
    }

    /**
     * 获取选中项的分类Id
     *
     * @return 分类Id
     */
    public String getClassifyId() {
        // Gives "" while the name is the classify_all marker; otherwise gives the stored id, for
        // example "" after reset and the item's key after a pick.
        return mSelectClassifyType.equals(getResources().getString(R.string.classify_all)) ? "" : mSelectClassifyId;
    }

    public String getmSelectClassifyType() {
        return mSelectClassifyType.equals(getResources().getString(R.string.classify_all)) ? "" : mSelectClassifyType;
    }

    /**
     * This overload leaves mSearchKey and drugId as they were. needReload makes the next opening
     * fetch labels or categories for the new provider and label.
     */
    public void initClassifyFilter(int providerId, String tagId, String classifyName, @Nullable Label label) {
        mProviderId = providerId;
        mSelectClassifyId = tagId;
        setSelectClassifyType(classifyName);
        mLabel = label;
        classifyPopupWindow.setCurSelect(tagId);
        needReload = true;
    }

    /**
     * Like the shorter overload, but also sets the search key and drug id sent with the category
     * request.
     */
    public void initClassifyFilter(String searchkey, int providerId, String tagId, String classifyName, @Nullable Label label, int drugId) {
        mProviderId = providerId;
        mSelectClassifyId = tagId;
        mSearchKey = searchkey;
        setSelectClassifyType(classifyName);
        mLabel = label;
        classifyPopupWindow.setCurSelect(tagId);
        needReload = true;
        this.drugId = drugId;
    }

    // onSelect:切换TAB，选择分类（无）
    public interface OnClassifyFilterListener {
        void onSelect(String drugAlias, String classId);

        void onClassifyBefore();
    }

    public void setOnFilterListener(OnClassifyFilterListener _listener) {
        this.mListener = _listener;
    }

    /**
     * 重置
     */
    public void reset() {
        // Clears only the selection. mLabel, the provider and needReload stay unchanged, so the
        // next opening does not reload data.
        classifyPopupWindow.setCurSelect("");
        setClassifyContent(getResources().getString(R.string.classify_type), R.color._333333);
        mSelectClassifyType = getResources().getString(R.string.classify_all);
        mSelectClassifyId = "";
    }

    public void setPopupWindowDelayMillions(long popupWindowDelayMillions) {
        this.popupWindowDelayMillions = popupWindowDelayMillions;
    }
}
