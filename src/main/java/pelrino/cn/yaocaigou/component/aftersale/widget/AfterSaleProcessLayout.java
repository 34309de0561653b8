/*
 * Draws one step of an after-sale process: provider name, time, title, note and a logo. Either
 * constructor inflates the layout and binds the views. init then copies the item's text fields
 * straight into the views and picks how to show the logo.
 */
package pelrino.cn.yaocaigou.component.aftersale.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.libs.ImageLoaderHelper;
import pelrino.cn.yaocaigou.component.aftersale.model.AfterSaleDetailNetModel;

public class AfterSaleProcessLayout extends LinearLayout {

    public TextView tv_aftersale_process_providername;//供应商
    public TextView tv_aftersale_process_time;//操作时间
    public TextView tv_aftersale_process_title;//标题
    public ImageView iv_aftersale_process_logo;//logo
    public TextView tv_aftersale_process_note;//备注
    public AfterSaleProcessLayout(Context context) {
        super(context);
        initLyaout();
    }

    public AfterSaleProcessLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLyaout();
    }

    private void initLyaout(){
        // The provider-name view comes back from the inflate helper, and the other views are then
        // looked up on this layout.
        tv_aftersale_process_providername = (TextView) StringUtils.inflateAndFindView(this, R.layout.ycg_aftersale_process_layout, this, R.id.tv_aftersale_process_providername);
        tv_aftersale_process_time = (TextView) findViewById(R.id.tv_aftersale_process_time);
        tv_aftersale_process_title = (TextView) findViewById(R.id.tv_aftersale_process_title);
        iv_aftersale_process_logo = (ImageView) findViewById(R.id.iv_aftersale_process_logo);
        tv_aftersale_process_note = (TextView) findViewById(R.id.tv_aftersale_process_note);
    }

    /**
     * The four text fields are set before the try block, so an exception while handling the logo
     * cannot leave them empty.
     */
    public void init(AfterSaleDetailNetModel.AfterSaleDetailItem afterSaleDetailItem){

        tv_aftersale_process_providername.setText(afterSaleDetailItem.providerName);
        tv_aftersale_process_time.setText(afterSaleDetailItem.opTime);
        tv_aftersale_process_title.setText(afterSaleDetailItem.title);
        tv_aftersale_process_note.setText(afterSaleDetailItem.opNote);
        try{

            // The logo is chosen in this order: a non-empty providerLogo is loaded with the local
            // icon as a placeholder; otherwise opFrom 2 shows that local icon directly; any other
            // case hides the logo.
            if(CommonUtil.isStringNotEmpty(afterSaleDetailItem.providerLogo)){
                iv_aftersale_process_logo.setVisibility(View.VISIBLE);
                ImageLoaderHelper.displayImage(afterSaleDetailItem.providerLogo, iv_aftersale_process_logo, R.drawable.home_more_setting_bangzhu_appjieshao_yaotubiao);
            }else if(afterSaleDetailItem.opFrom == 2){
                iv_aftersale_process_logo.setVisibility(View.VISIBLE);
                iv_aftersale_process_logo.setImageResource(R.drawable.home_more_setting_bangzhu_appjieshao_yaotubiao);
            }else{
                iv_aftersale_process_logo.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
