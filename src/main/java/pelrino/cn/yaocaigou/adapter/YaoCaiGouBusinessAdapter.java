/*
 * Binds supplier records to recycled list rows. getView inflates a row only when no recycled one
 * is given, and createView stores a ViewHolder as that row's tag. Every later bind reads the
 * holder back and passes it, with the record from getItem, to fillData. fillData sets the logo,
 * name, sold text and delivery policy, then shows up to three wholesale items or an empty-hint
 * image. It also rebuilds both label containers from scratch, so a reused row keeps nothing from
 * its previous record. Callers fill the public data list; the adapter never calls
 * notifyDataSetChanged itself.
 */
package pelrino.cn.yaocaigou.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.base.DensityUtil;
import pelrino.cn.yaocaigou.model.ProviderDisInfo;
import pelrino.cn.yaocaigou.model.ProviderListModel;
import pelrino.cn.yaocaigou.widgets.AutoCutLayout;
import pelrino.cn.yaocaigou.widgets.BusinessDrugItemLinearLayout;
import pelrino.cn.yaocaigou.widgets.activitylable.LabelIconAndTitleLayout;
import pelrino.cn.yaocaigou.widgets.activitylable.LabelIconTextView;

public class YaoCaiGouBusinessAdapter extends BaseAdapter{
	public static final String TAG = YaoCaiGouBusinessAdapter.class.getSimpleName() ;
	public Context context;
	public DisplayImageOptions mOptionsBusiness;
	/**
	 * Public and replaceable; getCount and getItem both treat a null list as empty.
	 */
	public List<ProviderListModel> data = new ArrayList<ProviderListModel>();//数据源
	
