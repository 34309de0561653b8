/*
 * Shows the user's favorited wholesale products as a searchable, multi-select list with a bottom
 * bar for select-all, un-favorite and add-to-cart. init() builds the bottom bar, adapter and empty
 * views; set() wires the listeners, registers a broadcast receiver and a data observer, then calls
 * loadData() to fetch favorites. The adapter keeps a full list (getData) and a search-filtered
 * list (getFilterData), and each position in checkedList or a delete selection indexes the
 * filtered list. Deletions, detail-screen results and broadcasts edit both lists and notify the
 * adapter, which runs the observer that picks the empty view; onDestroy unregisters what set()
 * registered.
 */
package pelrino.cn.yaocaigou.component.myorder.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.method.g;
import com.welvilio.k.e;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.utils.FastClickDetectUtil;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.ArrayList;
import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.BaseSelectListActivity;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.base.DensityUtil;
import pelrino.cn.libs.widget.KeyboardRelativeLayout;
import pelrino.cn.yaocaigou.YCGManager;
import pelrino.cn.yaocaigou.adapter.caigoulist.WholesaleListWithSearchAdapter;
import pelrino.cn.yaocaigou.component.businessstore.BusinessStoreManager;
import pelrino.cn.yaocaigou.component.myorder.net.YCGMyorderWebHelper;
import pelrino.cn.yaocaigou.component.myorder.widget.CancelDialog;
import pelrino.cn.yaocaigou.component.myorder.widget.CollectAddCartDialog;
import pelrino.cn.yaocaigou.component.productdetail.YCGProductDetailManager;
import pelrino.cn.yaocaigou.component.shoppingcart.model.AddToCartResultModel;
import pelrino.cn.yaocaigou.component.shoppingcart.model.CartInfoModel;
import pelrino.cn.yaocaigou.component.shoppingcart.utils.BaseCartHelper;
import pelrino.cn.yaocaigou.interfaces.AddCartListener;
import pelrino.cn.yaocaigou.model.GetWholesaleListByTypeNetModel;
import pelrino.cn.yaocaigou.model.WholesalesModel;
import pelrino.cn.yaocaigou.search.model.YCGSearchParamModel;
import pelrino.cn.yaocaigou.utiltools.YCGListBroadcastHelper;
import pelrino.cn.yaocaigou.widgets.checknumpopupwindow.BuyPopupWindow;
import pelrino.cn.ysbanalytics.util.SensorTrackerHelper;

/**
 * 收藏商品界面
 */
public class CollectGoodsActivity extends BaseSelectListActivity {
	/**
	 * 参数id
	 */
	public static final int YCG_COLLECT_GOODS = 23;
	/**
	 * 数据适配器
	 */
	public WholesaleListWithSearchAdapter collectAdapter;
	/**
	 * 购物车
	 */
	public TextView tv_add_card;
	/**
	 * 数据监听
	 */
	public DataSetObserver mDataSetObserver;
	/**
	 * 广播接收
	 */
	public BroadcastReceiver broadcastReceiver;
	/**
	 * 为空显示
	 */
	public View emptyView, searchEmptyView;

