/*
 * Binds one invalid cart item to a row showing the product image, name, formatted price, provider
 * and the reason the item is invalid. initViews looks up the child views that setData and the
 * other methods use. The checkbox writes its state into the model's isEditSelected and reports
 * each change through the OnSelectionListener. The checkbox area is shown only while
 * CartHelper.isEdit is set. For items with status 4, an icon appears that asks the server for a
 * business-scope tip and may lead to the qualification upload screen.
 */
package pelrino.cn.yaocaigou.component.shoppingcart.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.eltetor.baseview.widget.UniversalDialogV2;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.BaseLinearLayout;
import pelrino.cn.base.DecimalUtil;
import pelrino.cn.joinstore.business_scope.activity.MyBusinessScopeActivity;
import pelrino.cn.joinstore.business_scope.net.ScopeWebHelper;
import pelrino.cn.yaocaigou.component.shoppingcart.model.CartInfoModel;
import pelrino.cn.yaocaigou.component.shoppingcart.utils.CartHelper;

public class CartInvalidCell extends BaseLinearLayout {
	public OnSelectionListener listener;
	public ImageView mImageView;
	public ImageView iv_uploading_aptitude;
	public CheckBox mCheckBox;
	public FrameLayout checkbox_content_layout;
	public TextView invalidLabel;
	public TextView title_tv;
	public TextView price_tv;
	public TextView desc_tv;
	public TextView provider_tv;

	public CartInvalidCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setData(final CartInfoModel data) {
		// The drugdefault placeholder is shown while loading, on failure and for an empty URI, and
		// loaded images are cached in memory.
		final DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.drugdefault)
				.showImageOnFail(R.drawable.drugdefault)
				.showImageForEmptyUri(R.drawable.drugdefault)
				.cacheInMemory(true).build();

		// An exception from the image loader is printed, and binding continues with the text
		// fields.
		try {
			ImageLoader.getInstance().displayImage(data.logo, mImageView,
					options);
		} catch (Exception e) {
			e.printStackTrace();
		}

		title_tv.setText(data.drugName);
		price_tv.setText(DecimalUtil.formatMoney(data.unitPrice));

		provider_tv.setText(data.providerName);

		desc_tv.setText(data.invalidReason);

		//设置复选框
		mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton view, boolean isChecked) {
				data.isEditSelected = isChecked;
				listener.onSelectionClick();
			}
		});
		// The checked-change listener is already attached, so a change of state here calls
		// onSelectionClick during binding; setOnSelectionListener must therefore have been called
		// before this.
		if (!data.isEditSelected) {
			mCheckBox.setChecked(false);
		} else {
			mCheckBox.setChecked(true);
		}


		// Visibility follows the shared edit flag on each bind, overriding the GONE set in
		// setViews.
		if(CartHelper.isEdit){
			checkbox_content_layout.setVisibility(View.VISIBLE);
		}else {
			checkbox_content_layout.setVisibility(View.GONE);
		}

		setUpLoadAptitude(data);
	}

	private void setUpLoadAptitude(CartInfoModel data) {
		// Only status 4 shows the icon; any other status hides it, so a cell bound earlier to a
		// status-4 item does not keep the icon visible.
		if (data.status == 4){
			iv_uploading_aptitude.setVisibility(VISIBLE);
			iv_uploading_aptitude.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(final View view) {
					((BaseActivity)getContext()).showLoadingView();
					// The loading view is hidden only in onGetResultModel; the other callbacks are
					// empty.
					ScopeWebHelper.wsBusiScopeTip(Integer.parseInt(data.wholesaleId), new IModelResultListener() {
						@Override
						public boolean onGetResultModel(NetResultModel model) {
							((BaseActivity)getContext()).hideLoadingView();
							// Only code 40001 opens the dialog, whose text is model.data's string
							// form; any other code just hides the loading view.
							if (model.code.equals("40001")){
									UniversalDialogV2 dialog = new UniversalDialogV2(view.getContext());
									dialog.setContentText(model.data.toString());
									dialog.setTitleVisible(false);
									dialog.addButton("取消", 0, new OnClickListener() {
										@Override
										public void onClick(View v) {
											dialog.dismiss();
										}
									});
									// Both buttons dismiss the dialog; this one then opens
									// MyBusinessScopeActivity.
									dialog.addButton("上传资质", 2, new OnClickListener() {
										@Override
										public void onClick(View v) {
											dialog.dismiss();
											//跳转资质上传页
											MyBusinessScopeActivity.newInstance(v.getContext());
										}
									});
									dialog.show();
							}
							return false;
						}

						@Override
						public void onSuccess(String code, Object info, List list, String message, String desc) {

						}

						@Override
						public void onFail(String code, String message, String desc) {

						}

						@Override
						public void onError(String requestTag) {

						}
					});
				}
			});
		}else {
			iv_uploading_aptitude.setVisibility(GONE);
		}
	}

	@Override
	public void initViews() {
		setContentView(R.layout.shopping_cart_invalid_item_cell);
		checkbox_content_layout = (FrameLayout) findViewById(R.id.shopping_cart_invalid_item_cell_checkbox_content_layout);
		mCheckBox = (CheckBox) findViewById(R.id.shopping_cart_invalid_item_cell_checkbox);
		mImageView = (ImageView) findViewById(R.id.shopping_cart_invalid_item_cell_image_iv);
		invalidLabel = (TextView) findViewById(R.id.shopping_cart_invalid_item_label);
		title_tv = (TextView) findViewById(R.id.shopping_cart_invalid_item_cell_title_tv);
		price_tv = (TextView) findViewById(R.id.shopping_cart_invalid_item_cell_price);
		desc_tv = (TextView) findViewById(R.id.shopping_cart_invalid_item_cell_desc_tv);
		provider_tv = (TextView) findViewById(R.id.shopping_cart_invalid_item_cell_provider_tv);
		iv_uploading_aptitude = (ImageView)findViewById(R.id.iv_shopping_cart_invalid_item_cell_uploading_aptitude);
	}

	@Override
	public void fixUI() {

	}

	@Override
	public void setViews() {
		checkbox_content_layout.setVisibility(View.GONE);
	}
	// =================public methods======================
	public void setCheckBoxLayoutVisibility(int visibility) {
		// Lets the owner show or hide the checkbox area without rebinding data.
		checkbox_content_layout.setVisibility(visibility);
	}
	// ===================getter/setter=========================
	public void setOnSelectionListener(OnSelectionListener listener) {
		this.listener = listener;
	}
	
	// =====================inner interface========================

	public interface OnSelectionListener {
		public void onSelectionClick();
	}

}
