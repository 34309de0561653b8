/*
 * Runs one card-payment session inside a host activity. doPay checks the caller's map and loads
 * plugin configuration and keys, then posts an init request. The init response picks which input
 * popup to show: a quick-pay popup, a PIN keyboard (bounds 6) or a credit keyboard (bounds 3). The
 * popup result is encrypted and posted by sendNotify. Its response either ends the session, offers
 * a retry, or starts a countdown that polls queryOrderStatus until the order settles. Instance
 * fields carry state between these asynchronous callbacks, such as the init session's cookie
 * store, the encrypted location, the retry count and the polling flags.
 */
package com.brinetec.cs.plugin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.JSONArrayInstrumentation;
import com.welvilio.agent.android.instrumentation.JSONObjectInstrumentation;
import com.brinetec.cs.plugin.crypto.Cipher2;
import com.brinetec.cs.plugin.crypto.DesCrypto;
import com.brinetec.cs.plugin.device.Base64Util;
import com.brinetec.cs.plugin.device.DeviceInfo;
import com.brinetec.cs.plugin.device.PreferenceStore;
import com.brinetec.cs.plugin.device.StringChecker;
import com.brinetec.cs.plugin.network.http.HttpRequester;
import com.brinetec.cs.plugin.network.request.ExitSessionCodeRequest;
import com.brinetec.cs.plugin.network.request.InternetFinanceQueryRequest;
import com.brinetec.cs.plugin.network.request.PayInitRequest;
import com.brinetec.cs.plugin.network.request.PwdPayRequest;
import com.brinetec.cs.plugin.network.task.CaptchaCallback;
import com.brinetec.cs.plugin.network.task.impl.CaptchaSender;
import com.brinetec.cs.plugin.pub.LocationHelper;
import com.brinetec.cs.plugin.pub.PluginConfig2;
import com.brinetec.cs.plugin.pub.SessionCache;
import com.brinetec.cs.plugin.view.CaptchaKeyboardPopup;
import com.brinetec.cs.plugin.view.CommonDialog;
import com.brinetec.cs.plugin.view.CreditKeyboardPopup;
import com.brinetec.cs.plugin.view.LoadingDialog;
import com.brinetec.cs.plugin.view.QuickPayPopup;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.StringUtils;

/**
 * Holds one payment attempt, driven after construction by network and popup callbacks. Its fields
 * are the state those callbacks share.
 */
@Instrumented
public class BrinetecPluginPayIn
{
    /**
     * Host activity used for dialogs, popups, resource lookups, permission checks and
     * runOnUiThread, so it has to outlive the whole flow.
     */
    public Activity                          activity             = null;
    /**
     * Each popup reference stays null until that popup is created; dismissPopups and
     * setPopupsEnabledInstance skip the null ones.
     */
    public CreditKeyboardPopup               cvnPopup             = null;
    public CaptchaKeyboardPopup              pinPopup             = null;
    public QuickPayPopup                     smsPopup             = null;
    /**
     * Dialog for an Action 2 query answer; QueryWaitThread reads it from a background thread, so
     * it is assigned before that thread starts.
     */
    public CommonDialog                      progressDialog;
    public CommonDialog                      confirmDialog;
    /**
     * Created when the Action 2 dialog opens; that dialog's cancel button sets cancelRequested on
     * it to stop the countdown loop.
     */
    public QueryWaitThread                   queryThread          = null;

    public BrinetecPluginPayCallBack           callback             = null;
    /**
     * Requester of the latest init request. Its cookie store, session id and status code are
     * reused by the notify, query and exit requests and by the fail handler, so it must be set
     * before any of those run.
     */
    public HttpRequester                     session              = null;
    /**
     * Requester of the latest notify request; it shares the init session's cookie store.
     */
    public HttpRequester                     notifySession        = null;

    /**
     * Raw merchant request JSON from the upPay.Req entry; it is sent with the init request and
     * also passed as the order id of status queries.
     */
    public String                            payRequest           = null;
    /**
     * Normalised by loadParams to one of "00".."03".
     */
    public String                            environment          = null;
    public String                            merchOrderId         = null;
    public String                            mobile               = "";
    /**
     * Filled from the init package; when it equals "1", sendNotify adds the mobile number and the
     * SMS code to the notify request.
     */
    public String                            smsRequired          = "";
    /**
     * Last QueryEndFlag seen; it persists across query answers, so an answer without the field
     * reuses the previous value.
     */
    public String                            queryEndFlag         = "";
    /**
     * SystemTimeStamp from the init package, or the text "null" when absent; handed to the credit
     * keyboard popup.
     */
    public String                            extraInfo            = null;
    /**
     * Base64 of the encrypted "lat,lng" text, set asynchronously by LocationHandler; while it is
     * null, notify and query requests carry no extra cookie.
     */
    public String                            encryptedLocation    = null;

    /**
     * Set when the countdown finishes; after that, an OrderType 1 query answer ends the flow even
     * if QueryEndFlag is still "0".
     */
    public boolean                           queryTimedOut        = false;
    /**
     * Once true, later OrderType 1 query answers return early, so overlapping polls reach the
     * callback only through the first answer that gets past the wait check.
     */
    public boolean                           payFinished          = false;
    /**
     * Counts init rounds repeated on the server's ReSend request; it starts at 0 and is never
     * reset within an instance.
     */
    public int                               resendCount;
    /**
     * Countdown started by PayCallback for OrderType 1 with Status 06; cancelled when a final
     * query answer arrives.
     */
    public QueryCountDownTimer               countDownTimer;
    
    private static final String VERSION_NAME = "2.1.5";
    /**
     * Host package name from the caller's map, also copied into SessionCache.userName by doPay.
     */
    public static String packageName;

    /**
     * Public entry point. It shows a loading dialog, builds an instance (which validates
     * parameters) and starts the setup and the init request. Setup or validation failures are
     * stored through saveErrorInfo and reported to callBack with a null result and an error code.
     * Later failures reach the callback through the instance's own error paths, because the
     * network work finishes after this method returns.
     */
    public static void doPay(Activity act, Map<String, Object> payParams,
            BrinetecPluginPayCallBack callBack)
    {

        BrinetecPluginPayIn pluginObj = null;
        try
        {
            // A missing key yields null here; a non-String value throws ClassCastException and is
            // reported as 9999 by the generic catch.
            packageName = (String)payParams.get("thePackageName");
            SessionCache.userName = packageName;
            // Shown before any validation, which is why both catch blocks dismiss it again.
            LoadingDialog
                    .showLoading(act,
                            "\u6B63\u5728\u8FDB\u5165\u94F6\u8054\u624B\u673A\u652F\u4ED8\n\u4FE1\u606F\u5DF2\u52A0\u5BC6\u4F20\u9001",
                            false);
            pluginObj = new BrinetecPluginPayIn(act, payParams, callBack);
            pluginObj.checkPermissionsAndPay();
        }
        catch (BrinetecPluginException e)
        {
            // BrinetecPluginException carries its own code, for example 1001 for a missing key or
            // 1010 for a failed setup step.
            LoadingDialog.dismissCurrent();
            saveErrorInfo(act, e.getErrorCode(), e.getErrorDesc(), e);
            callBack.callBack(null, e.getErrorCode(), e.getErrorDesc());
        }
        catch (Exception e)
        {
            // Anything else reports the fixed code 9999. This includes a ClassCastException from
            // requireParam's unchecked cast or a failure inside PluginConfig2.init.
            LoadingDialog.dismissCurrent();
            saveErrorInfo(
                    act,
                    "9999",
                    "",
                    e);
            callBack.callBack(
                    null,
                    "9999",
                    "");
        }

    }

