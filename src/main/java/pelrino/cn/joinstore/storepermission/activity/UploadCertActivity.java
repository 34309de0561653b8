/*
 * Collects and submits a drug store's mailing proof: the recipient's name, address and phone, the
 * express company, the tracking number and a photo of the receipt. onCreate reads the provider and
 * branch ids into reqModel, binds the views, requests the express company options and then wires
 * the listeners. The options response fills the form through setData. A photo goes through
 * uploadImage, and the URLs it returns are kept in two fields. The confirm button copies the form
 * and the stored submit URL into reqModel and posts it; a 40001 reply shows a dialog that closes
 * the screen.
 */
package pelrino.cn.joinstore.storepermission.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.eltetor.baseview.widget.UniversalDialog;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.DensityUtil;
import pelrino.cn.base.ImageUtil;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.joinstore.storepermission.adapter.AutoCompleteAdapter;
import pelrino.cn.joinstore.storepermission.model.ExpressCompModel;
import pelrino.cn.joinstore.storepermission.model.ExpressReqModel;
import pelrino.cn.joinstore.storepermission.model.ImageUrls;
import pelrino.cn.joinstore.storepermission.net.DrugStoreCertWebHelper;
import pelrino.cn.joinstore.storepermission.widget.AutoCompleteSpinnerTextView;
import pelrino.cn.libs.DisplayLargeImageActivity;
import pelrino.cn.libs.TakePhotoPopupWindow;
import pelrino.cn.permissioncenter.PermissionChecker;
import pelrino.cn.yaocaigou.search.activity.ScanActivityStyle1;

public class UploadCertActivity extends BaseActivity {

    public TextView tv_name, tv_address, tv_cellphone;
    public AutoCompleteSpinnerTextView autocomplete_express;
    public EditText ed_express_num;
    public TextView tv_label_express;
    public TextView tv_state_cover;
    public TextView tv_label_express_hint;

    public TextView tv_scanner;
    public TextView tv_upload_single;
    public Button btn_confirm;
    public ImageView im_uploadIMG;
    public RelativeLayout rl_upload_info;
    public ImageView im_upload_EXAMPLE;

    public YSBNavigationBar upload_nav;

    public AutoCompleteAdapter adapter;

    public ScrollView sv_wrapper;

    public TakePhotoPopupWindow photoPopupWindow;

    /**
     * Request code for the scanner screen; onActivityResult uses it to tell the scan result apart
     * from the photo popup's own results.
     */
    public static final int GET_CODE = 128;

    /**
     * Last options response; setData reads its express list, fee type and earlier upload data.
     */
    public ExpressCompModel currentNetModel;

    /**
     * URL used only for display and for the large-image viewer; set by setData from model.imageUrl
     * or by uploadImage from result.imageUrl.
     */
    public String currentUploadedImgForShow;

    /**
     * Value sent as img_url on submit, taken from dbUrl in both places; it stays null until a
     * previous upload is reported or a new upload succeeds.
     */
    public String currentUploadedImgForSubmit;


    public static final String PROVIDER_ID = "providerid";

    public static final String DRUG_STORE_ID = "drugstore_branch_id";

