/*
 * Holds the child views of one wholesale product row and binds a WholesalesModel to them: image,
 * corner flag, name, price, labels and the purchase-status controls. Subclasses call setNormalData
 * first and then adjust visibility for their promotion type. The status logic uses the same order
 * as ItemStatuView: invalid, out of stock, coming soon, out of business scope, and then normal
 * with a cart count. A timer may be attached for subclasses that tick.
 */
package pelrino.cn.yaocaigou.component.businessstore.cms.widgets;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import pelrino.cn.R;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.base.DecimalUtil;
import pelrino.cn.libs.ImageLoaderHelper;
import pelrino.cn.libs.timer.BaseTimer;
import pelrino.cn.yaocaigou.model.WholesalesModel;
import pelrino.cn.yaocaigou.widgets.activitylable.CaiGouListAutoCutLayout;

public class WholesaleViewHolderNormalV1 {

    public ImageView iv_logo;
    public ImageView iv_logo_flag;
    public NormalPriceView1 normalPrice;
    public TextView tv_name;
    public CountDownStateView countdownView;
    public FrameLayout fl_add_card;
    public ImageView btn_add_cart;
    public TextView tv_cart_num;  //加入购物车数量
    public TextView btn_lack;
    public TextView btn_failure;
    public ImageView iv_put_soon;
    public ImageView iv_uploading_aptitude;      //待上传资质
    public CaiGouListAutoCutLayout labelIconsLayout;
    public View dividerLine;
    public ImageView img_tag;
    
    
    
    /**
     * Kept so tick-driven subclasses can unregister themselves; this class never reads it.
     */
    public BaseTimer timer;
    public WholesaleViewHolderNormalV1(View root){
        iv_logo = (ImageView) root.findViewById(R.id.iv_normal_activity_drug_image);
        iv_logo_flag = (ImageView)root.findViewById(R.id.iv_normal_activity_drug_flag);
        normalPrice = (NormalPriceView1)root.findViewById(R.id.normal_price);
        tv_name = (TextView) root.findViewById(R.id.tv_normal_activity_name);
        countdownView = (CountDownStateView) root.findViewById(R.id.countdownView);
        fl_add_card = (FrameLayout) root.findViewById(R.id.fl_normal_activity_add_card);
        btn_add_cart = (ImageView) root.findViewById(R.id.btn_normal_activty_add_card);
        btn_lack = (TextView) root.findViewById(R.id.btn_normal_activity_lack);
        btn_failure = (TextView) root.findViewById(R.id.btn_normal_activity_failure);
        iv_put_soon = (ImageView) root.findViewById(R.id.iv_normal_activity_put_soon);
        iv_uploading_aptitude = (ImageView) root.findViewById(R.id.iv_normal_activity_uploading_aptitude);
        tv_cart_num = (TextView) root.findViewById(R.id.tv_normal_activity_cart_num);
        labelIconsLayout = (CaiGouListAutoCutLayout)root.findViewById(R.id.wholesaleListLabelLayout_normal_activity);
        dividerLine = root.findViewById(R.id.dividerLine);
        img_tag = (ImageView)root.findViewById(R.id.img_tag);
    }

    public void setNormalData(WholesalesModel data, View.OnClickListener onClickListener, Context context){

        //药品图片
        if (iv_logo.getTag() == null || !iv_logo.getTag().toString().equals(data.drugimageurl)) {
            ImageLoaderHelper.displayImage(data.drugimageurl, iv_logo, R.drawable.default_drug_image);
            iv_logo.setTag(data.drugimageurl);
        }
        //标记图片
        if (iv_logo_flag.getTag() == null || !iv_logo_flag.getTag().toString().equals(data.promotion_url2)) {
			//角标图
			ImageLoaderHelper.displayImage(data.promotion_url2, iv_logo_flag, R.color.transparent);
			iv_logo_flag.setTag(data.promotion_url2);
		}
        //商品名
        tv_name.setText(data.drugname);
        //价格
        normalPrice.setData(data,"");
        //标签图片
        labelIconsLayout.setLabels(data);

        // 控价药
        if (data.is_control == 1) {
            normalPrice.setData(data, data.control_info);
            fl_add_card.setVisibility(View.GONE);
            return;
        }

        // This also returns before the status reset; hiding the container is enough to hide the
        // status controls inside it.
        if (data.isHideJoinCard){
            fl_add_card.setVisibility(View.GONE);
            tv_cart_num.setVisibility(View.GONE);
            return;
        }

        // The container is shown, and all status controls are hidden, so at most one branch below
        // turns its own control on.
        fl_add_card.setVisibility(View.VISIBLE);
        btn_add_cart.setVisibility(View.GONE);
        btn_lack.setVisibility(View.GONE);
        btn_failure.setVisibility(View.GONE);
        iv_put_soon.setVisibility(View.GONE);
        iv_uploading_aptitude.setVisibility(View.GONE);
        tv_cart_num.setVisibility(View.GONE);

        // 失效
        if (data.avaliable == 0) {
            btn_failure.setVisibility(View.VISIBLE);
            return;
        }

        // 缺货
        if (data.normal_state == 1) {
            btn_lack.setVisibility(View.VISIBLE);
            return;
        }
        // 即将上架
        if (data.activitytype != 2 && data.activitytype != 8 && data.normal_state == 2) {
            iv_put_soon.setVisibility(View.VISIBLE);
            return;
        }
        // 该商品不在卖家的经营范围内
        if (!data.busiScopeInStore) {
            iv_uploading_aptitude.setVisibility(View.VISIBLE);
            return;
        }

        // 正常
        if (data.normal_state == 0) {
            btn_add_cart.setVisibility(View.VISIBLE);
            //当选中数量为0时隐藏 加入购物车按钮的 选择量
            if (data.joinCarMap.joinedAmount == 0) {
                tv_cart_num.setVisibility(View.GONE);
            } else {
                tv_cart_num.setVisibility(View.VISIBLE);
                if (data.joinCarMap.joinedAmount > 999) {
                    tv_cart_num.setText("999+");
                }else{
                    tv_cart_num.setText(data.joinCarMap.joinedAmount + "");
                }
            }

            // The model is stored as the button's tag, so one shared click listener can tell which
            // product was tapped.
            btn_add_cart.setTag(data);
            btn_add_cart.setOnClickListener(onClickListener);
        }
    }


    /**
     * It must be set before a tick-driven subclass can unregister itself on expiry.
     */
    public void setTimer(BaseTimer timer) {
        this.timer = timer;
    }


    private void setFactoryPosition(WholesalesModel data) {
        if (data.isGlobal == 0) {
            if (data.sale_type == 2 && (data.activitytype == 1 || data.activitytype == 4) && CommonUtil.isStringNotEmpty(data.old_price)
                    && CommonUtil.isStringNotEmpty(data.minprice) && DecimalUtil.isEltZero(DecimalUtil.sub(Double.valueOf(data.old_price), Double.valueOf(data.minprice)))) {
            }
        }
    }
}
