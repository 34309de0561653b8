/*
 * Presents a full-screen popup for paying with a bound bank card, with an SMS captcha when the
 * card state requires one. create builds it; the constructor inflates the layout and runs
 * initViews, and create then shows the popup and attaches the ResultListener. initViews parses the
 * pipe-separated cardInfo, decides from payState whether a captcha is needed, and wires a custom
 * digit pad, the captcha request button with its countdown timer, and the pay, close and reset
 * actions. Outcomes leave through ResultListener.onResult: pay and the reset dialog report
 * "success", and dismiss reports "fail" unless notifyOnDismiss was cleared.
 */
package com.brinetec.cs.plugin.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.TextAppearanceSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brinetec.cs.plugin.net.http.CaptchaCallback;
import com.brinetec.cs.plugin.net.http.sender.CaptchaSender;
import com.brinetec.cs.plugin.network.request.SmsRequest;
import com.brinetec.cs.plugin.pub.SessionCache;
import com.brinetec.cs.plugin.device.PreferenceStore;

import org.apache.http.client.CookieStore;
import org.json.JSONObject;

import unnamed.StringUtils;

/**
 * 
 * @ClassName com.brinetec.cs.plugin.view.QuickPayPopup.java
 * @Description: 拉起银联快捷支付
 */
@SuppressLint({ "ViewConstructor", "HandlerLeak" }) public class QuickPayPopup extends PopupWindow {
	public View anchorView;
    public Context context;
    public EditText captchaInput;
    public Button captchaButton;
    public RelativeLayout digitLayout;
    public Button payButton;
    public TextView resetHintText;
    public View contentView;
    public String captchaValue = "";
    public String cardInfo;
    public ResultListener resultListener;
    // Static, so it is shared by every instance; initViews sets it true and dismiss reads it and
    // re-arms it.
    public static boolean notifyOnDismiss = true;
    public CookieStore cookieStore;
    public SmsCountDownTimer countDownTimer;
    public CommonDialog confirmDialog = null;
    
    public LinearLayout inputMsgLayout = null;
	// Replaced by cardInfo field 7 or by the server's countDownTime, then parsed with
	// Integer.valueOf, so it must hold whole seconds.
	public String countDownSeconds = "40";
	public String payState = "";
	public boolean pendingSend = false;
	public boolean pendingCheck = false;
	public CommonDialog oneButtonDialog = null;//单按钮对话框
	
	// Re-enables the captcha button on every non-null reply. An empty status starts a countdown of
	// countDownTime seconds; any other status shows info joined with errCode. A missing status
	// shows a message, and a parse error or missing field is caught and shows one too.
	private class SmsCallback implements CaptchaCallback {
		@Override public void success(String data) {
			if (data != null) {
				captchaButton.setEnabled(true);
				try {
					JSONObject jsonObj = new JSONObject(data);
					if (jsonObj.has("status")) {
						if ("".equals(jsonObj.getString("status"))) {
							countDownSeconds = jsonObj.getString("countDownTime");
							countDownTimer = new SmsCountDownTimer(Integer.valueOf(countDownSeconds) * 1000, 1000);
							countDownTimer.start();
						} else {
							String info = jsonObj.getString("info");
							String errCode = jsonObj.getString("errCode");
							showMessageDialog(info + "" + errCode);
						}
					} else
						showMessageDialog("");
					} catch (Exception e) {
						showMessageDialog("");
					}
			} else {
				showMessageDialog("");
			}
		}
		
		/**
		 * A null exception re-enables the button and shows nothing.
		 */
		@Override public void fail(Exception exception) {
			captchaButton.setEnabled(true);
			if (exception != null) {
				StringUtils.logError("", exception);
				showMessageDialog("");
			}
		}
	}
	
	// Builds a new one-button dialog on each call, whose callback dismisses it when the one-button
	// id is clicked. The width is 80% of the display, for example 864 pixels on a 1080-wide
	// screen, and context must be an Activity.
	private void showMessageDialog(String msg) {
		oneButtonDialog=new CommonDialog(context,
				true, 0,
				new CommonDialog.ClickCallback() {
					@Override public void onButtonClick(View view) {
						if (view.getId() == PreferenceStore.getId(context,"brinetec_dia_onebtn" )) {oneButtonDialog.dismiss();}
					}
		});
		oneButtonDialog.setTitleVisible(false);
		oneButtonDialog.setMessage(msg);
		oneButtonDialog.show();
		Display currentDisplay = ((Activity) context).getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams lp=oneButtonDialog.getWindow().getAttributes();
		lp.height=WindowManager.LayoutParams.WRAP_CONTENT;
		lp.width=(int)(currentDisplay.getWidth()*0.8);
		oneButtonDialog.getWindow().setAttributes(lp);
	}
	