    /**
     * Shared by both image loads: the default drawable while loading or for an empty URI, a
     * failure drawable on error, cached in memory.
     */
    public DisplayImageOptions mOption = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.drugdefault)
            .showImageOnFail(R.drawable.upload_failed_img)
            .showImageForEmptyUri(R.drawable.drugdefault)
            .cacheInMemory(true)
            .build();

    /**
     * Request state for the whole screen: getIntentData sets the ids, getDatas reads provider_id,
     * and the confirm button adds the number, company and image before submitting.
     */
    public ExpressReqModel reqModel = new ExpressReqModel();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_cert);
        // Intent data must be read first because getDatas sends reqModel.provider_id; initView
        // must run before the network callback and setListeners, which both use the bound views.
        getIntentData();
        initView();
        getDatas();
        setListeners();
    }

    private void getDatas() {

        // Asynchronous; setData runs only when this succeeds, so the labels, express list and
        // dropdown stay unset until then.
        DrugStoreCertWebHelper.getExpressCompanyOptions(reqModel.provider_id, new IModelResultListener<ExpressCompModel>() {
            @Override
            public boolean onGetResultModel(NetResultModel resultModel) {
                return true;
            }

            @Override
            public void onSuccess(String code, ExpressCompModel result, List<ExpressCompModel> resultArray, String extra, String message) {
                // Kept in a field before setData so later code can still reach the full response.
                currentNetModel = result;
                setData(currentNetModel);
            }

            @Override
            public void onFail(String code, String message, String extra) {

            }

            @Override
            public void onError(String error) {

            }
        });
    }

    private void getIntentData() {

        Intent intent = getIntent();

        // With no intent or no extras, both ids keep the defaults of ExpressReqModel.
        if (intent == null) {
            return;
        }

        Bundle extras = intent.getExtras();

        if (extras == null) return;

        // Bundle.getInt returns 0 when the key is absent, so a missing id is sent as 0.
        reqModel.provider_id = extras.getInt(PROVIDER_ID);
        reqModel.drugstore_branch_id = extras.getInt(DRUG_STORE_ID);
    }

    private void initView() {
        upload_nav = (YSBNavigationBar) findViewById(R.id.upload_nav);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        sv_wrapper = (ScrollView) findViewById(R.id.sv_wrapper);
        ed_express_num = (EditText) findViewById(R.id.ed_express_num);
        autocomplete_express = (AutoCompleteSpinnerTextView) findViewById(R.id.ed_express_comp);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_cellphone = (TextView) findViewById(R.id.tv_cellphone);
        tv_label_express = (TextView) findViewById(R.id.tv_label_express);
        tv_state_cover = (TextView) findViewById(R.id.tv_state_cover);
        rl_upload_info = (RelativeLayout) findViewById(R.id.rl_upload_info);
        tv_label_express_hint = (TextView) findViewById(R.id.tv_label_express_hint);
        tv_scanner = (TextView) findViewById(R.id.tv_scanner);
        tv_upload_single = (TextView) findViewById(R.id.tv_upload_single);
        im_uploadIMG = (ImageView) findViewById(R.id.im_uploadIMG);
        im_upload_EXAMPLE = (ImageView) findViewById(R.id.im_upload_EXAMPLE);
        photoPopupWindow = new TakePhotoPopupWindow(this);
        adapter = new AutoCompleteAdapter(this);
        // The company dropdown is given a threshold of 0 here; the text watcher, not typing alone,
        // drives filtering and showDropDown.
        autocomplete_express.setThreshold(0);

        // Rebuilds the layout's hint with a 12 dp AbsoluteSizeSpan (the true flag means dip), so
        // the hint stays small whatever text size the field uses for typed input.
        String ed_hint = ed_express_num.getHint().toString();


        SpannableString ss = new SpannableString(ed_hint);
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(12, true);
        ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ed_express_num.setHint(new SpannableString(ss));
        upload_nav.setTitle("上传邮寄凭证");
        // The upload preview block stays hidden until setData finds an earlier image or the user
        // picks a photo.
        rl_upload_info.setVisibility(View.GONE);
        // Keeps the keyboard closed at start, and moving focus to the dummy layout keeps the text
        // fields from taking focus on entry.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        findViewById(R.id.ll_focus_Dummy).requestFocus();
    }

    /**
     * Posts reqModel as filled by the confirm button; this method itself does no field checks.
     */
    private void saveExpressRelatedInfo(ExpressReqModel reqModel) {

        DrugStoreCertWebHelper.saveExpressRelatedInfo(reqModel, new IModelResultListener() {
            @Override
            public boolean onGetResultModel(NetResultModel resultModel) {
                // Code 40001 is handled here, before the generic callbacks, as the success path:
                // it shows a dialog whose button closes the screen. Returning true lets other
                // codes continue through normal dispatch to onFail.
                if (resultModel != null && !TextUtils.isEmpty(resultModel.code)) {
                    if (resultModel.code.equals("40001")) {
                        showDialog("您的资料已提交成功。\n我们将通知商家，将尽快为您开户。");
                    }
                }
                return true;
            }

            @Override
            public void onSuccess(String code, Object jsonObject, List resultArray, String extra, String message) {

            }

            @Override
            public void onFail(String code, String message, String extra) {
                // An empty server message falls back to the generic retry text, and onError below
                // does the same with the error string.
                Toast.makeText(UploadCertActivity.this, TextUtils.isEmpty(message) ? "提交失败，请重试" : message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(String error) {
                Toast.makeText(UploadCertActivity.this, TextUtils.isEmpty(error) ? "提交失败，请重试" : error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setData(ExpressCompModel model) {

        // Each label is a string resource formatted with one value, so the resource is expected to
        // hold exactly one placeholder.
        String name = String.format(getResources().getString(R.string.cert_upload_name), model.name);
        String address = String.format(getResources().getString(R.string.cert_upload_addr), model.address);
        String cell = String.format(getResources().getString(R.string.cert_upload_cell), model.contact);

        tv_name.setText(name);
        tv_address.setText(address);
        tv_cellphone.setText(cell);

        //是否已经上传过照片
        if (model.uploaded > 0) {
            if (!TextUtils.isEmpty(model.imageUrl)) {
                rl_upload_info.setVisibility(View.VISIBLE);
                im_uploadIMG.setVisibility(View.VISIBLE);
                tv_state_cover.setVisibility(View.INVISIBLE);
                tv_upload_single.setText("更换图片");
                ImageLoader.getInstance().displayImage(model.imageUrl, im_uploadIMG, mOption);
                // Both URLs are restored from the response so that re-submitting without a new
                // photo still sends the earlier dbUrl.
                currentUploadedImgForShow = model.imageUrl;
                currentUploadedImgForSubmit = model.dbUrl;
            }

            if (!TextUtils.isEmpty(model.expressNumber)) {
                ed_express_num.setText(model.expressNumber);
            }

            if (!TextUtils.isEmpty(model.expressCompany)) {
                // setData adds the watcher only at its end, so on a first call this removal finds
                // nothing; it matters if setData runs again, where it stops this setText from
                // filtering and popping the dropdown.
                autocomplete_express.removeTextChangedListener(textWatcher);
                autocomplete_express.setText(model.expressCompany);
            }
        }

        //支付方式，1：到付，2、3：自付
        if (model.feeType == 3) {
            // feeType 3 is the only case that shows the extra hint line, filled from
            // deliverFeePaidType when that is non-empty.
            String label = "快递公司（自付）";
            tv_label_express.setText(label);
            tv_label_express_hint.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(model.deliverFeePaidType)) {
                tv_label_express_hint.setText(model.deliverFeePaidType);
            }
        } else {
            // Values other than 1, 2 or 3 hide the hint and leave the label text from the layout.
            tv_label_express_hint.setVisibility(View.GONE);
            if (model.feeType == 2) {
                String label = "快递公司（自付）";
                tv_label_express.setText(label);
            } else if (model.feeType == 1) {
                String label = "快递公司（到付）";
                tv_label_express.setText(label);
            }
        }

        // Nine or more companies get a fixed 314 dp dropdown, fewer wrap their content; for
        // example 12 entries give 314 dp while 5 entries size to the five rows. The filter
        // listener applies the same rule after each filter.
        if (model.express.size() >= 9) {
            autocomplete_express.setDropDownHeight(DensityUtil.dip2px(this, 314));
        } else {
            autocomplete_express.setDropDownHeight(FrameLayout.LayoutParams.WRAP_CONTENT);
        }

        if (model.is_appoint_express == 1) {
            //有且只有一个快递公司，设置不可编辑
            if (model.express.size() == 1) {
                // Set before the watcher is attached, so filling the single company does not open
                // the dropdown.
                autocomplete_express.setText(model.express.get(0));
                autocomplete_express.setEnabled(false);
            }
            //有多个，通过pop选择
            else if (model.express.size() > 1) {
                autocomplete_express.setHint("请点击选择快递公司");
                autocomplete_express.setSpinnerStyle(true);
                // TYPE_NULL stops the keyboard from typing into the field, so the company can only
                // be chosen from the list, and the adapter's setFilterinput is given false.
                autocomplete_express.setInputType(EditorInfo.TYPE_NULL);
                adapter.setFilterinput(false);
                autocomplete_express.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LinearLayout ll = (LinearLayout) findViewById(R.id.ll_cert_top);
                        // Scrolls the form so the top of ll_cert_top sits 10 px below the scroll
                        // view's top, leaving room for the dropdown under the field.
                        sv_wrapper.smoothScrollTo(0, ll.getTop() + 10);
                        // The dropdown is posted 100 ms later instead of shown at once, so it
                        // opens after the smooth scroll has begun moving the field.
                        sv_wrapper.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                autocomplete_express.requestFocus();
                                autocomplete_express.showDropDown();
                            }
                        }, 100);
                    }
                });
            }
        } else if (model.is_appoint_express == 0) {

            autocomplete_express.setHint("请填入您的快递公司");
            autocomplete_express.setSpinnerStyle(true);
            autocomplete_express.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    autocomplete_express.requestFocus();
                    autocomplete_express.showDropDown();
                }
            });

        }

        // Attaching the watcher last means none of the setText calls above trigger filtering; only
        // later edits do.
        autocomplete_express.addTextChangedListener(textWatcher);
        // The adapter gets the full list before it is attached, so the first dropdown shows every
        // company until a filter narrows it.
        adapter.setNameList(model.express);
        autocomplete_express.setAdapter(adapter);//设置适配器
    }

    private void setListeners() {

        adapter.setOnFilterResultChangedListener(new AutoCompleteAdapter.OnFilterResultChangedListener() {
            @Override
            public void onFiltered(int filtedCount) {
                // filtedCount is the number of entries left after filtering, compared against the
                // same threshold of 9 used in setData.
                if (filtedCount >= 9) {
                    autocomplete_express.setDropDownHeight(DensityUtil.dip2px(UploadCertActivity.this, 314));
                } else {
                    autocomplete_express.setDropDownHeight(FrameLayout.LayoutParams.WRAP_CONTENT);
                }
            }
        });

        ed_express_num.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                switch (v.getId()) {
                    case R.id.ed_express_num:
                        // Only losing focus hides the keyboard; gaining focus leaves keyboard
                        // handling to the system.
                        if (!hasFocus) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        }
                        break;
                }
            }
        });

        autocomplete_express.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // No hasFocus check here, so the scroll to ll_cert_top runs both when the company
                // field gains focus and when it loses it.
                switch (v.getId()) {
                    case R.id.ed_express_comp:
                        LinearLayout ll = (LinearLayout) findViewById(R.id.ll_cert_top);
                        sv_wrapper.smoothScrollTo(0, ll.getTop() + 10);
                        break;
                }
            }
        });

        upload_nav.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        photoPopupWindow.setProcessChooseLisenter(new TakePhotoPopupWindow.ProcessChooseLisenter() {
            @Override
            public void onCancle() {
                im_uploadIMG.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCamera() {
                im_uploadIMG.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onGallery() {
                im_uploadIMG.setVisibility(View.INVISIBLE);
            }
        });

        btn_confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both values are copied as entered, empty strings included, with the image
                // reference as stored by setData or uploadImage.
                String expressName = autocomplete_express.getText().toString();
                String expressNum = ed_express_num.getText().toString();

                reqModel.express_number = expressNum;
                reqModel.express_company = expressName;
                reqModel.img_url = currentUploadedImgForSubmit;

                saveExpressRelatedInfo(reqModel);

            }
        });

        tv_scanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;

                intent = new Intent(UploadCertActivity.this, ScanActivityStyle1.class);

                startActivityForResult(intent, GET_CODE);

            }
        });

        tv_upload_single.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // photoPopupWindow is created in initView, so this guard only matters if that has
                // not run.
                if (photoPopupWindow == null) return;
                photoPopupWindow.show();
            }
        });

        im_uploadIMG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The viewer takes a list and a start index; with no uploaded image the list stays
                // empty and nothing opens.
                ArrayList<String> image = new ArrayList<>();

                if (!TextUtils.isEmpty(currentUploadedImgForShow)) {
                    image.add(currentUploadedImgForShow);
                }

                if (image.size() > 0) {
                    Intent displayDrugInforIntent = new Intent(UploadCertActivity.this, DisplayLargeImageActivity.class);
                    displayDrugInforIntent.putExtra("src", image);
                    displayDrugInforIntent.putExtra("index", 0);
                    startActivity(displayDrugInforIntent);
                }
            }
        });

        photoPopupWindow.setOnTakePhotoResultListener(new TakePhotoPopupWindow.OnTakePhotoResultListener() {

            @Override
            public void onCropPhoto(Object sender, String originalFilePath,
                                    Bitmap bmp) {
            }

            @Override
            public void onGetPhoto(Object sender, final String original,
                                   final Bitmap bmp) {
                // The cover shows an uploading state with its icon on top of the text before the
                // upload starts.
                rl_upload_info.setVisibility(View.VISIBLE);
                tv_state_cover.setText("正在上传...");
                tv_state_cover.setVisibility(View.VISIBLE);
                Drawable drawable = getResources().getDrawable(R.drawable.uploading_cert);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_state_cover.setCompoundDrawables(null, drawable, null, null);

                // With an empty path no upload starts, and the cover keeps the uploading text set
                // just above.
                if (!TextUtils.isEmpty(original)) {
                    uploadImage(original, new UploadListener() {
                        @Override
                        public void onSuccess() {
                            tv_state_cover.setVisibility(View.GONE);
                            im_uploadIMG.setVisibility(View.VISIBLE);
                            // The preview loads the local file through requestFileProvider rather
                            // than the returned server URL, while the large-image viewer uses the
                            // server URL stored by uploadImage.
                            ImageLoader.getInstance().displayImage(PermissionChecker.requestFileProvider(UploadCertActivity.this, original), im_uploadIMG, mOption);
                            tv_upload_single.setText("更换图片");
                        }

                        @Override
                        public void onError(String msg) {
                            // On failure the cover stays visible with the failure text and icon,
                            // and the button text returns to the first-upload wording.
                            Toast.makeText(UploadCertActivity.this, msg, Toast.LENGTH_SHORT).show();
                            tv_upload_single.setText("上传图片");
                            tv_state_cover.setText("上传失败，请重新上传");
                            Drawable drawable = getResources().getDrawable(R.drawable.upload_cert_failed);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            tv_state_cover.setCompoundDrawables(null, drawable, null, null);
                        }
                    });
                }
            }
        });
    }

    /**
     * Lets uploadImage report its outcome to onGetPhoto, which owns the cover and preview state.
     */
    interface UploadListener {
        void onSuccess();

        void onError(String msg);
    }

    private void showDialog(String msg) {

        final UniversalDialog dialog = new UniversalDialog(this);
        dialog.setTitle("温馨提示");
        dialog.setContent(msg);
        // The only button both closes the dialog and finishes the activity, so confirming the
        // success message leaves the screen.
        dialog.addButton("我知道了", 1, new UniversalDialog.OnClickListener() {
            @Override
            public void onClick(UniversalDialog dialog, View view) {
                dialog.dismiss();
                UploadCertActivity.this.finish();
            }
        });
        dialog.show();
    }

    /**
     * Filters the adapter with the trimmed text on every change, then reopens the dropdown after
     * the edit so the filtered list stays visible.
     */
    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            adapter.getFilter().filter(s.toString().trim());
        }

        @Override
        public void afterTextChanged(Editable s) {
            autocomplete_express.showDropDown();
        }
    };

    /**
     * Loads the photo with the limits 1280 by 640 (640 * 2 and 320 * 2) through getOptBitmap,
     * compresses it and Base64-encodes the result into the request body.
     */
    private void uploadImage(String original, final UploadListener uploadListener) {
        int rotateCount = 2;
        Bitmap operatedBitmap = ImageUtil.getOptBitmap(original, 640 * 2, 320 * 2);
        String bitmapString = ImageUtil.compressAndBase64Bitmap(operatedBitmap);

        // The helper receives rotateCount 2, the encoded image and the "EXPRESS_PROOF" type
        // string.
        DrugStoreCertWebHelper.uploadImage(rotateCount, bitmapString, "EXPRESS_PROOF", new IModelResultListener<ImageUrls>() {
            @Override
            public boolean onGetResultModel(NetResultModel resultModel) {
                return true;
            }

            @Override
            public void onSuccess(String code, ImageUrls result, List<ImageUrls> resultArray, String extra, String message) {
                // Both URLs are stored before the listener runs, so the success callback and a
                // later submit see the new image.
                currentUploadedImgForShow = result.imageUrl;
                currentUploadedImgForSubmit = result.dbUrl;
                if (uploadListener != null) {
                    uploadListener.onSuccess();
                }
            }

            @Override
            public void onFail(String code, String message, String extra) {
                if (uploadListener != null) {
                    // The server message is passed on as is, so an empty message shows an empty
                    // toast.
                    uploadListener.onError(message);
                }
            }

            @Override
            public void onError(String error) {
                if (uploadListener != null) {
                    uploadListener.onError(error);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case GET_CODE:
                if (resultCode == RESULT_OK) {
                    // The scanned code becomes the tracking number only when it is non-empty; an
                    // empty scan keeps what was typed.
                    String QRcode = data.getStringExtra(ScanActivityStyle1.EXTRA_QR_CODE);
                    if (!TextUtils.isEmpty(QRcode))
                        ed_express_num.setText(QRcode);
                }
                break;
        }
        // Runs for every request code after the switch, including the scanner's, so the popup gets
        // all results and must ignore codes that are not its own.
        photoPopupWindow.runWhenOnActivityResult(requestCode, resultCode, data);
    }


}
