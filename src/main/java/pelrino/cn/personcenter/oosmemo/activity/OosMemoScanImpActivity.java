/*
 * Scanner screen that turns each decoded barcode into an entry on the current restock memo.
 * handleDecode stores the text and calls getProductInfo, which looks the code up against the memo
 * id from MyOosMemoManager. A match opens mDialog, where the user submits a quantity through
 * addNewProduct. No match opens the new-product screen under request 1001, which onActivityResult
 * later counts. isAutoCapture and restartPreviewAfterDelay pause scanning while a lookup or dialog
 * is active and resume it afterwards, and added feeds the on-screen count.
 */
package pelrino.cn.personcenter.oosmemo.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.method.g;
import com.welvilio.k.c;
import com.welvilio.k.e;
import com.google.zxing.Result;
import com.eltetor.common.DensityUtil;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.personcenter.oosmemo.OosMemoManager;
import pelrino.cn.personcenter.oosmemo.model.GetWsNoteListModel;
import pelrino.cn.personcenter.oosmemo.model.OosProductInfoModel;
import pelrino.cn.personcenter.oosmemo.net.OosMemoWebHelper;
import pelrino.cn.personcenter.oosmemo.util.MyOosMemoManager;
import pelrino.cn.personcenter.oosmemo.widget.OosMemoListPopupWindow;
import pelrino.cn.personcenter.oosmemo.widget.OosScanResultDialog;
import pelrino.cn.scanner.activitys.CaptureDefaultImpActivity;

@Instrumented
public class OosMemoScanImpActivity extends CaptureDefaultImpActivity {
    
    /**
     * Both views are created again by setView on every resume, so these fields always point at the
     * views currently attached to rl_promptpanel.
     */
    public TextView alreadyAdded_tv, flashLight_btn;
    /**
     * Last decoded text, kept so the memo-change listener can look the same code up again against
     * a newly chosen memo.
     */
    public String barcode;
    public GetWsNoteListModel mModel;
    /**
     * Replaced by setView on each resume; setListeners must run afterwards so the callbacks attach
     * to the current instance.
     */
    public OosScanResultDialog mDialog;
    /**
     * Only ever incremented, by an upsert success or a 1001 result, and shown through
     * checkAlreadyAdded.
     */
    public int added = 0;
    /**
     * getProductInfo clears this before the check in handleDecode, so that restart only happens if
     * the flag has already been set true again by then.
     */
    public boolean isAutoCapture;
    public boolean isFlashLightON = false;
    /**
     * Non-null once setView has run, marking views that a later setView must remove before adding
     * new ones.
     */
    private TextView scanHint;
    