	// The return type is inferred from the assignment target at each call site.
	private <T extends View> T findViewByName(String name) {
		return PreferenceStore.findView(contentView, context, name);
	}
	
	
	
	/**
	 * 
	 * @Title: initViews 
	 * @Description: 初始化控件
	 * @return: void
	 */
    @SuppressWarnings("deprecation")
	public void initViews() {
    	// Slides the digit pad up from one own-height below its place to rest over 500 ms;
    	// animDown is the reverse, and the captcha field's click handler picks between them.
    	final Animation animUp = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
        		TranslateAnimation.RELATIVE_TO_SELF, 0.0f, 
        		TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
        		TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        animUp.setDuration(500);

        final Animation animDown = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, 
        		TranslateAnimation.RELATIVE_TO_SELF, 0.0f, 
        		TranslateAnimation.RELATIVE_TO_SELF, 0.0f, 
        		TranslateAnimation.RELATIVE_TO_SELF, 1.0f);
        animDown.setDuration(500);
        
    	// Re-armed so that this popup's dismiss reports failure unless something clears the flag
    	// again.
    	QuickPayPopup.notifyOnDismiss = true;
    	
        captchaButton = PreferenceStore.findView(contentView,this.context, "brinetec_ckn_getCapt");
        resetHintText = PreferenceStore.findView(contentView,this.context, "brinetec_ckb_resetQuick");
        captchaInput = PreferenceStore.findView(contentView,this.context, "brinetec_ckb_captchas");
        digitLayout = PreferenceStore.findView(contentView,this.context, "brinetec_diglayout");
        payButton = PreferenceStore.findView(contentView,this.context, "brinetec_ckb_payBtn");
        final TextView bankMsgText = PreferenceStore.findView(contentView,this.context, "brinetec_ckb_captTxt");
        final LinearLayout quickPayLayout = PreferenceStore.findView(contentView,this.context, "brinetec_ckb_captLine");
        final LinearLayout xmkf = PreferenceStore.findView(contentView,this.context, "brinetec_quick_qxkf");
		final LinearLayout ckb_msgLayout = PreferenceStore.findView(contentView,this.context, "brinetec_ckb_tipMsg");
		final TextView ckb_hintMsg = PreferenceStore.findView(contentView,this.context, "brinetec_ckb_hintMsg");
		
        // Hides the input panel first. The dialog's Cancel restores it, and OK reports
        // onResult("success", "true", captchaValue), where captchaValue holds whatever the last
        // pay click stored.
        resetHintText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setInputVisible(false);
                CommonDialog dialog = new CommonDialog(context, false, 1, new CommonDialog.ClickCallback() {

					@Override
					public void onButtonClick(View v) {
						if (v.getId() == PreferenceStore.getId(context,"brinetec_dia_cancel" ))
						{
							confirmDialog.cancel();
							setInputVisible(true);
							return;
						}
						if (v.getId() == PreferenceStore.getId(context,"brinetec_dia_ok" ))
						{
							if (resultListener != null) {
								resultListener.onResult("success", "true", captchaValue);
			                }
							confirmDialog.cancel();
							return;
						}
					}
					
				});
                // Assigned before show so the callback above can reach the dialog through
                // confirmDialog.
                confirmDialog = dialog;
                confirmDialog.setTitleVisible(false);
                confirmDialog.setMessage("取消免密支付后 ,所有交易均需输入密码验证,确定暂停使用免密支付功能?");
                confirmDialog.setCancelText(context.getString(PreferenceStore.getResourceId(context, "brinetec_cancel", "string")));
                confirmDialog.setOkText(context.getString(PreferenceStore.getResourceId(context, "brinetec_ok", "string")));
                confirmDialog.show();
               
