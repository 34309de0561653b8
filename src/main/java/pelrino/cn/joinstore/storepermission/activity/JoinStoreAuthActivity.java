/*
 * Shows the store's qualification screen in one of two modes, chosen by the boolean intent extra.
 * In submit mode the screen is an editable form with a certificate-photo grid; otherwise it is a
 * read-only "under review" status. onCreate reads that extra, builds the views and starts loading;
 * getStoreInfo fills drugStoreInfo, then setDatas renders it and calls setListeners. Submitting
 * saves name, address and type first when the store lacks the GSP flag, then the uploaded image
 * URLs. drugStoreInfo, storeTypes, certTypeList and currentPosition are shared between the network
 * callbacks and the click handlers, so listeners are only attached once drugStoreInfo has arrived.
 */
package pelrino.cn.joinstore.storepermission.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pelrino.cn.R;
import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.DensityUtil;
import pelrino.cn.base.NoScrollGridView;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.getsystemconfig.GetSysConfHelper;
import pelrino.cn.joinstore.activity.CreateNewStoreActivity;
import pelrino.cn.joinstore.model.Area;
import pelrino.cn.joinstore.model.CityList;
import pelrino.cn.joinstore.model.NearestStore;
import pelrino.cn.joinstore.model.StoreList;
import pelrino.cn.joinstore.model.StreetList;
import pelrino.cn.joinstore.net.JoinStoreWebHelper;
import pelrino.cn.joinstore.storepermission.adapter.CertificateAdapter;
import pelrino.cn.joinstore.storepermission.model.DrugStoreInfo;
import pelrino.cn.joinstore.storepermission.model.DrugstorePic;
import pelrino.cn.joinstore.storepermission.model.ImageUrlBasicInModel;
import pelrino.cn.joinstore.storepermission.model.SysDictModel;
import pelrino.cn.joinstore.storepermission.net.DrugStoreCertWebHelper;
import pelrino.cn.joinstore.storepermission.widget.ChooseCertTypeDialog;
import pelrino.cn.joinstore.storepermission.widget.ModifyNameDialog;
import pelrino.cn.libs.TakePhotoPopupWindow;
import pelrino.cn.libs.util.PhoneUtil;

/**
 * 进药权-提交资质页
 */
public class JoinStoreAuthActivity extends BaseActivity{

	ViewHolder viewHolder;

    private TakePhotoPopupWindow photoPopupWindow;
    private CertificateAdapter certAdapter;
    /**
     * Used both as the request code for CreateNewStoreActivity and as the value of its
     * EXTRA_REQUEST_CODE extra; onActivityResult matches on it.
     */
    public static final int REQUEST_FROM_AUTH = 6006;

	private String[] storeTypes;
	private DrugStoreInfo drugStoreInfo;
	/**
	 * Certificate types still offered by the add-type chooser; a type moves from here into the
	 * adapter when picked.
	 */
	private List<DrugstorePic> certTypeList = new ArrayList<>();
	/**
	 * Grid position last clicked, so onGetPhoto knows which adapter item receives the photo path.
	 */
	private int currentPosition;
    private boolean isProcessing = false; // 是否为可提交资质状态
    private boolean hasBusi = false; // 是否有营业执照
    public static final String EXTRA_REQUEST_CODE = "request_code";
	public static final String EXTRA_AUTH_STATUS="EXTRA_AUTH_STATUS";

	/**
	 * Index of the chosen store type within storeTypes, sent with the pharmacy info; it keeps its
	 * previous value (initially 0) if the shown text matches no entry.
	 */
	private int storetype;