    /**
     * Stores callBack before loadParams so the final null check in loadParams sees it; validation
     * failures propagate to doPay as BrinetecPluginException.
     */
    public BrinetecPluginPayIn(Activity act, Map<String, Object> payParams,
            BrinetecPluginPayCallBack callBack)
            throws BrinetecPluginException
    {

        activity = act;
        callback = callBack;
        loadParams(payParams);

    }

    /**
     * Fetches a mandatory map entry: an absent key throws code 1001 and a present but null value
     * throws 1002. Because of erasure, the cast to T does no check here, so a wrongly typed value
     * fails with ClassCastException at the caller's assignment instead.
     */
    private <T> T requireParam(Map<String, Object> payParams, String key)
            throws BrinetecPluginException
    {

        if (!payParams.containsKey(key))
        {
            String errorDesc = StringUtils.concatAll("", key, "");
            throw new BrinetecPluginException(
                    "1001",
                    errorDesc);
        }
        Object param = payParams.get(key);
        if (param == null)
        {
            String errorDesc = StringUtils.concatAll("", key, "");
            throw new BrinetecPluginException(
                    "1002", errorDesc);
        }
        @SuppressWarnings("unchecked")
        T value = (T) param;
        return value;

    }

    private void loadParams(Map<String, Object> payParams)
            throws BrinetecPluginException
    {

        // The cast to String takes effect at this assignment, so a non-String value throws
        // ClassCastException here rather than a plugin error.
        payRequest = this.requireParam(payParams, "upPay.Req");
        environment = this.requireParam(payParams, "Environment");

        // Unknown environments fall back to "00"
        if (!"00".equals(environment)
                && !"01".equals(environment)
                && !"02".equals(environment)
                && !"03".equals(environment))
            environment = "00";

        // Only environment "02" needs a caller-supplied host and port; every other environment
        // initialises PluginConfig2 with empty host and port strings.
        if ("02".equals(environment))
        {
            String domain = this.requireParam(payParams, "dev_ip");
            String port = this.requireParam(payParams, "dev_port");
            PluginConfig2.init(activity, environment, domain, port);
        }
        else
        {
            PluginConfig2.init(activity, environment, "", "");
        }

        try
        {
            // getString throws when MerchOrderId is missing or payRequest is not valid JSON; both
            // cases become 1004 with the cause attached.
            JSONObject requestJson = new JSONObject(payRequest);
            merchOrderId = requestJson.getString("MerchOrderId");
        }
        catch (Exception e)
        {
            String msg = "";
            throw new BrinetecPluginException(
                    "1004", msg, e);
        }

        if (merchOrderId == null)
        {
            String msg = "\u65E0\u6CD5\u83B7\u53D6\u5546\u6237\u8BA2\u5355\u53F7\uFF0CMerchOrderId\u662F\u7A7A\u503C\uFF01";
            throw new BrinetecPluginException(
                    "1005", msg);
        }

        // Checked last, so a missing callback is reported only after the parameters and
        // environment are already set up.
        if (callback == null)
        {
            String msg = "";
            throw new BrinetecPluginException(
                    "1006", msg);
        }

    }

    /**
     * Performs no permission check. It initialises the plugin's file paths, keys, config and
     * domain index in that order, turns any failure into 1010 with the cause, and then starts the
     * init request.
     */
    private void checkPermissionsAndPay() throws BrinetecPluginException
    {
    	try {
			PluginConfig2.initFilePaths(activity);
			PluginConfig2.loadKeys(activity);
			PluginConfig2.loadConfig(activity);
			PluginConfig2.refreshDomainIndex(activity);
		} catch (Exception e) {
			Log.e("brinetec", "", e);
			throw new BrinetecPluginException(
						"1010",
						"", e);
		}
        
        // Reached only after all four setup steps succeed, since any failure above throws.
        sendPayRequest();

    }

    /**
     * Shows a one-button-pair message dialog. Cancel dismisses the popups and the dialog; with
     * actionId 1 it also ends the flow as a user exit (2013), while with other ids it ends without
     * any callback. OK dismisses only the dialog and re-enables the popup inputs, so the user can
     * enter again in the popup that is still open.
     */
    @SuppressWarnings("deprecation")
    private void showConfirmDialog(int actionId, String message,
            String cookie2)
    {

        confirmDialog = new CommonDialog(activity, false, 1,
                new CommonDialog.ClickCallback()
                {

                    @Override
                    public void onButtonClick(View view)
                    {

                        if (view.getId() == PreferenceStore.getResourceId(
                                activity, "brinetec_dia_cancel"))
                        {
                            dismissPopups();

                            confirmDialog.dismiss();

                            if (actionId == 1)
                            {
                                closeWithError(
                                        "2013",
                                        "\u7528\u6237\u4E3B\u52A8\u9000\u51FA\u63D2\u4EF6\uFF01");
                            }
                        }
                        else if (view.getId() == PreferenceStore.getResourceId(
                                activity, "brinetec_dia_ok"))
                        {
                            confirmDialog.dismiss();
                            // Reverses setPopupsEnabledInstance(false) from sendNotify, making the
                            // input areas visible again for a retry.
                            setPopupsEnabledInstance(true);
                        }

                    }
                });
        confirmDialog.setTitleVisible(false);
        confirmDialog.setMessage(message);
        confirmDialog.show();

        // Sizes the dialog to 80% of the display width with wrap-content height; for example, a
        // 1080-pixel-wide display gives 864 pixels.
        WindowManager manager = activity.getWindowManager();
        Display display1 = manager.getDefaultDisplay();
        android.view.WindowManager.LayoutParams p1 = confirmDialog.getWindow()
                .getAttributes();
        p1.height = WindowManager.LayoutParams.WRAP_CONTENT;
        p1.width = (int) (display1.getWidth() * 0.80);
        confirmDialog.getWindow().setAttributes(p1);

    }

    /**
     * Sends the exit-session request before finishing, so session must already be set; used for
     * failures after an init response has arrived.
     */
    private void closeWithError(String errorCode, String errorDesc)
    {

        sendStatusRequest();
        finishPayment(errorCode, errorDesc, null);

    }

    /**
     * Same as closeWithError but keeps the exception, so it is logged and its message is stored in
     * the error record.
     */
    private void closeWithException(String errorCode, String errorDesc,
            Exception exception)
    {

        sendStatusRequest();
        finishPayment(errorCode, errorDesc, exception);

    }