                // 85% of the display width, for example 918 pixels on a 1080-wide screen.
                Display currentDisplay = ((Activity) context).getWindowManager().getDefaultDisplay();
                WindowManager.LayoutParams lp = confirmDialog.getWindow().getAttributes();
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.width = (int)(currentDisplay.getWidth() * 0.85);
                confirmDialog.getWindow().setAttributes(lp);
			}
		});
            	
        String bankMsg="";
        String bankName="";
        String bankType = "";
        String openBank = "";
        String countFlag = "";
        String cardNo = "";
        String userPhone = "";
        String userType = "0";
        String hintMsg = "";
        // cardInfo is split on a literal pipe (escaped because split takes a regex) and indexed 0
        // to 10, so it needs at least 11 fields: bank name, bank type, card number, card type, pay
        // state, open bank, count flag, countdown seconds, phone, user type and hint. When
        // cardInfo is empty, the defaults above stay, including userType "0".
        if (!"".equals(cardInfo))
        {
	            String[] cardArr = cardInfo.split("\\|");
	            bankName = cardArr[0];
	            bankType = cardArr[1];
	            cardNo = cardArr[2];
	            String cardType = cardArr[3];
	            payState = cardArr[4];
	            openBank = cardArr[5];
	            countFlag = cardArr[6];
	            countDownSeconds = cardArr[7];
	            userPhone = cardArr[8];
	            userType = cardArr[9];
	            hintMsg = cardArr[10];
	            
	            String userInfo = "" + userPhone + "|oType:" + userType;
	            
	           // Card types "01" and "02" build the same label. Any other type shows a toast and
	           // returns before any listener below is bound.
	           if ("01".equals(cardType)) {
	        	   bankMsg=StringUtils.append(StringUtils.builder(bankType), "", cardNo, "");
	           }
	           else if ("02".equals(cardType)) {
	        	   bankMsg=StringUtils.append(StringUtils.builder(bankType), "", cardNo, "");
			   }else
	            {
	               Toast.makeText(context, "未知的银行卡类型！", Toast.LENGTH_LONG).show();
	               return;
	            }
	            payButton.setText(""+bankName+"");
	           	final TextView text = PreferenceStore.findView(contentView,context, "brinetec_ckb_bankMsg");
	     		text.setText(bankMsg);	
        }        
        
        // For userType "1", a hint other than a single space is shown with a "**" prefix. For
        // "abc", the text "**abc" gets the first style on characters 0–2 and the second on 2–5.
        if ("1".equals(userType))
        {
			xmkf.setVisibility(View.INVISIBLE);
        	if (!" ".equals(hintMsg)){
        		ckb_msgLayout.setVisibility(View.VISIBLE);
        		SpannableString bit = new SpannableString(StringUtils.concat("**",hintMsg));   
        		bit.setSpan(new TextAppearanceSpan(context, PreferenceStore.getStyleId(context, "brinetec_ckb_hintMsg1")),  0, 2, 33);         
        		bit.setSpan(new TextAppearanceSpan(context, PreferenceStore.getStyleId(context, "brinetec_ckb_hintMsg2")),  2, bit.length(), 33);
        		ckb_hintMsg.setText(bit,TextView.BufferType.SPANNABLE);
        	}
        	else ckb_msgLayout.setVisibility(View.GONE);
        }
        else 
        {
        	ckb_msgLayout.setVisibility(View.GONE);
        	xmkf.setVisibility(View.VISIBLE);
        }
        
        // payState "0" needs no captcha, so pay is enabled at once and the captcha row is hidden.
        // Otherwise pay stays disabled, and countFlag "0" requests an SMS now; any other flag
        // resumes the countdown, for example "40" giving 40000 ms with a tick each 1000 ms.
        if ("0".equals(payState)) {
        	payButton.setBackgroundResource(PreferenceStore.getResourceId(context,"brinetec_qunar_paybtn_ok", "drawable"));
        	payButton.setEnabled(true);
        	quickPayLayout.setVisibility(View.GONE);
        }
        else
        {
        	payButton.setBackgroundResource(PreferenceStore.getResourceId(context,"brinetec_qunar_paybtn_nor", "drawable"));
        	payButton.setEnabled(false);
        	quickPayLayout.setVisibility(View.VISIBLE);
        	if ("0".equals(countFlag)){
            	sendCaptchaRequest();
                Toast.makeText(context, "正在请求验证码", Toast.LENGTH_SHORT).show();
            }else {
            	countDownTimer = new SmsCountDownTimer(Integer.valueOf(countDownSeconds) * 1000, 1000);
                countDownTimer.start();
            }
        }
        
		// Masks characters 3 to 6, turning "12345678901" into "123****8901", so a non-empty phone
		// needs at least 7 characters.
		if (!"".equals(userPhone)) {
			userPhone = userPhone.substring(0, 3)+"****"+userPhone.substring(7,userPhone.length());
		}
        bankMsgText.setText(""+userPhone+" 收到的短信验证码");
        // Starts disabled; the SMS reply or the timer's onFinish enables it.
        captchaButton.setEnabled(false);
        
        bindDigitButtons();
        final LinearLayout backButton = PreferenceStore.findView(contentView,this.context, "brinetec_ckb_digit_backBtn");
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = captchaInput.getText().toString();
                // Text longer than one character loses its last character and keeps the cursor at
                // the end; text of length 0 or 1 is cleared.
                if (((text != null) && (text.length() > 1))) {
                	text = text.substring(0, text.length() - 1);
                	captchaInput.setText(text);
                	captchaInput.setSelection(text.length());
                    } else {
                    	captchaInput.setText(null);
                    }
			}
		});
		
		captchaButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button stays disabled until SmsCallback or the countdown's onFinish
				// re-enables it.
				sendCaptchaRequest();
                Toast.makeText(context, "正在请求验证码", Toast.LENGTH_SHORT).show();
                captchaButton.setEnabled(false);
			}
		});
		
		captchaInput.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the system keyboard so only the custom digit pad enters digits; each tap
				// toggles the pad with its slide animation.
				InputMethodManager imm=(InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null)
				{
					imm.hideSoftInputFromWindow(captchaInput.getWindowToken(), 0);
				}
				captchaInput.setFocusableInTouchMode(true);
				captchaInput.requestFocus();
				if (digitLayout.getVisibility() == View.GONE) {
                    digitLayout.setVisibility(View.VISIBLE);
                    digitLayout.startAnimation(animUp);
                    } else {
                    digitLayout.setVisibility(View.GONE);
                    digitLayout.startAnimation(animDown);
                    }
			}
		});
		
		captchaInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable arg0) {}
			@Override
			public void beforeTextChanged(CharSequence cs, int start,
					int before, int count) {
				// count is the length of old text about to be replaced. Each edit here goes
				// through setText, which replaces the whole text, so count equals the previous
				// length, and a 6-character value that is being replaced enables pay and hides the
				// pad.
				if (count == 6) {
					digitLayout.setVisibility(View.GONE);
					digitLayout.startAnimation(animDown);
					payButton.setBackgroundResource(PreferenceStore.getResourceId(context,"brinetec_qunar_paybtn_ok", "drawable"));
                	payButton.setEnabled(true);
                } else {
                	payButton.setBackgroundResource(PreferenceStore.getResourceId(context,"brinetec_qunar_paybtn_nor", "drawable"));
                	payButton.setEnabled(false);
                }
			}
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
		});
		
		final ImageButton closeBtn = (ImageButton) PreferenceStore.findView(contentView,this.context, "brinetec_ckb_closeBtn");
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		// Stores the typed captcha. When payState is not "0", an empty captcha shows a toast and
		// stops; otherwise it reports onResult("success", "false", captchaValue).
		payButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				captchaValue = captchaInput.getText().toString();
				if (!"0".equals(payState)) {
					if ("".equals(captchaValue))
					{
						Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
						return;
					}
				}
				if (resultListener != null) {
					resultListener.onResult("success", "false", captchaValue);
                }
			}
		});
	}
    
	// Attaches this popup's cookie store so the SMS request goes out with the same cookies, then
	// hands it to CaptchaSender with a fresh SmsCallback that handles the reply.
	private void sendCaptchaRequest() {
    	SmsRequest request = new SmsRequest();
        request.getRequester().setCookieStore(cookieStore);
        request.getRequester().setParams(request.getParams());
    	SmsCallback callback = new SmsCallback();
    	CaptchaSender sender = new CaptchaSender();
    	sender.send(request, callback);
	}
    
    
    /**
     * 
     * @Title: setInputVisible 
     * @Description: 控制输入面板的显示与否
     * @param state
     * @return: void
     */
	public void setInputVisible(boolean state)
	{
    	// Looks both views up on every call. Hiding also hides the digit pad (the same id as
    	// digitLayout), while showing restores only the input panel, leaving the pad hidden until
    	// the field is tapped.
    	inputMsgLayout = (LinearLayout) PreferenceStore.findView(contentView, context, "brinetec_inputMsg");
    	RelativeLayout captLine = (RelativeLayout) PreferenceStore.findView(contentView, context, "brinetec_diglayout");
    	if (state) 
    	{
    		inputMsgLayout.setVisibility(View.VISIBLE);
    	}
    	else
    	{
    		inputMsgLayout.setVisibility(View.GONE);
    		captLine.setVisibility(View.GONE);
    	}
    } 
    
	// Each tick keeps the captcha button disabled and shows the remaining whole seconds, so 39500
	// ms shows 39; onFinish enables the button again.
	class SmsCountDownTimer extends CountDownTimer {
    	public SmsCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }        
        @Override
        public void onFinish() {
        	captchaButton.setTextColor(0xff02a3fe);
        	captchaButton.setText("");
        	captchaButton.setEnabled(true);
        }
        @Override
        public void onTick(long millisUntilFinished) {
        	captchaButton.setEnabled(false);
        	captchaButton.setTextColor(0xffaeafaf);
        	captchaButton.setText(StringUtils.builder("").append(millisUntilFinished / 1000).append("").toString());
        }
    }
    
    
    /**
     * 
     * @Title: bindDigitButtons 
     * @Description: 绑定数字键盘点击事件
     * @return: void
     */
    private void bindDigitButtons() {
        // Binds the ten buttons named brinetec_ckb_digit_0 to brinetec_ckb_digit_9, labels each
        // with its digit, and appends the digit while the text is shorter than six characters, so
        // "12345" becomes "123456" and later presses are ignored.
        for (int i = 0; i < 10; i++) {
            Button digitButton = findViewByName(StringUtils.concat("brinetec_ckb_digit_", i));
            digitButton.setText(String.valueOf(i));
            digitButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Button btn = (Button)v;
					btn.setPressed(true);
					String text = captchaInput.getText().toString();
	                if ((TextUtils.isEmpty(text)) || (text.length() < 6)) {
	                	String s = btn.getText().toString();
	                	text += s;
	                	captchaInput.setText(text);
		                captchaInput.setSelection(text.length());
	                } 
				}
			});
        }
    }

	
  public void setResultListener(ResultListener listener) {
	  resultListener=listener;
  }
    
  // The layout id is resolved with getIdentifier in the package named by SessionCache.userName.
  // initViews runs here, before any listener is assigned; anchor is only stored for toggle.
  public QuickPayPopup(Activity context, View anchor, int width, int height,
            boolean focusable, String cardInfo, CookieStore c) {
        super(context);
        anchorView = anchor;
        this.context = context;
        this.cardInfo = cardInfo;
        cookieStore = c;
        final Resources resources = context.getResources();
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(resources.getIdentifier("brinetec_qunar_quickpay", "layout", SessionCache.userName ),null);
        
        setContentView(contentView);
        setFocusable(focusable);
        setOutsideTouchable(false);
        setWidth(width);
        setHeight(height);
        initViews();
  }
    
   // Shows at the bottom of the anchor's window, or dismisses (and so reports) if already showing.
   public void toggle() {
        if (!isShowing()) {
            showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
        } else {
            dismiss();
        }
   }
  
  	@Override
	public void dismiss() {
		// A cleared flag suppresses exactly one failure report and re-arms itself; otherwise the
		// listener gets onResult("fail", "false", captchaValue) before the window closes.
		if (!QuickPayPopup.notifyOnDismiss) {
			QuickPayPopup.notifyOnDismiss = true;
		} else {
			resultListener.onResult("fail","false", captchaValue);
		}
		super.dismiss();
	}
  	
	/* @Title: create 
	 * @Description: 创建银联快捷支付窗体
	 * @param context
	 * @param anchor
	 * @param c
	 * @param cardInfo
	 * @return
	 * @return: QuickPayPopup*/
  public static QuickPayPopup create(Activity context, View anchor,CookieStore c,String cardInfo, ResultListener listener) {
        // Fills the parent in both directions. The background drawable together with
        // outside-touchable lets a touch outside the popup dismiss it, which goes through the
        // overridden dismiss.
        QuickPayPopup popup = new QuickPayPopup(context, anchor,
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT, true,cardInfo,c);
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setOutsideTouchable(true);
        popup.update();
        popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The popup is shown before the listener is attached on the next line.
        popup.toggle();
        popup.setResultListener(listener);
        return popup;
  }

// hint is "success" or "fail", needSms is "true" only from the reset dialog's OK, and value is the
// captcha stored at that moment.
public interface ResultListener {
	void onResult(String hint, String needSms, String value);
	}
}
