/*
 * Shows an order's drug list, three rating selectors and a free-text comment, then submits them
 * either as a receipt confirmation or as an evaluation, depending on the page type passed in the
 * intent. onCreate reads the intent extras, builds and sizes the views, and starts the
 * asynchronous order-items request that fills the adapter. It then sets the title and button text
 * and attaches the click and text listeners. Both submit paths read each selector index plus one
 * and the comment text, show a loading dialog, call a web helper, and on success ask the order
 * list to refresh and finish the page. Tapping the list title slides the comment block and fades
 * the list in or out, but only while no animation is running.
 */
package pelrino.cn.yaocaigou.component.confirmreceiving;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilio.method.g;
import com.welvilio.k.c;
import com.welvilio.k.e;
import com.eltetor.common.LoadingDialogManager;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.ArrayList;
import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.base.NoScrollListView;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.config.AppConfig;
import pelrino.cn.yaocaigou.component.confirmreceiving.adapter.ConfirmDrugListAdapter;
import pelrino.cn.yaocaigou.component.confirmreceiving.animation.ConfirmReceivingAnimationMethod;
import pelrino.cn.yaocaigou.component.confirmreceiving.widgets.ReceiveConfirmHintDialog;
import pelrino.cn.yaocaigou.component.confirmreceiving.widgets.SomeGirlsOneCup;
import pelrino.cn.yaocaigou.component.myorder.YCGMyorderManager;
import pelrino.cn.yaocaigou.component.myorder.model.GetOrderInfosNetModel;
import pelrino.cn.yaocaigou.component.myorder.net.YCGMyorderWebHelper;
import pelrino.cn.yaocaigou.net.CaiGouWebHelper;

// 确认收货页面
@SuppressLint("ClickableViewAccessibility")
public class ConfirmReceivingActivity extends BaseActivity{
	/**
	 * Intent extra key for the page mode; getData reads it with default 0, so an intent without it
	 * opens as CONFIRM_RECIEVING.
	 */
	public static final String EXTRA_PAGETYPE = "PAGE_TYPE";
	public static final int CONFIRM_RECIEVING = 0;
	public static final int COMMENT = 1;
	/**
	 * Filled by getData before any view setup; setView picks the title and button text from it,
	 * and the submit click picks the request path from it.
	 */
	public int current_pageType = 0;

	//订单id
	public static final String EXTRA_KEY = "ORDER";
	/**
	 * Passed unchanged to the order-items request and to both submit requests; it stays null when
	 * the intent carries no ORDER extra.
	 */
	public String orderid;

	//导航栏
	public YSBNavigationBar nav_ycg_confirm_receive;

	public ScrollView sv_content;

	public RelativeLayout rl_listTitle;

	public NoScrollListView lv_drugList;
	/**
	 * Starts with an empty list so the list view has an adapter before data arrives; fillData
	 * swaps in the server's items on success.
	 */
	public ConfirmDrugListAdapter adapter;
	public LinearLayout ll_comment;
	public TextView tv_listLabel;
	public TextView num_indicator;
	public ImageView iv_listArrow;

	// 总体是否满意
	public SomeGirlsOneCup tgoc_generalComment;
	public EditText et_comment;
	public Button bt_confirm;

	// 配送是否满意
	public SomeGirlsOneCup tgoc_carriageComment;

	// 服务态度是否满意
	public SomeGirlsOneCup tgoc_serverComment;


	/**
	 * Its isAnimationGoing flag makes the list-title click drop taps while a slide is still
	 * running.
	 */
	public ConfirmReceivingAnimationMethod animationMethod;

	/**
	 * Labels handed to the selectors in setView; the submitted rating is the selected index plus
	 * one, so "很满意" at index 0 sends 1 and "不满意" at index 3 sends 4.
	 */
	public String[] generalComment = {"很满意", "部分缺货", "批号/效期一般", "不满意"};
	public String[] carriageComment = {"速度快", "还可以", "超级慢"};
	public String[] serverComment = {"非常好","一般", "很差"};


