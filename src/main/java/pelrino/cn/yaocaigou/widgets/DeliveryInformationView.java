/*
 * Shows one order's delivery details in either a compact panel (latest state and its time) or a
 * scrolling detail panel (order number, seller, contact, WeChat, note, refund link, logistics row
 * and a state timeline). Every constructor runs initUI, which inflates the layout, binds the
 * subviews, scales spacing by screen_width / 640, starts in simple mode and hides the optional
 * rows. setData then fills the views from a Model_DeliveryInfo and wires the click handlers; most
 * handlers read model_deliveryInfo when clicked, not when wired. setDetailMode and setSimpleMode
 * switch panels. setUnreadComplainCount feeds the count that the complain handler copies into the
 * model.
 */
package pelrino.cn.yaocaigou.widgets;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilio.method.g;

import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.base.NoScrollListView;
import pelrino.cn.libs.util.PhoneUtil;
import pelrino.cn.webview.WebViewManager;
import pelrino.cn.yaocaigou.YCGManager;
import pelrino.cn.yaocaigou.component.aftersale.AfterSaleManager;
import pelrino.cn.yaocaigou.model.Model_DeliveryInfo;
import pelrino.cn.yaoshitong.YaoShiTongManager;
import pelrino.cn.yaoshitong.model.Contact;

public class DeliveryInformationView extends FrameLayout {
	/**
	 * Set by every setData call, even to null. The chat, phone, note and refund handlers read it
	 * when clicked, so a later setData call changes what earlier listeners use.
	 */
	public Model_DeliveryInfo model_deliveryInfo;
	/**
	 * True means rl_simple is visible and sv_detail is gone; initUI, setDetailMode and
	 * setSimpleMode keep the flag and the panels in step.
	 */
	public boolean isSimpleMode;
	/**
	 * Written by setUnreadComplainCount and copied into afterNum on the passed model when the
	 * complain button is clicked.
	 */
	public int unreadComplainCount = 0;
	//Simple Mode
	public RelativeLayout rl_simple;
	public TextView tv_text;
	public ImageView iv_point;
	public TextView tv_currentState;
	public TextView tv_currentStateDate;
	public ImageView iv_arrow;
	//Detail Mode
	public ScrollView sv_detail;
	public RelativeLayout rl_orderInfo;
	public TextView tv_textOrderID;
	public TextView tv_orderID;
	public TextView tv_textTradingDate;
	public TextView tv_tradingProvider;
	public LinearLayout ll_state;
	public NoScrollListView lv_state;
	public TextView tv_description;
	public TextView tv_flowPathAndRefund;
	public ComplainNChatView complainNChatView;
	public TextView tv_refund;
	public LinearLayout ll_contact;
	public TextView tv_contactName;
	public TextView tv_phone;
	public LinearLayout ll_weiXin;
	public TextView tv_weiXin;
	public RelativeLayout rl_logisticsInfo;
	public TextView tv_logisticsCompany;
	public TextView tv_logisticsID;
	public Button btn_copyLogisticsID;
	//AddCertiticate
	public RelativeLayout rl_add_cert;
	public TextView tv_cert_lack_msg;
	public TextView tv_add_cert;
	public String[] contactContent;
	/**
	 * Pixel width of the default display, read once in initUI; every size here is screen_width * n
	 * / 640, so n is in units of a 640-wide screen.
	 */
	public int screen_width;
	public Context mContext;

	public DeliveryInformationView(Context context) {
		super(context);
		mContext = context;
		initUI();
	}
	
	public DeliveryInformationView(Context context, AttributeSet attr) {
		super(context, attr);
		mContext = context;
		initUI();
	}
	
	public DeliveryInformationView(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
		mContext = context;
		initUI();
	}
	
