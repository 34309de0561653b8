/*
 * Lets the user pick cart categories and, in one request, either move their goods to favourites or
 * delete them from the cart. On creation the views are bound, the listeners and an adapter
 * observer are wired, and the category list is fetched. setProcess reads the server's
 * overLimitType to show either the list or an empty-state panel. Each full adapter change rebuilds
 * mSelectModelList, which enables or greys both action buttons and is what both actions read.
 * Either action sends the selected categories' types to clearShoppingCart, marks the result OK,
 * re-renders from the returned model and broadcasts the affected items with amount zero.
 */
package pelrino.cn.yaocaigou.component.shoppingcart.activity;

import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.method.g;
import com.welvilio.k.e;
import com.eltetor.baseview.widget.UniversalDialog;
import com.eltetor.common.ViewBackgroundCreator;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.DensityUtil;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.yaocaigou.component.shoppingcart.adapter.ShoppingClearAdapter;
import pelrino.cn.yaocaigou.component.shoppingcart.model.CartInfoModel;
import pelrino.cn.yaocaigou.component.shoppingcart.model.GetWholesaleClassClearListModel;
import pelrino.cn.yaocaigou.component.shoppingcart.model.WholesaleClassListModel;
import pelrino.cn.yaocaigou.component.shoppingcart.net.ShoppingCartWebHelper;
import pelrino.cn.yaocaigou.component.shoppingcart.widgets.AddToFavouriteDialog;
import pelrino.cn.yaocaigou.utiltools.YCGListBroadcastHelper;

/**
 * 类描述：将选中的商品一键加入收藏，或者一键清除商品
 */
public class ClearShoppingCartActivity extends BaseActivity
{

    /**
     * Action codes passed as the first argument of clearShoppingCart: the favourites button sends
     * 2 and the delete button sends 1.
     */
    public static final int TYPE_ADD_FAVOR = 2;// 选中商品加入收藏
    public static final int TYPE_ADD_DELETE = 1;//选中商品移除购物车