	/**
	 * Comment length limit in the units of CommonUtil.calculateLength; the same measure drives the
	 * "n/200" counter, so the two always agree.
	 */
	public static final int MAX_COUNT = 200;
	/**
	 * Trims the comment back under MAX_COUNT after every edit and keeps the counter in step.
	 */
	public TextWatcher mTextWatcher = new TextWatcher() {
		private int editStart;
		private int editEnd;
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {}
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {}
		@Override
		public void afterTextChanged(Editable s) {
			// The cursor or selection is captured before trimming because deletion works backwards
			// from it.
			editStart = et_comment.getSelectionStart();
			editEnd = et_comment.getSelectionEnd();
			// Detached while trimming so that s.delete does not re-enter afterTextChanged
			// recursively.
			et_comment.removeTextChangedListener(this);
			// Each pass deletes the character just before the cursor and moves the cursor left, so
			// overflow from a paste is cut from the pasted text's tail rather than from the end of
			// the whole comment. The first pass also removes any selected range, since editEnd
			// only collapses to editStart afterwards.
			while (CommonUtil.calculateLength(s.toString()) > MAX_COUNT) {
				s.delete(editStart - 1, editEnd);
				editStart--;
				editEnd = editStart;
			}
			et_comment.addTextChangedListener(this);
			// Puts the cursor where trimming stopped, then refreshes the
			// counter so it matches what is left.
			et_comment.setSelection(editStart);
			setNumIndicator();
		}
	};


	@Override
	public void onCreate(Bundle savedInstanceState) {
		c monitor = e.a;
		String canonicalName = ConfirmReceivingActivity.class.getName();
		monitor.a(canonicalName);
		super.onCreate(savedInstanceState);
		// The order matters: getData supplies orderid and the page type; initView must exist
		// before fillData's callback writes to the adapter and list; setView needs the views and
		// the page type.
		getData();
		initView();
		fillData();
		setView();
		monitor = e.a;
		String canonicalName2 = ConfirmReceivingActivity.class.getName();
		monitor.b(canonicalName2);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		c monitor = e.a;
		String canonicalName = ConfirmReceivingActivity.class.getName();
		monitor.g(canonicalName);
		super.onPause();
		monitor = e.a;
		String canonicalName2 = ConfirmReceivingActivity.class.getName();
		monitor.h(canonicalName2);
	}

	@Override
	public void onResume() {
		c monitor = e.a;
		String canonicalName = ConfirmReceivingActivity.class.getName();
		monitor.e(canonicalName);
		super.onResume();
		// Drops focus from the comment box each time the page comes to the front.
		et_comment.clearFocus();
		monitor = e.a;
		String canonicalName2 = ConfirmReceivingActivity.class.getName();
		monitor.f(canonicalName2);
	}

	@Override
	public void onStart() {
		c monitor = e.a;
		String canonicalName = ConfirmReceivingActivity.class.getName();
		monitor.c(canonicalName);
		super.onStart();
		monitor = e.a;
		String canonicalName2 = ConfirmReceivingActivity.class.getName();
		monitor.d(canonicalName2);
	}

	@Override
	public void onStop() {
		c monitor = e.a;
		super.onStop();
	}

	private void getData(){
		// Falls back to 0 (CONFIRM_RECIEVING) when the extra is missing.
		current_pageType = this.getIntent().getIntExtra(EXTRA_PAGETYPE, 0);
		orderid = this.getIntent().getStringExtra(EXTRA_KEY);
	}

