/*
 * Renders the shopping cart ListView from a flat list of CartInfoModel rows. Each row may show a
 * discount-zone banner, a provider header and footer, a valid item cell or an invalid item cell,
 * chosen by flags on its model. getView recycles a ViewHolder and passes it to displayContent,
 * which hides the optional parts and then branches: a row whose wholesaleId is "-99" goes to
 * checkProvider and displayHeader, other valid rows go to displayItemCell, and invalid rows show a
 * CartInvalidCell. Selection, expansion and totals are read from and written to static CartHelper
 * state, and user actions are reported outward through TotalPriceListener. Taps that leave the
 * cart first call BaseCartHelper.updateItemAmount and continue in its callback.
 */
package pelrino.cn.yaocaigou.component.shoppingcart.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.eltetor.baseview.widget.UniversalDialog;
import com.eltetor.baseview.widget.drawable.ShapeDrawable;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.common.ViewBackgroundCreator;
import com.eltetor.utils.FastClickDetectUtil;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import cn.pelrino.ysbanalytics.YsbTrackerManager;
import cn.pelrino.ysbanalytics.impl.event.SensorEvent;

import java.util.ArrayList;
import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.DensityUtil;
import pelrino.cn.libs.customkeyboard.CustomKeyboardManager;
import pelrino.cn.yaocaigou.YCGManager;
import pelrino.cn.yaocaigou.component.businessstore.BusinessStoreManager;
import pelrino.cn.yaocaigou.component.businessstore.model.GetUnclaimedCouponsNetModel;
import pelrino.cn.yaocaigou.component.businessstore.net.BusinessStoreWebHelper;
import pelrino.cn.yaocaigou.component.businessstore.widget.GetCouponPopupWindow;
import pelrino.cn.yaocaigou.component.shoppingcart.ShoppingCartManager;
import pelrino.cn.yaocaigou.component.shoppingcart.activity.ShoppingCartActivity;
import pelrino.cn.yaocaigou.component.shoppingcart.model.CartInfoModel;
import pelrino.cn.yaocaigou.component.shoppingcart.model.DiscountInfoModel;
import pelrino.cn.yaocaigou.component.shoppingcart.model.ProviderModel;
import pelrino.cn.yaocaigou.component.shoppingcart.utils.BaseCartHelper;
import pelrino.cn.yaocaigou.component.shoppingcart.utils.CartHelper;
import pelrino.cn.yaocaigou.component.shoppingcart.widgets.CartInvalidCell;
import pelrino.cn.yaocaigou.component.shoppingcart.widgets.CartItemCellView;
import pelrino.cn.yaocaigou.component.shoppingcart.widgets.DeliveryLimitView;
import pelrino.cn.yaocaigou.component.shoppingcart.widgets.PackTriggerView;
import pelrino.cn.yaocaigou.model.Label;
import pelrino.cn.yaocaigou.search.model.YCGLabelParamModel;

public class ShoppingCartAdapter extends BaseAdapter {
    /**
     * Backing rows. May be null, in which case getCount reports an empty list. Every other method
     * indexes it directly, so it must be non-null once rows are displayed.
     */
    public ArrayList<CartInfoModel> data;
    public Context context;
    /**
     * Receives totals and selection events. The zone checkbox, provider checkbox and delete-all
     * handlers call it directly, so it must be set through setOnTotalPriceListener before the user
     * can tap rows.
     */
    public TotalPriceListener listener;
    /**
     * Image options shared by every provider logo. They show default_image while loading, on
     * failure and for an empty URI, and cache decoded images in memory.
     */
    public DisplayImageOptions mOption;
    /**
     * Only read in this class. Its value is converted to a string and sent through onTotalPrice by
     * the zone and provider checkbox handlers. It stays 0 unless outside code assigns the public
     * field.
     */
    public float totalPrice = 0f;
    /**
     * Built once here and reused as the background of every invalid-items delete-all button, so
     * rebinding a row creates no new drawable.
     */
    public Drawable deleteAllDrawable;

    public ShoppingCartAdapter(Context context, ArrayList<CartInfoModel> data) {
        this.context = context;
        this.data = data;
        mOption = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_image).showImageOnFail(R.drawable.default_image).showImageForEmptyUri(R.drawable.default_image).cacheInMemory(true).build();

