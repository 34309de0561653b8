/*
 * Collects a new delivery address on the device and hands it back to the calling screen, with no
 * network call. onCreate reads an optional RecieverModel under SAVED_ADDR and uses it to prefill
 * the region text, detail address, name and phone. The region text comes from a
 * LocationSelectorPopupWindow that tvSelect opens and closes; tvSelect's arrow and colour show
 * whether the popup was opened or a location was picked. Saving requires a region and then the
 * same address, name and phone checks as the edit screen, and returns a Model_TakeoverInfo under
 * BACK_INTENT_MODEL with RESULT_OK.
 */
package pelrino.cn.yaocaigou.component.addressmanager;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welvilio.method.g;
import com.welvilio.k.e;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.libs.util.BasicUtils;
import pelrino.cn.libs.util.RegexUtils;
import pelrino.cn.yaocaigou.component.addressmanager.model.RecieverModel;
import pelrino.cn.yaocaigou.component.addressmanager.widget.LocationSelectorPopupWindow;
import pelrino.cn.yaocaigou.model.Model_TakeoverInfo;

public class YaoCaiGouGlobalgoChangeOtherAddressActivity extends BaseActivity
{
    /**
     * Result key under which the caller finds the new Model_TakeoverInfo when the result is
     * RESULT_OK.
     */
    public static final String BACK_INTENT_MODEL = "backIntentModel";
    /**
     * Input key; it must hold a RecieverModel or be absent, otherwise the cast in getIntents
     * throws ClassCastException.
     */
    public static final String SAVED_ADDR = "saved_addr";
    public YSBNavigationBar nav_address_edit;
    public EditText etStoreAddress;
    public EditText etPersonName;
    public EditText etPhone;
    public Button btnSave;
    public LocationSelectorPopupWindow popupWindow;
    public TextView tvSelect;
    public TextView tvPCD;

    public RecieverModel recieverModel;   //传过来的收货人信息

    @Override
    public void onCreate(Bundle savedInstanceState) {
        e.a.a(YaoCaiGouGlobalgoChangeOtherAddressActivity.class.getName());
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ycg_glogo_changeohteraddres__activity);

        getIntents();
        initHeaderView();
        initView();
        setView();
        // setDefaultData has to run after initView because it writes into the views that initView
        // finds; a null model leaves every field as laid out.
        setDefaultData(recieverModel);

