/*
 * Store header bar for a provider's video page: each constructor builds the child views, then
 * setProviderVideoModel fills the title, the follow icon and the side buttons from a
 * ProviderFavorModel and wires their clicks. The follow button toggles the favor flag on the
 * server through YCGVideoWebHelper. It flips the shared model and the icon only after a successful
 * reply, so the model object passed in holds the current follow state. setProviderVideoModel must
 * run after construction, because contents and listeners are set only there.
 */
package pelrino.cn.yaocaigou.component.ycgvideo.widget;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltetor.core.CoreFuncReturn;
import com.eltetor.web.IResultListener;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.yaocaigou.component.ycgvideo.model.ProviderFavorModel;
import pelrino.cn.yaocaigou.component.ycgvideo.net.YCGVideoWebHelper;
import pelrino.cn.yaoshitong.YaoShiTongManager;

public class YCGVideoBusinessStoreBar extends LinearLayout {
    public LinearLayout leftContainer;
    public ImageView ivBack,ivFocus,ivService;
    public TextView tvTitle;

    public YCGVideoBusinessStoreBar(Context context) {
        super(context);
        init();
    }

    public YCGVideoBusinessStoreBar(Context context,@Nullable AttributeSet attrs) {
        super(context,attrs);
        init();
    }

    public YCGVideoBusinessStoreBar(Context context,@Nullable AttributeSet attrs,int defStyleAttr) {
        super(context,attrs,defStyleAttr);
        init();
    }

    private void init(){
        // This lookup runs first because the later findViewById calls on this bar can only find
        // the title, container and icons once the helper has put the layout's children under this
        // view.
        ivBack = (ImageView) StringUtils.findViewInLayout(this,R.layout.ycg_video_business_store_bar_view,this,R.id.ycg_video_business_store_bar_back);
        tvTitle = (TextView)findViewById(R.id.ycg_video_business_store_bar_title);
        leftContainer = (LinearLayout)findViewById(R.id.ycg_video_business_right_container);
        ivFocus = (ImageView)findViewById(R.id.ycg_video_business_store_bar_focus);
        ivService = (ImageView)findViewById(R.id.ycg_video_business_store_bar_service);
    }

    public void setProviderVideoModel(final int providerId, final ProviderFavorModel model){
        // A type of 0 hides the whole container holding the follow and service icons. Any other
        // type shows it, and an isIm of 0 then also hides the service icon.
        if(model.type == 0) {
            leftContainer.setVisibility(GONE);
        } else {
            leftContainer.setVisibility(VISIBLE);
            if(model.isIm == 0) {
                ivService.setVisibility(GONE);
            }
        }

        if(model.favor == 0 ){
            ivFocus.setImageResource(R.drawable.ycg_video_category_focus);
        }else{
            ivFocus.setImageResource(R.drawable.ycg_video_category_has_focused);
        }
        tvTitle.setText(model.name);
        // The back button casts getContext straight to Activity, so the bar must sit in an
        // Activity context; finishing that Activity closes the page.
        ivBack.setOnClickListener((v)->{
            ((Activity)getContext()).finish();
        });
        ivFocus.setOnClickListener((v)->{
            // Sends the opposite of the current flag, so favor 0 requests 1. The callback reads
            // model.favor again, so the same branch decides which local state to apply once the
            // server answers.
            YCGVideoWebHelper.changeProviderFavor(providerId, model.favor == 0 ? 1 : 0, new IResultListener() {
                @Override
                public void onResult(CoreFuncReturn cfr) {
                    // A failed reply changes nothing, so the icon keeps matching the unchanged
                    // model.
                    if (cfr.isOK) {
                        if (model.favor == 0){
                            model.favor = 1;
                            ivFocus.setImageResource(R.drawable.ycg_video_category_has_focused);
                            StringUtils.showToast(YCGVideoBusinessStoreBar.this, "", 0);
                        } else {
                            model.favor = 0;
                            ivFocus.setImageResource(R.drawable.ycg_video_category_focus);
                            StringUtils.showToast(YCGVideoBusinessStoreBar.this, "", 0);
                        }
                    }
                }

            });
        });
        ivService.setOnClickListener((v)-> {
            // providerId is turned into a long through its decimal text before the chat contact is
            // built from the model's full name, short name and logo.
            YaoShiTongManager.enterChat(YaoShiTongManager.createContact(Long.parseLong(""+providerId),
                    3,
                    model.fullName,
                    model.name,
                    model.logoUrl), null,null,3);
        });
    }
}