        // A rounded shape: white fill, light grey 1-pixel border, and a 15dp corner radius
        // converted to pixels for this screen's density.
        deleteAllDrawable = ViewBackgroundCreator.getBackground(context.getResources().getColor(R.color._ffffff), context.getResources().getColor(R.color._e5e5e5), 1, DensityUtil.dip2px(context, 15f));
    }

    @Override
    public int getCount() {
        // Null data counts as an empty list, so the ListView draws nothing instead of failing.
        if (data != null)
            return data.size();
        else
            return 0;
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids are not stable when rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The model is read before inflation, so the position must be inside data.
        CartInfoModel model = data.get(position);
        final ViewHolder viewHolder;
        // A recycled view carries the ViewHolder stored in its tag further down, so no
        // findViewById calls are repeated.
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.shopping_cart_item, null);
            viewHolder.content = convertView.findViewById(R.id.shopping_item_cell_content);
            viewHolder.cartItemCellView = (CartItemCellView) convertView.findViewById(R.id.shopping_cart_cart_item);
            viewHolder.itemHeader = (LinearLayout) convertView.findViewById(R.id.shopping_cart_item_header);
            viewHolder.itemFooter = (LinearLayout) convertView.findViewById(R.id.shopping_cart_item_footer);
            viewHolder.providerCheck = (ImageView) convertView.findViewById(R.id.shopping_cart_select_provider_image);
            viewHolder.providerImage = (ImageView) convertView.findViewById(R.id.shopping_cart_provider_image);
            viewHolder.titleRightArrow = (ImageButton) convertView.findViewById(R.id.shopping_cart_provider_arrow);
            viewHolder.providerTitle = (TextView) convertView.findViewById(R.id.shopping_cart_provider_title_text);
            viewHolder.invalidHeader = (LinearLayout) convertView.findViewById(R.id.shopping_cart_item_invalid_header);
            viewHolder.invalidItemCell = (CartInvalidCell) convertView.findViewById(R.id.shopping_cart_cart_invalid_item);
            viewHolder.invalidDeleteAll = (TextView) convertView.findViewById(R.id.shopping_cart_delete_all_invalid_tv);
            viewHolder.sepLine = (ImageView) convertView.findViewById(R.id.shopping_cart_sep_line_iv);
            viewHolder.sumText = (TextView) convertView.findViewById(R.id.shopping_cart_provider_sum_text);
            viewHolder.subPayLayout = convertView.findViewById(R.id.shopping_cart_item_subPay_header);
            viewHolder.subPayLabel = convertView.findViewById(R.id.shopping_cart_item_subPay_label_tv);
            viewHolder.subPayDesc = convertView.findViewById(R.id.shopping_cart_item_subPay_desc_tv);
            viewHolder.jumpHint = convertView.findViewById(R.id.shopping_cart_item_subPay_jump_tv);
            viewHolder.subPayCheckbox = convertView.findViewById(R.id.shopping_cart_item_subPay_select_image);
            viewHolder.giftTitleTV = convertView.findViewById(R.id.shopping_cart_item_gift_title_tv);
            viewHolder.giftDescTV = convertView.findViewById(R.id.shopping_cart_item_gift_desc_tv);

            viewHolder.packtriggerview = convertView.findViewById(R.id.packtriggerview);
            viewHolder.deliveryLimit = convertView.findViewById(R.id.dl_limit);
            viewHolder.couponEnter = convertView.findViewById(R.id.shopping_cart_coupon);
            viewHolder.glogo = convertView.findViewById(R.id.shopping_cart_glogo);
            viewHolder.glogoDesc = convertView.findViewById(R.id.shopping_cart_glogo_desc);
            viewHolder.iv_official_tag = convertView.findViewById(R.id.iv_official_tag);
            viewHolder.tvCashBack = convertView.findViewById(R.id.shopping_cart_cash_back_tv);
            viewHolder.tvInvalid = convertView.findViewById(R.id.shopping_cart_invalid_enter_tv);

            // The invalid-count pill background does not depend on row data, so it is set once
            // when the view is inflated rather than on every bind.
            viewHolder.tvInvalid.setBackground(
                    ViewBackgroundCreator.getBackground(context.getResources().getColor(R.color._fffaf3),
                            context.getResources().getColor(R.color._fc5d05), 50));
            convertView.setTag(viewHolder);
        }
        // Every call rebinds the whole row, because a recycled view may still show another row's
        // sections, texts and listeners.
        displayContent(viewHolder, model, position);
        return convertView;
    }

    /**
     * Caches the child views of one inflated row. One holder exists for each row view, so its
     * members are reused only by the rows that view displays in turn.
     */
    public static class ViewHolder {
        public CartItemCellView cartItemCellView;
        public LinearLayout content;
        public LinearLayout itemHeader;
        public LinearLayout itemFooter;
        public ImageView providerCheck;
        public ImageView providerImage;
        public ImageButton titleRightArrow;
        public TextView providerTitle;
        public LinearLayout invalidHeader;
        public CartInvalidCell invalidItemCell;
        public TextView invalidDeleteAll;
        public ImageView sepLine;
        public TextView sumText;
        public LinearLayout subPayLayout;
        public TextView subPayLabel;
        public TextView subPayDesc;
        public TextView jumpHint;
        public ImageView subPayCheckbox;
        public TextView giftTitleTV;
        public TextView giftDescTV;

        public TextView glogo;
        public TextView couponEnter;
        public TextView glogoDesc;
        public ImageView iv_official_tag;
        public TextView tvCashBack;
        public TextView tvInvalid;

        public PackTriggerView packtriggerview;
        public DeliveryLimitView deliveryLimit;

        /**
         * The builder is mutated with setColor on each bind, for the zone label and the
         * global-purchase logo. Because it belongs to the holder, rows shown by different views
         * never share it.
         */
        public ShapeDrawable.ShapeDrawableBuilder sdb = new ShapeDrawable.ShapeDrawableBuilder().setCornerRadius(4);
    }

    /**
     * Replaces the backing list only. The caller must call notifyDataSetChanged for the ListView
     * to redraw.
     */
    public void setData(ArrayList<CartInfoModel> data) {
        this.data = data;
    }

    public void setOnTotalPriceListener(TotalPriceListener listener) {
        this.listener = listener;
    }

    /**
     * onTotalPrice carries a price string, the row position, a selection flag, the row's provider
     * and the whole row list. onSelectionClick signals that some selection changed.
     */
    public interface TotalPriceListener {
        void onTotalPrice(String totalPrice, int position, boolean isSelect, ProviderModel providerModel, ArrayList<CartInfoModel> list);

        void onSelectionClick();
    }

    /**
     * 显示每个item的部分
     */
    private void displayContent(final ViewHolder viewHolder, final CartInfoModel model, final int position) {
        // Any exception thrown while binding is printed and swallowed, so a failing row stays
        // partly bound instead of crashing the list.
        try {
            // Optional sections are hidden first because the view may be recycled. Each branch
            // below turns on only what its row needs.
            viewHolder.itemHeader.setVisibility(View.GONE);
            viewHolder.itemFooter.setVisibility(View.GONE);
            viewHolder.invalidHeader.setVisibility(View.GONE);
            viewHolder.invalidItemCell.setVisibility(View.GONE);

            // A non-null wholesaleTagModel marks the row as a discount-zone banner. Such a banner
            // can appear on the same row as the item or header content handled below.
            if (model.wholesaleTagModel != null) {
                // Returns the zone's progress for subPayTagId: whether the threshold is met,
                // whether this is the last step, the discount type and the description texts.
                DiscountInfoModel disInfoModel = CartHelper.checkRemainingAmount(model.subPayTagId);
                viewHolder.itemFooter.setVisibility(View.GONE);
                viewHolder.subPayLayout.setVisibility(View.VISIBLE);
                viewHolder.subPayLayout.setBackgroundColor(context.getResources().getColor(R.color._ffe4d5));
                // bgColor must be a colour string that Color.parseColor accepts, such as
                // "#ff5500". Otherwise the exception lands in the outer catch and the rest of the
                // row stays unbound.
                viewHolder.subPayLabel.setBackground(viewHolder.sdb.setColor(Color.parseColor(model.wholesaleTagModel.bgColor)).setCornerRadius(4).build());
                viewHolder.subPayLabel.setText(model.wholesaleTagModel.word);

                // Example: isEnough true, isLastStep false shows the gift title and description
                // pair. isEnough true, isLastStep true and disType 1 falls to the else branch and
                // shows only subPayDesc. Types 2 and 3 show the gift pair whenever the threshold
                // is met.
                if (disInfoModel.isEnough && (disInfoModel.isLastStep == false || disInfoModel.disType == 2 || disInfoModel.disType == 3)) {            // 满足时除了最后一个专区统一展示desc内容
                    viewHolder.subPayDesc.setVisibility(View.INVISIBLE);
                    viewHolder.giftTitleTV.setVisibility(View.VISIBLE);
                    viewHolder.giftDescTV.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.giftTitleTV.setVisibility(View.GONE);
                    viewHolder.giftDescTV.setVisibility(View.GONE);
                    viewHolder.subPayDesc.setVisibility(View.VISIBLE);
                }
                // The last step shows only an arrow. Other steps invite the user to add more
                // items.
                viewHolder.jumpHint.setText(disInfoModel.isLastStep ? ">" : "去凑单 >");
                viewHolder.giftTitleTV.setText(disInfoModel.desc);
                viewHolder.giftDescTV.setText(disInfoModel.giftDesc);
                viewHolder.subPayDesc.setText(disInfoModel.desc);
                //根据是否全选去更新选择按钮
                boolean isSubPayAllChecked = CartHelper.checkSubPaySelectAll(model.subPayTagId, model.providerId);
                // The zone checkbox is recomputed from the actual item selection on every bind. It
                // is written back to the edit-mode or normal flag, so a later checkbox tap toggles
                // from the real state.
                if (CartHelper.isEdit) {
                    model.isEditSelected = isSubPayAllChecked;
                } else {
                    model.isSelected = isSubPayAllChecked;
                }
                updateSubPayCheckbox(viewHolder, isSubPayAllChecked);
                // Types 3 and 7 override the visibility chosen above. For type 3 isMiddleDiscount
                // alone decides, ignoring isEnough. For type 7 both isEnough and isMiddleDiscount
                // must hold. In both types the gift line shows subDesc instead of giftDesc.
                if (disInfoModel.disType == 3) {
                    if (disInfoModel.isMiddleDiscount) {
                        viewHolder.subPayDesc.setVisibility(View.INVISIBLE);
                        viewHolder.giftTitleTV.setVisibility(View.VISIBLE);
                        viewHolder.giftDescTV.setVisibility(View.VISIBLE);
                        viewHolder.giftTitleTV.setText(disInfoModel.desc);
                        viewHolder.giftDescTV.setText(disInfoModel.subDesc);
                    } else {
                        viewHolder.subPayDesc.setVisibility(View.VISIBLE);
                        viewHolder.giftTitleTV.setVisibility(View.GONE);
                        viewHolder.giftDescTV.setVisibility(View.GONE);
                        viewHolder.giftTitleTV.setText(disInfoModel.desc);
                    }
                } else if (disInfoModel.disType == 7) {
                    if (disInfoModel.isEnough && disInfoModel.isMiddleDiscount) {
                        viewHolder.giftDescTV.setText(disInfoModel.subDesc);
                        viewHolder.giftTitleTV.setVisibility(View.VISIBLE);
                        viewHolder.giftDescTV.setVisibility(View.VISIBLE);
                        viewHolder.subPayDesc.setVisibility(View.INVISIBLE);
                    } else {
                        viewHolder.subPayDesc.setVisibility(View.VISIBLE);
                        viewHolder.giftTitleTV.setVisibility(View.GONE);
                        viewHolder.giftDescTV.setVisibility(View.GONE);
                    }
                }
                // A banner tap shows a loading view and calls updateItemAmount. Its onFinish runs
                // the rest whatever success is: it opens the label detail page for this zone and
                // provider, marks the cart for refresh after 500 ms, and sends a tracking event.
                // context must be both a BaseActivity and a ShoppingCartActivity.
                viewHolder.subPayLayout.setOnClickListener(v -> {
                    ((BaseActivity) context).showLoadingView();
                    BaseCartHelper.updateItemAmount((BaseActivity) context, new BaseCartHelper.OnFinishLoadingListener() {
                        @Override
                        public void onFinish(boolean success) {
                            ((BaseActivity) context).hideLoadingView();
                            // The label detail page is addressed by the zone's tag id, name and
                            // description, together with jumpProviderId rather than providerId.
                            YCGLabelParamModel paramData = new YCGLabelParamModel();
                            paramData.label = new Label();
                            paramData.label.tagId = model.subPayTagId;
                            paramData.label.tagName = model.wholesaleTagModel.tagName;
                            paramData.label.tagDesc = model.wholesaleTagModel.tagDesc;
                            paramData.providerId = model.jumpProviderId;
                            YCGManager.enterLabelDetail(context, paramData);
                            // 延时500ms后标记购物车需要刷新
                            new Handler().postDelayed(() -> ((ShoppingCartActivity) context).setRefreshNeeded(true), 500);
                            YsbTrackerManager.mInstance.trackEvent(new SensorEvent.Builder()
                                    .addProperties("providerId", model.jumpProviderId)
                                    .addProperties("searchTagId", model.subPayTagId)
                                    .addProperties("searchTagName", model.wholesaleTagModel.tagName)
                                    .addProperties("disType", model.wholesaleTagModel.disType)
                                    .addProperties("subPayDisType", model.wholesaleTagModel.subPayDisType)
                                    .setCategory("cartMakeUpOrder")
                                    .setAction("购物车满减/满赠凑单")
                                    .build()
                            );
                        }

                        @Override
                        public void getMessage(String message) {
                        }
                    });
                });
                ((ViewGroup) viewHolder.subPayCheckbox.getParent()).setOnClickListener(v -> {
                    // The tap target is the checkbox's parent, so the whole surrounding area
                    // toggles. The flag for the current mode is flipped on the banner model,
                    // pushed to every item of the zone and provider through setSubPaySelectAll,
                    // and then reported with the new state as isSelect.
                    boolean isSelectAll = false;
                    if (CartHelper.isEdit) {
                        isSelectAll = !model.isEditSelected;
                        model.isEditSelected = isSelectAll;
                    } else {
                        isSelectAll = !model.isSelected;
                        model.isSelected = isSelectAll;
                    }
                    updateSubPayCheckbox(viewHolder, isSelectAll);
                    CartHelper.setSubPaySelectAll(model.subPayTagId, model.providerId, isSelectAll);
                    // providerIndex indexes CartHelper.getProviders(), so it must match that
                    // list's current order.
                    ProviderModel providerModel = CartHelper.getProviders().get(model.providerIndex);
                    listener.onTotalPrice(String.valueOf(totalPrice), position, isSelectAll, providerModel, data);
                    listener.onSelectionClick();
                    CustomKeyboardManager.ourInstance.hideKeyboard();
                });
            } else {
                // Rows without a zone tag must hide the banner, which a recycled view may still be
                // showing.
                viewHolder.subPayLayout.setVisibility(View.GONE);
            }

            if (model.isValid) {
                viewHolder.sepLine.setVisibility(View.VISIBLE);
                // Looked up for every valid row, because the header, the footer, the item cell and
                // the expand trigger all need the provider.
                ProviderModel providerModel = CartHelper.getProviders().get(model.providerIndex);
                // A wholesaleId of "-99" marks a provider header or footer row that carries no
                // product. Its separator and item cell are hidden so only the header, the footer
                // or both appear.
                if (model.wholesaleId.equals("-99")) {
                    viewHolder.sepLine.setVisibility(View.GONE);
                    viewHolder.cartItemCellView.setVisibility(View.GONE);
                    viewHolder.invalidItemCell.setVisibility(View.GONE);
                    checkProvider(viewHolder, model, providerModel, position);
                } else {
                    displayItemCell(viewHolder, model, providerModel, position);
                }
                // Applied to every valid row. It hides or shows the content section according to
                // model.isExpand and wires the provider's collapse trigger.
                setExpand(viewHolder, providerModel, model);
            } else {
                viewHolder.sepLine.setVisibility(View.GONE);
                // 失效药品
                if (model.isFirstInValid) {
                    // Only the first invalid row shows the invalid-section header. The rest show
                    // just their cell.
                    viewHolder.invalidHeader.setVisibility(View.VISIBLE);
                }
                // The delete-all button is visible only in edit mode. Its listener is attached
                // either way.
                viewHolder.invalidDeleteAll.setVisibility(CartHelper.isEdit ? View.VISIBLE : View.GONE);
                viewHolder.invalidItemCell.setData(model);
                viewHolder.invalidItemCell.setVisibility(View.VISIBLE);
                viewHolder.cartItemCellView.setVisibility(View.GONE);
                viewHolder.invalidDeleteAll.setBackground(deleteAllDrawable);
                viewHolder.invalidDeleteAll.setOnClickListener(v -> {
                    // The confirmation text includes the current invalid-item count from
                    // CartHelper.getInvalidNumber.
                    UniversalDialog dialog = new UniversalDialog(context);
                    dialog.setTitleBarVisibility(false);
                    dialog.setContent("您确定要删除这" + CartHelper.getInvalidNumber() + "种商品吗？");
                    dialog.addButton("取消", 2, (d, view) -> {
                        d.dismiss();
                    });
                    dialog.addButton("确定", 1, (d, view) -> {
                        // On confirm, updateItemAmount is called without a listener and the delete
                        // starts right after it returns. When the delete finishes, the cart is
                        // reloaded, and only then are the loading dialog and confirmation dialog
                        // dismissed and the listener notified. Both success flags are ignored, so
                        // a failed delete follows the same path.
                        LoadingDialogManager.mInstance.showLoadingDialog(context);
                        BaseCartHelper.updateItemAmount((Activity) context, null);
                        BaseCartHelper.deleteAllInvalidItems(new BaseCartHelper.OnFinishLoadingListener() {
                            @Override
                            public void onFinish(boolean success) {
                                BaseCartHelper.loadCartInfo(new BaseCartHelper.OnFinishLoadingListener() {
                                    @Override
                                    public void onFinish(boolean success) {
                                        LoadingDialogManager.mInstance.dismissDialog();
                                        d.dismiss();
                                        listener.onSelectionClick();
                                    }

                                    @Override
                                    public void getMessage(String message) {

                                    }
                                });
                            }

                            @Override
                            public void getMessage(String message) {

                            }
                        });
                    });
                    dialog.show();
                });
                // Selection changes inside an invalid cell are only forwarded. No price is
                // recalculated here.
                viewHolder.invalidItemCell.setOnSelectionListener(() -> {
                    listener.onSelectionClick();
                });
            }
            if (!model.isValid) {
                // setExpand, which may hide content, runs only for valid rows. A recycled view
                // that last showed a collapsed valid row would otherwise keep the invalid cell
                // hidden.
                viewHolder.content.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The trigger stores the provider's expanded state in CartHelper by providerId and redraws the
     * whole list. Collapsing also hides the custom keyboard, since the input it served may
     * disappear. The redraw reflects the change only through model.isExpand, read at the end of
     * this method.
     */
    private void setExpand(ViewHolder viewHolder, final ProviderModel providerModel, CartInfoModel model) {
        viewHolder.packtriggerview.setOnTriggerLisener(new PackTriggerView.OnTriggerLisener() {
            @Override
            public void off() {
                CartHelper.setExpandItems(false, providerModel.providerId);
                notifyDataSetChanged();
                CustomKeyboardManager.ourInstance.hideKeyboard();
            }

            @Override
            public void on() {
                CartHelper.setExpandItems(true, providerModel.providerId);
                notifyDataSetChanged();
            }
        });
        viewHolder.packtriggerview.setExpandLook(model.isExpand);
        viewHolder.content.setVisibility(model.isExpand ? View.VISIBLE : View.GONE);
    }

    /**
     * The zone checkbox uses the same checked and unchecked images as the provider checkbox.
     */
    private void updateSubPayCheckbox(ViewHolder viewHolder, boolean selected) {
        if (selected) {
            viewHolder.subPayCheckbox.setImageResource(R.drawable.shopping_cart_selectall_check);
        } else {
            viewHolder.subPayCheckbox.setImageResource(R.drawable.shopping_cart_selectall_white_uncheck);
        }
    }

    /**
     * 显示每个item的body部分
     */
    private void displayItemCell(ViewHolder viewHolder, CartInfoModel model, final ProviderModel providerModel, final int position) {
        // The cell receives the row position, which it passes back through its own
        // TotalPriceListener.
        viewHolder.cartItemCellView.setData(model, position);
        viewHolder.cartItemCellView.setVisibility(View.VISIBLE);
        // The separator is hidden when the next row is a provider's last row or a zone banner,
        // because those bring their own spacing. Example: with 5 rows, position 3 checks data[4].
        // Position 4 skips the check, which keeps the index inside the list.
        if (position < data.size() - 1 && (data.get(position + 1).isLastNProvider || data.get(position + 1).wholesaleTagModel != null)) {
            viewHolder.sepLine.setVisibility(View.GONE);
        }
        // A non-zero subPayTagId means the item belongs to a discount zone. It gets a tinted
        // background and a zone divider drawable, except the zone's last item, which gets the
        // plain grey line that ordinary items use.
        if (model.subPayTagId != 0) {

            viewHolder.cartItemCellView.setBackgroundColor(context.getResources().getColor(R.color._fff6f1));
            if (!model.isLastSubPay) {
                viewHolder.sepLine.setBackground(context.getResources().getDrawable(R.drawable.shopping_cart_subpay_item_line));
            } else {
                viewHolder.sepLine.setBackgroundColor(context.getResources().getColor(R.color._d9d9d9));
            }
        } else {
            viewHolder.cartItemCellView.setBackgroundColor(context.getResources().getColor(R.color.white));
            viewHolder.sepLine.setBackgroundColor(context.getResources().getColor(R.color._d9d9d9));
        }
        // Adds the provider and the full row list to the cell's callbacks. Unlike the checkbox
        // handlers, this path checks listener for null.
        viewHolder.cartItemCellView.setOnTotalPriceListener(new CartItemCellView.TotalPriceListener() {
            @Override
            public void onTotalPrice(String totalPrice, int position, boolean isSelect) {
                if (listener != null) {
                    listener.onTotalPrice(totalPrice, position, isSelect, providerModel, data);
                }
            }

            @Override
            public void onSelectionClick() {
                if (listener != null) {
                    listener.onSelectionClick();
                }
            }
        });
    }

    /**
     * 显示每个item头部
     */
    private void displayHeader(ViewHolder viewHolder, CartInfoModel model, final ProviderModel providerModel) {

        // Called only from checkProvider, for the first row of a provider.
        viewHolder.itemHeader.setVisibility(View.VISIBLE);
        try {
            ImageLoader.getInstance().displayImage(providerModel.providerLogo, viewHolder.providerImage, mOption);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) viewHolder.providerImage.getLayoutParams();
            viewHolder.providerImage.setLayoutParams(lp);
        } catch (Exception e) {
            e.getStackTrace();
        }
        View titleLay = (View) viewHolder.providerTitle.getParent();
        // Only non-self-support providers open the business store. partnerType 2 jumps by
        // jumpingProviderId, every other type by jumpProviderId. The refresh flag is set 200 ms
        // after navigation, inside a try, so a context that is not a ShoppingCartActivity only
        // prints the error.
        titleLay.setOnClickListener((view) -> {
            if (!providerModel.isSelfSupport) {
                ((BaseActivity) context).showLoadingView();
                BaseCartHelper.updateItemAmount((BaseActivity)context,
                        new BaseCartHelper.OnFinishLoadingListener() {
                            @Override
                            public void onFinish(boolean success) {
                                ((BaseActivity) context).hideLoadingView();
                                BusinessStoreManager.startBusinessStore(context,
                                        providerModel.partnerType == 2 ? providerModel.jumpingProviderId : providerModel.jumpProviderId,
                                        "购物车"
                                );
                                try {
                                    new Handler().postDelayed(()
                                            -> ((ShoppingCartActivity) context).setRefreshNeeded(true), 200);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void getMessage(String message) {

                            }
                        });
            }
        });
        // The arrow appears exactly when the title is tappable, matching the condition in the
        // click handler above.
        if (!providerModel.isSelfSupport) {
            viewHolder.providerTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.arrow_right_blue), null);
        } else {
            viewHolder.providerTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        // partnerType 1 shows the official tag. The global-purchase branch below can hide it
        // again, so this step must stay before that branch.
        if (providerModel.partnerType == 1) {
            viewHolder.iv_official_tag.setVisibility(View.VISIBLE);
        } else {
            viewHolder.iv_official_tag.setVisibility(View.GONE);
        }
        // 设置全球购
        if (model.isGlobal) {
            viewHolder.glogo.setVisibility(View.VISIBLE);
            viewHolder.glogo.setBackground(viewHolder.sdb.setColor(Color.parseColor("#b061f3")).build());
            viewHolder.glogoDesc.setVisibility(View.VISIBLE);

            viewHolder.iv_official_tag.setVisibility(View.GONE);
        } else {
            viewHolder.glogo.setVisibility(View.GONE);
            viewHolder.glogoDesc.setVisibility(View.GONE);
        }
        // The header checkbox reflects whether all of the provider's items are selected, using
        // edit-mode or normal selection depending on CartHelper.isEdit.
        providerSelection(viewHolder, CartHelper.isEdit ? CartHelper.checkProviderEditSelected(model) : CartHelper.checkProviderSelected(model));
        viewHolder.providerTitle.setText(providerModel.providerSimpleName);
        // The provider subtotal from CartHelper is prefixed with the RMB symbol string resource.
        viewHolder.sumText.setText(String.format("%s%s", context.getString(R.string.symbol_of_RMB), CartHelper.getProviderSum(providerModel.providerId)));
        // The cash-back check uses providerIndex, while its description is looked up by
        // providerId.
        if (CartHelper.isCashBack(providerModel.providerIndex)) {
            viewHolder.tvCashBack.setVisibility(View.VISIBLE);
            viewHolder.tvCashBack.setText(CartHelper.getCashBackDesc(providerModel.providerId));
        } else {
            viewHolder.tvCashBack.setVisibility(View.GONE);
        }

        /* 配送提示 */
        if (model.deliveryFloor == 0.0) {
            // A deliveryFloor of exactly 0.0 means there is no minimum-delivery hint. Any other
            // value shows the prefix and suffix texts from the model.
            viewHolder.deliveryLimit.setVisibility(View.GONE);
        } else {
            viewHolder.deliveryLimit.setVisibility(View.VISIBLE);
            viewHolder.deliveryLimit.setQuota(model.deliveryFloorPrefix);
            viewHolder.deliveryLimit.setDescText(model.deliveryFloorSuffix);
        }

        // The coupon request uses the row's jumpProviderId, platform coupon group ids and
        // distributor provider ids.
        viewHolder.couponEnter.setOnClickListener((v) -> {
            // The keyboard is hidden and the coupon list loads only on a normal click, not on
            // fast repeats.
            if (!FastClickDetectUtil.isFastClick()) {
                CustomKeyboardManager.ourInstance.hideKeyboard();
                loadCouponList(model.jumpProviderId, model.plateformCouponTypeGroupIds, model.distributorProviderIds);
            }
        });

        // The coupon entry is hidden by default and shown only when couponTypeGroupId is not -1.
        // Its click listener is attached in both cases.
        viewHolder.couponEnter.setVisibility(View.GONE);
        if (model.couponTypeGroupId != -1) {
            viewHolder.couponEnter.setVisibility(View.VISIBLE);
        }

        //失效药品
        ArrayList<CartInfoModel> modelList = CartHelper.getInvalidListByProvider(model.jumpProviderId);
        // Counts the provider's invalid items. Example: 120 items display as "99+个失效", and 5
        // display as "5个失效". An empty or null list hides the pill.
        if (CollectionUtil.isCollectionNotEmpty(modelList)) {
            viewHolder.tvInvalid.setVisibility(View.VISIBLE);
            viewHolder.tvInvalid.setText(String.format("%s个失效", modelList.size() > 99 ? "99+" : modelList.size()));

            viewHolder.tvInvalid.setOnClickListener(v -> {
                // Opens the invalid-item list for this provider, titled with the provider's short
                // name.
                ShoppingCartManager.enterInvalidDrugListActivity((Activity) context, providerModel.providerSimpleName, model.jumpProviderId);
            });
        } else {
            viewHolder.tvInvalid.setVisibility(View.GONE);
        }

    }

    /**
     * Shows a loading dialog and requests unclaimed coupons. On success the popup is shown, on
     * failure the server message is toasted, and on error nothing is shown. Each of the three
     * paths dismisses the loading dialog.
     */
    private void loadCouponList(int providerId, List<Integer> typeGroupIds, List<Integer> distributorProviderIds) {
        LoadingDialogManager.mInstance.showLoadingDialog(context);
        BusinessStoreWebHelper.getUnclaimedCouponsListV4(providerId, typeGroupIds, distributorProviderIds
                , new IModelResultListener<GetUnclaimedCouponsNetModel>() {
                    @Override
                    public void onSuccess(String apiName, GetUnclaimedCouponsNetModel modelInfo, List<GetUnclaimedCouponsNetModel> modelList, String rawJsonObject, String rawJsonArray) {
                        new GetCouponPopupWindow(context).show(modelInfo);
                        LoadingDialogManager.mInstance.dismissDialog();
                    }

                    @Override
                    public boolean onGetResultModel(NetResultModel data) {
                        return true;
                    }

                    @Override
                    public void onFail(String apiName, String message, String rawJsonObject) {
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        LoadingDialogManager.mInstance.dismissDialog();
                    }

                    @Override
                    public void onError(String apiName) {
                        LoadingDialogManager.mInstance.dismissDialog();
                    }
                });
    }

    private void providerSelection(ViewHolder viewHolder, boolean isAllSelection) {
        if (isAllSelection) {
            viewHolder.providerCheck.setImageResource(R.drawable.shopping_cart_selectall_check);
        } else {
            viewHolder.providerCheck.setImageResource(R.drawable.shopping_cart_selectall_white_uncheck);
        }
    }

    /**
     * 这里处理header、footer以及check
     */
    private void checkProvider(ViewHolder viewHolder, final CartInfoModel model, final ProviderModel providerModel, int position) {
        // A row may be both first and last for its provider, and then shows both header and
        // footer. Exceptions are printed and swallowed, like in displayContent.
        try {
            if (model.isFirstNProvider) {
                displayHeader(viewHolder, model, providerModel);
                // Toggles the flag for the current mode, and CartHelper.selectAllItemFromProvider
                // applies it to the provider's items. The listener always receives true as
                // isSelect, whatever the new state is.
                viewHolder.providerCheck.setOnClickListener((View view) -> {
                    if (CartHelper.isEdit) {
                        providerModel.isEditSelected = !providerModel.isEditSelected;
                        CartHelper.selectAllItemFromProvider(providerModel);
                        providerSelection(viewHolder, providerModel.isEditSelected);
                    } else {
                        providerModel.isSelected = !providerModel.isSelected;
                        CartHelper.selectAllItemFromProvider(providerModel);
                        providerSelection(viewHolder, providerModel.isSelected);
                    }
                    listener.onSelectionClick();
                    listener.onTotalPrice(String.valueOf(totalPrice), position, true, providerModel, data);
                    CustomKeyboardManager.ourInstance.hideKeyboard();
                });
            }
            // A provider's last row shows the footer with the subtotal instead of a separator
            // line.
            if (model.isLastNProvider) {
                viewHolder.sepLine.setVisibility(View.GONE);
                viewHolder.itemFooter.setVisibility(View.VISIBLE);
                viewHolder.sumText.setTag(providerModel);
            } else {
                viewHolder.itemFooter.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Rebinds only the visible row whose cartId equals missionId, reusing its existing child view
     * through getView, so the rest of the list is not redrawn. missionId must be non-null.
     */
    public void updateSingleRow(ListView listView, final String missionId) {
        if (listView != null) {
            int start = listView.getFirstVisiblePosition();
            // Only visible positions are scanned, so a matching row that is scrolled off screen is
            // left alone and picks up its data when it is next bound.
            for (int i = start, j = listView.getLastVisiblePosition(); i <= j; i++) {
                CartInfoModel model = (CartInfoModel) listView.getItemAtPosition(i);
                if (model != null && !TextUtils.isEmpty(model.cartId)) {
                    "missioname:".concat(missionId).concat("   listmodel.cachfilename: ").concat(model.cartId);
                    if (missionId.equals(model.cartId)) {
                        // Converts the adapter position to a child index. Example: if the first
                        // visible position is 10 and the match is at 12, child 2 is rebound. The
                        // loop stops at the first match.
                        View view = listView.getChildAt(i - start);
                        getView(i, view, listView);
                        break;
                    }
                }
            }
        }
    }
}
