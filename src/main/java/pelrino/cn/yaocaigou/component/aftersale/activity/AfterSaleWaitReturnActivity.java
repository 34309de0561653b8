/*
 * Screen where the buyer records a return shipment for an after-sale order: a tracking number
 * (typed, or filled in from a scan screen), photos, and a note of at most 200 characters, which
 * are then submitted. onCreate reads the invoice flag and after-sale id from the intent, then
 * builds the views, wires the listeners and only then creates the photo popup. A picked photo is
 * base64-encoded and uploaded as a task on the AsyncEventPipeline, and each result is posted back
 * to the views. The image container keeps the returned db URLs, and submit reads them from there.
 * Leaving through the navigation arrow or the back key asks for confirmation whenever
 * isContentChange finds input.
 */
package pelrino.cn.yaocaigou.component.aftersale.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welvilio.method.g;
import com.welvilio.k.e;
import com.eltetor.baseview.widget.UniversalDialogV2;
import com.eltetor.common.PermissionUtil;
import com.eltetor.core.BaseModel;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.pipeline.AsyncEventPipeline;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.joinstore.storepermission.model.ImageUrls;
import pelrino.cn.joinstore.storepermission.net.DrugStoreCertWebHelper;
import pelrino.cn.libs.TakePhotoPopupWindow;
import pelrino.cn.libs.widget.KeyboardRelativeLayout;
import pelrino.cn.permissioncenter.PermissionDialogManager;
import pelrino.cn.yaocaigou.component.aftersale.net.AfterSaleWebHelper;
import pelrino.cn.yaocaigou.component.aftersale.widget.AfterSaleUploadImgContainerLayout;

/**
 * 等待买家退货页面
 */
public class AfterSaleWaitReturnActivity extends BaseActivity {
    /**
     * Intent extra keys, written by newInstance and read back in onCreate.
     */
    public static final String KEY_AFTER_ID = "after_id";
    public static final String KEY_IS_INVOICE = "is_invoice";
    /**
     * Request code newInstance uses to start this screen, so the caller can see the RESULT_OK set
     * after a successful submit.
     */
    public static final int REQUEST_CODE = 550;

    /**
     * Request code for the scan screen; onActivityResult only copies a scanned code when the
     * result carries this code.
     */
    public static final int SCAN_REQUEST_CODE = 551;
    /**
     * Character limit for the note; the TextWatcher enforces it and it is shown in the counter.
     */
    public static final int MAX_COUNT = 200;
    public YSBNavigationBar mNavigationBar;
    public KeyboardRelativeLayout mKeyboardRelativeLayout;
    public EditText mExpressNumberEtView;
    public View mExpreNumberScanView;
    public AfterSaleUploadImgContainerLayout mUploadPicContainerLayout;
    public EditText mExplainEtView;
    public TextView mExplainNumberTextView;
    public View mConfirmView;

    public TakePhotoPopupWindow mPhotoPopupWindow;
    /**
     * Runs the upload work queued by the photo listener; it is created in onCreate and quit in
     * onDestroy.
     */
    public AsyncEventPipeline mPipeline;

