/*
 * Shows one purchase-status badge for a WholesalesModel: invalid, out of stock, coming soon,
 * licence upload needed, or an add-to-cart button with a cart count. The view inflates its own
 * layout and caches the child views. setState first hides every badge through reSet and then tests
 * the model's flags in a fixed order, so at most one state becomes visible. Callers register an
 * OnCartClickListener, which gets the model when the add-to-cart image is tapped.
 */
package pelrino.cn.yaocaigou.component.businessstore.cms.widgets;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import pelrino.cn.R;
import pelrino.cn.yaocaigou.interfaces.AddCartListener;
import pelrino.cn.yaocaigou.model.WholesalesModel;

/**
 * description:类说明 商品状态
 */
public class ItemStatuView extends LinearLayout {

    public final static int type_lack = 0;
    public final static int type_noeffect = 1;
    public final static int type_onUpload = 2;
    public final static int type_uploadCertif = 3;
    public final static int type_shopCart = 4;


    public FrameLayout flNormalActivityAddCard;
    public TextView btnNormalActivityLack;
    public TextView btnNormalActivityFailure;
    public ImageView ivNormalActivityPutSoon;
    public ImageView ivNormalActivityUploadingAptitude;      //待上传资质
    public ImageView btnNormalActivtyAddCard;
    public TextView tv_normal_activity_cart_num;

    public ArrayList<WholesalesModel> dataSet;

    public AddCartListener addCartListener;
    public OnCartClickListener onCartClickListener;

    public ItemStatuView(Context context) {
        super(context);
        init(context);
    }

    public ItemStatuView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ItemStatuView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ItemStatuView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Hides every status widget so each setState call starts from a blank state, which a recycled
     * row needs so it does not keep the badge of its previous product; the FrameLayout container
     * is not touched here.
     */
    private void reSet() {
        btnNormalActivityLack.setVisibility(View.GONE);
        btnNormalActivityFailure.setVisibility(View.GONE);
        ivNormalActivityPutSoon.setVisibility(View.GONE);
        ivNormalActivityUploadingAptitude.setVisibility(View.GONE);
        btnNormalActivtyAddCard.setVisibility(View.GONE);
        tv_normal_activity_cart_num.setVisibility(View.GONE);
    }

    public void init(Context context) {
        // Inflates with this view as the parent, so the findViewById calls below search the
        // children just added; any id the layout lacks leaves its field null.
        LinearLayout.inflate(getContext(), R.layout.yaocaigou_drugstatus_layou, this);
        flNormalActivityAddCard = (FrameLayout) findViewById(R.id.fl_normal_activity_add_card);
        btnNormalActivityLack = (TextView) findViewById(R.id.btn_normal_activity_lack);
        btnNormalActivityFailure = (TextView) findViewById(R.id.btn_normal_activity_failure);
        ivNormalActivityPutSoon = (ImageView) findViewById(R.id.iv_normal_activity_put_soon);
        ivNormalActivityUploadingAptitude = (ImageView) findViewById(R.id.iv_normal_activity_uploading_aptitude);
        btnNormalActivtyAddCard = (ImageView) findViewById(R.id.btn_normal_activty_add_card);
        tv_normal_activity_cart_num = (TextView) findViewById(R.id.tv_normal_activity_cart_num);
        // Starts with every badge hidden until setState is called.
        reSet();
    }

    public void setAddCartListener(AddCartListener addCartListener) {
        this.addCartListener = addCartListener;
    }

    public void setOnCartClickListener(OnCartClickListener onCartClickListener) {
        this.onCartClickListener = onCartClickListener;
    }
    /**
     * Checks are ordered by precedence and each match returns at once; for example avaliable 0
     * with normal_state 1 shows only the failure badge. If no branch matches, such as normal_state
     * 2 with activitytype 2, every badge stays hidden.
     */
    public void setState(WholesalesModel wholesalesModel){
        reSet();
        if (wholesalesModel.avaliable == 0) {
            // 失效
            btnNormalActivityFailure.setVisibility(View.VISIBLE);
            return;
        }

        if (wholesalesModel.normal_state == 1) {
            // 缺货
            btnNormalActivityLack.setVisibility(View.VISIBLE);
            return;
        }

        // The coming-soon badge applies only outside activity types 2 and 8; for those two types
        // normal_state 2 falls through to the business-scope check.
        if (wholesalesModel.activitytype != 2 && wholesalesModel.activitytype != 8 && wholesalesModel.normal_state == 2) {
            // 即将上架
            ivNormalActivityPutSoon.setVisibility(View.VISIBLE);
            return;
        }

        if (!wholesalesModel.busiScopeInStore) {    // 该商品不在卖家的经营范围内
            ivNormalActivityUploadingAptitude.setVisibility(View.VISIBLE);
            return;
        }

        // 正常
        if (wholesalesModel.normal_state == 0) {
            btnNormalActivtyAddCard.setVisibility(View.VISIBLE);
            tv_normal_activity_cart_num.setVisibility(VISIBLE);
            //当选中数量为0时隐藏 加入购物车按钮的 选择量
            if (wholesalesModel.joinCarMap.joinedAmount == 0) {
                tv_normal_activity_cart_num.setVisibility(GONE);
            } else {
                tv_normal_activity_cart_num.setVisibility(VISIBLE);
                if (wholesalesModel.joinCarMap.joinedAmount > 999) {
                    tv_normal_activity_cart_num.setText("999+");
                } else {
                    tv_normal_activity_cart_num.setText(wholesalesModel.joinCarMap.joinedAmount + "");
                }
            }
            // A new listener is set on every normal-state bind and captures this call's model, and
            // it reads onCartClickListener only when clicked, so the listener may be registered
            // before or after setState; with none registered the tap does nothing.
            btnNormalActivtyAddCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onCartClickListener != null) {
                        onCartClickListener.onClick(wholesalesModel);
                    }
                }
            });
        }
    }

    /**
     * Callback for the add-to-cart tap, receiving the model from the latest setState call that
     * reached the normal state.
     */
    public interface OnCartClickListener {
        void onClick(WholesalesModel data);
    }

}