    /**
     * Prefills the new-store page with the old store's city, street and district, passing ids as
     * strings where Area expects them. The result comes back through onActivityResult under
     * REQUEST_FROM_AUTH.
     */
    private void createNewStore(NearestStore oldStore) {
        Intent intent = new Intent(JoinStoreAuthActivity.this, CreateNewStoreActivity.class);

        CityList.City city = new CityList.City();
        city.cityname = oldStore.cityname;
        city.cityid = oldStore.cityid;
        intent.putExtra("choseCity", city);

        StreetList.Street street = new StreetList.Street();
        street.streetid = oldStore.streetid;
        street.streetname = oldStore.streetname;
        intent.putExtra("choseStreet", street);

        Area area = new Area();
        area.districtid = oldStore.districtid + "";
        area.districtname = oldStore.districtname;
        area.cityid = oldStore.cityid + "";
        area.cityname = oldStore.cityname;
        intent.putExtra("choseArea", area);

        intent.putExtra("type", oldStore.originType);
        intent.putExtra(EXTRA_REQUEST_CODE, REQUEST_FROM_AUTH);
        intent.putExtra("oldStore", oldStore);
        // Empty list and store objects are passed to fill the slots the new-store page reads.
        intent.putExtra("storeList", new StoreList());
        intent.putExtra("nearestStore", new NearestStore());

        startActivityForResult(intent, REQUEST_FROM_AUTH);
    }

	/**
	 * Shows the loading view, which setDatas or a store-info failure hides. Only submit mode also
	 * fetches the certificate-type dictionary, and it does so in parallel with the store info.
	 */
	private void getData(){
		showLoadingView();
		if(isProcessing){
			IModelResultListener<SysDictModel> listener = new IModelResultListener<SysDictModel>(){
				@Override
				public boolean onGetResultModel(NetResultModel result){
					return true;
				}

				@Override
				public void onSuccess(String method, SysDictModel model,List<SysDictModel> results, String resultCode, String message){
					for (SysDictModel dictModel : results) {
						// Dictionary values "2", "3" and "4" are left out of the chooser. For
						// example, an entry with value "1" becomes a DrugstorePic with type "1"
						// and that entry's name.
						if(!TextUtils.equals(dictModel.value, "2") && !TextUtils.equals(dictModel.value, "3") && !TextUtils.equals(dictModel.value, "4")) {
							DrugstorePic drugstorePic = new DrugstorePic();
							drugstorePic.typeName = dictModel.name;
							drugstorePic.type = dictModel.value;
							certTypeList.add(drugstorePic);
						}
					}
				}

				@Override
				public void onFail(String method, String resultCode, String message){
					showToast(message);
					logMsg(message);
				}

				@Override
				public void onError(String message){
					logMsg(message);
				}
			};
			GetSysConfHelper.getSysDict("DRUGSTORE_PIC_ALL", SysDictModel.class, listener);
		}

		getStoreInfo();
	}

	/**
	 * A missing bundle or missing extra leaves isProcessing false, giving the read-only review
	 * view.
	 */
	private void getIntentData(){
		Bundle bundle = this.getIntent().getExtras();
		if(bundle != null){
            isProcessing=bundle.getBoolean(EXTRA_AUTH_STATUS, false);
		}
	}

	/**
	 * On success the model replaces drugStoreInfo and the whole screen is re-rendered. It is also
	 * called again after returning from the new-store page.
	 */
	private void getStoreInfo(){
		IModelResultListener<DrugStoreInfo> listener = new IModelResultListener<DrugStoreInfo>() {
			@Override
			public boolean onGetResultModel(NetResultModel result) {
				return true;
			}
			@Override
			public void onSuccess(String method, DrugStoreInfo model, List<DrugStoreInfo> results, String resultCode, String message) {
				drugStoreInfo = model;
				setDatas();
			}

			@Override
			public void onFail(String method, String resultCode, String message) {
				hideLoadingView();
				showToast(resultCode);
				logMsg(message);
			}

			@Override
			public void onError(String message) {
				hideLoadingView();
				logMsg(message);
			}
		};

		DrugStoreCertWebHelper.getDrugStoreInfo(listener);
	}

	private void initViews(){
		viewHolder=new ViewHolder();
		certAdapter = new CertificateAdapter(JoinStoreAuthActivity.this);
		viewHolder.certificateGridView.setAdapter(certAdapter);
		photoPopupWindow = new TakePhotoPopupWindow(this);

		viewHolder.nav.setTitle("提交资质审核");
		viewHolder.hint_tv.setText(Html.fromHtml("<font color='#fd5c02'>*</font>注: 《医疗机构职业许可证》仅需在【营业执照】处上传 "));
	}