	public YaoCaiGouBusinessAdapter(Context context){
		this.context = context;
		// One option set shared by every row's logo load. The same placeholder is shown while
		// loading, for an empty URI and on failure. Images are cached in memory and on disk. They
		// are decoded as RGB_565, which uses 2 bytes per pixel instead of ARGB_8888's 4, and
		// subsampled by an integer factor. Together these keep bitmap memory down in a scrolling
		// list.
		mOptionsBusiness = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.default_image)		//默认加载的图片
		.showImageForEmptyUri(R.drawable.default_image)	//导入的图片为空的时候显示的图片
		.showImageOnFail(R.drawable.default_image)			//加载失败的时候显示的图片
		.cacheInMemory(true).cacheOnDisk(true)
		.delayBeforeLoading(300)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	}
	
	@Override
	public int getCount() {
		if (data != null) return data.size() ;
		else return 0 ;
	}

	@Override
	public Object getItem(int position) {
		// Any exception from get, such as an out-of-range position, is swallowed and null is
		// returned. getView then fails inside fillData and only logs it.
		Object o=null;
		try {
			if(data != null){
				o = data.get(position);
			}
		} catch (Exception e) {
		}
		return o;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A reused row already carries the holder set in createView, so the tag cast below holds
		// only for rows built by this adapter.
		if (convertView == null) convertView = createView() ;
		ViewHolder vHolder = (ViewHolder) convertView.getTag();
		// A null record or field throws inside fillData; it is logged and the row is still
		// returned, so the list keeps scrolling.
		try {
			fillData(vHolder, (ProviderListModel) getItem(position));
		} catch (Exception e) {
			Log.e(TAG, "", e);
		}
		return convertView;
	}

	// 创建view
	private View createView() {
		// Inflated without a parent, so layout params declared on the item's root are not applied
		// by inflation.
		View contentView = LayoutInflater.from(context).inflate(R.layout.yaocaigou_business_item, null) ;
		contentView.setTag(new ViewHolder(contentView)) ;

		return contentView ;
	}

	// viewholder
	class ViewHolder {
		public LinearLayout llBudinessInfo;
		public ImageView ivBudinessLogo;
		public TextView tvBudinessTitle;
		public TextView tvBudinesSold;			// 卖出数量
		public LinearLayout llLabel;//标签容器
		public TextView tv_deliveryPolicy;
		
		public BusinessDrugItemLinearLayout llDrugItem1;
		public BusinessDrugItemLinearLayout llDrugItem2;
		public BusinessDrugItemLinearLayout llDrugItem3;
		public LinearLayout ll_list_content;		//商品列表的容器
		public ImageView img_empty_hint;			//出现空的提示
		public AutoCutLayout autoCutLayout_excellentTags;//商家优势标签

		/**
		 * Looks up every child view once per inflated row, so fillData never searches the view
		 * tree while scrolling.
		 */
		public ViewHolder(View contentView) {
			llBudinessInfo = (LinearLayout) contentView.findViewById(R.id.llBudinessInfo);
			llLabel = (LinearLayout) contentView.findViewById(R.id.ll_cooperation_business_label);
			ivBudinessLogo = (ImageView) contentView.findViewById(R.id.ivBudinessLogo);
			tvBudinessTitle = (TextView) contentView.findViewById(R.id.tvBudinessTitle);
			tvBudinesSold = (TextView) contentView.findViewById(R.id.tvBudinesSold);
			tv_deliveryPolicy=(TextView) contentView.findViewById(R.id.tv_deliveryPolicy);
			
			llDrugItem1 = (BusinessDrugItemLinearLayout) contentView.findViewById(R.id.llDrugItem1);
			llDrugItem2 = (BusinessDrugItemLinearLayout) contentView.findViewById(R.id.llDrugItem2);
			llDrugItem3 = (BusinessDrugItemLinearLayout) contentView.findViewById(R.id.llDrugItem3);
			ll_list_content = (LinearLayout) contentView.findViewById(R.id.ll_list_content);
			img_empty_hint = (ImageView) contentView.findViewById(R.id.img_empty_hint);
			
			autoCutLayout_excellentTags=(AutoCutLayout) contentView.findViewById(R.id.autoCutLayout_cooperation_business_excellentTags);
		}
	}
	
	// 填充数据
	private void fillData(ViewHolder vHolder, ProviderListModel providerModel){
		String budinessLogo = providerModel.provider_logo;
		ImageLoader.getInstance().displayImage(budinessLogo, vHolder.ivBudinessLogo, mOptionsBusiness);
		vHolder.tvBudinessTitle.setText(providerModel.provider_name);
		vHolder.tvBudinesSold.setText(Html.fromHtml(providerModel.provider_inware_sold2));	//卖出数量
		
		//设置配送政策
		if(CommonUtil.isStringNotEmpty(providerModel.deliveryPolicy)){
			vHolder.tv_deliveryPolicy.setText(providerModel.deliveryPolicy);
			vHolder.tv_deliveryPolicy.setVisibility(View.VISIBLE);
		}else{
			vHolder.tv_deliveryPolicy.setVisibility(View.GONE);
		}

		// 列表为空的时候显示空提示 || 否则显示前三个商品
		if(CollectionUtil.isCollectionEmpty(providerModel.wholesales)){
			vHolder.ll_list_content.setVisibility(View.GONE);
			vHolder.img_empty_hint.setVisibility(View.VISIBLE);
		}else{
			vHolder.ll_list_content.setVisibility(View.VISIBLE);
			vHolder.img_empty_hint.setVisibility(View.GONE);
			vHolder.llDrugItem1.setVisibility(View.VISIBLE);
			ProviderListModel.WholesaleItem drugItem1 = providerModel.wholesales.get(0);
			vHolder.llDrugItem1.init(drugItem1.imageurl, drugItem1.price);
			// Slot 1 is always filled when the list is non-empty. Slots 2 and 3 depend on the
			// size; for example, two items fill slots 1 and 2 and hide slot 3.
			if (providerModel.wholesales.size() > 1) {
				vHolder.llDrugItem2.setVisibility(View.VISIBLE);
				ProviderListModel.WholesaleItem drugItem2 = providerModel.wholesales.get(1);
				vHolder.llDrugItem2.init(drugItem2.imageurl, drugItem2.price);
			}else{
				// INVISIBLE rather than GONE keeps an empty slot's space, so the filled slots stay
				// in their usual positions.
				vHolder.llDrugItem2.setVisibility(View.INVISIBLE);
			}
			if (providerModel.wholesales.size() > 2) {
				vHolder.llDrugItem3.setVisibility(View.VISIBLE);
				ProviderListModel.WholesaleItem drugItem3 = providerModel.wholesales.get(2);
				vHolder.llDrugItem3.init(drugItem3.imageurl, drugItem3.price);
			}else{
				vHolder.llDrugItem3.setVisibility(View.INVISIBLE);
			}
		}
		
		// 商家标签（商家满减、活动等）
		vHolder.llLabel.removeAllViews();
		// The container is cleared just above on every bind because a recycled row still holds the
		// previous record's labels; without that step, labels would pile up on each reuse.
		if(CollectionUtil.isListEmpty(providerModel.providerDisInfo)){
			vHolder.llLabel.setVisibility(View.GONE);
		}else{
			vHolder.llLabel.setVisibility(View.VISIBLE);
			for (int i = 0; i < providerModel.providerDisInfo.size(); i++) {
				ProviderDisInfo managerInfo = providerModel.providerDisInfo.get(i);
	        	LabelIconAndTitleLayout labelAndTitleLayout = new LabelIconAndTitleLayout(context);
	            labelAndTitleLayout.set(managerInfo.word, managerInfo.bgColor, managerInfo.disNote);
	        	vHolder.llLabel.addView(labelAndTitleLayout);
	        	// Every label except the last gets a 5dp bottom margin, so labels are spaced apart
	        	// with no extra space below the group; three labels give margins on the first two
	        	// only. The params are read after addView, where LinearLayout supplies its own
	        	// params type, so the cast holds.
	        	if(i!=providerModel.providerDisInfo.size()-1){
	        		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) labelAndTitleLayout.getLayoutParams();
	        		params.bottomMargin = DensityUtil.dip2px(context, 5);
	        		labelAndTitleLayout.setLayoutParams(params);
	        	}
	        }
		}
		
		//商家标签
		setBusinessLabel(vHolder,providerModel);
	}
	
	/**
	 * 商家标签自适应添加
	 * @param vholder
	 * @param model
	 */
	private void setBusinessLabel(ViewHolder vholder,ProviderListModel model){
		// Cleared on every bind for the same recycling reason. The gap of 10 is passed without dp
		// conversion, unlike the padding below.
		vholder.autoCutLayout_excellentTags.removeAllViews();
		vholder.autoCutLayout_excellentTags.setChildGapWidth(10);
		
		if (CollectionUtil.isCollectionNotEmpty(model.excellentTags)) {
			for (int i = 0; i < model.excellentTags.size(); i++) {
				// Each tag becomes a rounded, filled label added in list order. Horizontal padding
				// and corner size are converted from dp, while the vertical padding of 2 is given
				// in raw pixels.
				LabelIconTextView tvLabel = new LabelIconTextView(vholder.autoCutLayout_excellentTags.getContext());
				tvLabel.setPadding(DensityUtil.dip2px(vholder.autoCutLayout_excellentTags.getContext(), 5), 2, DensityUtil.dip2px(vholder.autoCutLayout_excellentTags.getContext(), 5), 2);
				tvLabel.setGravity(Gravity.CENTER);
				tvLabel.setBgColor(vholder.autoCutLayout_excellentTags.getContext().getResources().getColor(R.color._ffecda));
				tvLabel.setText(model.excellentTags.get(i));
				tvLabel.setTextSize(12);
				tvLabel.setTextColor(vholder.autoCutLayout_excellentTags.getContext().getResources().getColor(R.color._fc5d05));
				
				tvLabel.setCornerSize(DensityUtil.dip2px(vholder.autoCutLayout_excellentTags.getContext(), 2));
				tvLabel.setHollow(0);
				vholder.autoCutLayout_excellentTags.addView(tvLabel);
			}
		}
	}
	
}
