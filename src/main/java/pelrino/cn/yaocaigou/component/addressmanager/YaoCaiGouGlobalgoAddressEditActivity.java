/*
 * Edits an existing delivery address passed in through the intent and saves it to the server.
 * onCreate reads the TakeOverAddressModel extra, builds the navigation bar, fills the address,
 * name and phone fields from that model, then wires the save button. Saving checks the three
 * fields in order, builds a Model_TakeoverInfo that keeps the original takeoverid, and sends it
 * with CaiGouWebHelper.saveUserAddress. On success the activity returns RESULT_OK with that info
 * under "takeoverInfo"; the back button returns RESULT_CANCELED. Requests show the shared
 * LoadingDialogManager.mInstance dialog, which onSuccess, onError and onFail each dismiss.
 */
package pelrino.cn.yaocaigou.component.addressmanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.welvilio.method.g;
import com.welvilio.k.e;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.libs.util.BasicUtils;
import pelrino.cn.libs.util.RegexUtils;
import pelrino.cn.yaocaigou.component.addressmanager.model.TakeOverAddressModel;
import pelrino.cn.yaocaigou.model.Model_TakeoverInfo;
import pelrino.cn.yaocaigou.model.SaveUserAddressNetModel;
import pelrino.cn.yaocaigou.net.CaiGouWebHelper;

public class YaoCaiGouGlobalgoAddressEditActivity extends BaseActivity
{
    /**
     * Key under which the caller puts the TakeOverAddressModel; any other Serializable type under
     * this key makes the cast in getIntents throw ClassCastException.
     */
    public static final String EXTRA = "LoadPreferenceSBNetModel";

    /**
     * Address being edited, or null when the extra is absent; initView fills the fields from it,
     * and its takeoverid is copied into the record that is saved.
     */
    public TakeOverAddressModel takeOver;

