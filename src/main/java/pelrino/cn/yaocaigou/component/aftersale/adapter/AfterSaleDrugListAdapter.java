/*
 * Flattens an after-sale order model into one row list, with deliver-fee, invoice and
 * qualification entries first and then the drugs, and renders each row either as a drug row or as
 * a fee-style row. A keyword filter narrows what is shown by drug name or by package item names,
 * and getCount, getItem and getView read only filterDataList. Calling notifyDataSetChanged
 * rebuilds dataList from data and reapplies the stored keyword, while bNeedResetList stops the
 * filter's own publish step from starting a second rebuild. Buttons on both row kinds report the
 * row position through the item click listener.
 */
package pelrino.cn.yaocaigou.component.aftersale.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.method.g;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.base.DecimalUtil;
import pelrino.cn.libs.ImageLoaderHelper;
import pelrino.cn.yaocaigou.component.aftersale.model.GetOrderAfterDrugsNetModel;
import pelrino.cn.yaocaigou.component.aftersale.util.AfterSaleUtil;
import pelrino.cn.yaocaigou.model.WholesaleCashBackInfo;
import pelrino.cn.yaocaigou.widgets.DiscountLayout;
import pelrino.cn.yaocaigou.widgets.PackageLinearLayout;

/**
 * 售后申请列表，药品列表展示
 * 其中包括药品、运费、发票、资质这几种类型
 */
public class AfterSaleDrugListAdapter extends BaseAdapter implements Filterable {
    /** 上下文对象 */
    public Context mContext;
    /** 数据model */
    public GetOrderAfterDrugsNetModel data;
    /** 数据列表 */
    public List<GetOrderAfterDrugsNetModel.DrugInfo> dataList;
    /** 过滤后列表 */
    public List<GetOrderAfterDrugsNetModel.DrugInfo> filterDataList;
    /** 筛选关键词 */
    public String filterWord;
    /** 标记是否需要重新设置数据列表 */
    public boolean bNeedResetList;

    /** 筛选对象 */
    public DrugFilter filter;
    /** 某条记录点击监听事件 */
    public AdapterView.OnItemClickListener listener;

    /**
     * 构建方法
     * @param context
     * @param data
     */
    public AfterSaleDrugListAdapter (Context context ,GetOrderAfterDrugsNetModel data) {
        mContext = context;
        this.data = data;
        this.dataList = new ArrayList<>();
        bNeedResetList = true;
        // setDataList assigns filterDataList only when data and drugList are non-null, so the next
        // line makes sure getCount never sees a null list; in that case it sees an empty one.
        setDataList();
        filterDataList = dataList;
    }

    /**
     * 获得药品的优惠政策
     * @param drugInfo 药品实体
     * @return List<WholesaleCashBackInfoTag> 返回优惠政策列表
     */
    private List<WholesaleCashBackInfo.WholesaleCashBackInfoTag> getDiscountTagList(GetOrderAfterDrugsNetModel.DrugInfo drugInfo){
        // Takes the tag list of the first cash-back entry whose wholesaleId equals the drug's. It
        // returns an empty list when there are no entries or none match, and passes a matched
        // entry's tag list on unchanged even if it is null.
        List<WholesaleCashBackInfo.WholesaleCashBackInfoTag> tagList = new ArrayList<>();
        int wholesaleId = drugInfo.wholesaleId;
        if(data.wholesaleCashBackDTOS == null) return tagList;
        for(int i=0;i<data.wholesaleCashBackDTOS.size();i++){
            WholesaleCashBackInfo wholesaleCashBackInfo = data.wholesaleCashBackDTOS.get(i);
            if(wholesaleCashBackInfo !=null && wholesaleCashBackInfo.wholesaleId == wholesaleId){
                tagList = wholesaleCashBackInfo.wholesaleCashBackTagDTOS;
                break;
            }
        }
        return tagList;
    }