    private void throwPluginError(String errorCode, String errorDesc)
            throws BrinetecPluginException
    {

        throw new BrinetecPluginException(errorCode, errorDesc);

    }

    /**
     * Finishes without the exit-session request; the two fail callbacks use it.
     */
    private void finishWithError(String errorCode, String errorDesc)
    {

        this.finishPayment(errorCode, errorDesc, null);

    }

    private void throwPluginErrorWithCause(String errorCode, String errorDesc,
            Throwable tr) throws BrinetecPluginException
    {

        throw new BrinetecPluginException(errorCode, errorDesc, tr);

    }

    private void logError(String errorCode, String errorDesc)
    {

        saveErrorInfoInstance(errorCode, errorDesc, null);

    }

    /**
     * Common end of error paths. It stores the error, dismisses the loading dialog and popups,
     * reports to the callback, then clears SessionCache.
     */
    private void finishPayment(String errorCode, String errorDesc,
            Exception exception)
    {

        this.saveErrorInfoInstance(errorCode, errorDesc, exception);

        LoadingDialog.dismissCurrent();

        this.dismissPopups();

        // Code 2013 marks a user exit. It is reported as a result string holding respCode W101
        // with a null error code; any other code is reported as an error with a null result.
        if ("2013".equals(errorCode))
        {
            String msg = "{\"respDesc\":\"\u7528\u6237\u4E3B\u52A8\u9000\u51FA\u63D2\u4EF6\",\"respCode\":\"W101\"}";
            callback.callBack(msg, null,
                    "\u7528\u6237\u4E3B\u52A8\u9000\u51FA\u63D2\u4EF6\uFF01");
        }
        else
        {
            callback.callBack(null, errorCode, errorDesc);
        }

        // Runs after the callback on both branches, so the shared session cache is cleared on
        // every call of this method.
        SessionCache.clearAll();

    }

    /**
     * Builds and posts the init request for payRequest and merchOrderId; the response goes to a
     * new PayRequestCallback. It runs again on a ReSend answer and after a domain switch.
     */
    private void sendPayRequest()
    {

        PayInitRequest request = new PayInitRequest();
        request.setOrderInfo(payRequest);
        request.setMerchOrderId(merchOrderId);
        request.setContext(activity);
        request.getRequester().setParams(request.getParams());
        // Replaced on every round, so later requests use the cookie store of the most recent init
        // round.
        session = request.getRequester();

        CaptchaSender sender = new CaptchaSender();
        CaptchaCallback captchaCallback = new PayRequestCallback();
        sender.send(request, captchaCallback);

    }

    /**
     * Handles the init response. It rejects bad answers with codes 2001 to 2006 and may repeat the
     * init on ReSend. Otherwise it reads the display fields, may start location gathering, and
     * shows the input popup that matches KeyPayFlag and the card type, or posts the notify
     * directly for client version 2.0.1. Exceptions thrown inside popup listeners happen later,
     * outside this try block.
     */
    @Instrumented
    class PayRequestCallback implements CaptchaCallback
    {

        @Override
        public void success(String response)
        {

        	try {
				// Saved first because a success call means the current domain answered.
				PluginConfig2.saveDomainIndex(activity);

				if (response == null)
				{
					closeWithError(
							"2001",
							"");
					return;
				}
				String responseText = "" + response;

				JSONObject responseObj = null;

				try
				{
					responseObj = new JSONObject(response);
				}
				catch (Exception e)
				{
					closeWithError(
							"2002",
							"");
					return;
				}

				// A top-level errCode means the server rejected the init; the optional info text
				// becomes the 2003 description.
				if (responseObj.has("errCode"))
				{
					String infoMessage = "";
					if (responseObj.has("info"))
					{
						infoMessage = responseObj.getString("info");
					}
					closeWithError(
							"2003",
							infoMessage);
					return;
				}

				JSONObject dataJson;

				try
				{
					// Every later field comes from the nested package object; if it is missing,
					// the flow ends with 2004.
					dataJson = responseObj.getJSONObject("package");
					JSONObjectInstrumentation.toString(dataJson);
				}
				catch (Exception e)
				{
					closeWithError(
							"2004",
							"");
					return;
				}

				try
				{
					// Config is updated before keys, and each failure has its own code, 2005 or
					// 2006.
					PluginConfig2.updateConfig(dataJson);
				}
				catch (Exception e)
				{
					closeWithException(
							"2005",
							"\u66f4\u65b0\u914d\u7f6e\u51fa\u9519\uff01", e);
					return;
				}

				try
				{
					PluginConfig2.updateKeys(dataJson, activity);
				}
				catch (Exception e)
				{
					closeWithError(
							"2006",
							"\u66f4\u65b0\u5bc6\u94a5\u6587\u4ef6\u51fa\u9519\uff01");
					return;
				}

				// The server may ask to repeat the init request; give up after too many rounds
				if (dataJson.has("ReSend")
						&& "1".equals(dataJson.get("ReSend")))
				{
					// Post-increment makes the check lag by one: rounds with counts 0 to 3 resend,
					// so four repeats are sent, and the fifth ReSend answer (count 4) ends the
					// flow with 2007.
					if (resendCount++ > 3)
					{
						closeWithError(
								"2007",
								"\u8fde\u7eed\u521d\u59cb\u5316\u6b21\u6570\u8fc7\u591a\uff0c\u670d\u52a1\u5668\u5b58\u5728\u95ee\u9898\uff0c\u8bf7\u68c0\u67e5\uff01");
					}
					else
					{
						sendPayRequest();
					}
					return;
				}
				else if (dataJson.has("")
						&& !"0000".equals(dataJson.get("")))
				{
					closeWithError(
							dataJson.getString(""),
							dataJson.getString(""));
					return;
				}

				// Defaults to "1"; only "2" routes through the quick-pay popup before any
				// keyboard.
				String keyPayFlag = "1";
				if (dataJson.has("KeyPayFlag"))
				{
					keyPayFlag = dataJson
							.getString("KeyPayFlag");
				}

				// Falls back to the literal text "null", which is stored in extraInfo and passed
				// to the credit keyboard.
				String evn = "null";
				if (dataJson.has("SystemTimeStamp"))
				{
					evn = dataJson.getString("SystemTimeStamp");
				}

				extraInfo = evn;

				// Most display fields default to a single space, so each slot of cardInfo below
				// holds at least one character when the field is absent.
				String amount = " ";
				if (dataJson.has("Amount"))
				{
					amount = dataJson.getString("Amount");
				}

				String bankName = " ";
				if (dataJson.has("BankName"))
				{
					bankName = dataJson
							.getString("BankName");
				}

				String cardTypeName = " ";
				if (dataJson.has(""))
				{
					cardTypeName = dataJson
							.getString("");
				}

				if (dataJson.has("BankId"))
				{
					dataJson.getString("BankId");
				}

				if (dataJson.has("IconUrl"))
				{
					dataJson.getString("IconUrl");
				}

				if (dataJson.has(""))
				{
					dataJson.getString("");
				}

				if (dataJson.has(""))
				{
					smsRequired = dataJson.getString("");
				}

				String cardNum = " ";
				if (dataJson.has("MobileNo4"))
				{
					cardNum = dataJson.getString("MobileNo4");
				}

				if (dataJson.has("Mobile"))
				{
					mobile = dataJson.getString("Mobile");
				}

				String smsSendFlag = " ";
				if (dataJson.has("SMSSendFlag"))
				{
					smsSendFlag = dataJson
							.getString("SMSSendFlag");
				}

				String countDownTime = " ";
				if (dataJson.has("CountDownTime"))
				{
					countDownTime = dataJson
							.getString("CountDownTime");
				}

				String orderType = "0";
				if (dataJson.has("OrderType"))
				{
					orderType = dataJson.getString("OrderType");
				}

				String tipMessage = " ";
				if (dataJson.has("TipMessage"))
				{
					tipMessage = dataJson
							.getString("TipMessage");
				}

				String btnTitle = "";
				if (dataJson.has("BtnTitle"))
				{
					btnTitle = dataJson.getString("BtnTitle");
				}

				// Defaults to "2.0.0"; only "2.0.1" takes the no-popup path further down.
				String clientVersion = "2.0.0";
				if (dataJson.has("ClientVersion"))
				{
					clientVersion = dataJson
							.getString("ClientVersion");
				}

				// OrderId is mandatory: getString throws when it is absent, and the outer catch
				// reports 2010.
				final String orderId = dataJson
						.getString("OrderId");
				final String cardType = dataJson
						.getString("");
				activity.getPackageManager();
				// Location is gathered only when both coarse and fine permissions are held. It
				// runs on its own thread and reports through LocationHandler, so the notify and
				// query requests carry the location cookie only if that report arrived before they
				// were built.
				boolean locationPermission1 = DeviceInfo.hasPermission(
						activity,
						"android.permission.ACCESS_COARSE_LOCATION");
				boolean locationPermission2 = DeviceInfo.hasPermission(
						activity,
						"android.permission.ACCESS_FINE_LOCATION");
				if (locationPermission1 && locationPermission2)
				{
					final LocationHelper helper = new LocationHelper(
							activity,
							new LocationHandler());
					final Thread t1 = new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							helper.startLocationThread();
						}
					});
					t1.start();
				}