    /**
     * Sends the product with its quantity to the current memo. On success it marks the result OK
     * for the caller, bumps added and redraws the count. On error or failure it only shows a
     * toast, and the count stays unchanged.
     */
    private void addNewProduct(OosProductInfoModel model) {
        //提交新增一个商品
        OosMemoWebHelper.upsertWsNoteDetail(model, MyOosMemoManager.mInstance.getCurrentOosMemoId(), new IModelResultListener() {
            public boolean onGetResultModel(NetResultModel netResultModel) {
                return true;
            }
            
            public void onSuccess(String content, Object result, List resultList, String url, String sessionId) {
                Toast.makeText(OosMemoScanImpActivity.this, url, Toast.LENGTH_SHORT).show();
                setResult(RESULT_OK);
                added++;
                checkAlreadyAdded();
            }
            
            public void onError(String error) {
                Toast.makeText(OosMemoScanImpActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
            }
            
            public void onFail(String code, String message, String url) {
                Toast.makeText(OosMemoScanImpActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
        
    }
    
    //根据条形码获取药品信息
    private void getProductInfo(String barcode) {
        LoadingDialogManager.mInstance.showLoadingDialog(this);
        // Scanning counts as paused from here until a callback, or a dialog listener, sets the
        // flag true again.
        isAutoCapture = false;
        OosMemoWebHelper.getDrugInfoByBarcode(MyOosMemoManager.mInstance.getCurrentOosMemoId(), barcode, new IModelResultListener<OosProductInfoModel>() {
            public boolean onGetResultModel(NetResultModel netResultModel) {
                return true;
            }
            
            public void onSuccess(String content, OosProductInfoModel result, List<OosProductInfoModel> resultList, String url, String sessionId) {
                // A matched value of 0 means no product was found; the barcode goes to the
                // new-product screen under 1001, the same code onActivityResult checks.
                if (result.matched == 0) {
                    isAutoCapture = true;
                    Toast.makeText(OosMemoScanImpActivity.this, "找不到匹配的药品", Toast.LENGTH_SHORT).show();
                    OosMemoManager.enterOosNewProductActivity(OosMemoScanImpActivity.this, barcode, 1001, -1);
                } else {
                    // Scanning stays paused while the dialog is open; its submit and exit
                    // listeners restart the preview.
                    mDialog.setData(result);
                    mDialog.show();
                }
                LoadingDialogManager.mInstance.dismissDialog();
            }
            
            public void onError(String error) {
                LoadingDialogManager.mInstance.dismissDialog();
                isAutoCapture = true;
                // Errors and failures leave no dialog open, so the flag is restored and the
                // preview restarts after 1000 ms to allow the next scan.
                restartPreviewAfterDelay(1000);
            }
            
            public void onFail(String code, String message, String url) {
                Toast.makeText(OosMemoScanImpActivity.this, message, Toast.LENGTH_SHORT).show();
                LoadingDialogManager.mInstance.dismissDialog();
                isAutoCapture = true;
                restartPreviewAfterDelay(1000);
                
            }
        });
    }
    
    @Override
    public void finish() {
        super.finish();
        e.a.j(OosMemoScanImpActivity.class.getName());
    }
    
    @Override
    public void handleDecode(Result result, Bitmap barcode, float scaleFactor) {
        LoadingDialogManager.mInstance.showLoadingDialog(this);
        // Kept in the field rather than only passed on, so a later memo change can query it again.
        this.barcode = result.getText();
        getProductInfo(this.barcode);
        if(barcode != null && isAutoCapture) 
        	restartPreviewAfterDelay(1000);
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        LoadingDialogManager.mInstance.dismissDialog();
        // After the back press the flag is restored and the preview is rescheduled, the same
        // resume step used elsewhere.
        isAutoCapture = true;
        restartPreviewAfterDelay(1000);
    }
    
    @Override
    public void onPause() {
        e.a.g(OosMemoScanImpActivity.class.getName());
        super.onPause();
        e.a.h(OosMemoScanImpActivity.class.getName());
    }
    
    /**
     * setView builds a new result dialog and replaces its views on every resume, and setListeners must
     * follow it so the listeners attach to that new dialog and button.
     */
    @Override
    public void onResume() {
        e.a.e(OosMemoScanImpActivity.class.getName());
        super.onResume();
        setNavigationBar();
        setView();
        isAutoCapture = true;
        setListeners();
        // setView has just replaced the label with an empty one, so the existing count must be
        // written into it again.
        checkAlreadyAdded();
        e.a.f(OosMemoScanImpActivity.class.getName());
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
	   e.a.a(OosMemoScanImpActivity.class.getName()); 	   
       super.onCreate(savedInstanceState);
       e.a.b(OosMemoScanImpActivity.class.getName());
    }
	
	@Override
	public void onRestart() {
	   e.a.i(OosMemoScanImpActivity.class.getName());
		super.onRestart();
	}
	
	@Override
	public void onStart() {
	   e.a.c(OosMemoScanImpActivity.class.getName());
		super.onStart();
        e.a.d(OosMemoScanImpActivity.class.getName());
	}
	
	@Override
	public void onStop() {
        super.onStop();
        c monitor = e.a;
	}
	
	/**
	 * Shows added in the label, with the number wrapped in an HTML font colour. Callers must run
	 * it after setView, because it writes to whatever view alreadyAdded_tv currently holds.
	 */
	private void checkAlreadyAdded(){
    	alreadyAdded_tv.setVisibility(View.VISIBLE);	
    	alreadyAdded_tv.setText(Html.fromHtml("已添加 " + "<font color='#fd5c02'>" + added));                    	
    }
    
    private void setListeners() {
        // flag lives in this listener, so each resume starts it at false, matching the off icon
        // and text that setView gives the new button. With no cameraManager a click changes
        // nothing.
        flashLight_btn.setOnClickListener(new View.OnClickListener() {
            
            public boolean flag = false;
            
            public void onClick(View v) {
                g.a.a(v, OosMemoScanImpActivity.class);
                if (!flag) {
                    if (cameraManager != null) {
                        cameraManager.setTorch(true);
                        flag = true;
                        flashLight_btn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.flashlight_on, 0, 0);
                        flashLight_btn.setText("点击关闭闪光灯");
                    }
                } else {
                    if (cameraManager != null) {
                        cameraManager.setTorch(false);
                        flag = false;
                        flashLight_btn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.flashlight_off, 0, 0);
                        flashLight_btn.setText("点击开启闪光灯");
                    }
                }
                g.a.b(v, OosMemoScanImpActivity.class);
            }
        });
        // A new memo popup is built on each resume, together with the listeners below.
        final OosMemoListPopupWindow popupWindow = new OosMemoListPopupWindow(this);
        mDialog.setOnOosScanSubmitListener(new OosScanResultDialog.OnOosScanSubmitListener() {
            public void onSubmit(View v, int num, OosProductInfoModel model) {
                // The quantity entered in the dialog is copied into the model before upload, so
                // the upsert carries it.
                model.num = num;
                addNewProduct(model);
                mDialog.dismiss();
                isAutoCapture = true;
                restartPreviewAfterDelay(1000);
            }
        });
        
        // Switching memo hides the dialog while the memo list is shown; the dismiss listener below
        // brings the dialog back.
        mDialog.setOnOosMemoChangeListener(new View.OnClickListener() {
            public void onClick(View v) {
                g.a.a(v, OosMemoScanImpActivity.class);
                mDialog.dismiss();
                popupWindow.show();
                g.a.b(v, OosMemoScanImpActivity.class);
            }
        });
        
        mDialog.setOnExitListener(new OosScanResultDialog.OnDialogExitListener() {
            public void onExit() {
                mDialog.dismiss();
                isAutoCapture = true;
                restartPreviewAfterDelay(1000);
            }
        });
        
        // getProductInfo reads the current memo id on each call, so this runs the lookup again
        // against the memo just selected and redraws the count.
        popupWindow.setOnOosMemoChangeListener(new OosMemoListPopupWindow.OnOosMemoChangedListener() {
            public void onChange() {
            	checkAlreadyAdded();
                getProductInfo(barcode);
            }
        });
        // Any dismissal of the popup shows the result dialog again, whether or not the memo was
        // changed.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mDialog.show();
            }
        });
    }
    