    /**
     * 设置数据，其中包括：
     * drugList，deliverFeeInfo(可能没有），invoiceAfterInfo(可能没有），qualificationAfterInfo(可能没有）
     */
    private void setDataList() {
        // Clearing first stops repeated rebuilds from stacking duplicates. Fee-style entries are
        // added only when drugList is non-null. For example, three drugs plus a deliver fee and an
        // invoice give five rows: position 0 is the deliver fee, 1 is the invoice, and 2 to 4 are
        // the drugs.
        dataList.clear();
		if (data != null && data.drugList != null) {
			if (data.deliverFeeInfo != null) {
				dataList.add(data.deliverFeeInfo.convertToDrugInfo());
			}
			if (data.invoiceAfterInfo != null) {
				dataList.add(data.invoiceAfterInfo.convertToDrugInfo());
			}
			if (data.qualificationAfterInfo != null) {
				dataList.add(data.qualificationAfterInfo.convertToDrugInfo());
			}
			dataList.addAll(data.drugList);

			// Filter.filter runs performFiltering on a worker thread and publishResults on the UI
			// thread, so filterDataList keeps its previous contents until the results are
			// published.
			if (filterWord != null && !filterWord.trim().equals("")) {
				getFilter().filter(filterWord);
			} else {
				filterDataList = dataList;
			}
		}
    }

    /** 根据状态设置view */
	private void setViewWithState(AfterSaleDrugListAdapter.ViewHolder holder, GetOrderAfterDrugsNetModel.DrugInfo drug) {
		// tv_state is shown only when refundInfo is non-empty.
		if (drug.refundInfo!=null && !drug.refundInfo.equals("")) {
			holder.tv_state.setText(drug.refundInfo);
			holder.tv_state.setVisibility(View.VISIBLE);
		} else {
			holder.tv_state.setVisibility(View.GONE);
		}
		
		if (CommonUtil.isStringNotEmpty(drug.afterSaleButtonName)) {
			holder.btn_drugitem.setText(drug.afterSaleButtonName);
			holder.btn_drugitem.setVisibility(View.VISIBLE);
		} else {
			holder.btn_drugitem.setVisibility(View.GONE);
		}
		
		holder.btn_drugitem.setVisibility(View.VISIBLE);
		// The final visibility of btn_drugitem depends only on buttonStatus: 1 and 2 show it with
		// two different styles, and any other value hides it whatever its name is.
		switch (drug.buttonStatus) {
		case 1:{
			holder.btn_drugitem.setBackgroundResource(R.drawable.selector_solid_white_stroke_bg1_bg2);
			holder.btn_drugitem.setTextColor(mContext.getResources().getColor(R.color.T3));
			break;
		}
		case 2:{
			holder.btn_drugitem.setBackgroundResource(R.drawable.bg_solid_white_stroke_bg4_corner);
			holder.btn_drugitem.setTextColor(mContext.getResources().getColor(R.color.orange2));
			break;
		}
		default:
			holder.btn_drugitem.setVisibility(View.GONE);
			break;
		}
	}