	/**
	 * Opens a 5-second loading dialog whose timeout swaps in a retry view that calls loadData
	 * again, then requests the favorites list. onError hides loading and offers the same retry,
	 * while onFail only hides loading.
	 */
	private void loadData() {
		//loading对话框
		LoadingDialogManager.mInstance.showLoadingDialog(CollectGoodsActivity.this, 5000, new LoadingDialogManager.OnCancelListener() {
			@Override
			public void onTimeout() {//timeout倒计时时间到
				showFailedLoading(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						g.a.a(v, CollectGoodsActivity.class);
						loadData();
						g.a.b(v, CollectGoodsActivity.class);
					}
				});
			}

			@Override
			public void onCancel() {//手动cancel

			}
		});
		YCGMyorderWebHelper.getWholesaleDrugFavor(new IModelResultListener<GetWholesaleListByTypeNetModel>() {
					@Override
					public boolean onGetResultModel(NetResultModel netResultModel) {
						return true;
					}

					@Override
					public void onFail(String s, String s1, String s2) {
						//请求失败
						hideLoadingView();
					}

					@Override
					public void onError(String s) {
						//请求结果错误
						hideLoadingView();
						showFailedLoading(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								g.a.a(v, CollectGoodsActivity.class);
								loadData();
								g.a.b(v, CollectGoodsActivity.class);
							}
						});
					}

					@Override
					public void onSuccess(String s, GetWholesaleListByTypeNetModel getWholesaleListByTypeNetModel, List<GetWholesaleListByTypeNetModel> list, String s1, String s2) {
						//请求成功
						try {
							// A null result becomes an empty list, so the observer shows the empty
							// view. The raw cast needs wholesales to be an ArrayList at runtime;
							// otherwise it throws into the catch below and the old data stays.
							collectAdapter.setData(getWholesaleListByTypeNetModel != null ? (ArrayList) getWholesaleListByTypeNetModel.wholesales : new ArrayList<>());
							collectAdapter.notifyDataSetChanged();
							// Switches to white once data is loaded, replacing the BG3 background
							// that init sets.
							rl_all.setBackgroundColor(getResources().getColor(R.color.white));
						} catch (Exception exception) {
							exception.printStackTrace();
						}

						// Sits outside the try, so loading closes even when filling the adapter
						// fails.
						hideLoadingView();
					}
				}
		);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		e.a.a(CollectGoodsActivity.class.getName());
		super.onCreate(savedInstanceState);
		e.a.b(CollectGoodsActivity.class.getName());
	}

	/**
	 * 选取数据
	 */
	private String getWholesaleIds(List<Boolean> ckData) {
		// Joins the wholesale ids of checked rows, separated by commas. Position i in ckData must
		// match position i of the filtered list, so both must have the same order and length. For
		// example, checks [true, false, true] append the ids of filtered rows 0 and 2.
		String ids = "";
		// Null or empty selections return an empty string without touching the adapter.
		if (ckData == null || ckData.size() == 0)
			return "";

		for (int i = 0; i < ckData.size(); i ++) {
			if (ckData.get(i)) {
				ids = StringUtils.appendWithSeparator(ids, ",").append(collectAdapter.getFilterData().get(i).wholesaleid).toString();
			}
		}
		// Drops the first character of the joined text before returning it.
		return ids.substring(1);
	}

	/**
	 * Builds the view shown when the full favorites list has no items, with the collect-empty text
	 * and image.
	 */
	private View initEmpty() {
		View emptyLayout = View.inflate(this, R.layout.yaocaigou_collect_goods_empty_layout, null);
		TextView contenttext = (TextView) emptyLayout.findViewById(R.id.tv_title);
		ImageView contentimg = (ImageView) emptyLayout.findViewById(R.id.img_conten);
		contenttext.setText(getString(R.string.label_collect_empty));
		contentimg.setImageResource(R.drawable.collect_empty);
		return emptyLayout;
	}

	/**
	 * Builds the view shown when the list has items but the search filter matches none of them.
	 */
	private View initSearchEmpty() {
		View emptyLayout = View.inflate(this, R.layout.yaocaigou_collect_goods_search_empty_layout, null);
		return emptyLayout;
	}

	/**
	 * Replaces the base bottom bar with a 45dp bar and binds tv_check, tv_delete and tv_add_card
	 * from it. It also creates the adapter and both empty views, all of which set() uses later, so
	 * this must run first.
	 */
	@Override
	public void init() {
		super.init();
		LinearLayout bottomButton = (LinearLayout) LinearLayout.inflate(this, R.layout.yaocaigou_collect_goods_bottom_button, null);
		bottomButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this, 45)));
		// Clears the bar's old children so only this layout remains.
		ll_bottom.removeAllViews();
		ll_bottom.addView(bottomButton);

		tv_check = (CheckBox) bottomButton.findViewById(R.id.ck_all);
		tv_delete = (TextView) bottomButton.findViewById(R.id.tv_delete);
		tv_add_card = (TextView) bottomButton.findViewById(R.id.tv_add_card);
		// Gray page and list backgrounds with 10dp gaps between rows; loadData later turns the
		// page white.
		rl_all.setBackgroundColor(getResources().getColor(R.color.BG3));
		mListView.setBackgroundColor(getResources().getColor(R.color.BG3));
		mListView.setDividerHeight(DensityUtil.dip2px(this, 10));

		setTitle(getResources().getString(R.string.title_collect_goods));
		collectAdapter = new WholesaleListWithSearchAdapter(CollectGoodsActivity.this);
		setAdapter(collectAdapter);

		emptyView = initEmpty();
		searchEmptyView = initSearchEmpty();
	}

	/**
	 * Handles the return from the product detail screen opened at item click with
	 * YCG_COLLECT_GOODS. It removes the item whose id matches idCancel from the full list and from
	 * the filtered list.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == YCG_COLLECT_GOODS) {
			// RESULT_CANCELED is the code the detail screen returns
			// along with "idCancel" after a product is un-collected.
			if (resultCode == RESULT_CANCELED) {
				if (data != null) {
					String idCancel = data.getStringExtra("idCancel");
					if (idCancel != null && !idCancel.equals("")) {
						// Each loop stops at its first match, so at most one entry per list is
						// removed. Integer.valueOf throws NumberFormatException if idCancel is not
						// numeric.
						for (int i = collectAdapter.getData().size() - 1; i >= 0; i--) {
							WholesalesModel model = collectAdapter.getData().get(i);
							if (model.wholesaleid == Integer.valueOf(idCancel)) {
								collectAdapter.getData().remove(model);
								break;
							}
						}

						for (int i = collectAdapter.getFilterData().size() - 1; i >= 0; i--) {
							WholesalesModel model = collectAdapter.getFilterData().get(i);
							if (model.wholesaleid == Integer.valueOf(idCancel)) {
								collectAdapter.getFilterData().remove(model);
								break;
							}
						}
						collectAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	}

	/**
	 * Asks for confirmation first. On confirm it shows loading and sends the checked ids with flag
	 * 0 to changeWholesaleDrugFavor. The reply is handled in onGetResultModel: it shows the
	 * message as a toast, hides loading and prunes the lists.
	 */
	@Override
	public void onDelete(final List<Boolean> ckw) {
		CancelDialog dialog = new CancelDialog(this);
		dialog.setOnButtonListener(new CancelDialog.OnButtonListener() {
			@Override
			public void onClick() {
				LoadingDialogManager.mInstance.showLoadingDialog(CollectGoodsActivity.this, 5000, new LoadingDialogManager.OnCancelListener() {
					@Override
					public void onTimeout() {

					}

					@Override
					public void onCancel() {

					}
				});
				//保存改变的收藏列表
				YCGMyorderWebHelper.changeWholesaleDrugFavor(getWholesaleIds(ckw), 0, new IModelResultListener() {
					@Override
					public boolean onGetResultModel(NetResultModel netResultModel) {
						showToast(netResultModel.message);
						hideLoadingView();

						// Rows are removed locally only when the result code equals "40001"; any
						// other code leaves the lists untouched.
						if (netResultModel.code.equals("40001")) {
							// Walks the selection backwards so that removing filtered row i by
							// index does not shift rows still to visit. With ckw [true, false,
							// true], row 2 goes first, then row 0. Going forwards, removing row 0
							// would move old row 2 to index 1.
							for (int i = ckw.size() - 1; i >= 0; i--) {
								if (ckw.get(i)) {
									// Removes every full-list entry whose id matches the checked
									// filtered row, then removes that row itself by index.
									for (int j = collectAdapter.getData().size() - 1; j >= 0; j--) {
										WholesalesModel model = collectAdapter.getData().get(j);
										WholesalesModel model2 = collectAdapter.getFilterData().get(i);
										if (model2.wholesaleid == model.wholesaleid) {
											collectAdapter.getData().remove(model);
										}
									}
									collectAdapter.getFilterData().remove(i);
								}
							}

							collectAdapter.notifyDataSetChanged();
						}
						return false;
					}

					@Override
					public void onSuccess(String s, Object o, List list, String s1, String s2) {

					}

					@Override
					public void onFail(String s, String s1, String s2) {

					}

					@Override
					public void onError(String s) {
						hideLoadingView();//取消掉
					}

				});
			}
		});
		dialog.showDialog(getString(R.string.dialog_collect_delete));
	}

	/**
	 * The observer and the receiver are created in set(). The null checks skip unregistering when
	 * set() never ran.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mDataSetObserver != null) {
			collectAdapter.unregisterDataSetObserver(mDataSetObserver);
		}
		if (broadcastReceiver != null) {
			unregisterReceiver(broadcastReceiver);
		}
	}

	/**
	 * Wires all listeners, then loads the data last, once the adapter, observer and receiver are
	 * in place to react to the first result.
	 */
	@Override
	public void set() {
		super.set();
		// Each broadcast intent is applied to both the full and filtered lists, so an update shows
		// whether or not a search is active.
		broadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				YCGListBroadcastHelper.reFreshListData(collectAdapter.getData(), intent);
				YCGListBroadcastHelper.reFreshListData(collectAdapter.getFilterData(), intent);
				collectAdapter.notifyDataSetChanged();
			}
		};
		YCGListBroadcastHelper.registerBroadcast(this, broadcastReceiver);
		// Gathers every checked filtered row, using each product's minamount as its cart quantity.
		// If nothing is checked it returns without sending a request.
		tv_add_card.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				g.a.a(v, CollectGoodsActivity.class);
				ArrayList<Integer> wholesaleIds = new ArrayList<Integer>();
				ArrayList<CartInfoModel> wholesaleLsit = new ArrayList<CartInfoModel>();
				for (int i = 0; i < checkedList.size(); i++) {
					if (checkedList.get(i))  {
						WholesalesModel dbModel = collectAdapter.getFilterData().get(i);
						wholesaleIds.add(dbModel.wholesaleid);
						CartInfoModel model = new CartInfoModel();
						model.wholesaleId = dbModel.wholesaleid + "";
						model.drugAmount = dbModel.minamount;
						wholesaleLsit.add(model);
					}
				}

				if (wholesaleIds.size() == 0) {
					g.a.b(v, CollectGoodsActivity.class);
					return;
				}

				showLoadingView("", 5000, new LoadingDialogManager.OnCancelListener() {
					@Override
					public void onTimeout() {

					}

					@Override
					public void onCancel() {

					}
				});
				// On success, a dialog shows the success and invalid messages, and closing it
				// leaves edit mode. The loading view is hidden in getMessage.
				BaseCartHelper.addToCart(CollectGoodsActivity.this, wholesaleIds, wholesaleLsit, new BaseCartHelper.OnFinishCartActionListener() {
					@Override
					public void onFinish(boolean isSuccess, final Object o) {
						if (isSuccess) {
							AddToCartResultModel cartResultModel = (AddToCartResultModel) o;
							CollectAddCartDialog dialog = new CollectAddCartDialog(CollectGoodsActivity.this);
							dialog.set(cartResultModel.successMessage, cartResultModel.invalidMessage, false);
							dialog.show();
							dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
								@Override
								public void onDismiss(DialogInterface dialog) {
									setEditMode(false);
								}
							});
							collectAdapter.notifyDataSetChanged();
						}
					}

					@Override
					public void getMessage(String s) {
						hideLoadingView();
					}
				});
				g.a.b(v, CollectGoodsActivity.class);
			}
		});

		// Ignores fast repeat taps and toasts for items with avaliable 0. Items with activitytype
		// 1 and leavetime above 0 open the time-limited sale page; all others open normal details
		// with a request code that onActivityResult checks. For example, activitytype 1 with
		// leavetime 0 opens normal details.
		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				g.a.c(view, CollectGoodsActivity.class);
				if (FastClickDetectUtil.isFastClick())
				{g.a.d(view, CollectGoodsActivity.class); return;}
				WholesalesModel item = (WholesalesModel) (parent.getAdapter().getItem(position));
				if (item.avaliable == 0) {//失效商品
					showToast(getString(R.string.toast_product_already_fail));
					g.a.d(view, CollectGoodsActivity.class); 
					return;
				}
				if (item.activitytype == 1 && item.leavetime > 0) {//限时抢
					YCGProductDetailManager.enterTimeLimitedSaleDetails(view.getContext(), item.wholesaleid + "");
					g.a.d(view, CollectGoodsActivity.class); 
					return;
				}
				//没有活动、特价甩卖、两种都是点击后都进入商品详情
				YCGProductDetailManager.enterProductDetails(CollectGoodsActivity.this, item.wholesaleid + "", YCG_COLLECT_GOODS);
				g.a.d(view, CollectGoodsActivity.class);
			}
		});

		// One popup is shared by all rows and by the keyboard listener below.
		final BuyPopupWindow buyPopupWindow = new BuyPopupWindow(CollectGoodsActivity.this);
		collectAdapter.setAddCartListener(new AddCartListener() {
			@Override
			public void result(final WholesalesModel dbModel_home) {
				// Only items with avaliable 1 set up the popup. Each tap replaces its confirm
				// listener, so the latest tapped item is the one added with the chosen count and
				// type.
				if (dbModel_home.avaliable == 1) {
					buyPopupWindow.setJoinCarMap(dbModel_home.wholesaleid + "", dbModel_home.joinCarMap);
					buyPopupWindow.setOnMakeSureClickListener(new BuyPopupWindow.OnMakeSureClickListener() {
						@Override
						public void onMakeSureClick(String count, int type) {
							showLoadingView();
							//商品详情添加购物车
							BaseCartHelper.addToCart(SensorTrackerHelper.getAdd2CartSaProps(type, dbModel_home, CollectGoodsActivity.class.getSimpleName(), null), CollectGoodsActivity.this, dbModel_home.providerId, count, type, new BaseCartHelper.OnFinishLoadingListener() {
								@Override
								public void onFinish(boolean b) {
									try {
										hideLoadingView();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}

								@Override
								public void getMessage(String s) {
									hideLoadingView();
									showToast(s);
								}
							});
						}
					});
				}
			}
		});

		//设置商品btnclick
		collectAdapter.setOnBtnClickListener(new WholesaleListWithSearchAdapter.OnBtnClickListener() {
			// The search button uses the product's cn_name as the keyword; the business button
			// opens the store for its providerId.
			@Override
			public void onSearchClick(WholesalesModel dbModel) {
				YCGSearchParamModel model = new YCGSearchParamModel();
				model.searchkey = dbModel.cn_name;
				YCGManager.enterClassifyAndSearch(CollectGoodsActivity.this, model);
			}

			@Override
			public void onBusinessClick(WholesalesModel dbModel) {
				BusinessStoreManager.startBusinessStore(CollectGoodsActivity.this, dbModel.providerId,
						"收藏商品页");
			}

		});
		// Hiding the keyboard clears focus and shows the popup's button; showing the keyboard
		// hides that button.
		keyboardRelativeLayout.setOnKeyboardListener(new KeyboardRelativeLayout.OnKeyboardListener() {

			@Override
			public void onKeyboardChanged(KeyboardRelativeLayout.KeyboardStatus keyboardStatus) {
				if (keyboardStatus.equals(KeyboardRelativeLayout.KeyboardStatus.HIDE)) {
					keyboardRelativeLayout.clearFocus();
					buyPopupWindow.showButton();
				} else {
					buyPopupWindow.hideButton();
				}
			}

		});
		//筛选框enter操作
		et_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			// Shows the clear icon only when the text is non-empty, filters the adapter with the
			// text and scrolls back to the top.
			@Override
			public void afterTextChanged(Editable s) {
				if (CommonUtil.isStringNotEmpty(s.toString())) {
					iv_delete.setVisibility(View.VISIBLE);
				} else {
					iv_delete.setVisibility(View.GONE);
				}
				//进行模糊搜索
				collectAdapter.getFilter().filter(s);
				mListView.setSelection(0);
			}
		});
		// Setting empty text fires afterTextChanged, which hides the icon and filters with an
		// empty string.
		iv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				g.a.a(v, CollectGoodsActivity.class);
				et_search.setText("");
				g.a.b(v, CollectGoodsActivity.class);
			}
		});
		// Runs on every adapter notify. An empty or null full list shows emptyView and hides the
		// search bar. Otherwise the search bar stays visible, and searchEmptyView is shown when
		// the filter matches nothing.
		mDataSetObserver = new DataSetObserver() {
			public void onChanged() {
				super.onChanged();
				//列表为空显示情况
				if (collectAdapter.getData() == null || collectAdapter.getData().size() == 0) {
					setEmpty(emptyView);
					rl_search.setVisibility(View.GONE);
				} else {
					rl_search.setVisibility(View.VISIBLE);
					if (collectAdapter.getFilterData().size() == 0) {
						setEmpty(searchEmptyView);
					}
				}
			}

		};
		collectAdapter.registerDataSetObserver(mDataSetObserver);
		//软键盘
		View.OnTouchListener otl = new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				try {
					if (getCurrentFocus() != null) {
						InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					}
				} catch (Exception e) {
					logErr(e);
				}
				return false;
			}

		};
		mListView.setOnTouchListener(otl);
		loadData();
	}

	/**
	 * tv_check is the CheckBox bound in init, so the cast holds. This method checks it and
	 * setSelectAllText unchecks it.
	 */
	@Override
	public void setCancelAllText() {
		((CheckBox) tv_check).setChecked(true);
	}

	@Override
	public void setSelectAllText() {
		((CheckBox) tv_check).setChecked(false);
	}

	/**
	 * Counts the checked rows. With none, the delete button is disabled with its plain label;
	 * otherwise the count is appended, so 3 checked gives the label followed by "(3)".
	 */
	@Override
	public void setDeleteText() {
		int ckCount = 0;
		for (Boolean i : checkedList) {
			if (i) {
				ckCount++;
			}
		}
		if (ckCount == 0) {
			tv_delete.setEnabled(false);
			tv_delete.setText(getString(R.string.btn_cancel_collect));
		} else {
			tv_delete.setEnabled(true);
			tv_delete.setText(getString(R.string.btn_cancel_collect) + "(" + ckCount + ")");
		}
	}
}