				// Dismissed before any popup appears; sendNotify shows it again once input is
				// submitted.
				LoadingDialog.dismissCurrent();

				// Client version 2.0.1 skips all user input and posts the notify with no password
				// and an empty extra value.
				if ("2.0.1".equals(clientVersion))
				{
					BrinetecPluginPayIn.this
							.sendNotify(orderId, null, "");
					return;
				}

				// Twelve fields joined with "|" in this fixed order, from amount to btnTitle, and
				// handed to whichever popup is shown. For example, an absent BankName contributes
				// a single space in the second slot.
				final String cardInfo = amount + "|" + bankName + "|"
						+ cardTypeName + "|"
						+ cardType + "|"
						+ smsRequired + "|"
						+ cardNum + "|" + smsSendFlag + "|"
						+ countDownTime + "|" + mobile + "|"
						+ orderType + "|" + tipMessage + "|"
						+ btnTitle;

				// Popups anchor to the first child of the activity's content view; getChildAt
				// gives null if that view has no children.
				final View view = ((ViewGroup) activity.findViewById(
								android.R.id.content)).getChildAt(0);

				// KeyPayFlag "2" opens the quick-pay popup first. Its result decides between a
				// direct notify and a follow-up PIN or credit keyboard, chosen by cardType.
				if ("2".equals(keyPayFlag))
				{
					smsPopup = QuickPayPopup.create(
							activity,
							view,
							session.getCookieStore(), cardInfo,
							new QuickPayPopup.ResultListener()
							{

								@Override
								public void onResult(String status,
										String dialogType,
										String response)
								{

									// Any status other than "success" is treated as the user
									// leaving and ends with 2013.
									if (!"success".equals(status))
									{
										closeWithError(
												"2013",
												"\u7528\u6237\u4E3B\u52A8\u9000\u51FA\u63D2\u4EF6\uFF01");
										return;
									}

									// A dialogType of "false" means the quick-pay input is final:
									// the popup's response becomes the notify's extra value and no
									// password is sent.
									if ("false".equals(dialogType))
									{
										sendNotify(
												orderId,
												null,
												response);
										return;
									}

									// Clears the static flag before dismissing, as dismissPopups
									// does, and then the keyboard matching cardType is opened in
									// its place.
									QuickPayPopup.notifyOnDismiss = false;
									if (smsPopup.isShowing())
									{
										smsPopup.dismiss();
									}

									if ("01".equals(cardType))
									{
										// Card type "01" gets the PIN keyboard with both bounds
										// set to 6; its success path encrypts the entry exactly
										// like the direct "01" branch below.
										pinPopup = CaptchaKeyboardPopup.createAndShow(
														activity,
														view,
														cardInfo,
														6,
														6,
														session
																.getCookieStore(),
														new CaptchaKeyboardPopup.KeyboardResultListener()
														{

															@Override
															public void onResult(
																	String status,
																	String pinData,
																	String status2)
															{

																if ("success".equals(status))
																{

																	// The clear block is a length prefix, the entered
																	// digits, then orderId. The prefix comes from the
																	// entry length, and the branch at 10 separates
																	// one-digit lengths from longer ones.
																	String len = pinData.length() < 10 ? StringUtils
																			.newBuilder("")
																			.append(pinData.length())
																			.toString()
																			: pinData.length() + "";
																	String clearPinText = StringUtils
																			.newBuilderOf(len, pinData)
																			.append(orderId)
																			.toString();
																	String encryptedPin = null;

																	// DES-encrypts with the PinPKey value from
																	// PluginConfig2; a result that StringChecker.isEmpty
																	// accepts ends the flow with 2008 instead of
																	// sending.
																	encryptedPin = DesCrypto
																			.encrypt(PluginConfig2
																					.keyValue("PinPKey"),
																					clearPinText);

																	if (StringChecker
																			.isEmpty(encryptedPin))
																	{
																		closeWithError(
																				"2008",
																				"");
																		return;
																	}

																	BrinetecPluginPayIn.this
																			.sendNotify(
																					orderId,
																					encryptedPin,
																					status2);
																}
																else
																{
																	closeWithError(
																			"2013",
																			"\u7528\u6237\u4E3B\u52A8\u9000\u51FA\u63D2\u4EF6\uFF01");
																}
															}
														});
									}
									else if ("02".equals(cardType))
									{
										// Card type "02" gets the credit keyboard with both bounds
										// set to 3 and the stored timestamp; its success path
										// matches the direct "02" branch below.
										cvnPopup = CreditKeyboardPopup.newInstance(
														activity,
														view,
														cardInfo,
														3,
														3,
														extraInfo,
														session
																.getCookieStore(),
														new CreditKeyboardPopup.ResultListener()
														{

															@Override
															public void onResult(
																	String status,
																	String cvv2,
																	String month,
																	String year,
																	String dialogType)
															{

																if ("success".equals(status))
																{

																	// Integer.valueOf throws NumberFormatException for
																	// non-numeric month text; months below 10 get a
																	// leading zero, so "3" becomes "03" and "12" stays
																	// as is.
																	int mm = Integer
																			.valueOf(month);
																	if (mm < 10)
																	{
																		month = StringUtils.concat("0", month);
																	}
																	// The clear text is the padded month, cvv2 from
																	// index 2 onward, then the year. For example, month
																	// "03", cvv2 "123" and year "27" give "03327", which
																	// has length 5.
																	String clearCVV = StringUtils
																			.concatAll(month,
																					cvv2.substring(2),
																					year);
																	String len = clearCVV.length() < 10 ? StringUtils
																			.newBuilder("")
																			.append(clearCVV.length())
																			.toString()
																			: clearCVV.length() + "";
																	String clearPinText = StringUtils
																			.newBuilderOf(len, clearCVV)
																			.append(orderId)
																			.toString();
																	String encryptedPin = null;
																	encryptedPin = DesCrypto
																			.encrypt(PluginConfig2
																					.keyValue("PinPKey"),
																					clearPinText);

																	if (StringChecker
																			.isEmpty(encryptedPin))
																	{
																		// Encryption failure on the credit path has its own
																		// code, 2009, separate from the PIN path's 2008.
																		closeWithError(
																				"2009",
																				"\u4fe1\u7528\u5361CVN2\u52a0\u5bc6\u5931\u8d25\uff01");
																		return;
																	}
																	BrinetecPluginPayIn.this
																			.sendNotify(orderId,
																					encryptedPin,
																					dialogType);
																}
																else
																{
																	closeWithError(
																			"2013",
																			"\u7528\u6237\u4E3B\u52A8\u9000\u51FA\u63D2\u4EF6\uFF01");
																}
															}
														});
									}

								}

							});
					return;

				}
				else if ("01".equals(cardType))
				{
					// Direct PIN path for any KeyPayFlag other than "2". The keyboard's third
					// result value becomes the notify's extra value, which is sent as the SMS code
					// when smsRequired is "1".
					pinPopup = CaptchaKeyboardPopup.createAndShow(
									activity,
									view,
									cardInfo,
									6,
									6,
									session.getCookieStore(),
									new CaptchaKeyboardPopup.KeyboardResultListener()
									{

										@Override
										public void onResult(
												String status,
												String pinData,
												String status2)
										{

											if ("success".equals(status))
											{

												String len = pinData.length() < 10 ? StringUtils
														.newBuilder("")
														.append(pinData.length())
														.toString()
														: pinData.length() + "";
												String clearPinText = StringUtils
														.newBuilderOf(len, pinData)
														.append(orderId)
														.toString();
												String encryptedPin = null;
												encryptedPin = DesCrypto
														.encrypt(PluginConfig2
																.keyValue("PinPKey"),
																clearPinText);

												if (StringChecker
														.isEmpty(encryptedPin))
												{
													closeWithError(
															"2008",
															"");
													return;
												}

												BrinetecPluginPayIn.this
														.sendNotify(orderId,
																encryptedPin,
																status2);
											}
											else
											{
												closeWithError(
														"2013",
														"\u7528\u6237\u4E3B\u52A8\u9000\u51FA\u63D2\u4EF6\uFF01");
											}
										}
									});
					return;

				}
				else if ("02".equals(cardType))
				{
					// Direct credit path; evn holds the same value that was stored in extraInfo.
					cvnPopup = CreditKeyboardPopup
							.newInstance(
									activity,
									view,
									cardInfo,
									3,
									3,
									evn,
									session.getCookieStore(),
									new CreditKeyboardPopup.ResultListener()
									{

										@Override
										public void onResult(
												String status,
												String cvv2,
												String month,
												String year,
												String dialogType)
										{

											if ("success".equals(status))
											{

												int mm = Integer
														.valueOf(month);
												if (mm < 10)
												{
													month = StringUtils.concat("0", month);
												}
												String clearCVV = StringUtils
														.concatAll(month,
																cvv2.substring(2),
																year);
												String len = clearCVV.length() < 10 ? StringUtils
														.newBuilder("")
														.append(clearCVV.length())
														.toString()
														: clearCVV.length() + "";
												String clearPinText = StringUtils
														.newBuilderOf(len, clearCVV)
														.append(orderId)
														.toString();
												String encryptedPin = null;
												encryptedPin = DesCrypto
														.encrypt(PluginConfig2
																.keyValue("PinPKey"),
																clearPinText);

												if (StringChecker
														.isEmpty(encryptedPin))
												{
													closeWithError(
															"2009",
															"\u4fe1\u7528\u5361CVN2\u52a0\u5bc6\u5931\u8d25\uff01");
													return;
												}
												BrinetecPluginPayIn.this
														.sendNotify(orderId,
																encryptedPin,
																dialogType);
											}
											else
											{
												closeWithError(
														"2013",
														"\u7528\u6237\u4E3B\u52A8\u9000\u51FA\u63D2\u4EF6\uFF01");
											}
										}
									});
				}
			}catch (SecurityException e) {
				// A SecurityException anywhere in the body, for example from a permission-guarded
				// call, ends with 2020 and carries the exception message.
				closeWithException(
						"2020",
						StringUtils.newBuilder("").append(e.getMessage()).toString(), e);

			}catch (Exception e) {
				// Any other failure, such as a missing OrderId or a failed getString, ends with
				// 2010.
				closeWithException(
						"2010",
						"", e);

			}
			
        }

        /**
         * Handles a failed init request. A transport failure with no HTTP status moves to another
         * domain and retries; any other failure ends without the exit-session request.
         */
        @Override
        public void fail(Exception exception)
        {

            if (exception != null)
            {
                Log.e("brinetec", "", exception);
            }
            else
            {
                Log.e("brinetec", "");
            }

            // A transport failure without any HTTP status lets us try another domain
            if (exception!=null&&session.getStatusCode() == 0)
            {
                // When switchDomain returns false the flow ends with 2011; otherwise the init is
                // posted again, and that builds a new session requester.
                if (!PluginConfig2.switchDomain())
                {
                    finishWithError(
                            "2011",
                            "\u7f51\u7edc\u6709\u8bef\uff0c\u8bf7\u68c0\u67e5\u540e\u91cd\u8bd5\uff01");
                    return;
                }
                sendPayRequest();
            }
            else
            {
                // A null exception or a real HTTP status ends with 2012, and the description
                // includes the status code, for example 500.
                finishWithError(
                        "2012",
                        StringUtils.newBuilder("")
                                .append(session.getStatusCode()).append("")
                                .toString());
            }

        }
    }

    /**
     * Closes whichever popups exist. It clears each popup class's static dismiss flag before
     * calling dismiss, so that dismiss runs with the flag already false.
     */
    private void dismissPopups()
    {

        if (this.cvnPopup != null)
        {
            CreditKeyboardPopup.failOnDismiss = false;

            if (cvnPopup.isShowing())
            {
                cvnPopup.dismiss();
            }
        }
        if (this.smsPopup != null)
        {
            QuickPayPopup.notifyOnDismiss = false;

            if (this.smsPopup.isShowing())
            {
                smsPopup.dismiss();
            }
        }
        if (this.pinPopup != null)
        {
            CaptchaKeyboardPopup.isExit = false;
            if (pinPopup.isShowing())
            {
                pinPopup.dismiss();
            }
        }

    }

    /**
     * Posts the user's entry for orderId, reusing the init session. Inside this method the
     * extraInfo parameter hides the field of the same name and is the value sent as the SMS code.
     * The response goes to a new PayCallback.
     */
    private void sendNotify(String orderId, String pin, String extraInfo)
    {

        LoadingDialog.showLoading(activity,
                "\u652F\u4ED8\u4E2D...\n\u4FE1\u606F\u5DF2\u52A0\u5BC6\u4F20\u9001", false);

        // Hides the popups' input areas while the request is in flight; a retry confirmed in
        // showConfirmDialog makes them visible again.
        setPopupsEnabledInstance(false);

        PwdPayRequest request = new PwdPayRequest();
        request.setOrderId(orderId);
        // A null pin, as on the quick-pay and 2.0.1 paths, leaves the password unset.
        if (pin != null)
        {
            request.setPwd(pin);
        }

        // The remark field carries the value of DeviceInfo.getSubscriberId2 for the activity.
        request.setRemark(DeviceInfo.getSubscriberId2(this.activity));
        // Mobile number and SMS code are added only when the init package set smsRequired to "1".
        if ("1".equals(smsRequired))
        {
            request.setMobile(mobile);
            request.setSmsCode(extraInfo);
        }
        StringUtils.newBuilder("").append(request.buildParams().toString()).toString();

        request.getRequest().setParams(request.buildParams());

        notifySession = request.getRequest();
        // Shares the init session's cookie store, so the notify runs in the same server session.
        notifySession.setCookieStore(session.getCookieStore());
        // When a location arrived, the cookie becomes the encrypted location followed by
        // ";JSESSIONID=" and the init session id.
        if (encryptedLocation != null)
        {
            StringUtils.newBuilder("").append(encryptedLocation).toString();

            String cookie2Str = StringUtils.newBuilder("").append(encryptedLocation).append(
                    ";JSESSIONID=").append(session.getSessionId()).toString();
            notifySession.setCookie(cookie2Str);
        }

        PayCallback captchaCallback = new PayCallback();
        CaptchaSender sender = new CaptchaSender();
        sender.send(request, captchaCallback);
    }

    /**
     * Handles the notify response. It either ends the session, offers a retry via
     * showConfirmDialog, or starts polling for orders that are still processing.
     */
    private class PayCallback implements CaptchaCallback
    {

        @Override
        public void success(String response)
        {

            if (response == null)
            {
                closeWithError(
                        "3001",
                        "");
                return;
            }

            StringUtils.join("", response);

            JSONObject responseJson;
            String clientVersion = "2.0.0";
            String rePay = " ";
            String orderType = "";
            String status = null;
            String respDesc = "";
            // Default countdown of 20 seconds with a query every 10 seconds, used when the
            // response omits WaitTime or QueryTime.
            String waitTime = "20";
            String queryTime = "10";

            try
            {
                responseJson = new JSONObject(response);
                if (responseJson.has("ClientVersion"))
                {
                    clientVersion = responseJson
                            .getString("ClientVersion");
                }
                if (responseJson.has("RePay"))
                {
                    rePay = responseJson.getString("RePay");
                }
                if (responseJson.has("OrderType"))
                {
                    orderType = responseJson.getString("OrderType");
                }

                // Status is mandatory; a missing Status, like unparsable JSON, throws
                // JSONException and ends with 3002.
                status = responseJson.getString("Status");
                if (responseJson.has("respDesc"))
                {
                    respDesc = responseJson.getString("respDesc");
                }
                if (responseJson.has("WaitTime"))
                {
                    waitTime = responseJson.getString("WaitTime");
                }
                if (responseJson.has("QueryTime"))
                {
                    queryTime = responseJson.getString("QueryTime");
                }
            }
            catch (JSONException e)
            {
                closeWithException(
                        "3002",
                        "", e);
                return;
            }

            // Client version 2.0.1 hands the raw response to the callback at once, with no polling
            // or retry.
            if ("2.0.1".equals(clientVersion))
            {
                LoadingDialog.dismissCurrent();

                sendStatusRequest();
                dismissPopups();
                callback.callBack(response, null, null);
                SessionCache.clearAll();
                return;
            }

            // OrderType "1" with Status "06" starts the countdown instead of finishing, and leaves
            // the loading dialog up so onTick can update its message. With the defaults this means
            // 20 seconds with a query every 10 seconds.
            if ("1".equals(orderType) && "06".equals(status))
            {
                countDownTimer = new QueryCountDownTimer(Integer
                        .valueOf(waitTime), 1000, Integer.valueOf(queryTime));
                countDownTimer.start();
            }
            else
            {
                // 关闭加载对话框
                LoadingDialog.dismissCurrent();

                // RePay "1" keeps the session open behind a confirm dialog with actionId 1: OK
                // re-enables input, while cancel ends with 2013.
                if ("1".equals(rePay))
                {
                    showConfirmDialog(1, respDesc, response);
                }
                else
                {
                    // Normal completion: exit request, popups closed, raw response passed to the
                    // callback as the result, then the session cache cleared.
                    sendStatusRequest();
                    dismissPopups();
                    callback.callBack(response, null, null);
                    SessionCache.clearAll();
                }
            }
        }

        @Override
        public void fail(Exception exception)
        {

        	if (exception != null)
				{
					Log.e("brinetec", "", exception);
				}
				else
				{
					Log.e("brinetec", "");
				}


            // A failed notify ends with 3003 and sends no exit request.
            finishWithError(
                    "3003",
                    "");
        }
    }

    /**
     * Handles status-query answers, whether they come from the countdown or from the Action 2
     * dialog. OrderType "1" answers are the polling path; any other answer must carry NotifyString
     * and is routed by its Action value.
     */
    private class QueryCallback implements CaptchaCallback
    {

        @Override
        public void success(String response)
        {

            if (response == null)
            {
                LoadingDialog.dismissCurrent();
                closeWithError(
                        "4001",
                        "");
                return;
            }

            StringUtils.join("", response);

            JSONObject responseJson;
            try
            {
                responseJson = new JSONObject(response);
                // Updated only when present, so the flag from an earlier poll stays in force
                // otherwise.
                if (responseJson.has("QueryEndFlag"))
                {
                    queryEndFlag = responseJson
                            .getString("QueryEndFlag");
                }
                if (responseJson.has("OrderType")
                        && "1".equals(responseJson
                                .getString("OrderType")))
                {
                    // Still processing and the countdown has not finished, so the answer is
                    // ignored and the next tick queries again.
                    if ("0".equals(queryEndFlag) && !queryTimedOut)
                    {
                        return;
                    }

                    // The first answer that gets this far claims completion; any later overlapping
                    // answer returns here without a second callback.
                    if (payFinished)
                    {
                        return;
                    }
                    else
                    {
                        payFinished = true;
                    }

                    LoadingDialog.dismissCurrent();

                    // Stops further ticks, so no more queries are sent after completion.
                    if (countDownTimer != null)
                    {
                        countDownTimer.cancel();
                    }

                    sendStatusRequest();
                    dismissPopups();
                    callback.callBack(response, null, null);
                    SessionCache.clearAll();

                    return;
                }

                // Every non-polling answer needs NotifyString; without it the flow ends with 4005.
                if (!responseJson.has("NotifyString"))
                {
                    closeWithError(
                            "4005",
                            "");
                    return;
                }

                final String notifyString = responseJson
                        .getString("NotifyString");

                if (responseJson.has("Action")
                        && "1".equals(responseJson.get("Action")))
                {
                    // Action "1" shows a confirm dialog with actionId 0, so its cancel button
                    // closes the popups without any callback, and OK re-enables input.
                    showConfirmDialog(0, responseJson
                            .getString("ActionTip"), notifyString);
                    return;
                }

                if (responseJson.has("Action")
                        && "2".equals(responseJson.get("Action")))
                {
                    // Action "2" shows a dialog with a ten-second countdown. Cancel stops the
                    // countdown thread and finishes with NotifyString as the result; OK queries
                    // again and shows the loading dialog.
                    CommonDialog.ClickCallback clickCallback = new CommonDialog.ClickCallback()
                    {
                        @Override
                        public void onButtonClick(View view)
                        {
                            if (view
                                    .getId() == PreferenceStore
                                            .getResourceId(
                                                    activity,
                                                    "brinetec_dia_cancel"))
                            {
                                // Tells QueryWaitThread to stop at its next check, which comes
                                // within about a second.
                                queryThread.cancelRequested = true;
                                progressDialog.dismiss();
                                sendStatusRequest();
                                dismissPopups();
                                callback.callBack(notifyString,
                                        null, null);
                                SessionCache.clearAll();
                            }
                            else if (view
                                    .getId() == PreferenceStore
                                            .getResourceId(
                                                    activity,
                                                    "brinetec_dia_ok"))
                            {
                                // The new answer arrives in a fresh QueryCallback, which may open
                                // this dialog again.
                                queryOrderStatus();

                                progressDialog.dismiss();
                                LoadingDialog.showLoading(
                                        activity, "", false);

                            }

                        }
                    };

                    progressDialog = new CommonDialog(activity, false, 1,
                            clickCallback);
                    progressDialog.show();

                    WindowManager manager = activity.getWindowManager();
                    Display defaultDisplay = manager.getDefaultDisplay();
                    android.view.WindowManager.LayoutParams attributes = progressDialog
                            .getWindow().getAttributes();
                    attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    // Uses 85% of the display width, so a 1080-pixel display gives 918 pixels.
                    attributes.width = (int) (defaultDisplay.getWidth() * 0.85);
                    progressDialog.getWindow().setAttributes(attributes);

                    // Started after the dialog is shown, since the thread checks
                    // progressDialog.isShowing on each round.
                    queryThread = new QueryWaitThread();
                    queryThread.start();
                    return;
                }

                if (responseJson.has("Action")
                        && "3".equals(responseJson.get("Action")))
                {
                    // Action "3" ends successfully, with NotifyString as the callback's result.
                    sendStatusRequest();
                    dismissPopups();
                    callback.callBack(notifyString, null,
                            null);
                    SessionCache.clearAll();
                    return;
                }

                if (responseJson.has("Action")
                        && "4".equals(responseJson.get("Action")))
                {
                    // Both keys must be present, or getString throws and the catch reports 4003;
                    // the flow itself ends with code 4006.
                    responseJson.getString("respCode");
                    responseJson.getString("respDesc");

                    sendStatusRequest();
                    dismissPopups();
                    callback.callBack(null,
                            "4006",
                            "");
                    SessionCache.clearAll();
                    return;
                }
            }
            catch (Exception e)
            {
                // Any parsing or lookup failure in the answer ends with 4003, including a missing
                // ActionTip on Action "1".
                closeWithError(
                        "4003",
                        "");
                return;
            }
        }

        @Override
        public void fail(Exception exception)
        {

            if (exception != null)
            {
                Log.e("brinetec", "",
                        exception);
            }
            else
            {
                Log.e("brinetec", "");
            }
            // Unlike PayCallback.fail, a failed query still sends the exit-session request before
            // ending with 4004.
            closeWithError(
                    "4004",
                    "");
        }
    }

    /**
     * Ends the server session with the init session's cookies; the request object serves as its
     * own response callback.
     */
    private void sendStatusRequest()
    {

        ExitSessionCodeRequest request = new ExitSessionCodeRequest();
        request.getRequest().setCookieStore(session.getCookieStore());
        CaptchaSender sender = new CaptchaSender();
        sender.send(request, request);
    }

    /**
     * Background countdown for the Action 2 dialog. It runs ten one-second rounds that update the
     * dialog on the UI thread, then turns the OK button back on. A cancel request stops it early.
     */
    class QueryWaitThread extends Thread
    {

        public boolean cancelRequested = false;

        @Override
        public void run()
        {

            int i;

            for (i = 0; i < 10;)
            {
                // Checked at the start of each round, so cancellation takes effect within about
                // one second; the flag is reset before returning.
                if (cancelRequested)
                {
                    cancelRequested = false;
                    return;
                }

                final int next = i + 1;
                try
                {
                    // An interrupt only shortens this round's sleep; the loop keeps counting.
                    Thread.sleep(1000);
                }
                catch (InterruptedException e)
                {
                }

                if (progressDialog.isShowing())
                {
                    String dots = "";
                    // The number of dots cycles with the round: round 0 gives none, 1 gives one, 2
                    // gives two, and 3 gives none again.
                    int a = i % 3;
                    for (int k = 0; k < a; ++k)
                    {
                        dots = StringUtils.concat(dots, ".");
                    }
                    final String dotText = dots;

                    activity.runOnUiThread(new Runnable()
                    {

                        @Override
                        public void run()
                        {

                            progressDialog.setOkEnabled(false);
                            progressDialog.setMessage(dotText);
                            // The OK button shows the seconds left, 10 - next: 9 after the first
                            // second and 0 after the tenth.
                            progressDialog.setOkText(StringUtils.newBuilder("")
                                    .append(10 - next).append("").toString());
                        }

                    });
                }

                i = next;
            }

            // Runs even if the dialog was dismissed during the loop; it restores the prompt text
            // and turns OK back on with the localised OK label.
            activity.runOnUiThread(new Runnable()
            {

                @Override
                public void run()
                {

                    progressDialog.setMessage("\u662F\u5426\u7EE7\u7EED\u67E5\u8BE2");
                    progressDialog.setOkEnabled(true);
                    progressDialog.setOkText(activity.getString(PreferenceStore.getResourceId(activity, "brinetec_ok", "string")));
                }

            });
        }
    }

    /**
     * Posts a status query in the init session. It uses payRequest as the order id and
     * merchOrderId as the query key, and adds the location cookie when one is known. Each call
     * gets its own QueryCallback.
     */
    private void queryOrderStatus()
    {

        InternetFinanceQueryRequest request = new InternetFinanceQueryRequest();
        request.setOrderId(payRequest);
        request.setQueryKey(merchOrderId);
        request.getRequest().setParams(request.buildParams());
        request.getRequest().setCookieStore(session.getCookieStore());
        if (encryptedLocation != null)
        {
            StringUtils.newBuilder("").append(encryptedLocation).toString();
            String cookie2Str = StringUtils.newBuilder("").append(encryptedLocation).append(
                    ";JSESSIONID=").append(session.getSessionId()).toString();
            request.getRequest().setCookie(cookie2Str);
        }

        CaptchaSender sender = new CaptchaSender();
        CaptchaCallback captchaCallback = new QueryCallback();
        sender.send(request, captchaCallback);
    }

    /**
     * CountDownTimer that polls queryOrderStatus every intervalSeconds and shows the remaining
     * seconds in the loading dialog. Its onFinish call sends one last query that is allowed to end
     * the flow. intervalSeconds must be nonzero because it is used as a modulus.
     */
    class QueryCountDownTimer extends CountDownTimer
    {

        public long totalSeconds;
        public long intervalSeconds;

        public QueryCountDownTimer(long totalSeconds, long interval,
                long querySec)
        {

            // The total is given in seconds and converted to milliseconds; the tick interval is
            // passed through in milliseconds (1000 from PayCallback).
            super(totalSeconds * 1000, interval);
            this.totalSeconds = totalSeconds;
            this.intervalSeconds = querySec;
        }

        @Override
        public void onTick(long millisUntilFinished)
        {

            long leftTime = millisUntilFinished / 1000;
            // Skips a tick that still reports the full total, so no query is sent at time zero.
            if (leftTime != totalSeconds)
            {
                // Queries whenever the elapsed whole seconds are a multiple of the interval; with
                // a total of 20 and an interval of 10, that happens when 10 seconds remain.
                if ((totalSeconds - leftTime) % intervalSeconds == 0)
                {
                    queryOrderStatus();
                }
            }
            LoadingDialog.updateMessage(
                    "\u5904\u7406\u4E2D,\u8BF7\u7A0D\u7B49\n\u5012\u8BA1\u65F6( "
                            + leftTime + "");
        }

        @Override
        public void onFinish()
        {

            LoadingDialog
                    .updateMessage("\u6B63\u5728\u67E5\u5355\uFF0C\u8BF7\u7A0D\u540E...");
            // Set before the final query so its answer ends the flow even when QueryEndFlag is
            // still "0".
            queryTimedOut = true;
            queryOrderStatus();
        }
    }

    /**
     * Receives location results from LocationHelper. On message 0 with a usable latitude it stores
     * the encrypted "lat,lng" text for later request cookies.
     */
    @SuppressLint("HandlerLeak")
    private class LocationHandler extends Handler
    {
        @Override
        public void handleMessage(Message message)
        {
            super.handleMessage(message);
            if (message.what == 0)
            {
                JSONObject jsonObject = (JSONObject) message.obj;
                try
                {
                    double lat = jsonObject.getDouble("lat");
                    // A latitude of exactly 0 is treated as no fix, and encryptedLocation stays as
                    // it was.
                    if (lat == 0)
                    {
                        return;
                    }
                    String locationStr = lat + "," + jsonObject.getDouble("lng");
                    // Encrypted with SessionCache.keyBytes using Cipher2, then Base64-encoded
                    // before it is stored.
                    byte[] enclocationBytes = Cipher2.encrypt(
                            SessionCache.keyBytes, locationStr.getBytes());
                    String encryptedLocation = Base64Util
                            .encode(enclocationBytes);
                    BrinetecPluginPayIn.this.encryptedLocation = encryptedLocation;
                    String t1 = "" + String.valueOf(jsonObject.getInt("errCode"))
                            + "/errMsg:" + jsonObject.getString("errMsg")
                            + "/lng:" + String.valueOf(jsonObject.getDouble("lng"))
                            + "/lat:" + String.valueOf(lat);
                }
                catch (Exception exception)
                {
                    // Any failure, for example a missing lat key or a message object that is not a
                    // JSONObject, is printed and dropped, so no location cookie is added.
                    exception.printStackTrace();
                    return;
                }
            }
        }
    }

    /**
     * Logs the error, then appends a record with code, message, local timestamp and the
     * throwable's message to a JSON array kept under the "ErrorInfo" key in the plugin's
     * preferences. Callable before any instance exists, which is how doPay uses it.
     */
    public static void saveErrorInfo(Activity activity, String errorCode,
            String errorDesc, Throwable throwable)
    {

        if (throwable != null)
        {
            Log.e("brinetec", String.format("", errorCode, errorDesc), throwable);
        } else
        {
            Log.e("brinetec", String.format("", errorCode, errorDesc));
        }

        try
        {
            JSONObject errorInfoJson = new JSONObject();
            errorInfoJson.put("errCode", errorCode);
            errorInfoJson.put("errMsg", errorDesc);
            // The timestamp uses the device's default time zone and locale, in the form
            // year-month-day hours:minutes:seconds.
            errorInfoJson.put("errTime", (new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss")).format(new Date()));
            if (throwable != null)
            {
                errorInfoJson.put("errDetail", throwable.getMessage());
            }
            String key = "ErrorInfo";
            String errorInfo = PreferenceStore.getString(activity,
                    PluginConfig2.getPrefsName(), key, null);
            JSONArray errorInfoArray = new JSONArray();
            // Existing records are parsed and kept, so each call adds one entry to the stored
            // array.
            if (errorInfo != null)
            {
                errorInfoArray = new JSONArray(errorInfo);
            }

            errorInfoArray.put(errorInfoJson);
            PreferenceStore.putString(activity, PluginConfig2.getPrefsName(), key,
                    JSONArrayInstrumentation.toString(errorInfoArray));
        }
        catch (JSONException e)
        {
            // If the stored text is not a valid JSON array, the new record is dropped and only a
            // log line remains.
            Log.e("brinetec", "");
        }
    }

    /**
     * Shows or hides the input area of each popup that exists: hidden while a notify is in flight,
     * shown again when the user confirms a retry.
     */
    private void setPopupsEnabledInstance(boolean visible)
    {

        if (cvnPopup != null)
        {
            cvnPopup.setInputLayoutVisible(visible);
        }
        if (smsPopup != null)
        {
            smsPopup.setInputVisible(visible);
        }
        if (pinPopup != null)
        {
            pinPopup.setInputMessageVisible(visible);
        }
    }

    private void saveErrorInfoInstance(String errorCode, String errorDesc,
            Throwable throwable)
    {

        saveErrorInfo(activity, errorCode, errorDesc, throwable);
    }

    /**
     * Returns the fixed plugin version, which is separate from the ClientVersion values the server
     * sends.
     */
    public static String getVersionName()
    {

        return VERSION_NAME;
    }

}