	/**
	 * Builds one row per adapter item that has both typeImgUrl and dbImgUrl; items lacking either
	 * are skipped, and all rows go to the server in a single call.
	 */
	private void saveImage(){
		List<ImageUrlBasicInModel> rows = new ArrayList<ImageUrlBasicInModel>();
		for(int i = 0; i< certAdapter.mData.size(); i++){
			DrugstorePic drugstorePic = certAdapter.mData.get(i);
			String imgUrl = drugstorePic.dbImgUrl;
			String type = drugstorePic.type;
			if(TextUtils.isEmpty(drugstorePic.typeImgUrl) || TextUtils.isEmpty(drugstorePic.dbImgUrl)){
				continue;
			}
			ImageUrlBasicInModel model = new ImageUrlBasicInModel();
			model.category = "DRUGSTORE_PIC_ALL";
			// type holds a dictionary value string such as "1", so it parses to an int; a
			// non-numeric type would throw here.
			model.type =Integer.parseInt(type);
			model.url=imgUrl;
			model.editOrReplace =0;
			rows.add(model);
		}

		IModelResultListener<NetResultModel> listener = new IModelResultListener<NetResultModel>() {
			@Override
			public boolean onGetResultModel(NetResultModel result) {
				hideLoadingView();
				// The server message is shown for every result, and code "40001" closes the page;
				// returning false here means the onSuccess/onFail callbacks below are not relied on.
				showToast(result.message);
				if(!TextUtils.isEmpty(result.code) && result.code.equals("40001")){
					finish();
				}
				return false;
			}

			@Override
			public void onSuccess(String method, NetResultModel model, List<NetResultModel> results, String resultCode, String message) {
			}

			@Override
			public void onFail(String method, String resultCode, String message) {
			}

			@Override
			public void onError(String message) {
				hideLoadingView();
				showToast(message);
			}
		};
		// Needs drugStoreInfo, so it can only run after getStoreInfo has succeeded.
		DrugStoreCertWebHelper.saveImageUrlToDB(drugStoreInfo.id, 1, rows, listener);
	}

