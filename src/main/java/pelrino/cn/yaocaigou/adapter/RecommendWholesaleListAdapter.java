/*
 * Binds a mixed home list to four kinds of row: preference sale, normal sale, recommended drug and
 * ad image. getItemViewType maps each HomeRecommendListModel to one of these kinds. getView
 * inflates the matching layout only when no recycled view is given, keeps its holder in the view
 * tag, and rebinds the holder on every call. Preference holders join the shared BaseTimer when
 * they are first built. Add-to-cart clicks reach addCartListener through the single shared
 * onClickListener.
 */
package pelrino.cn.yaocaigou.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.config.AppConfig;
import pelrino.cn.libs.ImageLoaderHelper;
import pelrino.cn.libs.timer.BaseTimer;
import pelrino.cn.yaocaigou.interfaces.AddCartListener;
import pelrino.cn.yaocaigou.model.HomeRecommendListModel;
import pelrino.cn.yaocaigou.model.WholesalesModel;
import pelrino.cn.yaocaigou.widgets.WholesaleViewHolderNormal;
import pelrino.cn.yaocaigou.widgets.WholesaleViewHolderPreference;
import pelrino.cn.yaocaigou.widgets.yaocaigouhome.NormalPriceView;

public class RecommendWholesaleListAdapter extends BaseAdapter {

	/**
	 * These ids index the ListView's recycler, so they must stay within 0 to getViewTypeCount()-1,
	 * here 0 to 3. A new kind needs a new id and a higher count.
	 */
	protected static final int VALUE_PREFERENCE = 0;
	protected static final int VALUE_NORMAL = 1;
	private static final int VALUE_RECOMMEND = 2;
	private static final int VALUE_RECOMMEND_AD = 3;

	protected Context mContext;
	protected LayoutInflater mInflater;
	protected AddCartListener addCartListener;

	protected View.OnClickListener onClickListener;
	private List<HomeRecommendListModel> homeRecommendListModels;

	private final Object mLock = new Object();

	protected BaseTimer timer;