    public YSBNavigationBar nav_address_edit;
    public EditText etStoreAddress;
    public EditText etPersonName;
    public EditText etPhone;
    public Button btnSave;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        e.a.a(YaoCaiGouGlobalgoAddressEditActivity.class.getName());
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ycg_glogo_address_edit_activity);

        // Order matters: getIntents must set takeOver before initView reads it, and initView must
        // find btnSave before setView attaches its listener.
        getIntents();
        initHeaderView();
        initView();
        setView();

        e.a.b(YaoCaiGouGlobalgoAddressEditActivity.class.getName());
    }

    private void getIntents()
    {
        takeOver = (TakeOverAddressModel) getIntent().getSerializableExtra(EXTRA);
    }

    private void initHeaderView()
    {
        nav_address_edit = (YSBNavigationBar) findViewById(R.id.nav_address_edit);
        nav_address_edit.setTitle("收货地址");
        nav_address_edit.changeStyle(2);
        nav_address_edit.setDefaultColorBar();
        nav_address_edit.setLeftListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                g.a.a(v, YaoCaiGouGlobalgoAddressEditActivity.class);
                // The caller gets RESULT_CANCELED with no data intent, so it can tell a back press
                // from a save.
                setResult(RESULT_CANCELED);
                finish();
                g.a.b(v, YaoCaiGouGlobalgoAddressEditActivity.class);
            }
        });
    }

    private void initView()
    {
        etStoreAddress = (EditText) findViewById(R.id.et_store_address);
        etPersonName = (EditText) findViewById(R.id.et_person_name);
        etPhone = (EditText) findViewById(R.id.et_phone);
        btnSave = (Button) findViewById(R.id.btn_save);
        // Without a passed-in model the three fields keep their layout contents.
        if (takeOver != null) {
            etStoreAddress.setText(takeOver.addressee);
            etPersonName.setText(takeOver.consignee);
            etPhone.setText(takeOver.phone);
        }
    }

    private void setView()
    {
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, YaoCaiGouGlobalgoAddressEditActivity.class);
                try {
                    // Values are trimmed, so input made only of spaces counts as empty in the
                    // checks below.
                    final String address = etStoreAddress.getText().toString().trim();
                    final String name = etPersonName.getText().toString().trim();
                    final String phone = etPhone.getText().toString().trim();
                    // Only the first failing check shows a toast; for example, a blank address
                    // with a bad phone number shows only the address message.
                    if(address.equals("")){
                        showToast("收货地址不能为空");
                    }else if(name.equals("") || !RegexUtils.isChineseName(name)){
                        showToast("请检查收货人是否填写正确（2--4个中文）");
                    } else if(phone.equals("") || (!RegexUtils.isMobileNO(phone) && !RegexUtils.isTelNo(phone))){
                        showToast("请检查号码是否填写正确");
                    }else {
                        Model_TakeoverInfo takeoverInfo = new Model_TakeoverInfo();
                        takeoverInfo.takeoverid = takeOver.takeoverid;
                        takeoverInfo.addressee = address;
                        takeoverInfo.consignee = name;
                        takeoverInfo.phone = phone;
                        // Every save from this screen sends invoice_type "0".
                        takeoverInfo.invoice_type = "0";
                        saveAddress(takeoverInfo);
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
                g.a.b(v, YaoCaiGouGlobalgoAddressEditActivity.class);
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The keyboard is hidden on each touch-down anywhere on screen, and the event is still
        // dispatched normally, so taps still reach the views.
        if(ev.getAction() == MotionEvent.ACTION_DOWN){
            BasicUtils.hiddenKeyboard(this);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 加载地址信息
     */
    private void loadTakeoverInfo() {
        // Cancelling the loading dialog closes the whole screen; a timeout does nothing.
        LoadingDialogManager.mInstance.showLoadingDialog(this, new LoadingDialogManager.OnCancelListener() {
            @Override
            public void onCancel() {
                finish();
            }

            @Override
            public void onTimeout() {
            }
        });
        // On success only the dialog is dismissed; the loaded model is not written into the
        // fields.
        CaiGouWebHelper.loadTakeoverInfoV250(new IModelResultListener<TakeOverAddressModel>() {
            @Override
            public void onSuccess(String s, TakeOverAddressModel model, List<TakeOverAddressModel> list, String s1, String s2) {
                LoadingDialogManager.mInstance.dismissDialog();
            }

            @Override
            public boolean onGetResultModel(NetResultModel netResultModel) {
                return true;
            }

            @Override
            public void onError(String s) {
                LoadingDialogManager.mInstance.dismissDialog();
                // The retry listener calls loadTakeoverInfo again, which shows the dialog again
                // and sends a fresh request.
                View.OnClickListener failedLoadingRetryListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        g.a.a(v, YaoCaiGouGlobalgoAddressEditActivity.class);
                        loadTakeoverInfo();
                        g.a.b(v, YaoCaiGouGlobalgoAddressEditActivity.class);
                    }
                };
                showFailedLoading(failedLoadingRetryListener);
            }

            @Override
            public void onFail(String s, String s1, String s2) {
                // A failure shows the second string argument as a short toast.
                Toast.makeText(YaoCaiGouGlobalgoAddressEditActivity.this, s1, Toast.LENGTH_SHORT).show();
                LoadingDialogManager.mInstance.dismissDialog();
            }
        });
    }

    /**
     * 保存地址
     */
    private void saveAddress(final Model_TakeoverInfo takeoverInfo) {
        // As in loading, cancelling the dialog finishes the activity while the save request is in
        // flight.
        LoadingDialogManager.mInstance.showLoadingDialog(this, new LoadingDialogManager.OnCancelListener() {
            @Override
            public void onCancel() {
                finish();
            }

            @Override
            public void onTimeout() {
            }
        });
        CaiGouWebHelper.saveUserAddress(takeoverInfo, new IModelResultListener<SaveUserAddressNetModel>() {
            @Override
            public void onSuccess(String s, SaveUserAddressNetModel saveUserAddressNetModel, List<SaveUserAddressNetModel> list, String s1, String s2) {
                // The caller gets back the info that was submitted, built from the form, not the
                // model the server returned.
                Intent intent = new Intent();
                intent.putExtra("takeoverInfo",takeoverInfo);
                setResult(RESULT_OK, intent);
                finish();
                LoadingDialogManager.mInstance.dismissDialog();
            }

            @Override
            public boolean onGetResultModel(NetResultModel netResultModel) {
                return true;
            }

            @Override
            public void onError(String s) {
                // A network error shows the error text as a toast and leaves the form open for
                // another try, unlike loading, which shows a retry view.
                Toast.makeText(YaoCaiGouGlobalgoAddressEditActivity.this, s, Toast.LENGTH_SHORT).show();
                LoadingDialogManager.mInstance.dismissDialog();
            }

            @Override
            public void onFail(String s, String s1, String s2) {
                Toast.makeText(YaoCaiGouGlobalgoAddressEditActivity.this, s1, Toast.LENGTH_SHORT).show();
                LoadingDialogManager.mInstance.dismissDialog();
            }
        });
    }
}
