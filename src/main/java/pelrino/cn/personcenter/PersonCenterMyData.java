/*
 * Edit screen for the signed-in user's profile: real name, nickname, sex, avatar, store position,
 * phone and pharmacist details. onCreate inflates the layout, binds views in initViews and wires
 * listeners in setViews; onResume calls getData, which refills the fields from YSBUserManager each
 * time the screen returns. The finish button sends edits through commit, while back and the header
 * button go through checkDataChange, which asks for confirmation when the form differs from stored
 * data. A cropped avatar goes to a per-user temp file that onDestroy deletes, and position changes
 * are sent at once from PositionSelectDialog.
 */
package pelrino.cn.personcenter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.eltetor.common.JsonHelper;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.core.CoreFuncReturn;
import com.eltetor.web.IResultListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Map;

import pelrino.cn.R;
import pelrino.cn.auth_v2.YSBAuthManager;
import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.auth_v2.model.LoginDataModel;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.base.ImageUtil;
import pelrino.cn.base.RoundedImageView;
import pelrino.cn.config.AppConfig;
import pelrino.cn.database.model.DBModel_httprequest;
import pelrino.cn.joinstore_new.JoinStoreActivity;
import pelrino.cn.joinstore_new.util.JoinStoreHelper;
import pelrino.cn.libs.TakePhotoPopupWindow;
import pelrino.cn.libs.util.FileUtil;
import pelrino.cn.libs.util.RegexUtils;
import pelrino.cn.personcenter.network.PersonWebHelper;
import pelrino.cn.personcenter.widget.CpaInfoToast;
import pelrino.cn.personcenter.widget.ExitEditHintDialog;

public class PersonCenterMyData extends BaseActivity {
    public static final String Tag = "个人中心";
    /**
     * This is the message code MyHandler handles to hide the soft keyboard.
     */
    public static final int HIDING_KEYBOARD = 0;

    /**
     * Created in setViews; sendMSG uses it, so sendMSG must not run before setViews.
     */
    private MyHandler myHandler;

    /**
     * Built lazily on the first avatar tap and then reused; onActivityResult forwards results to
     * it only once it exists.
     */
    TakePhotoPopupWindow photoPopupWindow;
    private DisplayImageOptions mOptions;

    private ImageButton btn_back;
    private TextView tv_finish;

    private RoundedImageView iv_profile;

    private RelativeLayout rl_profile;
    private RelativeLayout rl_drugstore;
    private RelativeLayout rl_position;
    private RelativeLayout rl_connect_phone;
    private RelativeLayout rl_reset_password;

    private TextView tv_drugstore;
    private TextView tv_position;
    private TextView tv_connect_phone;

    public EditText et_name;
    public EditText et_nickname;

    public RadioButton rb_male;
    public RadioButton rb_female;

    private String storetitle = "";
    /**
     * getData fills this with the user ID as a string, and it is passed as the drugstore id when
     * the position dialog opens.
     */
    private String drugstoreid = "";
    /**
     * Position from the cached user info: 1 shows shop manager, 0 shows shop assistant, and any
     * other value shows the choose prompt. PositionSelectDialog reads it for its default and
     * updates it on success.
     */
    private int initial_position;

    private ScrollView scrollView;

    /**
     * Set when an avatar crop succeeds, so checkDataChange treats the form as changed even when
     * text and sex match.
     */
    private boolean isChangeProfile = false;
    private View rl_position_divide;

    private static final int RQ_JOIN_STORE = 10001;