	@SuppressLint("InflateParams")
	private void initView(){
		setContentView(R.layout.yaocaigou_confirm_receiving_page);

		nav_ycg_confirm_receive = (YSBNavigationBar) findViewById(R.id.nav_ycg_confirm_receive);

		sv_content = (ScrollView) findViewById(R.id.ycc_confirm_receiving_content);

		rl_listTitle = (RelativeLayout) findViewById(R.id.ycc_confirm_receiving_drug_list_title);

		lv_drugList = (NoScrollListView) findViewById(R.id.ycc_confirm_receiving_drug_list);

		adapter = new ConfirmDrugListAdapter(this, new ArrayList<GetOrderInfosNetModel>());
		lv_drugList.setAdapter(adapter);

		lv_drugList.setDividerHeight(0);

		lv_drugList.setClickable(false);
	
		ll_comment = (LinearLayout) findViewById(R.id.ycc_confirm_receiving_comment);
		
		tv_listLabel = (TextView) findViewById(R.id.ycc_confirm_receiving_arrow_label);

		num_indicator = (TextView) findViewById(R.id.num_indicator);
		
		iv_listArrow = (ImageView) findViewById(R.id.ycc_confirm_receiving_arrow);
		
		LinearLayout ll_generalCommentTitle = (LinearLayout) findViewById(R.id.ycc_confirm_receiving_general_comment_layout);
		LinearLayout ll_carriageTitle = (LinearLayout) findViewById(R.id.ycc_confirm_receiving_carriage_comment_layout);
		LinearLayout ll_serverTitle = (LinearLayout) findViewById(R.id.ycc_confirm_receiving_server_comment_layout);
		LinearLayout ll_editTitle = (LinearLayout) findViewById(R.id.ycc_confirm_receiving_edit_comment_layout);
		
		TextView tv_generalCommentTitle = (TextView) findViewById(R.id.ycc_confirm_receiving_general_Label);
		TextView tv_carriageTitle = (TextView) findViewById(R.id.ycc_confirm_receiving_carriage_Label);
		TextView tv_serverTitle = (TextView) findViewById(R.id.ycc_confirm_receiving_server_Label);
		TextView tv_editTitle = (TextView) findViewById(R.id.ycc_confirm_receiving_edit_Label);
		
		View view_title_line = findViewById(R.id.ycc_confirm_receiving_title_line);
		View view_title_line_2 = findViewById(R.id.ycc_confirm_receiving_title_line2);

		tgoc_generalComment = (SomeGirlsOneCup) findViewById(R.id.ycc_confirm_receiving_general_comment);
		tgoc_carriageComment = (SomeGirlsOneCup) findViewById(R.id.ycc_confirm_receiving_carriage_comment);
		tgoc_serverComment = (SomeGirlsOneCup) findViewById(R.id.ycc_confirm_receiving_server_comment);

		et_comment = (EditText) findViewById(R.id.ycc_confirm_receiving_edit);

		bt_confirm = (Button) findViewById(R.id.ycc_confirm_receiving_btn);
		
		animationMethod = new ConfirmReceivingAnimationMethod();
		
		et_comment.setHint("您对这次服务感觉如何，说点什么吧");
		
		RelativeLayout.LayoutParams listTitle_params = (RelativeLayout.LayoutParams) view_title_line.getLayoutParams();
		// The right margin is computed inline as screen width * 18 / 640 with integer division; on
		// a 1080-pixel-wide screen that is 1080*18/640 = 30 pixels.
		listTitle_params.setMargins(StringUtils.scaleByScreenWidth(18, 640), StringUtils.scaleByScreenWidth(14, 640), AppConfig.getScreenWidth() * 18 / 640, 0);
		LinearLayout.LayoutParams title_line2_params = (LinearLayout.LayoutParams)  view_title_line_2.getLayoutParams();
		title_line2_params.setMargins(StringUtils.scaleByScreenWidth(18, 640), 0, AppConfig.getScreenWidth() * 18 / 640, 0);
		view_title_line.setLayoutParams(listTitle_params);
		view_title_line_2.setLayoutParams(title_line2_params);
		
		LinearLayout.LayoutParams params = null;
		
		rl_listTitle.setPadding(AppConfig.getLengthFromWidth(20), 0, AppConfig.getLengthFromWidth(38), 0);
		lv_drugList.setPadding(0, AppConfig.getLengthFromWidth(14), 0, AppConfig.getLengthFromWidth(40));
        ll_comment.setPadding(0, 0, 0, AppConfig.getLengthFromWidth(46));
        ll_generalCommentTitle.setPadding(0, 0, 0, AppConfig.getLengthFromWidth(20));

		params = (LinearLayout.LayoutParams) ll_carriageTitle.getLayoutParams();
		params.setMargins(0, AppConfig.getLengthFromWidth(20), 0, 0);
		ll_carriageTitle.setLayoutParams(params);

		tv_generalCommentTitle.setPadding(AppConfig.getLengthFromWidth(20), AppConfig.getLengthFromWidth(30), 0, 0);
		params = (LinearLayout.LayoutParams) tv_carriageTitle.getLayoutParams();
		params.height = AppConfig.getLengthFromWidth(88);
		tv_carriageTitle.setLayoutParams(params);
		tv_carriageTitle.setPadding(AppConfig.getLengthFromWidth(20), 0, 0, 0);

		params = (LinearLayout.LayoutParams) tv_serverTitle.getLayoutParams();
		params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		tv_serverTitle.setLayoutParams(params);
		tv_serverTitle.setPadding(AppConfig.getLengthFromWidth(20), 0, 0, 0);
		
		params = (LinearLayout.LayoutParams) ll_editTitle.getLayoutParams();
		ll_editTitle.setLayoutParams(params);
		
		params = (LinearLayout.LayoutParams) et_comment.getLayoutParams();
		params.height = AppConfig.getLengthFromWidth(200);
		et_comment.setLayoutParams(params);

		params = (LinearLayout.LayoutParams) bt_confirm.getLayoutParams();
		params.height =  AppConfig.getLengthFromWidth(80);
		// Side margins use dip2px instead of width scaling, so the button's inset follows density
		// rather than screen width.
		params.setMargins( AppConfig.dip2px(this, 10), AppConfig.getLengthFromWidth(20), AppConfig.dip2px(this, 10), 0);
		bt_confirm.setLayoutParams(params);
	}