    // 上传过去的
    public String mNote;
    /**
     * Both isContentChange and submit refresh mNote and mLogisticsNo from their fields, so they
     * hold the field text as of the latest call.
     */
    public String mLogisticsNo;
    public boolean mIsInVoice = false;
    /**
     * Stays -1 when the intent lacks the extra and is passed unchanged to returnProductV2.
     */
    public int mAfterSaleId = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        e.a.a(AfterSaleWaitReturnActivity.class.getName());
        super.onCreate(savedInstanceState);
        // Without an intent, the defaults false and -1 are kept.
        if (getIntent() != null) {
            mIsInVoice = getIntent().getBooleanExtra(KEY_IS_INVOICE, false);
            mAfterSaleId = getIntent().getIntExtra(KEY_AFTER_ID, -1);
        }
        mPipeline = new AsyncEventPipeline(AfterSaleWaitReturnActivity.class.getName());
        // initView must come first because initListener dereferences every view field;
        // mPhotoPopupWindow is created later in initData, which works because the listeners only
        // touch it when they fire.
        initView();
        initListener();
        initData();
        e.a.b(AfterSaleWaitReturnActivity.class.getName());
    }

    /**
     * Acts only when the camera permission is missing: a grant opens the photo popup, and a denial
     * shows an explanation dialog whose dismiss listener does nothing further.
     */
    private void checkPermission() {
        if (!PermissionUtil.hasPermission(AfterSaleWaitReturnActivity.this, Manifest.permission.CAMERA)) {
            PermissionUtil.needPermission(AfterSaleWaitReturnActivity.this, Manifest.permission.CAMERA, new PermissionUtil.OnPermissionActionListener() {
                @Override
                public void onAcceptPermissions(String permissionName) {
                    mPhotoPopupWindow.show();
                }

                @Override
                public void onDenyPermissions(String[] permissionNameList, Boolean[] shouldShow) {
                    if (permissionNameList != null) {
                        PermissionDialogManager.showDenyPermissionDialog(AfterSaleWaitReturnActivity.this,
                                new String[]{Manifest.permission.CAMERA}, "打开相机权限才能使用相机哦..."
                                , false, shouldShow[0], new PermissionDialogManager.OnDialogDismissListener() {
                                    @Override
                                    public void onDialogDismiss(Dialog dialog) {
                                    }
                                });
                    }
                }
            });
        }
    }

    private void initData() {
        mNavigationBar.setTitle("");
        mNavigationBar.changeStyle(2);
        initImageUploadWindow();

    }

    /**
     * Creates the photo popup and routes each picked photo into an upload; the crop callback is
     * left empty.
     */
    private void initImageUploadWindow() {
        mPhotoPopupWindow = new TakePhotoPopupWindow(AfterSaleWaitReturnActivity.this);
        mPhotoPopupWindow.setOnTakePhotoResultListener(new TakePhotoPopupWindow.OnTakePhotoResultListener() {
            @Override
            public void onGetPhoto(Object ref, final String path, Bitmap bitmap) {

                // The newest image slot is marked before the upload starts, and either failure
                // callback later sets it to state 2.
                if (mUploadPicContainerLayout.getLastImageLayout() != null) {
                    //显示为上传中
                    mUploadPicContainerLayout.getLastImageLayout().setUploadState(1);
                }
                // Encoding and upload run as a pipeline task, and every callback goes through
                // View.post so view changes run on the main thread whatever thread the callback
                // arrives on.
                mPipeline.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        DrugStoreCertWebHelper.uploadImage(TakePhotoPopupWindow.getYSBImageBase64Code(path), "AFTERSALE_RETURN_PIC", new IModelResultListener<ImageUrls>() {
                            @Override
                            public void onError(String message) {
                                if (mUploadPicContainerLayout.getLastImageLayout() != null) {
                                    mUploadPicContainerLayout.getLastImageLayout().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            mUploadPicContainerLayout.getLastImageLayout().setUploadState(2);
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onFail(String status, String message, String content) {
                                if (mUploadPicContainerLayout.getLastImageLayout() != null) {
                                    mUploadPicContainerLayout.getLastImageLayout().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            mUploadPicContainerLayout.getLastImageLayout().setUploadState(2);
                                        }
                                    });
                                }
                            }

                            @Override
                            public boolean onGetResultModel(NetResultModel resultModel) {
                                return true;
                            }

                            @Override
                            public void onSuccess(String status, final ImageUrls resultModel, List<ImageUrls> list, String message, String content) {
                                // The container stores both URLs; dbUrl is what getUploadDbUrlList
                                // hands to submit later.
                                mUploadPicContainerLayout.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mUploadPicContainerLayout.loadImage(resultModel.imageUrl, resultModel.dbUrl);
                                    }
                                });
                            }
                        });
                    }
                });

            }

            @Override
            public void onCropPhoto(Object ref, String path, Bitmap bitmap) {

            }
        });
    }


    private void initListener() {
        // The navigation arrow behaves like the back key: confirm if anything was entered,
        // otherwise close at once.
        mNavigationBar.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, AfterSaleWaitReturnActivity.class);
                if (isContentChange()) {
                    showBackDialog();
                } else {
                    finish();
                }
                g.a.b(v, AfterSaleWaitReturnActivity.class);
            }
        });

        //设置显示和隐藏确定按钮
        mKeyboardRelativeLayout.setOnKeyboardListener(new KeyboardRelativeLayout.OnKeyboardListener() {
            // Kept in the listener so the delayed task checks the state at the moment it runs.
            // Example: hide at 0 ms and show again at 50 ms, and the task at 100 ms sees SHOW and
            // leaves the button hidden.
            public KeyboardRelativeLayout.KeyboardStatus nowState = KeyboardRelativeLayout.KeyboardStatus.HIDE;

            @Override
            public void onKeyboardChanged(KeyboardRelativeLayout.KeyboardStatus state) {
                nowState = state;
                if (state == KeyboardRelativeLayout.KeyboardStatus.SHOW) {
                    mConfirmView.setVisibility(View.GONE);
                } else if (state == KeyboardRelativeLayout.KeyboardStatus.HIDE) {
                    //键盘隐藏后延迟显示确定按钮
                    mConfirmView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //只有键盘隐藏是才显示
                            if (nowState == KeyboardRelativeLayout.KeyboardStatus.HIDE) {
                                mConfirmView.setVisibility(View.VISIBLE);
                            }
                        }
                    }, 100);

                }
            }
        });
        mConfirmView.setOnClickListener(new View.OnClickListener() { //确认
            @Override
            public void onClick(View view) {
                g.a.a(view, AfterSaleWaitReturnActivity.class);
                submit();
                g.a.b(view, AfterSaleWaitReturnActivity.class);
            }
        });

        //上传图片的监听事件
        mUploadPicContainerLayout.setOnHandlerListener(new AfterSaleUploadImgContainerLayout.OnHandlerListener() {
            @Override
            public void onUploadHandle() {
                // On SDK 23 or later a missing permission goes through the runtime request; below
                // 23 the popup opens directly.
                if (!PermissionUtil.hasPermission(AfterSaleWaitReturnActivity.this, Manifest.permission.CAMERA)) {
                    if (Build.VERSION.SDK_INT >= 23) {
                        checkPermission();
                        return;
                    }
                }
                mPhotoPopupWindow.show();
            }
        });

        //文本输入限制
        mExplainEtView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter uses the length before truncation. Example: pasting up to 205
                // characters shows 205, then the setText below re-enters this watcher with 200,
                // which is not above MAX_COUNT, so the counter ends at 200 and the recursion
                // stops.
                String sourceString = s.length()
                        + "/"
                        + MAX_COUNT
                        + ")";
                mExplainNumberTextView.setText(sourceString);
                Editable text = mExplainEtView.getText();
                if (text.length() > MAX_COUNT) {
                    showToast("已达输入字数最大值");
                    // The caret is kept where it was unless it now lies past the end. Example: a
                    // caret at 205 moves to 200, and a caret at 10 stays at 10.
                    int selEndIndex = Selection.getSelectionEnd(text);
                    String newStr = text.toString().substring(0, MAX_COUNT);
                    mExplainEtView.setText(newStr);
                    text = mExplainEtView.getText();
                    int newLen = text.length();
                    if (selEndIndex > newLen) {
                        selEndIndex = text.length();
                    }
                    Selection.setSelection(text, selEndIndex);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        //快递单号的扫码
        mExpreNumberScanView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                g.a.a(view, AfterSaleWaitReturnActivity.class);
                // The scanned code comes back through onActivityResult under SCAN_REQUEST_CODE.
                AfterSaleWaitReturnScanActivity.newInstance(AfterSaleWaitReturnActivity.this, SCAN_REQUEST_CODE);
                g.a.b(view, AfterSaleWaitReturnActivity.class);
            }
        });
    }

    private void initView() {
        setContentView(R.layout.ycg_aftersale_wait_return_activity);
        mNavigationBar = (YSBNavigationBar) findViewById(R.id.ycg_aftersale_wait_return_navigationBar);
        mKeyboardRelativeLayout = (KeyboardRelativeLayout) findViewById(R.id.ycg_aftersale_wait_return_keyboard_layout);
        mExpressNumberEtView = (EditText) findViewById(R.id.ycg_aftersale_wait_return_et_express_number);
        mExpreNumberScanView = findViewById(R.id.ycg_aftersale_wait_return_iv_express_number_scan);
        mUploadPicContainerLayout = (AfterSaleUploadImgContainerLayout) findViewById(R.id.ycg_aftersale_wait_return_ll_upload_pic_container);
        mExplainEtView = (EditText) findViewById(R.id.ycg_aftersale_wait_return_et_explain_content);
        mExplainNumberTextView = (TextView) findViewById(R.id.ycg_aftersale_wait_return_tv_explain_content_number);
        mConfirmView = findViewById(R.id.ycg_aftersale_wait_return_bt_confirm);
    }

    /**
     * Refreshes mNote and mLogisticsNo as a side effect, then reports a change when the container
     * has more than one child or either text is non-empty; a single child alone does not count.
     */
    private boolean isContentChange() {
        mNote = mExplainEtView.getText() != null ? StringUtils.textOf(mExplainEtView) : "";
        mLogisticsNo = mExpressNumberEtView.getText() != null ? StringUtils.textOf(mExpressNumberEtView) : "";
        if (mUploadPicContainerLayout.getChildCount() > 1) {
            return true;
        }
        if (!TextUtils.isEmpty(mNote)) {
            return true;
        }
        if (!TextUtils.isEmpty(mLogisticsNo)) {
            return true;
        }
        return false;
    }

    /**
     * @param activity  上一个activity的实例
     * @param isInvoice 是否为发票
     * @param afterId   售后id
     */
    public static void newInstance(@NonNull Activity activity, boolean isInvoice, int afterId) {
        // Started for a result so that the caller gets RESULT_OK only when submit receives the
        // "40001" code.
        Intent intent = new Intent(activity, AfterSaleWaitReturnActivity.class);
        intent.putExtra(KEY_IS_INVOICE, isInvoice);
        intent.putExtra(KEY_AFTER_ID, afterId);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }


    /**
     * Cancel only dismisses the dialog; give up dismisses it and finishes without setting a
     * result.
     */
    private void showBackDialog() {
        final UniversalDialogV2 dialog = new UniversalDialogV2(AfterSaleWaitReturnActivity.this);
        //设置dialog的text
        dialog.setContentText("确定要放弃已填写的信息吗？");

        //隐藏标题
        dialog.setTitleVisible(false);
        dialog.addButton("取消", 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, AfterSaleWaitReturnActivity.class);
                dialog.dismiss();
                g.a.b(v, AfterSaleWaitReturnActivity.class);
            }
        });
        dialog.addButton("放弃", 2, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, AfterSaleWaitReturnActivity.class);
                dialog.dismiss();
                finish();
                g.a.b(v, AfterSaleWaitReturnActivity.class);
            }
        });
        //显示弹窗
        dialog.show();
    }

    /**
     * Shows loading, fills pic1 to pic3 from the first three stored db URLs, and sends them with
     * the note, tracking number, invoice flag and after-sale id.
     */
    private void submit() {
        showLoadingView();
        List<String> uploadDbUrlList = mUploadPicContainerLayout.getUploadDbUrlList();
        String pic1 ="";
        String pic2 ="";
        String pic3 ="";

        //赋值
        for (int i = 0; i < uploadDbUrlList.size(); i++) {
            String dbUrl = uploadDbUrlList.get(i);
            switch (i) {
                case 0:
                    pic1 = dbUrl;
                    break;
                case 1:
                    pic2 = dbUrl;
                    break;
                case 2:
                    pic3 = dbUrl;
                    break;
            }
        }
        mNote = mExplainEtView.getText() != null ? StringUtils.textOf(mExplainEtView) : "";
        mLogisticsNo = mExpressNumberEtView.getText() != null ? StringUtils.textOf(mExpressNumberEtView) : "";

        // onGetResultModel hides loading and shows the server message, and only when the code
        // equals "40001" does it set RESULT_OK and finish; any other code leaves the form open for
        // another try. onError hides loading and shows the message; onFail only shows it.
        AfterSaleWebHelper.returnProductV2(mIsInVoice, mAfterSaleId, mLogisticsNo, pic1, pic2, pic3, mNote, new IModelResultListener<BaseModel>() {
            @Override
            public void onError(String message) {
                hideLoadingView();
                showToast(message);
            }

            @Override
            public void onFail(String status, String message, String content) {
                showToast(message);
            }

            @Override
            public boolean onGetResultModel(NetResultModel resultModel) {
                hideLoadingView();
                showToast(resultModel.message);
                if ("40001".equals(resultModel.code)) {
                    setResult(RESULT_OK);
                    finish();
                }
                return false;
            }

            @Override
            public void onSuccess(String status, BaseModel resultModel, List<BaseModel> list, String message, String content) {
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The popup sees every result first, whatever the request code, so camera and gallery
        // results are handled before the null-data return below.
        mPhotoPopupWindow.runWhenOnActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        // The scanned code replaces the tracking number, and the caret moves to the end of it.
        if (resultCode == RESULT_OK && requestCode == SCAN_REQUEST_CODE) {
            String scanCode = data.getStringExtra("key_scan_code");
            mExpressNumberEtView.setText(scanCode);
            Editable etext = mExpressNumberEtView.getText();
            if (null != etext) {
                mExpressNumberEtView.setSelection(etext.length());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null checks guard against fields that were never assigned; the keyboard layout and
        // the pipeline are released here.
        if (mKeyboardRelativeLayout != null) {
            mKeyboardRelativeLayout.onDestroy();
        }
        if (mPipeline != null) {
            mPipeline.quit();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back with entered content opens the confirm dialog and consumes the key; every other
        // case falls through to default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && isContentChange()) {
            showBackDialog();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
