package com.zenbevio.secure.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class VerifyCodeReceiver extends BroadcastReceiver {
	private static final String SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";
	private static final String TAG = "VerifyCodeReceiver";

	private final Context mContext;
	private VerifyCodeInterceptListener mInterceptListener;

	public VerifyCodeReceiver(Context context) {
		mContext = context;
	}

	@SuppressWarnings("unchecked")
	private static SmsMessage createFromPdu(byte[] pdu, String paramsClass)
			throws ClassNotFoundException, IllegalAccessException,
			InstantiationException, NoSuchMethodException,
			InvocationTargetException {
		Class<?> smsMessageClass = Class.forName(paramsClass);
		Method method = smsMessageClass.getMethod("createFromPdu",
				new Class[] { byte[].class });
		Object object = smsMessageClass.newInstance();
		object = method.invoke(object, pdu);
		if (object == null) {
			return null;
		}
		Constructor<SmsMessage> smsMessageConstructor = SmsMessage.class
				.getDeclaredConstructor(Class
						.forName("com.android.internal.telephony.SmsMessageBase"));
		smsMessageConstructor.setAccessible(true);
		SmsMessage smsMessage = smsMessageConstructor.newInstance(object);
		return smsMessage;
	}

	private static SmsMessage createFromPduCdma(byte[] pdu)
			throws ClassNotFoundException, IllegalAccessException,
			InstantiationException, NoSuchMethodException,
			InvocationTargetException {
		return createFromPdu(pdu, "com.android.internal.telephony.cdma.SmsMessage");
	}

	private static SmsMessage createFromPduGsm(byte[] pdu)
			throws ClassNotFoundException, IllegalAccessException,
			InstantiationException, NoSuchMethodException,
			InvocationTargetException {
		return createFromPdu(pdu, "com.android.internal.telephony.gsm.SmsMessage");
	}

	public static SmsMessage[] getSmsMessage(Intent intent) {
		Object[] pdus = (Object[]) intent.getSerializableExtra("pdus");
		if (null != pdus) {
			int num = pdus.length;

			if (num > 0) {
				SmsMessage[] msgs = new SmsMessage[num];
				for (int i = 0; i < num; i++) {
					try {
						SmsMessage msg = null;
						if ("GSM".equals(intent.getStringExtra("from"))) {
							msg = createFromPduGsm((byte[]) pdus[i]);
						} else if ("CDMA".equals(intent.getStringExtra("from"))) {
							msg = createFromPduCdma((byte[]) pdus[i]);
						} else {
							msg = SmsMessage.createFromPdu((byte[]) pdus[i]);
						}
						if (msg == null) {// 如果创建失败则使用反射创建
							msg = createFromPduGsm((byte[]) pdus[i]);
							if (msg == null) {
								msg = createFromPduCdma((byte[]) pdus[i]);
							}
						}
						if (null != msg) {
							msgs[i] = msg;
						}
					} catch (Exception e) {
						e.printStackTrace();
						return getSmsMessageByReflect(intent);
					} catch (Error e) {
						e.printStackTrace();
						return getSmsMessageByReflect(intent);
					}
				}
				return msgs;
			}
		}
		return null;
	}

	private static SmsMessage[] getSmsMessageByReflect(Intent intent) {
		Object[] pdus = (Object[]) intent.getSerializableExtra("pdus");
		if (null != pdus) {
			int num = pdus.length;

			if (num > 0) {
				SmsMessage[] msgs = new SmsMessage[num];
				for (int i = 0; i < num; i++) {
					SmsMessage msg;
					try {
						msg = createFromPduGsm((byte[]) pdus[i]);
						if (msg == null) {
							msg = createFromPduCdma((byte[]) pdus[i]);
						}
						if (null != msg) {
							msgs[i] = msg;
						}
					} catch (SecurityException e) {
						e.printStackTrace();
						break;
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
						break;
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
						break;
					} catch (NoSuchMethodException e) {
						e.printStackTrace();
						break;
					} catch (IllegalAccessException e) {
						e.printStackTrace();
						break;
					} catch (InvocationTargetException e) {
						e.printStackTrace();
						break;
					} catch (InstantiationException e) {
						e.printStackTrace();
						break;
					}
				}
				return msgs;
			}
		}
		return null;

	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(SMS_RECEIVED)) {
			Bundle bundle = intent.getExtras();
			if (bundle == null) {
				return;
			}
			if (mInterceptListener != null) {
				SmsMessage[] pdus = getSmsMessage(intent);
				if (pdus == null) {
					return;
				}
				String smsBody = "";
				for (SmsMessage smsMessage : pdus) {
					// Parts that could not be parsed are left null
					if (smsMessage == null) {
						continue;
					}
					String message = smsMessage.getMessageBody();
					smsBody += message;
				}

				String verifyCode = mInterceptListener.doIntercept(smsBody);
				if (!TextUtils.isEmpty(verifyCode) && mInterceptListener != null) {
					mInterceptListener.onVerifyCodeIntercept(verifyCode);
				}
			}
		}

	}

	public void register(VerifyCodeInterceptListener listener) {
		IntentFilter filter = new IntentFilter(SMS_RECEIVED);
		filter.setPriority(Integer.MAX_VALUE);
		mContext.registerReceiver(this, filter);
		mInterceptListener = listener;

	}

	public void unRegister() {
		try {
			mContext.unregisterReceiver(this);
			mInterceptListener = null;
		} catch (Exception e) {
		}
	}

	public interface VerifyCodeInterceptListener {
		public String doIntercept(String msg);

		public void onVerifyCodeIntercept(String verifyCode);
	}
}