	private void setView(){
		// Called before the watcher is attached so the counter already shows the count for the
		// box's starting text.
		setNumIndicator();
		if(current_pageType == COMMENT){
			//评论
			nav_ycg_confirm_receive.setTitle("评价");
			bt_confirm.setText("提交评价");

		}else if(current_pageType == CONFIRM_RECIEVING){
			//确认收货
			nav_ycg_confirm_receive.setTitle("确认收货");
			bt_confirm.setText("提交");
		}
		nav_ycg_confirm_receive.setDefaultColorBar();

		tgoc_generalComment.init(2, generalComment);
		tgoc_carriageComment.init(3, carriageComment);
		tgoc_serverComment.init(3, serverComment);

		rl_listTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				g.a.a(v, ConfirmReceivingActivity.class);

				// Direction is chosen from the list's current visibility, so ignoring taps
				// mid-animation keeps show and hide from overlapping.
				if (animationMethod.isAnimationGoing) {
					g.a.b(v, ConfirmReceivingActivity.class);
					return;
				}
				
				if (lv_drugList.getVisibility() == View.VISIBLE) {
					hideDrugList();
				} else {
					showDrugList();
				}
				g.a.b(v, ConfirmReceivingActivity.class);
			}
		});
		
		bt_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				g.a.a(v, ConfirmReceivingActivity.class);
				// COMMENT submits the evaluation at once; every other page type first asks for
				// confirmation, and only OK sends confirmRequest, while cancel does nothing.
				if(current_pageType == COMMENT){
					//评论
					wholesaleEvaluate();
				}else {
					//确认收货
					ReceiveConfirmHintDialog dialog = new ReceiveConfirmHintDialog(ConfirmReceivingActivity.this,new ReceiveConfirmHintDialog.OnDismissListen() {
						@Override
						public void onOk() {
							confirmRequest();
						}

						@Override
						public void onCancle() { }
					});
					dialog.contentText("您确定已收到所有产品了吗？");
					dialog.showDialog();
				}
				g.a.b(v, ConfirmReceivingActivity.class);
			}
		});
		
		et_comment.addTextChangedListener(mTextWatcher);
	}
	
	private void showDrugList() {
		// Height and top Y are read from the laid-out list view at click time.
		int listHeight = lv_drugList.getHeight();
		float listY = lv_drugList.getY();
		int listBottomY = (int) listY;
		tv_listLabel.setText("收起");
    	iv_listArrow.setImageResource(R.drawable.arrow_up);
		// Slides the comment block down from the list's top to top plus height over 300 ms, for
		// example from y=120 to 520 for a 400-pixel list, while the list fades from 0 to 1.
		animationMethod.slideView(ll_comment, sv_content, true, listBottomY, listBottomY + listHeight, listHeight, 300);
		animationMethod.alphaView(lv_drugList, 0, 1, 300, true);
	}
	
	private void hideDrugList() {
		int listHeight = lv_drugList.getHeight();
		float listY = lv_drugList.getY();
		// The start point is the list's bottom, so the slide runs upward by one list height, the
		// mirror of showDrugList.
		int listBottomY = (int) listY + listHeight;		
		tv_listLabel.setText("点击展开药品清单");
    	iv_listArrow.setImageResource(R.drawable.arrow_down);
		animationMethod.slideView(ll_comment, sv_content, false, listBottomY, listBottomY - listHeight, listHeight, 300);
		// The fade-out takes 100 ms, shorter than the 300 ms slide, so the list is gone before the
		// comment block finishes moving up.
		animationMethod.alphaView(lv_drugList, 1, 0, 100, false);
	}

	//确认收货请求
	private void confirmRequest(){
		final int generalComment;
		final int carriageComment;
		final int serverComment;
		final String msgComment;
		try {
			// If reading any selector or the text throws, the catch shows a toast and returns
			// before the loading dialog or any request starts.
			generalComment = tgoc_generalComment.getCurrentIndex()+1;
			carriageComment = tgoc_carriageComment.getCurrentIndex()+1;
			serverComment = tgoc_serverComment.getCurrentIndex()+1;
			msgComment = et_comment.getText().toString();
		}catch(Exception e){
			e.printStackTrace();
			showToast("数据异常");
			return;
		}

		// The dialog closes itself after 10 * 1000 ms = 10 s; both cancel and timeout only hide
		// the dialog.
		showLoadingView("", 10 * 1000L, new LoadingDialogManager.OnCancelListener() {
			@Override
			public void onCancel() {
				hideLoadingView();
			}

			@Override
			public void onTimeout() {
				hideLoadingView();
			}

		});

		CaiGouWebHelper.orderTakeoverv270(orderid, generalComment, carriageComment,
				serverComment, msgComment,
				new IModelResultListener<NetResultModel>() {
					@Override
					public boolean onGetResultModel(NetResultModel model) {
						return true;
					}

					@Override
					public void onSuccess(String customTag, NetResultModel model, List<NetResultModel> models,
										  String strResult, String message) {
						// The success message follows the page type.
						if (current_pageType == COMMENT) {
							Toast.makeText(ConfirmReceivingActivity.this, "感谢您的宝贵建议", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(ConfirmReceivingActivity.this, "确认收货成功", Toast.LENGTH_SHORT).show();
						}
						// On success the order list is told to refresh and the page closes.
						setFeedBackDataAndLeave();
					}

					@Override
					public void onFail(String code, String message, String data) {
						// On failure or error the dialog is hidden and the server's message is
						// shown, and the page stays open so the user can submit again.
						hideLoadingView();
						Toast.makeText(ConfirmReceivingActivity.this, message, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onError(String message) {
						hideLoadingView();
						Toast.makeText(ConfirmReceivingActivity.this, message, Toast.LENGTH_SHORT).show();
					}
				});
	}

	private long getInputCount() {
		// Uses the same length measure as the text watcher's limit check.
		return CommonUtil.calculateLength(et_comment.getText().toString());
	}

	private void setNumIndicator() {
		num_indicator.setText(getInputCount() + "/" + MAX_COUNT);
	}

	private void fillData() {
		YCGMyorderWebHelper.getOrderInfos(orderid, new IModelResultListener<GetOrderInfosNetModel>() {

			@Override
			public boolean onGetResultModel(NetResultModel model) {
				return true;
			}

			@Override
			public void onSuccess(String customTag, GetOrderInfosNetModel model, List<GetOrderInfosNetModel> models,
								  String strResult, String message) {
				// An empty result leaves the initial empty list and the padding from initView
				// unchanged.
				if (CollectionUtil.isCollectionEmpty(models)) {
					return;
				}

				// Replaces the adapter's list reference directly, then notifies it so the rows are
				// rebuilt.
				adapter.data = models;
				adapter.notifyDataSetChanged();
				if (adapter.getCount() > 0) {
					// This replaces the padding set in initView: the top becomes 0 and the left is
					// scaled. The bottom is screen width * 40 / 640, for example 1080*40/640 = 67
					// pixels.
					lv_drugList.setPadding(StringUtils.scaleByScreenWidth(14, 640),
							0,
							0,
							AppConfig.getScreenWidth()* 40 / 640);
				}
			}

			@Override
			public void onFail(String code, String message, String data) {
				showToast(message);
			}

			@Override
			public void onError(String message) {
				showToast(message);
			}
		});
	}

	//确认收货，评论成功后的设置
	private void setFeedBackDataAndLeave() {
		// The refresh notice is sent before finish so the order list reflects the new order state
		// when it shows again.
		YCGMyorderManager.notifyRefreshMyorderList(ConfirmReceivingActivity.this);
		ConfirmReceivingActivity.this.finish();
	}


	/**
	 * Gathers the same four values as confirmRequest and shows the same loading dialog, but sends
	 * them through CaiGouWebHelper.wholesaleEvaluate; success and failure handling match
	 * confirmRequest.
	 */
	private void wholesaleEvaluate(){
		final int generalComment;
		final int carriageComment;
		final int serverComment;
		final String msgComment;
		try {
			generalComment = tgoc_generalComment.getCurrentIndex()+1;
			carriageComment = tgoc_carriageComment.getCurrentIndex()+1;
			serverComment = tgoc_serverComment.getCurrentIndex()+1;
			msgComment = et_comment.getText().toString();
		}catch(Exception e){
			e.printStackTrace();
			showToast("数据异常");
			return;
		}

		showLoadingView("", 10 * 1000L, new LoadingDialogManager.OnCancelListener() {
			@Override
			public void onCancel() {
				hideLoadingView();
			}

			@Override
			public void onTimeout() {
				hideLoadingView();
			}

		});

		CaiGouWebHelper.wholesaleEvaluate(orderid, generalComment, carriageComment,
				serverComment, msgComment,
				new IModelResultListener<NetResultModel>() {
					@Override
					public boolean onGetResultModel(NetResultModel model) {
						return true;
					}

					@Override
					public void onSuccess(String customTag, NetResultModel model, List<NetResultModel> models,
										  String strResult, String message) {
						if (current_pageType == COMMENT) {
							Toast.makeText(ConfirmReceivingActivity.this, "感谢您的宝贵建议", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(ConfirmReceivingActivity.this, "确认收货成功", Toast.LENGTH_SHORT).show();
						}
						setFeedBackDataAndLeave();
					}

					@Override
					public void onFail(String code, String message, String data) {
						hideLoadingView();
						Toast.makeText(ConfirmReceivingActivity.this, message, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onError(String message) {
						hideLoadingView();
						Toast.makeText(ConfirmReceivingActivity.this, message, Toast.LENGTH_SHORT).show();
					}
				});
	}
}