    private void setNavigationBar() {
        // The left button of the custom bar closes the screen through finish.
        YSBNavigationBar barTitle = new YSBNavigationBar(getApplicationContext());
        barTitle.changeStyle(2);
        barTitle.setLeftListener(new View.OnClickListener() {
            public void onClick(View v) {
                g.a.a(v, OosMemoScanImpActivity.class);
                finish();
                g.a.b(v, OosMemoScanImpActivity.class);
            }
        });
        barTitle.setTitle("补货登记");
        // The cast requires the container to sit in a RelativeLayout; the width change makes it
        // span the full screen.
        ViewGroup.LayoutParams lp = RelativeLayout.LayoutParams.class.cast(rl_navigationbarcontainer.getLayoutParams());
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        final ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        ActionBar.LayoutParams lp2 = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
        actionBar.setCustomView(barTitle, lp2);
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#fd5c02")));
        actionBar.setDisplayShowTitleEnabled(false);
    }
    
    private void setView() {
        
        // A new dialog on each call is why setListeners must follow setView.
        mDialog = new OosScanResultDialog(this);
        
        statusView.setVisibility(View.GONE);
        
        RelativeLayout sureViewLayout = (RelativeLayout) findViewById(R.id.rl_camerasureface);
        // Without this removal each resume would stack another hint, torch button and count label
        // on top of the old ones.
        if (scanHint != null) {
            sureViewLayout.removeView(scanHint);
            rl_promptpanel.removeView(flashLight_btn);
            rl_promptpanel.removeView(alreadyAdded_tv);
        }
        
        TextView hint = new TextView(this);
        hint.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.scanlabel1), null, null, null);
        hint.setCompoundDrawablePadding(20);
        hint.setTextColor(getResources().getColor(R.color.white));
        hint.setTextSize(16);
        hint.setText("请将条形码对准扫码框");
        sureViewLayout.addView(hint);
        scanHint = hint;
        // 70 dp is converted to pixels for the hint's top margin, so the gap scales with screen
        // density.
        int margin = DensityUtil.dip2px(this, 70);
        // addView has already given the hint RelativeLayout params, so they can be cast and
        // changed in place.
        RelativeLayout.LayoutParams textParams = RelativeLayout.LayoutParams.class.cast(hint.getLayoutParams());
        textParams.setMargins(0, margin, 0, 0);
        textParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        flashLight_btn = new TextView(this);
        flashLight_btn.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.flashlight_off), null, null);
        flashLight_btn.setCompoundDrawablePadding(30);
        flashLight_btn.setTextColor(this.getResources().getColor(R.color.white));
        flashLight_btn.setTextSize(16);
        int padding = pelrino.cn.base.DensityUtil.dip2px(this, 5);
        flashLight_btn.setPadding(padding, padding, padding, padding);
        flashLight_btn.setText("点击开启闪光灯");
        
        // The id lets the count label below be placed with RelativeLayout.BELOW this button.
        flashLight_btn.setId(R.id.scanner_ui_flashlight_switch);
        rl_promptpanel.addView(flashLight_btn);
        RelativeLayout.LayoutParams params = RelativeLayout.LayoutParams.class.cast(flashLight_btn.getLayoutParams());
        // The 40 here is raw pixels, unlike the dp-based margin used for the hint.
        params.setMargins(0, 40, 0, 0);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        
        //显示已经添加了多少项
        alreadyAdded_tv = new TextView(this);
        alreadyAdded_tv.setTextColor(this.getResources().getColor(R.color.white));
        alreadyAdded_tv.setTextSize(14);
        rl_promptpanel.addView(alreadyAdded_tv);
        RelativeLayout.LayoutParams tvParams = RelativeLayout.LayoutParams.class.cast(alreadyAdded_tv.getLayoutParams());
        tvParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        tvParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        tvParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        tvParams.addRule(RelativeLayout.BELOW, R.id.scanner_ui_flashlight_switch);
        tvParams.setMargins(0, 10, 0, 0);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1001 is the new-product screen opened when a barcode has no match. Its RESULT_OK
        // counts as one more added item and is passed on to this screen's caller.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            added++;
            checkAlreadyAdded();
        }
    }
}