    @IntDef({TYPE_ADD_FAVOR, TYPE_ADD_DELETE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface TYPE
    {
    }


    public YSBNavigationBar nav_ycg_clear_shopping_cart;
    public TextView tv_shopping_cart_clear_top;
    public RecyclerView rv_shopping_cart_clear_classify;
    public Button btn_shopping_cart_clear_add_favor;
    public Button btn_shopping_cart_clear_delete;

    public LinearLayout ll_shopping_cart_clear_content;
    public LinearLayout ll_shopping_cart_clear_empty;
    public ImageView iv_shopping_cart_clear_empty;
    public TextView tv_shopping_cart_clear_empty_hint;
    public Button btn_shopping_cart_clear_empty;

    public ShoppingClearAdapter shoppingClearAdapter;
    public RecyclerView.AdapterDataObserver adapterDataObserver;


    /**
     * Holds the checked categories and is rebuilt from the adapter on every onChanged; both action
     * buttons build their requests from this list, so it must be current before they are clicked.
     */
    public List<WholesaleClassListModel> mSelectModelList = new ArrayList<>();


    /**
     * Binds every view and attaches the adapter; set and loadData both use these fields, so this
     * must run first.
     */
    private void init()
    {
        setContentView(R.layout.yaocaigou_shopping_cart_clear_activity);
        nav_ycg_clear_shopping_cart = (YSBNavigationBar) findViewById(R.id.nav_ycg_clear_shopping_cart);
        nav_ycg_clear_shopping_cart.setTitle(getString(R.string.title_clear_shopping_cart));
        nav_ycg_clear_shopping_cart.setDefaultColorBar();
        tv_shopping_cart_clear_top = (TextView) findViewById(R.id.tv_shopping_cart_clear_top);
        rv_shopping_cart_clear_classify = (RecyclerView) findViewById(R.id.rv_shopping_cart_clear_classify);
        btn_shopping_cart_clear_add_favor = (Button) findViewById(R.id.btn_shopping_cart_clear_add_favor);
        btn_shopping_cart_clear_delete = (Button) findViewById(R.id.btn_shopping_cart_clear_delete);

        ll_shopping_cart_clear_content = (LinearLayout) findViewById(R.id.ll_shopping_cart_clear_content);
        ll_shopping_cart_clear_empty = (LinearLayout) findViewById(R.id.ll_shopping_cart_clear_empty);
        iv_shopping_cart_clear_empty = (ImageView) findViewById(R.id.iv_shopping_cart_clear_empty);
        tv_shopping_cart_clear_empty_hint = (TextView) findViewById(R.id.tv_shopping_cart_clear_empty_hint);
        btn_shopping_cart_clear_empty = (Button) findViewById(R.id.btn_shopping_cart_clear_empty);

        shoppingClearAdapter = new ShoppingClearAdapter(this);
        rv_shopping_cart_clear_classify.setAdapter(shoppingClearAdapter);
        rv_shopping_cart_clear_classify.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // With nested scrolling off, the list hands scroll gestures to its parent instead of
        // scrolling by itself.
        rv_shopping_cart_clear_classify.setNestedScrollingEnabled(false);

    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        e.a.a(ClearShoppingCartActivity.class.getName());

        super.onCreate(savedInstanceState);
        // Order matters: init creates the views and adapter, set registers the observer that
        // styles the buttons, and only then does loadData fill the adapter, so the first data
        // change already reaches the observer.
        init();
        set();
        loadData();

        e.a.b(ClearShoppingCartActivity.class.getName());

    }

    /**
     * Rebuilds the selection from scratch so unchecked items drop out; for example, three
     * categories with the first and third checked give a list of those two, in adapter order.
     */
    private void calculateSelectItem()
    {
        mSelectModelList.clear();
        List<WholesaleClassListModel> list = shoppingClearAdapter.getData();
        for (WholesaleClassListModel model : list)
        {
            if (model.isCheck)
            {
                mSelectModelList.add(model);
            }
        }
    }


    /**
     * Shows the spinner and fetches the category list; success renders it through setProcess,
     * while both failure paths show the message and a retry view.
     */
    private void loadData()
    {
        showLoadingView();
        ShoppingCartWebHelper.getWholesaleClassClearList(new IModelResultListener<GetWholesaleClassClearListModel>()
        {
            @Override
            public void onError(String s)
            {
                showToast(s);
                hideLoadingView();
                // The retry listener re-enters loadData, so each tap after a failure runs the
                // whole fetch again, spinner included.
                showFailedLoading(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        g.a.a(v, ClearShoppingCartActivity.class);
                        loadData();
                        g.a.b(v, ClearShoppingCartActivity.class);
                    }
                });
            }

            @Override
            public void onFail(String errorno, String errmsg, String resultList)
            {
                showToast(errmsg);
                hideLoadingView();
                showFailedLoading(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        g.a.a(v, ClearShoppingCartActivity.class);
                        loadData();
                        g.a.b(v, ClearShoppingCartActivity.class);
                    }
                });
            }

            @Override
            public boolean onGetResultModel(NetResultModel netResultModel)
            {
                return true;
            }

            @Override
            public void onSuccess(String s, GetWholesaleClassClearListModel getWholesaleClassClearListModel, List<GetWholesaleClassClearListModel> list, String s1, String s2)
            {
                // The whole reply goes to setProcess, which picks the list or the empty panel from
                // overLimitType.
                setProcess(getWholesaleClassClearListModel);
                hideLoadingView();
            }
        });

    }


    private void set()
    {

        // Only onChanged is overridden, and AdapterDataObserver's range callbacks do nothing by
        // default, so the buttons follow check toggles only when the adapter reports a full
        // data-set change.
        adapterDataObserver = new RecyclerView.AdapterDataObserver()
        {
            @Override
            public void onChanged()
            {
                calculateSelectItem();
                // With no selection, both buttons get the grey rounded 5dp background and grey
                // text and stop taking clicks, so neither action can start with an empty list.
                if (mSelectModelList.size() == 0)
                {
                    btn_shopping_cart_clear_delete.setBackground(ViewBackgroundCreator.getCornerBackground(getResources().getColor(R.color._dbdbdb), DensityUtil.dip2px(ClearShoppingCartActivity.this, 5f)));
                    btn_shopping_cart_clear_delete.setClickable(false);
                    StringUtils.setButtonTextColor(ClearShoppingCartActivity.this, R.color._999999, btn_shopping_cart_clear_delete);


                    btn_shopping_cart_clear_add_favor.setBackground(ViewBackgroundCreator.getCornerBackground(getResources().getColor(R.color._dbdbdb), DensityUtil.dip2px(ClearShoppingCartActivity.this, 5f)));
                    StringUtils.setButtonTextColor(ClearShoppingCartActivity.this, R.color._999999, btn_shopping_cart_clear_add_favor);
                    btn_shopping_cart_clear_add_favor.setClickable(false);

                }
                else
                {
                    // With at least one selection, both buttons get their own coloured background
                    // and white text and become clickable again.
                    StringUtils.setButtonTextColor(ClearShoppingCartActivity.this, R.color._ffffff, btn_shopping_cart_clear_add_favor);
                    btn_shopping_cart_clear_add_favor.setBackground(ViewBackgroundCreator.getCornerBackground(getResources().getColor(R.color._fc950f), DensityUtil.dip2px(ClearShoppingCartActivity.this, 5f)));
                    btn_shopping_cart_clear_add_favor.setClickable(true);
                    btn_shopping_cart_clear_delete.setBackground(ViewBackgroundCreator.getCornerBackground(getResources().getColor(R.color._fd5c02), DensityUtil.dip2px(ClearShoppingCartActivity.this, 5f)));
                    btn_shopping_cart_clear_delete.setClickable(true);
                    StringUtils.setButtonTextColor(ClearShoppingCartActivity.this, R.color._ffffff, btn_shopping_cart_clear_delete);

                }
            }
        };

        shoppingClearAdapter.registerAdapterDataObserver(adapterDataObserver);


        btn_shopping_cart_clear_add_favor.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                g.a.a(v, ClearShoppingCartActivity.class);

                // This click only opens the confirmation dialog; the request is sent from its
                // submit listener.
                new AddToFavouriteDialog(v.getContext())
                        .setOnSubmitListener(new UniversalDialog.OnClickListener()
                        {
                            @Override
                            public void onClick(final UniversalDialog dialog, View view)
                            {
                                showLoadingView();
                                // Each selected category adds its type to the request and one cart
                                // entry at drugAmount 0 per wholesale id; for example, a category
                                // with ids 11 and 12 adds two entries for the later broadcast.
                                ArrayList<Integer> typeList = new ArrayList<>();
                                final ArrayList<CartInfoModel> modelArrayList = new ArrayList<>();
                                for (WholesaleClassListModel model : mSelectModelList)
                                {
                                    typeList.add(model.type);
                                    for (Integer id : model.wholesaleIdList)
                                    {
                                        CartInfoModel cartInfoModel = new CartInfoModel();
                                        cartInfoModel.wholesaleId = String.valueOf(id);
                                        cartInfoModel.drugAmount = 0;
                                        modelArrayList.add(cartInfoModel);
                                    }
                                }
                                // The favourites action sends TYPE_ADD_FAVOR together with the
                                // selected category types.
                                ShoppingCartWebHelper.clearShoppingCart(TYPE_ADD_FAVOR, typeList, new IModelResultListener<GetWholesaleClassClearListModel>()
                                {
                                    @Override
                                    public void onError(String s)
                                    {
                                        dialog.dismiss();
                                        hideLoadingView();
                                        showToast(s);
                                    }

                                    @Override
                                    public void onFail(String errorno, String errmsg, String resultList)
                                    {
                                        showToast(errmsg);
                                    }

                                    @Override
                                    public boolean onGetResultModel(NetResultModel netResultModel)
                                    {
                                        dialog.dismiss();
                                        hideLoadingView();
                                        return true;
                                    }

                                    @Override
                                    public void onSuccess(String s, GetWholesaleClassClearListModel getWholesaleClassClearListModel, List<GetWholesaleClassClearListModel> list, String s1, String s2)
                                    {
                                        // setResult(RESULT_OK) tells a caller that opened this
                                        // screen for a result that the cart changed; the returned
                                        // model then re-renders this screen, and the broadcast
                                        // carries the zero-amount entries built before the
                                        // request.
                                        showToast(s1);
                                        setResult(RESULT_OK);
                                        setProcess(getWholesaleClassClearListModel);
                                        YCGListBroadcastHelper.setNumberOfCartBroadcast(ClearShoppingCartActivity.this, modelArrayList);
                                    }
                                });
                            }
                        })
                        .show();

                g.a.b(v, ClearShoppingCartActivity.class);
            }
        });


        btn_shopping_cart_clear_delete.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                g.a.a(v, ClearShoppingCartActivity.class);
                // Sums each selected category's amount for the confirmation text; for example,
                // amounts 3 and 5 give a total of 8, which is formatted into the dialog content.
                int total = 0;
                // These lists are final because the confirm listener below captures them and uses
                // them only when the user confirms.
                final ArrayList<Integer> typeList = new ArrayList<>();
                final ArrayList<CartInfoModel> modelArrayList = new ArrayList<>();
                for (WholesaleClassListModel model : mSelectModelList)
                {
                    total += model.amount;
                    typeList.add(model.type);
                    for (Integer id : model.wholesaleIdList)
                    {
                        CartInfoModel cartInfoModel = new CartInfoModel();
                        cartInfoModel.wholesaleId = String.valueOf(id);
                        cartInfoModel.drugAmount = 0;
                        modelArrayList.add(cartInfoModel);
                    }
                }
                UniversalDialog dialog = new UniversalDialog(v.getContext());
                dialog.setTitle(getString(R.string.dialog_title));
                dialog.setContent(String.format(getString(R.string.dialog_delete_shopping_cart_content), total));
                dialog.addButton(getString(R.string.cancel), 2, new UniversalDialog.OnClickListener()
                {
                    @Override
                    public void onClick(UniversalDialog dialog, View view)
                    {
                        dialog.dismiss();
                    }
                });
                // Only the confirm button sends the delete request; the cancel button just closes
                // the dialog.
                dialog.addButton(getString(R.string.confirm), 1, new UniversalDialog.OnClickListener()
                {
                    @Override
                    public void onClick(final UniversalDialog dialog, View view)
                    {
                        showLoadingView();
                        // The delete action sends TYPE_ADD_DELETE with the same type list that the
                        // confirmation total was built from.
                        ShoppingCartWebHelper.clearShoppingCart(TYPE_ADD_DELETE, typeList, new IModelResultListener<GetWholesaleClassClearListModel>()
                        {
                            @Override
                            public void onError(String s)
                            {
                                dialog.dismiss();
                                hideLoadingView();
                                showToast(s);
                            }

                            @Override
                            public void onFail(String errorno, String errmsg, String resultList)
                            {
                                showToast(errmsg);
                            }

                            @Override
                            public boolean onGetResultModel(NetResultModel netResultModel)
                            {
                                dialog.dismiss();
                                hideLoadingView();
                                return true;
                            }

                            @Override
                            public void onSuccess(String s, GetWholesaleClassClearListModel getWholesaleClassClearListModel, List<GetWholesaleClassClearListModel> list, String s1, String s2)
                            {
                                showToast(s1);
                                // The same success handling as the favourites action: result OK
                                // for the caller, re-render from the returned model, then
                                // broadcast the zero-amount entries.
                                setResult(RESULT_OK);
                                setProcess(getWholesaleClassClearListModel);
                                YCGListBroadcastHelper.setNumberOfCartBroadcast(ClearShoppingCartActivity.this, modelArrayList);
                            }
                        });
                    }
                });

                dialog.show();
                g.a.b(v, ClearShoppingCartActivity.class);
            }
        });

        btn_shopping_cart_clear_empty.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                g.a.a(view, ClearShoppingCartActivity.class);
                // The empty-state button just closes the screen; a RESULT_OK set earlier by either
                // action is what the caller receives.
                finish();
                g.a.b(view, ClearShoppingCartActivity.class);
            }
        });

    }

    /**
     * Picks the layout from overLimitType: 1 and 2 hide the list and show the empty panel with
     * clearMessage and different images. 0, 3 and 4 show the list with clearMessage above it and
     * load wholesaleClassList into the adapter. Any other value leaves the views unchanged.
     */
    private void setProcess(GetWholesaleClassClearListModel model)
    {
        switch (model.overLimitType)
        {
            case 1:
                tv_shopping_cart_clear_empty_hint.setText(model.clearMessage);
                iv_shopping_cart_clear_empty.setImageResource(R.drawable.img_shopping_cart_clear_unnecessary);
                ll_shopping_cart_clear_content.setVisibility(View.GONE);
                ll_shopping_cart_clear_empty.setVisibility(View.VISIBLE);
                break;
            case 2:
                tv_shopping_cart_clear_empty_hint.setText(model.clearMessage);
                iv_shopping_cart_clear_empty.setImageResource(R.drawable.img_shopping_cart_clear_necessary);
                ll_shopping_cart_clear_content.setVisibility(View.GONE);
                ll_shopping_cart_clear_empty.setVisibility(View.VISIBLE);
                break;
            case 0:
            case 3:
            case 4:
                tv_shopping_cart_clear_top.setText(model.clearMessage);
                ll_shopping_cart_clear_content.setVisibility(View.VISIBLE);
                ll_shopping_cart_clear_empty.setVisibility(View.GONE);
                // setData replaces the adapter's categories, so after an action the selection
                // reflects whatever isCheck the returned models carry.
                shoppingClearAdapter.setData(model.wholesaleClassList);
                break;

        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // The adapter is assigned in init and the observer in set, so the null check covers a
        // destroy that happens before either was assigned.
        if (adapterDataObserver != null && shoppingClearAdapter != null)
            shoppingClearAdapter.unregisterAdapterDataObserver(adapterDataObserver);
    }
}