	/**
	 * initUI inflates the layout and binds the subviews, then sizes them from the screen width. It
	 * shows only the simple panel and hides the contact, WeChat, refund and logistics rows until
	 * setData finds data for them.
	 */
	@SuppressWarnings("deprecation")
	private void initUI() {
		isSimpleMode = true;
		//当前界面的屏幕宽
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
		// Example: a 1080 px wide screen gives 1080 * 24 / 640 = 40 px for a 24-unit padding, with
		// 40.5 truncated by integer division.
		screen_width = dm.widthPixels;
		
		// Inflating with this as the root attaches the layout, so the findViewById calls below can
		// find its children; they must come after this line.
		LayoutInflater.from(mContext).inflate(R.layout.yaocaigou_delivery_information_view, this);
		//Simple Mode
		rl_simple = (RelativeLayout)findViewById(R.id.yaocaigou_delivery_information_rl_simple);
		tv_text = (TextView)findViewById(R.id.yaocaigou_delivery_information_tv_text);
		iv_point = (ImageView)findViewById(R.id.yaocaigou_delivery_information_iv_point);
		tv_currentState = (TextView)findViewById(R.id.yaocaigou_delivery_information_tv_current_state);
		tv_currentStateDate = (TextView)findViewById(R.id.yaocaigou_delivery_information_tv_current_state_date);
		iv_arrow = (ImageView)findViewById(R.id.yaocaigou_delivery_information_iv_arrow);
		//Detail Mode
		sv_detail = (ScrollView)findViewById(R.id.yaocaigou_delivery_information_sv_detail);
		rl_orderInfo = (RelativeLayout)findViewById(R.id.yaocaigou_delivery_information_rl_order_info);
		tv_textOrderID = (TextView)findViewById(R.id.yaocaigou_delivery_information_tv_text_order_id);
		tv_orderID = (TextView)findViewById(R.id.yaocaigou_delivery_information_tv_order_id);
		tv_textTradingDate = (TextView)findViewById(R.id.yaocaigou_delivery_information_tv_text_trading_date);
		tv_tradingProvider = (TextView)findViewById(R.id.yaocaigou_delivery_information_tv_trading_provider);
		ll_state = (LinearLayout)findViewById(R.id.yaocaigou_delivery_information_ll_state);
		lv_state = (NoScrollListView)findViewById(R.id.yaocaigou_delivery_information_lv_state);
		tv_description = (TextView)findViewById(R.id.yaocaigou_delivery_information_tv_description);
		tv_flowPathAndRefund = (TextView)findViewById(R.id.yaocaigou_delivery_information_tv_flow_path_and_refund);
		complainNChatView = (ComplainNChatView) findViewById(R.id.yaocaigou_delivery_information_complain_chat);
		tv_refund = (TextView) findViewById(R.id.yaocaigou_delivery_information_tv_refund);
		ll_contact = (LinearLayout)findViewById(R.id.yaocaigou_delivery_information_ll_contact);		
		tv_contactName = (TextView)findViewById(R.id.yaocaigou_delivery_information_tv_contactName);
		tv_phone = (TextView)findViewById(R.id.yaocaigou_delivery_information_tv_phone);
		ll_weiXin = (LinearLayout)findViewById(R.id.yaocaigou_delivery_information_ll_weixin);
		tv_weiXin = (TextView)findViewById(R.id.yaocaigou_delivery_information_tv_weixin);
		rl_logisticsInfo = (RelativeLayout)findViewById(R.id.yaocaigou_delivery_information_rl_logistics_info);
		tv_logisticsCompany = (TextView)findViewById(R.id.yaocaigou_delivery_information_tv_logistics_company);
		tv_logisticsID = (TextView)findViewById(R.id.yaocaigou_delivery_information_tv_logistics_id);
		btn_copyLogisticsID = (Button)findViewById(R.id.yaocaigou_delivery_information_btn_cp_logistics_id);
		//AddCertiticate
		rl_add_cert = (RelativeLayout) findViewById(R.id.rl_cert_add);
		tv_cert_lack_msg = (TextView) findViewById(R.id.tv_cert_lack_msg);
		tv_add_cert = (TextView) findViewById(R.id.tv_add_cert);
		
		//configuration size
		//simple_mode
		rl_simple.setPadding(screen_width * 24 / 640, screen_width * 20 / 640, screen_width * 20 / 640, screen_width * 24 / 640);
		((RelativeLayout.LayoutParams) tv_text.getLayoutParams()).setMargins(0, 0, 0, screen_width * 20 / 640);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)iv_point.getLayoutParams();
		params.width = screen_width * 30 / 640;
		params.height = screen_width * 30 / 640;
		params.setMargins(0, screen_width * 5 / 640, screen_width * 20 / 640, 0);
		iv_point.setLayoutParams(params);
		//detail_mode
		rl_orderInfo.setPadding(screen_width * 20 / 640, screen_width * 22 / 640, screen_width * 20 / 640, screen_width * 22 / 640);
		LinearLayout.LayoutParams detail_params = (LinearLayout.LayoutParams) lv_state.getLayoutParams();
		detail_params.setMargins(screen_width * 20 / 640, screen_width * 20 / 640, screen_width * 20 / 640,screen_width * 20 / 640);
		lv_state.setPadding(0, screen_width * 40 / 640, 0, screen_width * 40 / 640);
		// Stays hidden until setData sees a non-blank returnProcessUrl.
		tv_refund.setVisibility(View.GONE);
		//隐藏们(动态加载)
		ll_contact.setVisibility(View.GONE);
		ll_weiXin.setVisibility(View.GONE);
		