        e.a.b(YaoCaiGouGlobalgoChangeOtherAddressActivity.class.getName());
    }

    private void getIntents()
    {
        recieverModel = (RecieverModel) getIntent().getSerializableExtra(SAVED_ADDR);
    }

    private void initHeaderView()
    {
        nav_address_edit = (YSBNavigationBar) findViewById(R.id.nav_address_edit);
        nav_address_edit.setTitle("新收货地址");
        nav_address_edit.changeStyle(2);
        nav_address_edit.setDefaultColorBar();
        nav_address_edit.setLeftListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                g.a.a(v, YaoCaiGouGlobalgoChangeOtherAddressActivity.class);
                setResult(RESULT_CANCELED);
                finish();
                g.a.b(v, YaoCaiGouGlobalgoChangeOtherAddressActivity.class);
            }
        });
    }

    private void initView()
    {
        etStoreAddress = (EditText) findViewById(R.id.et_store_address);
        etPersonName = (EditText) findViewById(R.id.et_person_name);
        etPhone = (EditText) findViewById(R.id.et_phone);
        btnSave = (Button) findViewById(R.id.btn_save);
        tvSelect = (TextView) findViewById(R.id.tv_pcd_select);
        tvPCD = (TextView) findViewById(R.id.tv_pcd);
        // One popup is created here and reused for every open and close from tvSelect.
        popupWindow = new LocationSelectorPopupWindow(this);
    }

    private void setDefaultData(RecieverModel model){
        if (model == null)
            return;
        // Each field is written only when its value is non-empty, so a partly filled model
        // overwrites just the fields it has.
        if (!TextUtils.isEmpty(model.pcd)){
            tvPCD.setText(model.pcd);
        }
        if (!TextUtils.isEmpty(model.detailAddress)){
            etStoreAddress.setText(model.detailAddress);
        }
        if (!TextUtils.isEmpty(model.name)){
            etPersonName.setText(model.name);
        }
        if (!TextUtils.isEmpty(model.phone)){
            etPhone.setText(model.phone);
        }
    }
    private void setView()
    {

        popupWindow.setOnLocationSelectedListener(new LocationSelectorPopupWindow.OnLocationSelectedListener() {
            @Override
            public void onLocationSelected(String location) {
                // An empty selection keeps the previous region text, but the arrow and grey colour
                // are still reset to the closed look.
                if(!TextUtils.isEmpty(location))
                {
                    tvPCD.setText(location);
                }
                tvSelect.setCompoundDrawablesWithIntrinsicBounds(null, null , getResources().getDrawable(R.drawable.filter_arrow_down), null);
                StringUtils.setTextColorRes(YaoCaiGouGlobalgoChangeOtherAddressActivity.this, R.color._666666, tvSelect);
            }
        });

        tvSelect.setOnClickListener((view)-> {
                // When the popup is closed, the arrow points up and the label turns orange before
                // the popup is shown under tvSelect; when it is open, a tap dismisses it.
                if(!popupWindow.isShowing())
                {
                    tvSelect.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.filter_arrow_up), null);
                    StringUtils.setTextColorRes(this, R.color._fd5c02, tvSelect);
                    popupWindow.show(tvSelect);
                }else {
                    popupWindow.dismiss();
                }
            });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, YaoCaiGouGlobalgoChangeOtherAddressActivity.class);
                try {
                    final String pcd = tvPCD.getText().toString().trim();
                    final String address = etStoreAddress.getText().toString().trim();
                    final String name = etPersonName.getText().toString().trim();
                    final String phone = etPhone.getText().toString().trim();
                    // The region is checked first with an early return, so g.a.b is called here
                    // because the return skips the call at the end of the method.
                    if (pcd.equals("")){
                        showToast("请选择地区");
                        g.a.b(v, YaoCaiGouGlobalgoChangeOtherAddressActivity.class);
                        return;
                    }
                    // Only the first failing check shows a toast, in the order address, name,
                    // phone.
                    if(address.equals("")){
                        showToast("收货地址不能为空");
                    }else if(name.equals("") || !RegexUtils.isChineseName(name)){
                        showToast("请检查收货人是否填写正确（2--4个中文）");
                    } else if(phone.equals("") || (!RegexUtils.isMobileNO(phone) && !RegexUtils.isTelNo(phone))){
                        showToast("请检查号码是否填写正确");
                    }else {
                        Model_TakeoverInfo takeoverInfo = new Model_TakeoverInfo();
                        // addressee joins region and detail with no separator, for example region
                        // "A" and detail "B" give "AB", while pcd and detailAddress keep the two
                        // parts separately.
                        takeoverInfo.addressee = pcd + address;
                        takeoverInfo.pcd = pcd;
                        takeoverInfo.detailAddress = address;
                        takeoverInfo.phone = phone;
                        // takeoverid and invoice_type are not set here, unlike on the edit screen.
                        takeoverInfo.consignee = name;
                        //传回去
                        Intent intent = new Intent();
                        intent.putExtra(BACK_INTENT_MODEL, takeoverInfo);
                        setResult(RESULT_OK, intent);
                        // The result goes straight back to the caller; nothing is saved to the
                        // server from this screen.
                        finish();
                    }
                }catch(Exception e){
                    // Exceptions during checking or building the result are printed and swallowed,
                    // and the screen stays open.
                    e.printStackTrace();
                }
                g.a.b(v, YaoCaiGouGlobalgoChangeOtherAddressActivity.class);
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each touch-down hides the keyboard before normal dispatch, so the touch still reaches
        // the views.
        if(ev.getAction() == MotionEvent.ACTION_DOWN){
            BasicUtils.hiddenKeyboard(this);
        }
        return super.dispatchTouchEvent(ev);
    }

}
