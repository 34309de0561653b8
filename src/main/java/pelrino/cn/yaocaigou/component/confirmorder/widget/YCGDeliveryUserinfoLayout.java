/*
 * A custom LinearLayout that inflates and drives the delivery section of an order confirmation
 * screen. It shows the receiver's name, phone, address and store, and in global mode it also
 * loads, edits, validates and saves the receiver's name and ID number. Callers feed it a
 * TakeOverInfo through setTakeOverInfo or setGrouponTakeOverInfo, which fills the shared
 * _takeOverInfo and changedInfo fields. Clicks start address screens with startActivityForResult,
 * so the host Activity must forward its onActivityResult here. Address changes go out through
 * ICallBackListener and save results through OnSaveListener.
 */
package pelrino.cn.yaocaigou.component.confirmorder.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilio.method.g;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.core.BaseModel;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.joinstore.JoinStoreHelper;
import pelrino.cn.libs.util.RegexUtils;
import pelrino.cn.yaocaigou.component.addressmanager.YaoCaiGouAddressEditActivity;
import pelrino.cn.yaocaigou.component.addressmanager.YaoCaiGouGlobalgoAddressEditActivity;
import pelrino.cn.yaocaigou.component.addressmanager.YaoCaiGouGlobalgoChangeOtherAddressActivity;
import pelrino.cn.yaocaigou.component.addressmanager.model.RecieverModel;
import pelrino.cn.yaocaigou.component.addressmanager.model.TakeOverAddressModel;
import pelrino.cn.yaocaigou.component.confirmorder.model.GlobalUserModel;
import pelrino.cn.yaocaigou.component.confirmorder.model.LoadPreferenceBSV3NetModel;
import pelrino.cn.yaocaigou.component.confirmorder.net.YCGConfirmWebHelper;
import pelrino.cn.yaocaigou.component.groupon.model.LoadPreferenceForTeamBuyModel;
import pelrino.cn.yaocaigou.model.Model_TakeoverInfo;
import pelrino.cn.yaocaigou.net.CaiGouWebHelper;

/**
 * The context must be an Activity, because every click handler casts getContext() to Activity to
 * start the address screens for a result.
 */
public class YCGDeliveryUserinfoLayout extends LinearLayout{

	/** 修改地址页面的requestCode */
	public static final int REQUEST_CONFIRM_ORDER_TO_ADDRESS_MODIFY = 1004;

	/** 更换其他收货地址页面的requestCode */
	public static final int REQUEST_CODE_OTHER_ADDRESS = 1008;

    /**
     * Filled once in initView, which every constructor reaches through initLayout, so it is
     * non-null after construction.
     */
    public ViewHolder viewHolder;//ui变量集合
    /**
     * Shared delivery data, wrapped into the extras of the address edit screens; onActivityResult
     * writes returned fields into it, so one of the setters must have run first.
     */
    public LoadPreferenceBSV3NetModel.TakeOverInfo _takeOverInfo;//收货信息
	/**
	 * The last address picked on the change-other screen, sent back to that screen as its
	 * "saved_addr" extra so it can show the current choice.
	 */
	public RecieverModel changedInfo;//更改地址后的收货信息

	/**
	 * Set from the server's addressee in global mode, forced to true for added stores, and set to
	 * true after an edit result.
	 */
	public boolean hasAddress = false;//是否已有收货地址

    public int _wholesalePosition = 0;
    public ICallBackListener _listener;

	/**
	 * Notified with false on each failed validation or failed save, and with true or false once
	 * the save response arrives.
	 */
	public OnSaveListener onSaveListener;

	public YCGDeliveryUserinfoLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout();
    }

    public YCGDeliveryUserinfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public YCGDeliveryUserinfoLayout(Context context) {
        super(context);
        initLayout();
    }

    /**
     * Inflating first is required: initView looks up child views that exist only after the layout
     * has been attached to this view.
     */
    private void initLayout(){
        LayoutInflater.from(getContext()).inflate(R.layout.yaocaigou_delivery_userinfo_layout, this);
        initView();
        initListener();
    }

    /**
     * The three address clicks each open a different screen, and results come back to
     * onActivityResult under the two request codes.
     */
    private void initListener(){
        viewHolder.tv_global_changeOther_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                g.a.a(view, YCGDeliveryUserinfoLayout.class);
                Intent intent = new Intent(getContext(), YaoCaiGouGlobalgoChangeOtherAddressActivity.class);
                RecieverModel model = new RecieverModel();
                // With no earlier choice, a null extra is sent rather than an empty model.
                if(changedInfo == null){
                    model = null;
                }else{
                    model.name = changedInfo.name;
                    model.addr = changedInfo.addr;
                    model.phone = changedInfo.phone;
                    model.pcd = changedInfo.pcd;
                    model.detailAddress = changedInfo.detailAddress;
                }
                intent.putExtra("saved_addr", model);
                ((Activity) getContext()).startActivityForResult(intent, REQUEST_CODE_OTHER_ADDRESS);
                g.a.b(view, YCGDeliveryUserinfoLayout.class);
            }
        });

        // Tapping the filled address block opens the address editor with the current _takeOverInfo
        // and a FROM_FLAG of 1.
        viewHolder.llYCGDeliveryUserinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                g.a.a(view, YCGDeliveryUserinfoLayout.class);
                Intent intent = new Intent(getContext(), YaoCaiGouAddressEditActivity.class);
                intent.putExtra("LoadPreferenceSBNetModel", new TakeOverAddressModel(_takeOverInfo));
                intent.putExtra(YaoCaiGouAddressEditActivity.FROM_FLAG, 1);
                ((Activity) getContext()).startActivityForResult(intent, REQUEST_CONFIRM_ORDER_TO_ADDRESS_MODIFY);
                g.a.b(view, YCGDeliveryUserinfoLayout.class);
            }
        });

        // Tapping the empty-address prompt shown in global mode opens the global address editor;
        // its result comes back under the same code as the normal editor.
        viewHolder.tvYCGDelivery_global_infoempty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                g.a.a(view, YCGDeliveryUserinfoLayout.class);
                Intent intent = new Intent(getContext(), YaoCaiGouGlobalgoAddressEditActivity.class);
                intent.putExtra("LoadPreferenceSBNetModel", new TakeOverAddressModel(_takeOverInfo));
                ((Activity) getContext()).startActivityForResult(intent, REQUEST_CONFIRM_ORDER_TO_ADDRESS_MODIFY);
                g.a.b(view, YCGDeliveryUserinfoLayout.class);
            }
        });

        // The edit toggle drives two states: onEdit unlocks the name and ID fields, and onSave
        // validates them and sends them to the server.
        viewHolder.tv_edit.setOnStateListener(new EditStateTextView.OnStateListener() {
            @Override
            public void onEdit() {
                // A checked toggle marks edit mode; the save response and the load of saved data
                // uncheck it once the data is fixed.
                viewHolder.tv_edit.setChecked(true);
                viewHolder.tv_reciever_name.setEnabled(true);
                viewHolder.tv_reciever_ID.setEnabled(true);
                // Removing the masking lets the user see and correct every digit while editing.
                viewHolder.tv_reciever_ID.setTransformationMethod(null);   //编辑时显示完整身份证
                viewHolder.tv_reciever_name.requestFocus();
                // The cursor is placed after the last character so typing appends to the current
                // name.
                viewHolder.tv_reciever_name.setSelection(viewHolder.tv_reciever_name.length());
            }

            // The checks run in this order: name empty, name format, ID empty, ID format. The
            // first failure shows its message, passes that same message to onSaveListener with
            // false, and stops.
            @Override
            public void onSave() {
                String name = viewHolder.tv_reciever_name.getText().toString();
                String identity = viewHolder.tv_reciever_ID.getText().toString();
                if(TextUtils.isEmpty(name)){
                    StringUtils.showToast(YCGDeliveryUserinfoLayout.this, "\u8bf7\u8f93\u5165\u60a8\u7684\u59d3\u540d", 0);
                    if(onSaveListener != null){
                        onSaveListener.onResult(false, "\u8bf7\u8f93\u5165\u60a8\u7684\u59d3\u540d");
                    }
                    return;
                }
                // The name must pass RegexUtils.isChineseName; a non-empty name that fails that
                // rule stops the save here.
                if(!RegexUtils.isChineseName(name)){
                    StringUtils.showToast(YCGDeliveryUserinfoLayout.this, "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u59d3\u540d", 0);
                    if(onSaveListener != null){
                        onSaveListener.onResult(false, "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u59d3\u540d");
                    }
                    return;
                }
                if(TextUtils.isEmpty(identity)){
                    StringUtils.showToast(YCGDeliveryUserinfoLayout.this, "\u8bf7\u8f93\u5165\u60a8\u7684\u8eab\u4efd\u8bc1\u53f7", 0);
                    if(onSaveListener != null){
                        onSaveListener.onResult(false, "\u8bf7\u8f93\u5165\u60a8\u7684\u8eab\u4efd\u8bc1\u53f7");
                    }
                    return;
                }
                // The ID goes to the server only after passing RegexUtils.isIDCardNO.
                if(!RegexUtils.isIDCardNO(identity)){
                    StringUtils.showToast(YCGDeliveryUserinfoLayout.this, "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u8eab\u4efd\u8bc1\u53f7", 0);
                    if(onSaveListener != null){
                        onSaveListener.onResult(false, "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u8eab\u4efd\u8bc1\u53f7");
                    }
                    return;
                }
                // Only input that passed all four checks reaches the network call.
                saveUserInfo(name, identity);
            }
        });
    }

    /**
     * A loading dialog opens before the request; onFail, onError and onGetResultModel each dismiss
     * it, and onSuccess does nothing.
     */
    private void saveUserInfo(String name, String identity){
        LoadingDialogManager.mInstance.showLoadingDialog(getContext());
        YCGConfirmWebHelper.saveOrUpdateUserGlobalIdentificationInfo(name, identity, new IModelResultListener<BaseModel>() {

            @Override
            public void onSuccess(String tag, BaseModel model, List<BaseModel> modelList, String total, String totalPage) {}

            @Override
            public void onFail(String errorCode, String message, String flag) {
                LoadingDialogManager.mInstance.dismissDialog();
                // A null message ends the failure path quietly after closing the dialog, with no
                // toast and no call to onSaveListener.
                if(message == null){
                    return;
                }
                StringUtils.showToast(YCGDeliveryUserinfoLayout.this, message, 0);
                if(onSaveListener != null){
                    onSaveListener.onResult(false, message);
                }
            }

            @Override
            public void onError(String message) {
                LoadingDialogManager.mInstance.dismissDialog();
                if(message == null){
                    return;
                }
                StringUtils.showToast(YCGDeliveryUserinfoLayout.this, message, 0);
                if(onSaveListener != null){
                    onSaveListener.onResult(false, message);
                }
            }

            @Override
            public boolean onGetResultModel(NetResultModel netModel) {
                LoadingDialogManager.mInstance.dismissDialog();
                Toast.makeText(getContext(), netModel.message, Toast.LENGTH_SHORT).show();
                if(netModel.code.equals("40001")){
                    viewHolder.tv_edit.setChecked(false);
                    viewHolder.tv_reciever_name.setEnabled(false);
                    viewHolder.tv_reciever_ID.setEnabled(false);
                    viewHolder.tv_reciever_ID.setTransformationMethod(new AsteriskPasswordTransformationMethod());   //隐藏身份证
                    if(onSaveListener != null){
                        onSaveListener.onResult(true, netModel.message);
                    }
                }else if(onSaveListener != null){
                    onSaveListener.onResult(false, netModel.message);
                }
                return false;
            }
        });
    }

    /**
     * Returns the full typed ID, because the masking changes only what is drawn and not getText();
     * an empty string comes back if the layout has no such view.
     */
    public String getGlogoUserId() {
        if(viewHolder.tv_reciever_ID==null)
            return "";

        return viewHolder.tv_reciever_ID.getText().toString();
    }

    public String getGlogoUsername() {
        if(viewHolder.tv_reciever_name==null)
            return "";

        return viewHolder.tv_reciever_name.getText().toString();
    }

    /**
     * Checks only that both fields hold text, not that the server has accepted them.
     */
    public boolean isUserInfoSaved() {
        return !TextUtils.isEmpty(viewHolder.tv_reciever_ID.getText()) && !TextUtils.isEmpty(viewHolder.tv_reciever_name.getText());
    }

    /**
     * The two result branches are independent checks on the request code; both need RESULT_OK and
     * a non-null Intent.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if(Activity.RESULT_OK == resultCode && requestCode == REQUEST_CONFIRM_ORDER_TO_ADDRESS_MODIFY && data!=null){

            Model_TakeoverInfo info = (Model_TakeoverInfo) data.getSerializableExtra("takeoverInfo");

            if(info!=null){

                // Unlike the change-other branch below, this branch also copies the invoice type
                // and the e-invoice flag.
                _takeOverInfo.addressee=info.addressee;
                _takeOverInfo.phone=info.phone;
                _takeOverInfo.consignee=info.consignee;
                _takeOverInfo.invoice_type=info.invoice_type;
                _takeOverInfo.isEInvoice=info.isEInvoice;

                // The listener gets the updated shared object so the order screen can use the new
                // address.
                if(_listener!=null){
                    _listener.onDeliveryInfoChange(_takeOverInfo);
                }

                // 处理自提点地址
                viewHolder.tvYCGDeliveryUserinfoEmpty.setVisibility(View.GONE);
                viewHolder.tvYCGDelivery_global_infoempty.setVisibility(View.GONE);
                viewHolder.llYCGDeliveryUserinfo.setVisibility(View.VISIBLE);

                StringUtils.setLabel(new StringBuilder().append(getResources().getString(R.string.yaocaigou_receiver)), info.consignee, viewHolder.tvYCGDeliveryUsername);
                viewHolder.tvYCGDeliveryPhone.setText(info.phone);
                viewHolder.tvYCGDeliveryAddress.setText(info.addressee);

                hasAddress=true;

                // The GSP row shows for added stores and hides otherwise.
                setDefaultGSPVisibility();

            }

        }

        // Only the consignee, phone and address are copied from the change-other result; invoice
        // fields are left as they were.
        if(Activity.RESULT_OK == resultCode && requestCode == REQUEST_CODE_OTHER_ADDRESS && data !=null ){

             Model_TakeoverInfo m_info = (Model_TakeoverInfo) data.getSerializableExtra("backIntentModel");

            if(m_info == null){
                return;
            }

             _takeOverInfo.addressee=m_info.addressee;
             _takeOverInfo.phone=m_info.phone;
             _takeOverInfo.consignee=m_info.consignee;

             if(_listener!=null){
                 _listener.onDeliveryInfoChange(_takeOverInfo);
             }

            //保存跳转回的地址
            if(changedInfo == null){
                changedInfo = new RecieverModel();
            }

            changedInfo.addr = m_info.addressee;
            changedInfo.phone = m_info.phone;
            changedInfo.name = m_info.consignee;
            changedInfo.pcd = m_info.pcd;
            changedInfo.detailAddress = m_info.detailAddress;

            // 处理自提点地址
            StringUtils.setLabel(new StringBuilder().append(getResources().getString(R.string.yaocaigou_receiver)), m_info.consignee, viewHolder.tvYCGDeliveryUsername);
            viewHolder.tvYCGDeliveryPhone.setText(m_info.phone);
            viewHolder.tvYCGDeliveryAddress.setText(m_info.addressee);

            // This branch always hides the GSP row, unlike the edit branch, which decides through
            // setDefaultGSPVisibility.
            viewHolder.ll_info_2.setVisibility(View.GONE);

        }

    }

    public void setCallBackListener(ICallBackListener listener){
        _listener = listener;
    }

    /**
     * Team-buy info is copied field by field into the shared object, creating it only if it is
     * missing. Fields not copied here, such as the invoice type, keep their earlier values.
     */
    public void setGrouponTakeOverInfo(LoadPreferenceForTeamBuyModel.TakeOverInfo info) {
        if(_takeOverInfo==null){
            _takeOverInfo=new LoadPreferenceBSV3NetModel.TakeOverInfo();
        }

        _takeOverInfo.addressee=info.addressee;
        _takeOverInfo.consignee=info.consignee;
        _takeOverInfo.gsp_certification=info.gsp_certification;
        _takeOverInfo.is_allow=info.is_allow;
        _takeOverInfo.phone=info.phone;
        _takeOverInfo.postcode=info.postcode;
        // Numeric ids become strings, so a store id of 12 is stored as "12".
        _takeOverInfo.storeid=String.valueOf(info.storeid);
        _takeOverInfo.storetitle=info.storetitle;
        _takeOverInfo.takeoverid=String.valueOf(info.takeoverid);

        // Group-buy data always uses the non-global display.
        setAsNoGlobalStyle(_takeOverInfo);

    }

    public void setOnSaveListener(OnSaveListener onSaveListener){
        this.onSaveListener = onSaveListener;
    }

    /**
     * Global mode fills the address through setDeliveryInfo and loads the saved name and ID;
     * otherwise only the address block is drawn.
     */
    public void setTakeOverInfo(LoadPreferenceBSV3NetModel.TakeOverInfo info, boolean isGlobal){
        _takeOverInfo = info;
        if(isGlobal){
            setDeliveryInfo(isGlobal, info);
            loadUserInfoForGlogo(isGlobal);
        }else{
            setAsNoGlobalStyle(info);
        }

        // changedInfo is seeded from the new consignee and phone with an empty addr, so the
        // change-other screen gets a model even before any address has been picked.
        if(changedInfo == null){
            changedInfo = new RecieverModel();
        }
        changedInfo.name = _takeOverInfo.consignee;
        changedInfo.phone = _takeOverInfo.phone;
        changedInfo.addr = "";
    }

    /**
     * The change-other entry shows only when the caller asks for it and
     * JoinStoreHelper.isAddStore() is true; this must be decided before delegating.
     */
    public void setTakeOverInfo(LoadPreferenceBSV3NetModel.TakeOverInfo info, boolean isGlobal, boolean showChangeOtherAddress){
        //仅自建状态下显示更换其他地址入口
        if(showChangeOtherAddress && JoinStoreHelper.isAddStore()){
            viewHolder.tv_global_changeOther_address.setVisibility(View.VISIBLE);
        }else{
            viewHolder.tv_global_changeOther_address.setVisibility(View.GONE);
        }
        setTakeOverInfo(info, isGlobal);
    }

    public void setWholesalePosition(int position){
        _wholesalePosition = position;
    }


    /**
     * The GSP detail row stays visible only for added stores.
     */
    private void setDefaultGSPVisibility(){

        //非自建状态，隐藏gsp具体字段
        if(JoinStoreHelper.isAddStore()){
            viewHolder.ll_info_2.setVisibility(View.VISIBLE);
        }else{
            viewHolder.ll_info_2.setVisibility(View.GONE);
        }
    }


    /**
     * Binds every child view and hides the filled block, the global empty prompt, the global ID
     * panel and the change-other entry, so nothing shows until a setter runs.
     */
    private void initView() {
        viewHolder=new ViewHolder();
        viewHolder.tvYCGDeliveryUserinfoEmpty = (TextView) findViewById(R.id.tvYCGDeliveryUserinfoEmpty);
        viewHolder.llYCGDeliveryUserinfo = (RelativeLayout) findViewById(R.id.llYCGDeliveryUserinfos);
        viewHolder.ll_info_2 = (LinearLayout) findViewById(R.id.ll_info_2);
        viewHolder.tvYCGDeliveryUsername = (TextView) findViewById(R.id.tvYCGDeliveryUsername);
        viewHolder.tvYCGDeliveryPhone = (TextView) findViewById(R.id.tvYCGDeliveryPhone);
        viewHolder.tvYCGDeliveryGsp = (TextView) findViewById(R.id.tvYCGDeliveryGsp);
        viewHolder.tvYCGDeliveryStore = (TextView) findViewById(R.id.tvYCGDeliveryStore);
        viewHolder.tvYCGDeliveryAddress = (TextView) findViewById(R.id.tvYCGDeliveryAddress);


        //环球购添加
        viewHolder.tvYCGDelivery_global_infoempty = (TextView) findViewById(R.id.tvYCGDelivery_global_infoempty);
        viewHolder.ll_global_info = (LinearLayout) findViewById(R.id.ll_global_info);

        viewHolder.tv_edit = (EditStateTextView) findViewById(R.id.tv_edit);
        viewHolder.tv_reciever_name = (EditText) findViewById(R.id.tv_reciever_name);
        viewHolder.tv_reciever_ID = (EditText) findViewById(R.id.tv_reciever_ID);

        viewHolder.tv_global_changeOther_address = (TextView) findViewById(R.id.tv_global_changeOther_address);

        viewHolder.llYCGDeliveryUserinfo.setVisibility(GONE);
        viewHolder.tvYCGDelivery_global_infoempty.setVisibility(GONE);
        viewHolder.ll_global_info.setVisibility(GONE);

        viewHolder.tv_global_changeOther_address .setVisibility(GONE);


        /* 添加地址按钮动态缩放 */
        int width = this.getContext().getResources().getDisplayMetrics().widthPixels;
        Drawable[] drs = viewHolder.tvYCGDeliveryAddress.getCompoundDrawables();
        if (drs[2] != null) {
            drs[2].setBounds(0, 0, 20 * width / 640, 30 * width / 640);
        }

    }




    //环球购独有
    private void loadUserInfoForGlogo(boolean isGlobal){
        // The ID panel is shown before the request, so the user sees it while the saved values
        // load.
        viewHolder.ll_global_info.setVisibility(isGlobal?View.VISIBLE:View.GONE);

        YCGConfirmWebHelper.loadUserGlobalIdentificationInfo(new IModelResultListener<GlobalUserModel>() {

            @Override
            public void onSuccess(String tag, GlobalUserModel model, List<GlobalUserModel> modelList, String total, String totalPage) {

                // Saved data fills and locks both fields only when name and identity are both
                // present; otherwise the fields open for input with the toggle checked.
                if(model!=null && !TextUtils.isEmpty(model.name) && !TextUtils.isEmpty(model.identity)){
                    viewHolder.tv_edit.setChecked(false);
                    viewHolder.tv_reciever_name.setText(model.name);
                    viewHolder.tv_reciever_ID.setText(model.identity);
                    // After loading, the ID is masked so only its first three and last four
                    // characters show.
                    viewHolder.tv_reciever_ID.setTransformationMethod(new AsteriskPasswordTransformationMethod());   //隐藏身份证
                    viewHolder.tv_reciever_name.setEnabled(false);
                    viewHolder.tv_reciever_ID.setEnabled(false);
                }else{
                    viewHolder.tv_edit.setChecked(true);
                    viewHolder.tv_reciever_name.setEnabled(true);
                    viewHolder.tv_reciever_ID.setEnabled(true);
                }


            }

            @Override
            public void onFail(String errorCode, String message, String flag) {
                // On failure only the toggle is checked, and the fields keep their current enabled
                // state.
                viewHolder.tv_edit.setChecked(true);
            }

            @Override
            public void onError(String message) {
                viewHolder.tv_edit.setChecked(true);
            }

            @Override
            public boolean onGetResultModel(NetResultModel netModel) {
                // The result model is not inspected here; the view changes in this listener come
                // from onSuccess, onFail and onError.
                return true;
            }
        });

    }

    //环球购独有
    private void setDeliveryInfo(boolean isGlobal, final LoadPreferenceBSV3NetModel.TakeOverInfo takeOverInfo){
        // For added stores the address is drawn at once from the given info and counted as
        // present, with no network request.
        if(JoinStoreHelper.isAddStore()){
            setAsNoGlobalStyle(takeOverInfo);
            hasAddress = true;
            return;
        }

        // The server's addressee decides only hasAddress; the text shown comes from the
        // takeOverInfo passed in.
        CaiGouWebHelper.loadTakeoverInfoV250(new IModelResultListener<TakeOverAddressModel>() {

            @Override
            public void onSuccess(String tag, TakeOverAddressModel model, List<TakeOverAddressModel> modelList, String total, String totalPage) {
                if(model !=null ){

                     if(TextUtils.isEmpty(model.addressee)){
                         hasAddress = false;
                     }else{
                         hasAddress = true;
                     }

                     // The added-store state is checked again when the response arrives, and in
                     // that state the view is left unchanged.
                     if(JoinStoreHelper.isAddStore()){
                         return;
                     }

                     // An empty addressee shows the global empty prompt, which opens the global
                     // address editor when tapped.
                     if(!hasAddress){
                         viewHolder.llYCGDeliveryUserinfo.setVisibility(GONE);
                         viewHolder.tvYCGDelivery_global_infoempty.setVisibility(VISIBLE);
                     }else{

                         viewHolder.tvYCGDeliveryUserinfoEmpty.setVisibility(View.GONE);
                         viewHolder.tvYCGDelivery_global_infoempty.setVisibility(View.GONE);
                         viewHolder.llYCGDeliveryUserinfo.setVisibility(View.VISIBLE);
                         StringUtils.setLabel(new StringBuilder().append(getContext().getString(R.string.yaocaigou_receiver)), takeOverInfo.consignee, viewHolder.tvYCGDeliveryUsername);
                         viewHolder.tvYCGDeliveryStore.setText(takeOverInfo.storetitle);
                         //非自建状态，隐藏gsp具体字段
                         viewHolder.ll_info_2.setVisibility(GONE);
                         // Phone and address come from the captured parameter, not from the
                         // response model.
                         viewHolder.tvYCGDeliveryPhone.setText(takeOverInfo.phone);
                         viewHolder.tvYCGDeliveryAddress.setText(takeOverInfo.addressee);

                     }

                }
            }

            // A failed or errored request changes nothing, so the section keeps the visibility set
            // in initView.
            @Override
            public void onFail(String errorCode, String message, String flag) {}

            @Override
            public void onError(String message) {}

            @Override
            public boolean onGetResultModel(NetResultModel netModel) {
                return true;
            }

        });

    }

    //非环球购样式
    private void setAsNoGlobalStyle(LoadPreferenceBSV3NetModel.TakeOverInfo takeoverInfo){
        //没地址情况下文案
        if((_takeOverInfo == null || CommonUtil.isStringEmpty(_takeOverInfo.storetitle) || TextUtils.isEmpty(_takeOverInfo.addressee))){

            // The empty prompt shows when the shared info is missing or has no store title or
            // addressee. The check reads _takeOverInfo while the text comes from the parameter,
            // but every caller passes the object already held in that field.
            viewHolder.tvYCGDeliveryUserinfoEmpty.setVisibility(View.VISIBLE);
            viewHolder.llYCGDeliveryUserinfo.setVisibility(View.GONE);

        }else{
            viewHolder.tvYCGDeliveryUserinfoEmpty.setVisibility(View.GONE);
            viewHolder.llYCGDeliveryUserinfo.setVisibility(View.VISIBLE);

            StringUtils.setLabel(new StringBuilder().append(getContext().getString(R.string.yaocaigou_receiver)), takeoverInfo.consignee, viewHolder.tvYCGDeliveryUsername);
            viewHolder.tvYCGDeliveryStore.setText(takeoverInfo.storetitle);

            // The GSP badge shows only for a positive certification value, so 0 or a negative
            // value hides it.
            if(takeoverInfo.gsp_certification>0){
                viewHolder.tvYCGDeliveryGsp.setVisibility(View.VISIBLE);
            }else{
                viewHolder.tvYCGDeliveryGsp.setVisibility(View.GONE);
            }

            viewHolder.tvYCGDeliveryPhone.setText(takeoverInfo.phone);
            viewHolder.tvYCGDeliveryAddress.setText(takeoverInfo.addressee);

        }
    }

    /** 身份证号只显示前3位和后4位，其余显示为* */
    public class AsteriskPasswordTransformationMethod extends PasswordTransformationMethod {
        /**
         * The view draws through a PasswordCharSequence wrapper, so the EditText content itself is
         * never changed.
         */
        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            return new PasswordCharSequence(source);
        }

        /**
         * Wraps the source without copying it, so masking follows later edits to that text.
         */
        private class PasswordCharSequence implements CharSequence {
            public CharSequence mSource;

            public PasswordCharSequence(CharSequence source) {
                mSource = source;
            }

            @Override
            public char charAt(int index) {
                // For an 18-character ID, indices 3 to 13 become '*', giving 11 stars between
                // three leading and four trailing characters. With 7 or fewer characters, 3 is
                // never below length minus 4, so nothing is masked.
                if(index >= 3 && index < mSource.length() - 4){
                    return '*';
                }
                return mSource.charAt(index);
            }

            @Override
            public int length() {
                return mSource.length();
            }

            @Override
            public CharSequence subSequence(int start, int end) {
                return mSource.subSequence(start, end);
            }
        }
    }

    /**
     * Reported by onSave on each failed validation and by saveUserInfo once the server replies or
     * fails with a non-null message.
     */
    public interface OnSaveListener{
        void onResult(boolean success, String message);
    }

    /**
     * Called from onActivityResult after either address result has been copied into _takeOverInfo.
     */
    public interface ICallBackListener{
        public void onDeliveryInfoChange(LoadPreferenceBSV3NetModel.TakeOverInfo takeOverInfo);
    }

    /**
     * Holds the child views found in initView; the global-only fields belong to the name and ID
     * panel and the change-other entry.
     */
    public class ViewHolder{
        public TextView tvYCGDeliveryUserinfoEmpty;
        public RelativeLayout llYCGDeliveryUserinfo;
        public LinearLayout ll_info_2;
        public TextView tvYCGDeliveryUsername;
        public TextView tvYCGDeliveryPhone;
        public TextView tvYCGDeliveryGsp;
        public TextView tvYCGDeliveryStore;
        public TextView tvYCGDeliveryAddress;

        //环球购独有
        public TextView tvYCGDelivery_global_infoempty;
        public LinearLayout ll_global_info;
        public EditStateTextView tv_edit;
        public EditText tv_reciever_name;
        public EditText tv_reciever_ID;
        public TextView tv_global_changeOther_address;
    }


}