    private LinearLayout ll_information_pharmacists;
    private TextView tv_pharmacist_name;
    private TextView tv_certificate;
    private TextView tv_organization;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.personcenter_my_data);
        initViews();
        setViews();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshing here rather than in onCreate lets values changed on screens opened from here,
        // such as the phone link, show on return; it also rewrites the name fields with stored
        // values.
        getData();
    }

    @Override
    public void onDestroy() {
        // This is the same path onCropPhoto writes the cropped avatar to, so the temp file lasts
        // only as long as this screen.
        String path = AppConfig.imagePath + YSBUserManager.getUserID() + "_headerImage_temp.jpg";
        File file = new File(path);
        if(file.exists()){
            FileUtil.delete(path);
        }
        super.onDestroy();
    }

    private void getData(){
        // An exception stops the refresh part way, and fields set before it keep their new values.
        try {
            int state = YSBUserManager.getVerifyState();
            // A verify state of 100, or 120 and above, disables the real-name field and removes
            // its focusability.
            if(state >= 120 || state == 100)
            {
                //不可修改
                et_name.setEnabled(false);
                et_name.setFocusable(false);
            }

            String realName = YSBUserManager.getRealName();
            // The literal text "null" is treated as no name, so the field is left empty instead of
            // showing it.
            if(TextUtils.isEmpty(realName) || realName.equals("null"))
            {
                et_name.setText("");
            }
            else
            {
                et_name.setText(realName);
            }

            et_nickname.setText(YSBUserManager.getUserName());
            if (YSBUserManager.getSexIsMan())
            {
                rb_male.setChecked(true);
            }
            else
            {
                rb_female.setChecked(true);
            }

            storetitle = YSBUserManager.getUserStoreTitle();
            // An empty store title hides the position row and its divider, and a non-empty one
            // shows both; both branches are set because onResume can follow either state.
            if (storetitle.equals("")) {
                rl_position.setVisibility(View.GONE);
                rl_position_divide.setVisibility(View.GONE);
            }
            else
            {
                rl_position.setVisibility(View.VISIBLE);
                rl_position_divide.setVisibility(View.VISIBLE);
            }

            // This holds the user ID, not a value taken from the store data.
            drugstoreid = "" + YSBUserManager.getUserID();
            initial_position = YSBUserManager.getUserInfo().position;
            // For example, a position of 2 or -1 falls through to the last branch and shows the
            // choose prompt in textType1 color.
            if (initial_position == 1) {
                tv_position.setText(getString(R.string.text_shop_manager));
                tv_position.setTextColor(getResources().getColor(R.color.T3));
            } else if (initial_position == 0) {
                tv_position.setText(getString(R.string.text_shop_assistant));
                tv_position.setTextColor(getResources().getColor(R.color.T3));
            } else {
                tv_position.setText(getString(R.string.text_click_choose));
                tv_position.setTextColor(getResources().getColor(R.color.textType1));
            }
            // The store row shows the title only when JoinStoreHelper reports a joined store;
            // otherwise it shows the not-joined text, even if a title is stored.
            if (JoinStoreHelper.isAddStore()) {
                tv_drugstore.setText(storetitle);
                tv_drugstore.setTextColor(getResources().getColor(R.color.T3));
            }
            else
            {
                tv_drugstore.setText(getResources().getString(R.string.text_not_join_drugstore));
                tv_drugstore.setTextColor(getResources().getColor(R.color.textType1));
            }

            //设置手机
            String phone = YSBUserManager.getUserPhone();
            // An empty phone string means no phone is linked; the row's click handler uses the
            // same test to pick which screen to open.
            if (phone.equals(""))
            {
                tv_connect_phone.setText(getString(R.string.text_not_connect_phone));
                tv_connect_phone.setTextColor(getResources().getColor(R.color.textType1));

            }
            else
            {
                tv_connect_phone.setText(phone);
                tv_connect_phone.setTextColor(getResources().getColor(R.color.T3));

            }

            //药师信息
            if (CommonUtil.isStringNotEmpty(YSBUserManager.getUserInfo().cpaUname))
            {
                // The pharmacist block is shown only when cpaUname is non-empty, and it then fills
                // the name, certificate number and area from the same user info.
                ll_information_pharmacists.setVisibility(View.VISIBLE);
                tv_pharmacist_name.setText(YSBUserManager.getUserInfo().cpaUname);
                tv_certificate.setText(YSBUserManager.getUserInfo().cpaCertno);
                tv_organization.setText(YSBUserManager.getUserInfo().cpaArea);


            }
            else
            {
                ll_information_pharmacists.setVisibility(View.GONE);

            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Lets the user choose shop manager or assistant. It is an inner class so it can read and
     * update the activity's initial_position and tv_position, and on confirm it sends the choice
     * at once and reports the server's outcome.
     */
    public class PositionSelectDialog extends Dialog {

        Button btn;
        RadioButton rb_shop_manager;
        RadioButton rb_shop_assistant;
        /**
         * Value sent to the server: 0 for assistant and 1 for manager, taken from whichever radio
         * is checked when the button is pressed.
         */
        int position;

        public PositionSelectDialog(Context context, final String storetitle, final String drugstoreid) {
            super(context, R.style.Theme_TranslucentDlg);
            setContentView(R.layout.personal_center_mydialog);
            rb_shop_assistant = (RadioButton) findViewById(R.id.rb_shop_assistant);
            rb_shop_manager = (RadioButton) findViewById(R.id.rb_shop_manager);
            btn = (Button) findViewById(R.id.btn);
            // Only position 0 preselects assistant; any other value, including the unset-prompt
            // case, preselects manager.
            if (initial_position == 0) {
                rb_shop_assistant.setChecked(true);
            } else {
                rb_shop_manager.setChecked(true);
            }
            btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (rb_shop_assistant.isChecked()) {
                        position = 0;
                    }
                    if (rb_shop_manager.isChecked()) {
                        position = 1;
                    }
                    // The first argument is the fixed string "1", and the position is sent as a
                    // string such as "0" or "1".
                    PersonWebHelper.changePosition("1", position + "", storetitle, drugstoreid, new IResultListener() {

                        @Override
                        public void onResult(CoreFuncReturn coreFuncReturn) {

                            // A failed request only closes the dialog and shows no message.
                            if (coreFuncReturn.isOK) {
                                DBModel_httprequest model = new DBModel_httprequest();
                                String json = coreFuncReturn.tag + "";
                                model.setModelByJson(json);
                                // Code "40001" leads to the data map's success field, which picks
                                // the outcome: 0 applies the change, 1 reports failure, and any
                                // other value names the existing store manager.
                                if (model.code.equals("40001")) {
                                    Map<String, String> jsonMap = (Map) model.data;
                                    int result = (Integer) JsonHelper.getValueByName(jsonMap, "success");
                                    if (result == 0) {
                                        showToast(getString(R.string.text_drugstore_change_success));
                                        if (position == 0) {
                                            tv_position.setText(getString(R.string.text_shop_assistant));
                                            initial_position = 0;
                                        } else {
                                            tv_position.setText(getString(R.string.text_shop_manager));
                                            initial_position = 1;
                                        }
                                        tv_position.setTextColor(getResources().getColor(R.color.T3));

                                        // Writing the new position into the cached user info lets
                                        // a later getData show it without a reload.
                                        YSBUserManager.getUserInfo().position = position;

                                        dismiss();
                                    } else if (result == 1) {
                                        showToast(getString(R.string.text_drugstore_change_fail));

                                        dismiss();
                                    } else {
                                        showToast(getString(R.string.text_drugstore_have_manager) + JsonHelper.getValueByName(jsonMap, "storemanagername"));

                                        dismiss();
                                    }
                                } else {
                                    showToast(getString(R.string.text_drugstore_change_fail));
                                    dismiss();
                                }
                            } else {
                                dismiss();
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded, whatever its request code, so the popup can handle its own
        // photo and crop returns.
        if (photoPopupWindow != null) photoPopupWindow.runWhenOnActivityResult(requestCode, resultCode, data);
    }

    private void checkDataChange()
    {
        try {
            boolean isDataChange = false;
            // The form counts as changed when either name field differs from the stored value, the
            // checked sex differs from the stored sex, or a new avatar was cropped.
            if (!et_name.getText().toString().equals(YSBUserManager.getRealName())
                    || !et_nickname.getText().toString().equals(YSBUserManager.getUserName()))
            {
                isDataChange = true;
            }
            // Sex counts as changed when the checked radio differs from the stored sex.
            if ((YSBUserManager.getSexIsMan() && rb_female.isChecked())
                    || (!YSBUserManager.getSexIsMan() && rb_male.isChecked()))
            {
                isDataChange = true;
            }
            if (isChangeProfile)
            {
                isDataChange = true;
            }

            // When something changed, the dialog's left button closes the screen and its right
            // button leaves the user editing; with no change the screen closes at once.
            if (isDataChange)
            {
                final ExitEditHintDialog dialog = new ExitEditHintDialog(PersonCenterMyData.this, new ExitEditHintDialog.OnDismissListen() {
                    @Override
                    public void onLeftClick() {
                        PersonCenterMyData.this.finish();
                    }

                    @Override
                    public void onRightClick() {

                    }
                });
                dialog.contentText(getString(R.string.text_not_save_data));
                dialog.showDialog();
            }
            else
            {
               finish();
            }
        }catch (Exception e){

        }
    }

    /**
     * Only looks up views; setViews adds listeners afterward, and getData in onResume fills in the
     * values.
     */
    private void initViews() {
        btn_back = (ImageButton) findViewById(R.id.headerBack);
        tv_finish = (TextView) findViewById(R.id.personal_center_tv_finish);

        scrollView = (ScrollView) findViewById(R.id.scrollView);

        rl_profile = (RelativeLayout) findViewById(R.id.rl_profile);
        iv_profile = (RoundedImageView) findViewById(R.id.iv_profile);

        et_name = (EditText) findViewById(R.id.et_name);
        et_nickname = (EditText) findViewById(R.id.et_nickname);

        rb_male = (RadioButton) findViewById(R.id.personal_center_rb_male);
        rb_female = (RadioButton) findViewById(R.id.personal_center_rb_female);

        rl_drugstore = (RelativeLayout) findViewById(R.id.rl_drugstore);
        tv_drugstore = (TextView) findViewById(R.id.tv_drugstore);

        rl_position = (RelativeLayout) findViewById(R.id.rl_position);
        tv_position = (TextView) findViewById(R.id.tv_position);

        rl_position_divide = findViewById(R.id.rl_position_divide);

        rl_connect_phone = (RelativeLayout) findViewById(R.id.rl_connect_phone);
        tv_connect_phone = (TextView) findViewById(R.id.tv_connect_phone);

        rl_reset_password = (RelativeLayout) findViewById(R.id.rl_reset_password);

        ll_information_pharmacists = (LinearLayout) findViewById(R.id.ll_information_pharmacists);
        tv_pharmacist_name = (TextView) findViewById(R.id.tv_pharmacist_name);
        tv_certificate = (TextView) findViewById(R.id.tv_certificate);
        tv_organization = (TextView) findViewById(R.id.tv_organization);

        // Shown here, but getData hides it again when no pharmacist name is stored.
        ll_information_pharmacists.setVisibility(View.VISIBLE);
    }

    public void setViews() {
        // This must exist before any listener can call sendMSG.
        myHandler = new MyHandler(this);

        //注意以下的option设置，是为了保持在imageview设置设置后，imageview的缩略图不再改变
        //正确显示头像，默认头像，加载失败的头像，  ImageScaleType  IN_SAMPLE_INT
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.person_default_profile)
                .showImageForEmptyUri(R.drawable.person_default_profile)
                .showImageOnFail(R.drawable.person_default_profile)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
        //显示头像
        ImageLoader.getInstance().displayImage(YSBUserManager.getUserHeadUrl(), iv_profile, mOptions);

        // The header back button runs the same unsaved-changes check as the hardware back key.
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkDataChange();
            }

        });

        tv_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();

            }

        });

        rl_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard through MyHandler before the photo popup appears.
                sendMSG(HIDING_KEYBOARD);

                if (photoPopupWindow == null) {
                    photoPopupWindow = new TakePhotoPopupWindow(PersonCenterMyData.this);
                    // The avatar crop target is 150 by 150.
                    photoPopupWindow.setCropSize(150, 150);
                    photoPopupWindow.setOnTakePhotoResultListener(new TakePhotoPopupWindow.OnTakePhotoResultListener() {

                        @Override
                        public void onGetPhoto(Object sender, String imagePath, Bitmap bitmapThumbnail) {

                        }

                        @Override
                        public void onCropPhoto(Object sender, String imagePath, Bitmap bitmap) {
                            // A null crop leaves both the avatar and the change flag as they were.
                            if (bitmap == null){
                                return;
                            }
                            // The bitmap is saved to the per-user temp path that onDestroy
                            // deletes, and the view shows it right away.
                            ImageUtil.saveImageToPath(bitmap, AppConfig.imagePath + YSBUserManager.getUserID() + "_headerImage_temp.jpg");
                            iv_profile.setImageBitmap(bitmap);
                            isChangeProfile = true;
                        }

                    });
                }
                photoPopupWindow.show();
            }

        });

        rl_drugstore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(PersonCenterMyData.this, JoinStoreActivity.class);
                // Opened for a result with RQ_JOIN_STORE; the store text refreshes through getData
                // when this screen resumes.
                startActivityForResult(intent,RQ_JOIN_STORE);

            }
        });

        rl_position.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the storetitle and drugstoreid read by the most recent getData.
                new PositionSelectDialog(PersonCenterMyData.this, storetitle, drugstoreid).show();
            }
        });

        rl_connect_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a linked phone this opens PersonConnectCellPhoneActivity; with none it
                // opens PersonConnectCellPhoneCodeActivity.
                if (!YSBUserManager.getUserPhone().equals("")) {
                    Intent intent = new Intent();
                    intent.setClass(PersonCenterMyData.this, PersonConnectCellPhoneActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(PersonCenterMyData.this, PersonConnectCellPhoneCodeActivity.class);
                    startActivity(intent);
                }


            }
        });

        rl_reset_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PersonCenterMyData.this, ResetPasswordActivity.class);
                startActivity(intent);
            }
        });

        ((View)tv_pharmacist_name.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each of the three pharmacist rows, reached through the parent of its text view,
                // shows the same CpaInfoToast.
                new CpaInfoToast(PersonCenterMyData.this).show();
            }
        });
        ((View)tv_certificate.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CpaInfoToast(PersonCenterMyData.this).show();
            }
        });
        ((View)tv_organization.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CpaInfoToast(PersonCenterMyData.this).show();
            }
        });



    }


    /**
     * Validates and sends the trimmed name, nickname and checked sex with the user token; these
     * are the only fields set on the request model here.
     */
    private void commit(){
        LoginDataModel userInfo = new LoginDataModel();
        userInfo.realname = et_name.getText().toString().trim();
        userInfo.name = et_nickname.getText().toString().trim();

        if (rb_male.isChecked())
        {
            userInfo.sex = "male";
        }
        if (rb_female.isChecked())
        {
            userInfo.sex = "female";
        }

        userInfo.usertoken = YSBUserManager.getToken();

        // Checks run in order: empty real name, empty nickname, then RegexUtils.isChineseName. The
        // first failure shows its toast and nothing is sent, so a name of spaces trims to "" and
        // stops at the first check.
        if(userInfo.realname.isEmpty()) {
            showToast(getString(R.string.text_name_cannot_edit));
            return;
        }
        if(userInfo.name.isEmpty()) {
            showToast(getString(R.string.text_nickname_cannot_edit));
            return;
        }
        if (!RegexUtils.isChineseName(userInfo.realname))
        {
            showToast(getString(R.string.text_input_real_name));
            return;
        }

        LoadingDialogManager.getInstance().showLoadingDialog(this);

        PersonWebHelper.updateUserInfo(userInfo, new IResultListener() {

            @Override
            public void onResult(CoreFuncReturn coreFuncReturn) {
                // A failed request dismisses the loading dialog and shows the failure message; a
                // completed one shows the server message whatever its code.
                if (coreFuncReturn.isOK) {
                    String json = (String) coreFuncReturn.tag;
                    DBModel_httprequest model = new DBModel_httprequest();
                    model.setModelByJson(json);
                    hideLoadingView();
                    Toast.makeText(PersonCenterMyData.this, model.message, Toast.LENGTH_SHORT).show();

                    // Only code "40001" syncs user info and closes the screen; other codes leave
                    // the user on the form after the message.
                    if (model.code.equals("40001")) {
                        YSBAuthManager.syncUserInfo();
                        finish();
                        LoadingDialogManager.getInstance().dismissDialog();

                    }
                }
                else {
                    LoadingDialogManager.getInstance().dismissDialog();
                    Toast.makeText(PersonCenterMyData.this, coreFuncReturn.msg, Toast.LENGTH_SHORT).show();

                }
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here, so only checkDataChange decides whether the screen closes.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            // checkDataChange decides whether to close; back is consumed here, so the default
            // back handling does not run.
            checkDataChange();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Posts to MyHandler instead of acting directly, so the work runs on the handler's thread
     * after the current click handler returns.
     */
    public void sendMSG(int what) {
        Message message = new Message();
        message.what = what;
        myHandler.sendMessage(message);

    }

    /**
     * It is static and holds a WeakReference so queued messages do not keep a finished activity
     * alive; messages that arrive after the activity is collected are ignored.
     */
    private static class MyHandler extends Handler {
        private WeakReference<PersonCenterMyData> mActivity;

        public MyHandler(PersonCenterMyData activity) {
            mActivity = new WeakReference<PersonCenterMyData>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            PersonCenterMyData puByEmail = mActivity.get();
            if (puByEmail != null) {
                switch (msg.what) {
                    case HIDING_KEYBOARD:
                        // Hides the keyboard using window tokens from several views in the screen.
                        InputMethodManager imm = (InputMethodManager) puByEmail.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(puByEmail.et_nickname.getWindowToken(), 0);
                        imm.hideSoftInputFromWindow(puByEmail.tv_drugstore.getWindowToken(), 0);
                        imm.hideSoftInputFromWindow(puByEmail.tv_position.getWindowToken(), 0);

                        imm.hideSoftInputFromWindow(puByEmail.et_nickname.getWindowToken(), 0);

                        break;
                }
            }
            super.handleMessage(msg);
        }
    }

}
