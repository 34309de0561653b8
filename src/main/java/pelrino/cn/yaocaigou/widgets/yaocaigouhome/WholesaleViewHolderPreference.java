/*
 * Binds a wholesale drug model onto a preferential-activity row: images, name, maker, prices, a
 * purchase-state view, a state icon and a row of marketing tag labels. setPreferenceData does the
 * binding and keeps the model. onTick passes that model again to the purchase-state view so the
 * timer can refresh it, so binding must come before the first tick. Unlike the normal row, images
 * are reloaded on every binding.
 */
package pelrino.cn.yaocaigou.widgets.yaocaigouhome;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import pelrino.cn.R;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.base.DensityUtil;
import pelrino.cn.libs.ImageLoaderHelper;
import pelrino.cn.libs.timer.subscriber.TimerInterface;
import pelrino.cn.yaocaigou.model.ExcellentTagsModel;
import pelrino.cn.yaocaigou.model.WholesalesModel;
import pelrino.cn.yaocaigou.widgets.activitylable.LabelIconTextView;

public class WholesaleViewHolderPreference implements TimerInterface{
    public ImageView iv_logo;
    public ImageView iv_logo_flag;//标
    public PreferencePriceView preferencePrice;
    public TextView tv_drug_name;
    public TextView tv_factory;
    public ImageView iv_preference_state;
    public ScareBuyingState scareBuyingState;

    public TextView tv_abbreviation;//厂家标记
    public LinearLayout ll_preference_activity_business_label;//营销标签广告
    public ImageView iv_uploading_aptitude;
    public WholesalesModel dataItem;

    public WholesaleViewHolderPreference(View view) {
        scareBuyingState = (ScareBuyingState) view.findViewById(R.id.scareBuyingState_preference_activity);
        iv_logo = (ImageView) view.findViewById(R.id.iv_preference_activity_drug_image);
        iv_logo_flag = (ImageView) view.findViewById(R.id.iv_preference_activity_drug_flag);
        preferencePrice = (PreferencePriceView) view.findViewById(R.id.preference_activity_price);
        tv_drug_name = (TextView) view.findViewById(R.id.tv_preference_activity_drug_name);
        tv_factory = (TextView) view.findViewById(R.id.tv_preference_activity_factory);
        iv_preference_state = (ImageView) view.findViewById(R.id.iv_preference_activity_state);
        tv_abbreviation= (TextView) view.findViewById(R.id.tv_preference_activity_abbreviation);
        ll_preference_activity_business_label= (LinearLayout) view.findViewById(R.id.ll_preference_activity_business_label);
        iv_uploading_aptitude= (ImageView) view.findViewById(R.id.iv_preference_activity_uploading_aptitude);
    }

    /**
     * Clears the container first so a reused row never keeps tags from an earlier item, then adds
     * one label per tag in list order.
     */
    private void setBusinessLabel(WholesalesModel wholesales){
        ll_preference_activity_business_label.removeAllViews();

        if(CollectionUtil.isCollectionNotEmpty(wholesales.excellentTags)){

            for(int i=0;i<wholesales.excellentTags.size();i++){
                ExcellentTagsModel tagsModel=wholesales.excellentTags.get(i);

                LabelIconTextView labelIconTextView=new LabelIconTextView(ll_preference_activity_business_label.getContext());
                labelIconTextView.setWholesaleListDefault();
                labelIconTextView.setText(tagsModel.name);  //设置内容
                // An empty color keeps the default background from setWholesaleListDefault. A
                // string that Color.parseColor cannot read throws IllegalArgumentException.
                if(CommonUtil.isStringNotEmpty(tagsModel.color)){
                    labelIconTextView.setBgColor(Color.parseColor(tagsModel.color));  //设置背景色
                }
                labelIconTextView.setHollow(0);   //设置空心背景(外边框), 0:实心， 1:空心
                ll_preference_activity_business_label.addView(labelIconTextView);
                // The layout params are read after addView, because adding the label to the
                // LinearLayout gives it LinearLayout params. Each label gets a 3 dp left margin,
                // converted to pixels.
                LinearLayout.LayoutParams params= (LinearLayout.LayoutParams) labelIconTextView.getLayoutParams();
                params.leftMargin=DensityUtil.dip2px(ll_preference_activity_business_label.getContext(),3);
                labelIconTextView.setLayoutParams(params);

            }
        }

    }

    @Override
    public void onTick() {

            scareBuyingState.setViews(dataItem);
    }

    public void setPreferenceData(WholesalesModel wholesales) {
        dataItem=wholesales;
        ImageLoaderHelper.displayImage(wholesales.drugimageurl, iv_logo, R.drawable.default_drug_image);
        ImageLoaderHelper.displayImage(wholesales.promotion_url2, iv_logo_flag, R.color.transparent);

        tv_drug_name.setText(wholesales.drugname);

        tv_factory.setText(wholesales.manufacturer);

        tv_abbreviation.setText(wholesales.abbreviation);

        // The maker text is hidden when it is empty or the item is sale_type 2; INVISIBLE keeps
        // its space in the layout.
        if (CommonUtil.isStringEmpty(wholesales.manufacturer) || wholesales.sale_type == 2) {
            tv_factory.setVisibility(View.INVISIBLE);
        } else {
            tv_factory.setVisibility(View.VISIBLE);
        }
        preferencePrice.setData(wholesales.price,wholesales.old_price);
        scareBuyingState.setViews(wholesales);
        // States 0 to 3 each pick an icon image. Any other state keeps the icon from the last
        // binding.
        switch (wholesales.state) {
            // 商品即将开卖 , 消息提醒
            case 0:
                iv_preference_state.setImageResource(R.drawable.preference_state_0);
                // Only state 0 sets visibility: a missing business scope swaps the icon for the
                // upload-qualification view. States 1 to 3 leave both views as the last binding
                // set them.
                if(!(wholesales.busiScopeInStore)){//需要上传资质
                    iv_uploading_aptitude.setVisibility(View.VISIBLE);
                    iv_preference_state.setVisibility(View.GONE);
                }else{
                    iv_uploading_aptitude.setVisibility(View.GONE);
                    iv_preference_state.setVisibility(View.VISIBLE);
                }
                break;

            case 1:
                iv_preference_state.setImageResource(R.drawable.preference_state_1);
                break;

            case 2:
                iv_preference_state.setImageResource(R.drawable.preference_state_2);
                break;

            case 3:
                iv_preference_state.setImageResource(R.drawable.preference_state_3);
                break;
        }

        setBusinessLabel(wholesales);


    }


}