    @Override
    public int getCount() {
        return filterDataList.size();
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new DrugFilter();
        }
        return filter;
    }
    

    @Override
    public Object getItem(int position) {
        return filterDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A newly inflated row keeps its ViewHolder in the view tag, so recycled rows skip the
        // findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.ycg_aftersale_drug_item, parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();

        GetOrderAfterDrugsNetModel.DrugInfo drug = (GetOrderAfterDrugsNetModel.DrugInfo) getItem(position);
        // Deliver, invoice and qualification rows use the rl_deliver block, and drugname carries
        // the label that row shows.
        if (drug._type != GetOrderAfterDrugsNetModel.DrugInfo.TYPE.DRUG) {
            holder.rl_drugInfo.setVisibility(View.GONE);
            holder.rl_deliver.setVisibility(View.VISIBLE);
            holder.tv_deliverFee.setText(drug.drugname);

            if (CommonUtil.isStringNotEmpty(drug.afterSaleButtonName)) {
                holder.btn_deliverOp.setText(drug.afterSaleButtonName);
                holder.btn_deliverOp.setVisibility(View.VISIBLE);
            } else {
                holder.btn_deliverOp.setVisibility(View.GONE);
            }
            
            // Here an empty button name has already hidden the button and cases 1 and 2 never show
            // it again, so it is visible only with a non-empty name and status 1 or 2.
            switch (drug.buttonStatus) {
			case 1:{
				holder.btn_deliverOp.setBackgroundResource(R.drawable.selector_solid_white_stroke_bg1_bg2);
				holder.btn_deliverOp.setTextColor(mContext.getResources().getColor(R.color.T3));
				break;
			}
			case 2:{
				holder.btn_deliverOp.setBackgroundResource(R.drawable.bg_solid_white_stroke_bg4_corner);
				holder.btn_deliverOp.setTextColor(mContext.getResources().getColor(R.color.orange2));
				break;
			}
			default:
				holder.btn_deliverOp.setVisibility(View.GONE);
				break;
			}
            
            // The position, an index into filterDataList, travels in the tag. The listener gets
            // null for the parent and view and 0 for the id, so it must look the row up through
            // getItem.
            holder.btn_deliverOp.setTag(position);
            holder.btn_deliverOp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    g.a.a(v, AfterSaleDrugListAdapter.class);
                    if (listener != null) {
                        listener.onItemClick(null, null, (Integer) v.getTag(), 0);
                    }
                    g.a.b(v, AfterSaleDrugListAdapter.class);
                }
            });

            // Invoice and deliver rows use the first colour when refundInfo is set and the
            // grey-looking second colour otherwise; other row types get fixed text.
            if (drug._type == GetOrderAfterDrugsNetModel.DrugInfo.TYPE.INVOICE) {
				if (drug.refundInfo!=null && !drug.refundInfo.equals("")) {//已填写发票号
					holder.tv_deliverRefundState.setText(drug.refundInfo);
					holder.tv_deliverRefundState.setTextColor(0xFFFE5C02);
				} else {
					holder.tv_deliverRefundState.setText("无票/错票/换专票");
					holder.tv_deliverRefundState.setTextColor(0xFF999999);
				}
            } else if (drug._type == GetOrderAfterDrugsNetModel.DrugInfo.TYPE.DELIVER) {
            	if (drug.refundInfo!=null && !drug.refundInfo.equals("")) {//已申请退运费
            		holder.tv_deliverRefundState.setText(drug.refundInfo);
            		holder.tv_deliverRefundState.setTextColor(0xFFFE5C02);
				} else {
					holder.tv_deliverRefundState.setText("如已凑单达到起配金额，可申请退运费");
					holder.tv_deliverRefundState.setTextColor(0xFF999999);
				}
                
            } else {
                holder.tv_deliverRefundState.setText("漏发/未发资质");
            }

        } else {//药品类型
            holder.rl_deliver.setVisibility(View.GONE);
            holder.rl_drugInfo.setVisibility(View.VISIBLE);

            //logo
            ImageLoaderHelper.displayImage(drug.drugLogo, holder.iv_logo, R.drawable.drugdefault);
            //title
            holder.tv_title.setText(drug.drugname);
            //factory
            holder.tv_factory.setText(new StringBuilder("").append(drug.drugFactoryName).toString());
            //drugPrice/Unit
            StringBuilder priceStr = new StringBuilder();
            String rmb = DecimalUtil.getRmbSymbol(mContext) + " ";
            String price = DecimalUtil.formatMoney(drug.drugPrice);
            //num
            priceStr.append("").append("<font color='#fe5c03'>").append(drug.drugAmount).append("</font>");
            holder.tv_purchase.setText(Html.fromHtml("<font color='#fe5c03'>" + rmb + price + "</font>"));

            /* 展示折扣单价 */
            if (drug.zkUnitPrice >= 0 && drug.zkUnitPrice < drug.drugPrice) {
                String zkPrice = DecimalUtil.formatMoney(drug.zkUnitPrice);
                holder.tv_zkUnitPrice.setText(new StringBuilder("").append(DecimalUtil.getRmbSymbol(mContext)).append(" ").append(zkPrice).toString());
                holder.tv_zkUnitPrice.setVisibility(View.VISIBLE);
            } else {
                holder.tv_zkUnitPrice.setVisibility(View.GONE);
            }
            holder.tv_purchase_num.setText(Html.fromHtml(priceStr.toString()));
            //set state
            setViewWithState(holder, drug);
            //set packageItemList
            holder.ll_Package.setVisibility(View.GONE);
            holder.v_Package_line.setVisibility(View.GONE);
            holder.tv_factory.setVisibility(View.VISIBLE);
            if(CollectionUtil.isCollectionNotEmpty(drug.drugPackageInfo)) {
                // mContext is cast to Activity here, so the adapter needs an Activity context
                // whenever any drug carries package info.
                holder.ll_Package.init((Activity) mContext, AfterSaleUtil.convertPackageModel(drug.drugPackageInfo), false);
                holder.ll_Package.setListViewClickable(true);
                holder.ll_Package.setVisibility(View.VISIBLE);
                holder.v_Package_line.setVisibility(View.VISIBLE);
                holder.tv_factory.setVisibility(View.GONE);
            }
            holder.btn_drugitem.setTag(position);
            holder.btn_drugitem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    g.a.a(v, AfterSaleDrugListAdapter.class);
                    if (listener != null) {
                        listener.onItemClick(null, null, (Integer) v.getTag(), 0);
                    }
                    g.a.b(v, AfterSaleDrugListAdapter.class);
                }
            });

            List<WholesaleCashBackInfo.WholesaleCashBackInfoTag> discountTagList = getDiscountTagList(drug);
            holder.view_discountLayout.setDiscount(discountTagList);
        }

        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        // Tracing an outside call: the flag is true, so the list is rebuilt and refiltered.
        // publishResults then sets the flag to false and calls this method again, which skips the
        // rebuild and sets the flag back to true so the next outside call rebuilds.
        if (bNeedResetList) {
            setDataList();
        } else {
            bNeedResetList = !bNeedResetList;
        }
        super.notifyDataSetChanged();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.listener = listener;
    }


    class ViewHolder {
        public RelativeLayout rl_drugInfo;
        //=======药品信息=====================
        /** 药品款式图 */
        public ImageView iv_logo;
        /** 申请状态 */
        public TextView tv_state;
        /** 药品标题 */
        public TextView tv_title;
        /** 药品生产厂家 */
        public TextView tv_factory;
        /** 药品采购价格 */
        public TextView tv_purchase;
        /** 折扣单价*/
        public TextView tv_zkUnitPrice;
        /** 药品采购数量 */
        public TextView tv_purchase_num;
        /** 申请状态按钮 */
        public TextView btn_drugitem;
        /**优惠政策*/
        public DiscountLayout view_discountLayout;

        //========套餐信息===================
        /** 套餐 */
        public PackageLinearLayout ll_Package;
        /** 套餐底线 */
        public View v_Package_line;
        /** 运费？发票信息 */
        public RelativeLayout rl_deliver;
        /** 运费?发票区 */
        public TextView tv_deliverFee;
        /** 退运费申请状态区 */
        public TextView tv_deliverRefundState;
        /** 去申请区 */
        public Button btn_deliverOp;
        /** 无票说明按钮 */
        public TextView tv_invoiceDescription;

        /**
         * tv_invoiceDescription is looked up here along with the other views.
         */
        public ViewHolder(View view) {
            rl_drugInfo = (RelativeLayout)view.findViewById(R.id.ycg_aftersale_druglist_rl_drug);
            iv_logo = (ImageView)view.findViewById(R.id.iv_aftersale_drugitem_logo);
            tv_state = (TextView)view.findViewById(R.id.tv_aftersale_drugitem_state);
            tv_title = (TextView)view.findViewById(R.id.tv_aftersale_drugitem_title);
            tv_factory = (TextView)view.findViewById(R.id.tv_aftersale_drugitem_factory);
            tv_zkUnitPrice = (TextView)view.findViewById(R.id.tv_aftersale_drugitem_zkUnitPrice);
            tv_purchase_num = (TextView)view.findViewById(R.id.tv_aftersale_drugitem_purchase_num);
            tv_purchase = (TextView)view.findViewById(R.id.tv_aftersale_drugitem_purchase);
            btn_drugitem = (TextView)view.findViewById(R.id.btn_aftersale_drugitem);
            view_discountLayout = (DiscountLayout) view.findViewById(R.id.view_discountLayout);
            v_Package_line = view.findViewById(R.id.ll_aftersale_drugitem_Package_line);
            ll_Package = (PackageLinearLayout) view.findViewById(R.id.ll_aftersale_drugitem_Package);

            rl_deliver = (RelativeLayout) view.findViewById(R.id.ycg_aftersale_druglist_rl_deliver);
            tv_deliverFee = (TextView) view.findViewById(R.id.ycg_aftersale_druglist_foot_tv_deliver);
            tv_deliverRefundState = (TextView) view.findViewById(R.id.ycg_aftersale_druglist_foot_tv_state);
            btn_deliverOp = (Button) view.findViewById(R.id.ycg_aftersale_druglist_foot_btn_op);
            tv_invoiceDescription = (TextView) view.findViewById(R.id.ycg_aftersale_druglist_foot_tv_invoice_description);
        }
    }

    /**
     * 筛选器
     */
    class DrugFilter extends Filter {

        public DrugFilter() {}

        @Override
        public FilterResults performFiltering(CharSequence constraint) {
            // The defaults point at the full dataList, so an empty or whitespace-only keyword
            // shows every row.
            FilterResults results = new FilterResults();
            results.count = dataList.size();
            results.values = dataList;
            String text = constraint.toString();
            if (!text.trim().equals("")) {
                List<GetOrderAfterDrugsNetModel.DrugInfo> list = new ArrayList<>();
                for (int i = 0; i < dataList.size(); i++) {
                    GetOrderAfterDrugsNetModel.DrugInfo drug = dataList.get(i);
                    // Matching uses case-sensitive contains on the row's own name or on any
                    // package item's drug name or factory name; the row's own factory name is not
                    // checked.
                    if (drug.drugname.contains(text)) {
                        list.add(drug);
                    } else {
                        if (!CollectionUtil.isCollectionEmpty(drug.drugPackageInfo)) {
                            boolean isFind = false;
                            for (GetOrderAfterDrugsNetModel.DrugInfo.DrugPackageItem item : drug.drugPackageInfo) {
                                String drugName = item.drugName;
                                String factoryName = item.drugFactoryName;
                                if (drugName.contains(text) || factoryName.contains(text)) {
                                    isFind = true;
                                    break;
                                }
                            }
                            if (isFind) {
                                list.add(drug);
                            }
                        }
                    }
                }

                results.count = list.size();
                results.values = list;
            }

            return results;
        }

        @Override
        public void publishResults(CharSequence constraint, FilterResults results) {
            // The keyword is stored so that setDataList can reapply it after later rebuilds.
            filterWord = constraint.toString();
            filterDataList = (List<GetOrderAfterDrugsNetModel.DrugInfo>) results.values;
            bNeedResetList = false;   // 避免notifyDataSetChanged()重新设置数据并再次触发筛选
            // This call goes through the overridden notifyDataSetChanged, which sees the false
            // flag, skips the rebuild and resets the flag.
            notifyDataSetChanged();
        }
    }
}