	/**
	 * Renders drugStoreInfo and switches between review and submit layouts, then attaches
	 * listeners. It is called on every store-info load, so each reload replaces the earlier click
	 * listeners.
	 */
	private void setDatas(){
		hideLoadingView();
		viewHolder.name.setText(drugStoreInfo.full_name);//门店名称
		viewHolder.location.setText(drugStoreInfo.address);//门店地址
		Map<String,String> type=drugStoreInfo.company_type_list;
		// Each map key is parsed as an int and used as an array index, so keys must run from 0 to
		// size-1. For example, {"0":"A","1":"B"} with sub_type 1 shows "B" and gives storeTypes
		// ["A","B"].
		storeTypes= new String[type.size()];
		//匹配门店类型
		for(Map.Entry<String, String> entry : type.entrySet()) {
			String name = entry.getValue();
			int typeValue = Integer.parseInt(entry.getKey());
			if(typeValue == drugStoreInfo.sub_type) {
				viewHolder.type.setText(name); //门店类型
			}
			storeTypes[typeValue] = name;
		}
		//对于"已进入GSP仓库"的商户，"注册地址"不可编辑
		if(drugStoreInfo.gspCertification ==1){
			// Stores with gspCertification 1 get a fixed address field, and the modify link is
			// hidden.
			viewHolder.location.setFocusable(false);
			viewHolder.modify.setVisibility(View.INVISIBLE);
		}
		viewHolder.name.setFocusable(false);
		viewHolder.name.setFocusableInTouchMode(false);

		Drawable drawableLeft = getResources().getDrawable(R.drawable.under_processing);
		// The top icon is sized to 69 by 84 dp, converted to pixels for this screen.
		drawableLeft.setBounds(0, 0, DensityUtil.dip2px(this, 69), DensityUtil.dip2px(this, 84));
		viewHolder.processing_hint.setCompoundDrawables(null, drawableLeft, null, null); //设置顶部图标

		// With no repInfo both texts keep their layout defaults, and the dial handler below does
		// nothing.
		if(YSBUserManager.getUserInfo().repInfo != null){
			viewHolder.processing_hint.setText(Html.fromHtml("证件审核中，请耐心等待<br/>"));
			viewHolder.processing_info.setText(Html.fromHtml("<br/><font color='#333333'>您专属的药师帮采购顾问<br/>"+ YSBUserManager.getUserInfo().repInfo.rName+" "+YSBUserManager.getUserInfo().repInfo.rPhone+"</font>"));
		}

		// In review mode the name and address are locked and the grid and submit button hidden,
		// whatever the GSP flag.
		if(!isProcessing) { //审核中，仅展示审核状态
			viewHolder.certificateGridView.setVisibility(View.GONE);
			viewHolder.submit.setVisibility(View.GONE);
			viewHolder.processing_hint.setVisibility(View.VISIBLE);
			viewHolder.processing_info.setVisibility(View.VISIBLE);
			viewHolder.hint_tv.setVisibility(View.GONE);
            viewHolder.name.setFocusable(false);
            viewHolder.location.setFocusable(false);
            viewHolder.modify.setVisibility(View.INVISIBLE);
		}else{ //提交资质状态
			viewHolder.certificateGridView.setVisibility(View.VISIBLE);
			viewHolder.submit.setVisibility(View.VISIBLE);
			viewHolder.hint_tv.setVisibility(View.VISIBLE);
			viewHolder.processing_hint.setVisibility(View.GONE);
			viewHolder.processing_info.setVisibility(View.GONE);
		}

		setListeners();
	}