		//Default is Simple Mode && Default isn't show LogisticsInfo
		if (isSimpleMode) {
			rl_simple.setVisibility(View.VISIBLE);
			sv_detail.setVisibility(View.GONE);
		} else {
			rl_simple.setVisibility(View.GONE);
			sv_detail.setVisibility(View.VISIBLE);
		}
		// Shown by setData only when the selected logistics entry has a non-empty logistics_name.
		rl_logisticsInfo.setVisibility(View.GONE);
	}

	public boolean isSimpleMode() {
		return isSimpleMode;
	}
	
	/**
	 * Fills the views from the first logistics entry (position 0), then shows the
	 * missing-certificate prompt when certLackMsg is non-empty.
	 */
	public void setData(final Model_DeliveryInfo deliveryInfo) {
		setData(deliveryInfo, 0);
				
		// 设置资质不全信息
		if (!TextUtils.isEmpty(deliveryInfo.certLackMsg)) {
			rl_add_cert.setVisibility(View.VISIBLE);

			tv_cert_lack_msg.setText(deliveryInfo.certLackMsg);

			// Opens certificate submission for the current user's store id.
			tv_add_cert.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					YCGManager.enterCertificateSubmit(getContext(),
							YSBUserManager.getUserStoreId());
				}
			});
		}
	}

	/**
	 * The position selects which element of logisticsInfoDTOList feeds the compact state, the
	 * logistics row and the timeline, so it must be a valid index when that list is non-empty. A
	 * null model is stored and the method returns with the views unchanged.
	 */
	public void setData(final Model_DeliveryInfo deliveryInfo, int position) {

		// Assigned before the null check, so a null argument also clears the field that the
		// handlers read.
		this.model_deliveryInfo = deliveryInfo;
		if (deliveryInfo == null) {
			return;
		}
		
		//商家 order
		StringUtils.appendAndSetText(StringUtils.builderOf(""),
				deliveryInfo.orderSn, tv_orderID);
		// 销售方
		StringUtils.appendAndSetText(StringUtils.builderOf(""),
				deliveryInfo.providerFullName, tv_tradingProvider);
		
		// Chat
		complainNChatView.setChatEnable(deliveryInfo.isIM);
		// The chat handler builds a contact from the provider fields and an order message from the
		// order fields, both read from model_deliveryInfo at click time.
		complainNChatView.setOnChatClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				g.a.a(v, DeliveryInformationView.class);
				// 拉起聊天页面
				Model_DeliveryInfo info = model_deliveryInfo;
				Contact contact = YaoShiTongManager.createContact(
						info.providerId, 3,
						info.providerFullName, info.providerName,
						info.providerLogoUrl);
				// orderId is a string here; Long.parseLong throws NumberFormatException if it is
				// not a decimal long.
				long orderId = Long.parseLong(model_deliveryInfo.orderId);
				info = model_deliveryInfo;
				YaoShiTongManager.enterChat(contact,
						YaoShiTongManager.createOrderMsg(orderId,
								info.orderSn, info.placeTime, info.totalCost,
								info.kind, info.drugLogoUrl, 1),
						null, 2);
				g.a.b(v, DeliveryInformationView.class);
			}
		});
		
		//只处理投诉信息
		complainNChatView.setOnComplainClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				g.a.a(v, DeliveryInformationView.class);
				// Uses the model captured by this setData call rather than the field, writing the
				// current unread count into its afterNum before passing it to the after-sale
				// screen.
				Model_DeliveryInfo info = deliveryInfo;
				info.afterNum = unreadComplainCount;
				AfterSaleManager.enterYCGAfterSale(mContext, deliveryInfo);
				g.a.b(v, DeliveryInformationView.class);
			}
		});

		// The contact row needs both rName and rPhone non-null; otherwise the description text is
		// replaced with the no-principal string.
		if (deliveryInfo.rName != null && deliveryInfo.rPhone != null) {
			ll_contact.setVisibility(View.VISIBLE);
			StringUtils.appendTwoAndSetText(new StringBuilder(),
					model_deliveryInfo.rName,
					"", tv_contactName);
			
			tv_phone.setText(model_deliveryInfo.rPhone);
			tv_phone.setTextColor(getResources().getColor(R.color._fd5c02));
			// OR-ing keeps the paint's existing flags and adds the underline.
			tv_phone.getPaint().setFlags(tv_phone.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG); // 添加下划线
			tv_phone.setVisibility(View.VISIBLE);
			tv_phone.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					g.a.a(v, DeliveryInformationView.class);
					PhoneUtil.openCallDial(mContext, model_deliveryInfo.rPhone);
					g.a.b(v, DeliveryInformationView.class);
				}
			});
		} else {
			tv_description.setText(getResources().getString(R.string.yaocaigou_delivery_information_description_no_principal));
		}
		
		//show wechat number
		if (deliveryInfo.wechat != null) {
			ll_weiXin.setVisibility(View.VISIBLE);
			tv_weiXin.setText(deliveryInfo.wechat);
		}
		
		// A null wholesaleNote raises NullPointerException inside this block, and the catch
		// absorbs it, leaving the note view as it was.
		try {
			if (deliveryInfo.wholesaleNote.note == null
					|| deliveryInfo.wholesaleNote.note.equals("")) {
				tv_flowPathAndRefund.setVisibility(View.GONE);
			} else {
				tv_flowPathAndRefund
						.setText(deliveryInfo.wholesaleNote.note);
				tv_flowPathAndRefund.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						g.a.a(v, DeliveryInformationView.class);
						String url = model_deliveryInfo.wholesaleNote.url;
						// With no url the click opens nothing.
						if (url != null){
							try {
								WebViewManager.enterWebView(mContext, url);
							} catch (Exception e) {
								e.getStackTrace();
							}
						}
						g.a.b(v, DeliveryInformationView.class);
					}
				});
			}
		} catch (Exception e) {
			e.getStackTrace();
		}
		
		
		//退款地址
		if (deliveryInfo.returnProcessUrl != null && !deliveryInfo.returnProcessUrl.trim().equals("")) {

			// The refund link is labelled with providerName (empty when null); clicking it opens
			// returnProcessUrl.
			StringUtils.appendTwoAndSetText(
					new StringBuilder(),
					deliveryInfo.providerName == null ? "" : deliveryInfo.providerName,
					"", tv_refund);

			tv_refund.setVisibility(View.VISIBLE);
			tv_refund.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					g.a.a(v, DeliveryInformationView.class);
					WebViewManager.enterWebView(mContext, model_deliveryInfo.returnProcessUrl);
					g.a.b(v, DeliveryInformationView.class);
				}
			});
		}
		
		List<Model_DeliveryInfo.LogisticsInfo> logisticsInfoList = deliveryInfo.logisticsInfoDTOList;
		// A null or empty list leaves the compact state, the logistics row and the timeline as
		// they were.
		if (logisticsInfoList == null || logisticsInfoList.size() == 0) {
		} else {
	    	Model_DeliveryInfo.LogisticsInfo logisticsInfo = deliveryInfo.logisticsInfoDTOList.get(position);
			// Element 0 of deliveryDetails is taken as the current state, the same element the
			// adapter highlights at the top of the timeline.
			if (logisticsInfo.deliveryDetails.size() > 0) {
				Model_DeliveryInfo.DeliveryInfo curDeliveryInfo = logisticsInfo.deliveryDetails.get(0);
				tv_currentState.setText(curDeliveryInfo.status);
				StringUtils.appendAndSetText(StringUtils.builderOf(""),
						curDeliveryInfo.time,
						tv_currentStateDate);
			}
			//物流名字为空则不显示该栏
			if (logisticsInfo.logistics_name != null && !logisticsInfo.logistics_name.equals("")) {
				rl_logisticsInfo.setVisibility(View.VISIBLE);
				
				tv_logisticsCompany
						.setText((logisticsInfo.logistics_name == null || logisticsInfo.logistics_name
								.equals("")) ? ""
								: logisticsInfo.logistics_name);
				tv_logisticsID.setText(logisticsInfo.logistics_no);
				btn_copyLogisticsID.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						g.a.a(v, DeliveryInformationView.class);
						//粘帖到剪切板
						ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
				        // Copies whatever tv_logisticsID holds, which is logistics_no as set just
				        // above.
				        cmb.setText(tv_logisticsID.getText());
				        Toast.makeText(mContext, "复制成功，请到物流公司查询配送进度", Toast.LENGTH_SHORT).show();
						g.a.b(v, DeliveryInformationView.class);
					}
				});
			}
			
			// A new adapter is built on each setData call. Disabling the list turns off item
			// interaction, so the timeline is display-only.
			SendingStateAdapter adapter = new SendingStateAdapter(logisticsInfo.deliveryDetails);
			lv_state.setAdapter(adapter);
			lv_state.setEnabled(false);
		}
	}
	
	/**
	 * Does nothing when already in detail mode; otherwise swaps the panels and clears the flag.
	 */
	public void setDetailMode() {
		if (isSimpleMode) {
			rl_simple.setVisibility(View.GONE);
			sv_detail.setVisibility(View.VISIBLE);
			isSimpleMode = false;
		}
	}
	
	/**
	 * Mirror of setDetailMode: does nothing when already simple.
	 */
	public void setSimpleMode() {
		if (!isSimpleMode) {
			rl_simple.setVisibility(View.VISIBLE);
			sv_detail.setVisibility(View.GONE);
			isSimpleMode = true;
		}
	}

	/**
	 * Stores the count for the complain handler and passes it to the complain/chat view for
	 * display.
	 */
	public void setUnreadComplainCount(int count) {
		unreadComplainCount = count;
		complainNChatView.showComplainWithoutNum(count);
	}

	/**
	 * Renders deliveryDetails as a vertical timeline in list order. Row 0 gets a larger orange dot
	 * and orange text; every other row gets a smaller gray dot and gray text. getItemId always
	 * returns 0.
	 */
	private class SendingStateAdapter extends BaseAdapter {
		
		public List<Model_DeliveryInfo.DeliveryInfo> stateList;

		public SendingStateAdapter(List<Model_DeliveryInfo.DeliveryInfo> stateList) {
			this.stateList = stateList;
		}
		
		@Override
		public int getCount() {
			return stateList.size();
		}

		@Override
		public Object getItem(int position) {
			return stateList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row carries its ViewHolder as its tag, so the findViewById lookups run
			// only for newly inflated rows.
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.yaocaigou_delivery_information_cell, null);
				holder.rl_left = (RelativeLayout) convertView
						.findViewById(R.id.yaocaigou_delivery_information_cell_rl_left);
				holder.iv_point = (ImageView) convertView
						.findViewById(R.id.yaocaigou_delivery_information_cell_iv_point);
				holder.v_line = convertView
						.findViewById(R.id.yaocaigou_delivery_information_cell_v_line);
				holder.tv_state = (TextView) convertView
						.findViewById(R.id.yaocaigou_delivery_information_cell_tv_state);
				holder.tv_date = (TextView) convertView
						.findViewById(R.id.yaocaigou_delivery_information_cell_tv_date);
				convertView.setTag(holder);
			}
			
			// Sizes are reapplied on every call because a recycled row may have been laid out for
			// a different position.
			RelativeLayout.LayoutParams rl_left_params = (RelativeLayout.LayoutParams) holder.rl_left.getLayoutParams();
			rl_left_params.width = screen_width * 24 / 640;
			rl_left_params.setMargins(screen_width * 14 / 640, 0, screen_width * 14 / 640, 0);
			((RelativeLayout.LayoutParams) holder.tv_state.getLayoutParams()).setMargins(0, 0, 0, screen_width * 10 /640);
			holder.tv_date.setPadding(0, 0, 0, screen_width * 52 / 640);
			RelativeLayout.LayoutParams iv_point_param = (RelativeLayout.LayoutParams) holder.iv_point.getLayoutParams();
			RelativeLayout.LayoutParams v_line_param = (RelativeLayout.LayoutParams) holder.v_line.getLayoutParams();
			
			// First row: the line starts at 31 units, which is the 7-unit top margin plus the
			// 24-unit dot, so it begins just below the dot. The dot's centre sits at 7 + 24 / 2 =
			// 19 units.
			if (position == 0) {
				iv_point_param.width = screen_width * 24 / 640;
				iv_point_param.height = screen_width * 24 / 640;
				iv_point_param.setMargins(0, screen_width * 7 / 640, 0, 0);
				v_line_param.setMargins(0, screen_width * 31 / 640, 0, 0);
				holder.iv_point.setImageResource(R.drawable.yaocaigou_orange_point);
				holder.tv_state.setTextColor(0xFFff5a00);
				holder.tv_date.setTextColor(0xFFff5a00);
				
				// In a one-item list the only row is also the last, so its line is hidden. Right
				// after the branches, the last row's line height is set to 12 units and every
				// other row's to 256, e.g. 1080 * 256 / 640 = 432 px on a 1080 px screen.
				if (getCount() - 1 == position) {
					holder.v_line.setVisibility(View.GONE);
				}
			} else {
				// Other rows: a 14-unit dot with a 12-unit top margin puts its centre at 12 + 14 /
				// 2 = 19 units, level with the first row's dot, and the line runs from the row top
				// through the dot.
				iv_point_param.width = screen_width * 14 / 640;
				iv_point_param.height = screen_width * 14 / 640;
				iv_point_param.setMargins(0, screen_width * 12 / 640, 0, 0);
				v_line_param.setMargins(0, 0, 0, 0);
				holder.iv_point.setImageResource(R.drawable.yaocaigou_gray_point);
				holder.tv_state.setTextColor(0xff969696);
				holder.tv_date.setTextColor(0xff969696);
			}
			//末项不用画线
			v_line_param.height = (getCount() - 1 == position) ? 
									screen_width * 12 / 640 
									: screen_width * 256 / 640;
			
			// getItem returns the stateList element, so the cast matches; status and time are
			// written through StringUtils.
			Model_DeliveryInfo.DeliveryInfo item = (Model_DeliveryInfo.DeliveryInfo) getItem(position);
			StringUtils.appendAndSetText(StringUtils.builderOf(""),
					item.status,
							holder.tv_state);
			
			StringUtils.appendAndSetText(StringUtils.builderOf(""),
					item.time,
					holder.tv_date);
			return convertView;
		}
		
		class ViewHolder {
			public RelativeLayout rl_left;
			public ImageView iv_point;
			public View v_line;
			public TextView tv_state;
			public TextView tv_date;

			public ViewHolder() {}
		}

	}
}