	public RecommendWholesaleListAdapter(@NonNull Context context, @NonNull List<HomeRecommendListModel> data, BaseTimer tickMgr) {
		// The caller's list is kept by reference, so addData and clearData change that same list.
		homeRecommendListModels = data;
		mContext = context;
		timer = tickMgr;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// One listener serves every normal row. It casts the clicked view's tag to
		// WholesalesModel, so any view it is attached to must carry that model as its tag.
		onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (addCartListener != null) {
					addCartListener.result((WholesalesModel) v.getTag());
				}
			}
		};

	}

	/**
	 * Passing null adds nothing; the lock only orders this adapter's own writes, and
	 * notifyDataSetChanged must still be called afterwards.
	 */
	public void addData(@Nullable List<HomeRecommendListModel> list) {
		synchronized (mLock) {
			if (list != null) {
				homeRecommendListModels.addAll(list);
			}
		}
	}

	/**
	 * This empties the caller's own list in place.
	 */
	public void clearData() {
		synchronized (mLock) {
			homeRecommendListModels.clear();
		}
	}

	@Override
	public int getCount() {
		return homeRecommendListModels != null ? homeRecommendListModels.size() : 0;
	}

	public List<HomeRecommendListModel> getData() {
		return homeRecommendListModels;
	}

	@Override
	public Object getItem(int position) {
		return homeRecommendListModels != null ? homeRecommendListModels.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0. BaseAdapter's default hasStableIds of false stops the list from
		// relying on these ids.
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		HomeRecommendListModel item = homeRecommendListModels.get(position);
		// A sale element (elementType 0) with activitytype 2 gives VALUE_PREFERENCE (0), and any
		// other activitytype gives VALUE_NORMAL. elementType 1 gives VALUE_RECOMMEND, and 2 gives
		// VALUE_RECOMMEND_AD. Every other case falls to VALUE_NORMAL, including elementType 0 with
		// a null sale.
		if (item.elementType == 0 && item.sale != null) {
			return item.sale.activitytype == 2 ? VALUE_PREFERENCE : VALUE_NORMAL;
		} else if (item.elementType == 1) {
			return VALUE_RECOMMEND;
		} else if (item.elementType == 2) {
			return VALUE_RECOMMEND_AD;
		} else {
			return VALUE_NORMAL;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		HomeRecommendListModel model = homeRecommendListModels.get(position);
		// The ListView recycles views by type, so a non-null convertView already holds the holder
		// class of this same type. That keeps the getTag casts in the blocks below consistent.
		int type = getItemViewType(position);

		if (type == VALUE_PREFERENCE) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.wholesale_list_preference, null);

				WholesaleViewHolderPreference holder = new WholesaleViewHolderPreference(convertView);
				if (null != timer) {
					// A holder is registered only when its view is inflated, so the timer gets one
					// ticker per row view, not one per bind. Later binds just replace the holder's
					// sale.
					timer.addTicker(holder);
				}
				convertView.setTag(holder);
			}

			WholesaleViewHolderPreference holder = (WholesaleViewHolderPreference) convertView.getTag();
			holder.setPreferenceData(model.sale);
		}

		if (type == VALUE_NORMAL) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.wholesale_list_normal, null);

				WholesaleViewHolderNormal holder = new WholesaleViewHolderNormal(convertView);
				convertView.setTag(holder);
			}

			WholesaleViewHolderNormal holder = (WholesaleViewHolderNormal) convertView.getTag();
			holder.setNormalData(model.sale, onClickListener, mContext);
		}

		if (type == VALUE_RECOMMEND) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.yaocaigou_recommend_wholesale_list_layout, null);

				ViewHolderRecommend holderRecommend = new ViewHolderRecommend(convertView);
				convertView.setTag(holderRecommend);
			}
			ViewHolderRecommend holderRecommend = (ViewHolderRecommend) convertView.getTag();
			setRecommendData(model.drug, holderRecommend);
		}

		if (type == VALUE_RECOMMEND_AD) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.yaocaigou_recommend_ad_wholesale_list_layout, null);

				ViewHolderRecommendAd viewHolderRecommendAd = new ViewHolderRecommendAd(convertView);
				convertView.setTag(viewHolderRecommendAd);
			}
			ViewHolderRecommendAd viewHolderRecommendAd = (ViewHolderRecommendAd) convertView.getTag();
			ImageLoaderHelper.displayImage(model.ad.imgUrl,viewHolderRecommendAd.iv_recommend_ad_list, R.drawable.default_ad_drug_750_286);
		}

		return convertView;
	}

	class ViewHolderRecommend {
		ImageView iv_recommend_drug_image;// 商品图片
		TextView tv_recommend_drug_name;//商品名称
		TextView tv_recommend_factory;//生产厂家
		NormalPriceView normal_recommend_price;//推荐商品价格
		TextView tv_recommend_store_num;//在售数量
		TextView tv_recommend_accumulation;//累计销售

		public ViewHolderRecommend(View view) {
			iv_recommend_drug_image = (ImageView) view.findViewById(R.id.iv_recommend_drug_image);
			tv_recommend_drug_name = (TextView) view.findViewById(R.id.tv_recommend_drug_name);
			tv_recommend_factory = (TextView) view.findViewById(R.id.tv_recommend_factory);
			normal_recommend_price = (NormalPriceView) view.findViewById(R.id.normal_recommend_price);
			tv_recommend_store_num = (TextView) view.findViewById(R.id.tv_recommend_store_num);
			tv_recommend_accumulation = (TextView) view.findViewById(R.id.tv_recommend_accumulation);
		}

	}

	class ViewHolderRecommendAd {
		ImageView iv_recommend_ad_list;

		public ViewHolderRecommendAd(View view) {
			iv_recommend_ad_list = (ImageView) view.findViewById(R.id.iv_recommend_ad_list);
			// The cast assumes the image sits directly inside a LinearLayout in the ad layout.
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iv_recommend_ad_list.getLayoutParams();
			// The height keeps the 750:286 ratio of the placeholder image. For a screen width of
			// 1080, 1080*286 = 308880, and 308880/750f = 411.84, which rounds to 412.
			layoutParams.height = Math.round(AppConfig.getScreenWidth() * 286 / 750f);
			iv_recommend_ad_list.setLayoutParams(layoutParams);
		}
	}

	@Override
	public int getViewTypeCount() {
		// This must equal the number of distinct ids getItemViewType can return.
		return 4;
	}

	public void setAddCartListener(AddCartListener addCartListener) {
		this.addCartListener = addCartListener;
	}

	/**
	 * 设置推荐商品的数据
	 * */
	protected void setRecommendData(HomeRecommendListModel.RecommendDrugModel drug,
									ViewHolderRecommend viewHolderRecommend) {
		ImageLoaderHelper.displayImage(drug.logo, viewHolderRecommend.iv_recommend_drug_image,
				R.drawable.default_drug_image);
		viewHolderRecommend.tv_recommend_drug_name.setText(drug.drugName);
		viewHolderRecommend.tv_recommend_factory.setText(drug.factory);
		viewHolderRecommend.normal_recommend_price.setPrice(drug.maxprice,drug.minprice);
		// A wholesaleNum of 5 gives "5个商家在售". In the next line, a total of 120 gives "已售120"
		// followed by the unit.
		viewHolderRecommend.tv_recommend_store_num.setText(drug.wholesaleNum+ "个商家在售");
		viewHolderRecommend.tv_recommend_accumulation.setText("已售"+drug.total+drug.unit);
	}
}