	/**
	 * Editing handlers are attached only in submit mode for non-GSP stores. Back, the adviser
	 * dial, submit, the grid and the photo callback are attached in every mode, although hidden
	 * views cannot be tapped.
	 */
	private void setListeners(){
		viewHolder.nav.setLeftListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				finish();
			}
		});

		// Tapping the type row opens a list of storeTypes; picking one only changes the shown
		// text, which submit maps back to an index.
		if(isProcessing && drugStoreInfo.gspCertification != 1) {
			//对于非"已进入GSP仓库"的商户，点击门店类型可编辑
			((View)viewHolder.type.getParent()).setOnClickListener(v -> {
				AlertDialog.Builder alert = new AlertDialog.Builder(JoinStoreAuthActivity.this);
				alert.setItems(storeTypes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						viewHolder.type.setText(storeTypes[which]);
					}
				});
				alert.create().show();
			});

            // One dialog instance is shared by the name field and the modify link.
            ModifyNameDialog modifyNameDialog = new ModifyNameDialog(this);
            // 点击输入框时，显示加入门店弹窗
            modifyNameDialog.setOnClickListener(new ModifyNameDialog.OnClickListener() {
                @Override
                public void jumpToJoinStore() {
                    showLoadingView();
                    IModelResultListener<NearestStore> listener = new IModelResultListener<NearestStore>() {
                        @Override
                        public boolean onGetResultModel(NetResultModel result) {
                            hideLoadingView();
                            return true;
                        }

                        @Override
                        public void onSuccess(String method, NearestStore model, List<NearestStore> results, String resultCode, String message) {
                            // A null model or storeid 0 means there is no store to copy, so
                            // nothing opens.
                            if (model == null || model.storeid == 0) {
                                return;
                            }
                            createNewStore(model);
                        }

                        @Override
                        public void onFail(String method, String resultCode, String message) {
                        }

                        @Override
                        public void onError(String message) {
                            hideLoadingView();
                            showToast(message);
                        }
                    };

                    JoinStoreWebHelper.getUserJoinStoreState(listener);
                }

                @Override
                public void onModifyNameClick() {
                    viewHolder.name.setFocusableInTouchMode(true);
                    viewHolder.name.requestFocus(View.FOCUS_UP);
                    // The name becomes editable only here; the keyboard is requested 500 ms later
                    // so the focus request above has taken effect first.
                    viewHolder.name.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.showSoftInput(viewHolder.name, 0);
                        }
                    }, 500);
                }
            });

			// While the name is focused taps go to editing; otherwise they open the dialog.
			viewHolder.name.setOnClickListener(v -> {
                if (!viewHolder.name.isFocused()) {
                    modifyNameDialog.show();
                }
            });

            viewHolder.modify.setOnClickListener(v -> {
                modifyNameDialog.show();
            });
		}

		// The dial is only opened when repInfo is present, matching the text above, which is
		// filled in only when repInfo is non-null.
		viewHolder.processing_info.setOnClickListener(v -> {
			if (YSBUserManager.getUserInfo().repInfo != null) {
				PhoneUtil.openCallDial(JoinStoreAuthActivity.this, YSBUserManager.getUserInfo().repInfo.rPhone);
			}
		});

        viewHolder.submit.setOnClickListener(v -> {

			// Adapter item 0 counts as the business licence: its dbImgUrl is set by an upload or
			// by the result of the new-store page. Once hasBusi is true it stays true for the
			// activity's life.
			if(!TextUtils.isEmpty(certAdapter.mData.get(0).dbImgUrl)) {
				hasBusi = true;
			}
			if(!hasBusi) {
				showToast("您需要上传《营业执照》才能提交");
				return;
			}
			String location=viewHolder.location.getText().toString().trim();
			String storeName=viewHolder.name.getText().toString().trim();
			String type = viewHolder.type.getText().toString().trim();
			// Reverse lookup from shown text to index; with duplicate names the last match wins.
			for(int i = 0 ; i< storeTypes.length; i++){
				if(storeTypes[i].equals(type)){
					storetype = i;
				}
			}
			if(TextUtils.isEmpty(location)){
				showToast("您需要填写注册地址才能提交");
				return;
			}
			if(TextUtils.isEmpty(storeName)){
				showToast("您需要填写证件名称才能提交");
				return;
			}
			showLoadingView();
			// GSP stores skip the pharmacy-info save and only save images; for others the image
			// save runs only after the info save succeeds.
			if(drugStoreInfo.gspCertification != 1) {
				IModelResultListener<NetResultModel> listener = new IModelResultListener<NetResultModel>(){
					@Override
					public boolean onGetResultModel(NetResultModel result) {
						return true;
					}

					@Override
					public void onSuccess(String method, NetResultModel model, List<NetResultModel> result, String resultCode, String message) {
						saveImage();
					}

					@Override
					public void onFail(String method, String resultCode, String message) {
						hideLoadingView();
						// The second argument is the server's message.
						showToast(resultCode);
					}

					@Override
					public void onError(String message) {
						hideLoadingView();
						showToast(message);
					}
				};

				DrugStoreCertWebHelper.savePharmacyInfoDB(location, storeName, storetype, listener);
			}else{
				saveImage();
			}
    	});

		viewHolder.certificateGridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> p,View view,int position,long itemId){
				currentPosition =position;
				// The last grid cell acts as the "add type" cell; any other cell opens the photo
				// picker for that item.
				if(position== certAdapter.getCount()-1){
					final ChooseCertTypeDialog dialog = new ChooseCertTypeDialog(JoinStoreAuthActivity.this, certTypeList);
					dialog.lvCertificateType.setOnItemClickListener(new AdapterView.OnItemClickListener(){
						@Override
						public void onItemClick(AdapterView<?> p,View view,int position,long itemId){
							DrugstorePic drugstorePic = certTypeList.get(position);
							certAdapter.add(drugstorePic);
							dialog.dismiss();
							certTypeList.remove(drugstorePic);
                            // After an add that leaves an even item count, the scroll view moves
                            // to the bottom of the grid's last child so that new row is visible.
                            if (certAdapter.getCount() % 2 == 0) {
                                viewHolder.wrap.smoothScrollTo(0, viewHolder.certificateGridView.getChildAt(viewHolder.certificateGridView.getChildCount() - 1).getBottom());
                            }
						}
					});
					dialog.show();
				}else{
					photoPopupWindow.show();
				}
			}
		});

		photoPopupWindow.setOnTakePhotoResultListener(new TakePhotoPopupWindow.OnTakePhotoResultListener(){
			@Override
			public void onCropPhoto(Object requestCode,String filePath,Bitmap croppedBitmap){
			}

			@Override
			public void onGetPhoto(Object requestCode,String filePath,Bitmap origBitmap){
				// Marks the item at currentPosition with state 2 and the local file path; its
				// upload URLs are not set here.
				DrugstorePic drugstorePic = certAdapter.mData.get(currentPosition);
				drugstorePic.state = 2;
				drugstorePic.path = filePath;
				certAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode,int resultCode,Intent data){
		super.onActivityResult(requestCode,resultCode,data);
		// The photo popup is given every result first so camera or gallery results reach
		// onGetPhoto.
		photoPopupWindow.runWhenOnActivityResult(requestCode,resultCode,data);

        // Result code 3 from the new-store page reloads store info, resets the grid, and preloads
        // item 0 with the returned licence.
        if (requestCode == REQUEST_FROM_AUTH && resultCode == 3) {
            getStoreInfo();
            certAdapter.initData();
            NearestStore storeResult = (NearestStore) data.getSerializableExtra("resultStore");
            if (storeResult != null && !TextUtils.isEmpty(storeResult.localPath)) {
                // Item 0 gets path, dbImgUrl and typeImgUrl together, so both submit's licence
                // check and saveImage's URL filter accept it.
                DrugstorePic drugstorePic = certAdapter.getItem(0);
                drugstorePic.path = storeResult.localPath;
                drugstorePic.dbImgUrl = storeResult.licenseUrlPath;
                drugstorePic.typeImgUrl = storeResult.url;
                drugstorePic.state = 3;
            }
            certAdapter.notifyDataSetChanged();
        }
	}

    @Override
    public void onBackPressed() {
        hideLoadingView();
        super.onBackPressed();
    }

    @Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_join_store_auth);

		this.getIntentData();
		this.initViews();
		this.getData();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

    @Override
    public void onResume() {
        super.onResume();
        // The name is locked again on every resume, so it becomes editable only through the
        // dialog's modify action.
        viewHolder.name.setFocusable(false);
        viewHolder.name.setFocusableInTouchMode(false);
    }

    /**
     * Finds all views once; it must be built after setContentView, which onCreate does before
     * initViews.
     */
    class ViewHolder{

		YSBNavigationBar nav;
        ScrollView wrap;
		TextView name;
		TextView type;
		EditText location;
		NoScrollGridView certificateGridView;
        Button submit;
        TextView label_2_hint;
        TextView processing_hint;
        TextView processing_info;
        TextView hint_tv;
        TextView modify;

		public ViewHolder() {
			nav=(YSBNavigationBar)findViewById(R.id.nav);
			// The navigation bar gets its default colours as soon as it is found.
			nav.setDefaultColorBar();
			name=(TextView)findViewById(R.id.name);
			modify=(TextView)findViewById(R.id.tv_modify_name);
            type=(TextView)findViewById(R.id.type);
			location=(EditText) findViewById(R.id.location);
			label_2_hint = (TextView)findViewById(R.id.label_2_hint);
			processing_hint=(TextView)findViewById(R.id.processing_hint);
			processing_info=(TextView)findViewById(R.id.processing_info);
			hint_tv=(TextView)findViewById(R.id.join_store_auth_hint_tv);
            submit=(Button)findViewById(R.id.submit);
            certificateGridView=(NoScrollGridView)findViewById(R.id.nsgv_content);
            wrap = (ScrollView) findViewById(R.id.scroll_wrap);
        }
    }
}
