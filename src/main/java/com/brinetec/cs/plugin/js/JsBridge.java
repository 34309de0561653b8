/*
 * Connects a WebView page with a native JsFunction object in both directions and records failures
 * in preferences. From the page, callHandler queues a message, and handleMessage then reflectively
 * invokes a (JSONObject, String) method on jsFunction. The syn overloads instead invoke a
 * String-returning method at once and return its result. From native code, execJsMethod can
 * register a one-shot JsCallBack under a random key, which the page answers through
 * jsCallBackToNative. setJsFunction must be called before any page call arrives.
 */
package com.brinetec.cs.plugin.js;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.JSONArrayInstrumentation;
import com.brinetec.cs.plugin.device.ResourceHelper;
import com.brinetec.cs.plugin.pub.PluginConfig;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.StringUtils;

/**
 * 
 * javascript交互桥
 * 
 * 
 */
@Instrumented
public class JsBridge extends Handler {

	public Context context;// 上下文
	/**
	 * Target of every reflective call; while it is null, execNativeMethod and syn fail with
	 * NullPointerException, which ends up in addError.
	 */
	public JsFunction jsFunction;// 实现类
	/**
	 * Written by execJsMethod and read by jsCallBackToNative on the page's interface thread, hence
	 * the concurrent map. An entry leaves only when its key is answered.
	 */
	public Map<String, JsCallBack> mapJsCallBack;// 存储所有js回调方法
	public WebView webView;// web端

	/**
	 * Handler's no-argument constructor binds messages to the looper of the constructing thread,
	 * which must have one.
	 */
	public JsBridge(Context context,WebView webView) {
		this.webView = webView;
		this.mapJsCallBack = new ConcurrentHashMap<String, JsCallBack>();
		this.context = context;
	}

	/**
	 * 添加错误
	 * 
	 * @param errCode
	 * @param errMsg
	 * @param ex
	 */
	@SuppressLint("SimpleDateFormat")
	private void addError(String errCode, String errMsg, Throwable ex) {
		// Logs first, then persists the error so it survives even if nothing else reads the log.
		if (ex != null) {
			Log.e("brinetec", String.format("错误码:%s,错误消息:%s", errCode, errMsg), ex);
		} else {
			Log.e("brinetec", String.format("错误码:%s,错误消息:%s", errCode, errMsg));
		}
		try {
			JSONObject item = new JSONObject();
			item.put("errCode", errCode);
			item.put("errMsg", errMsg);
			item.put("errTime", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
			if (ex != null) {
				item.put("errDetail", ex.getMessage());
			}
			// Appends {errCode, errMsg, errTime as yyyyMMddHHmmss, errDetail when ex is given} to
			// the JSON array under ErrorInfo. Each call rereads and rewrites the whole array, and
			// nothing here trims it. If the stored text is not a valid array, only a log line
			// results and nothing is saved.
			String errArrStr = ResourceHelper.getPreference(context, PluginConfig.getPreferencesName(), "ErrorInfo", null);
			JSONArray errArr = new JSONArray();
			if (errArrStr != null) {
				errArr = new JSONArray(errArrStr);
			}
			errArr.put(item);
			ResourceHelper.savePreference(context, PluginConfig.getPreferencesName(), "ErrorInfo", JSONArrayInstrumentation.toString(errArr));
		} catch (JSONException ex1) {
			Log.e("brinetec", "记录错误信息出错！");
		}
	}

	/**
	 * 获取js方法参数JSONArray字符串，(为执行js方法做准备)
	 * 
	 * @param args
	 * @return
	 */
	private String getArgsString(Object... args) {
		// Serializes the arguments as a JSON array and strips the brackets to get a JavaScript
		// argument list: ("a", 1) gives ["a",1] and then "a",1. No arguments give "".
		if (args == null || args.length == 0) {
			return "";
		} else {
			JSONArray jsaParams = new JSONArray();
			for (Object object : args) {
				jsaParams.put(object);
			}
			String strParamsArray = JSONArrayInstrumentation.toString(jsaParams);
			String strParams = strParamsArray.substring(1, strParamsArray.length() - 1);
			return strParams;
		}
	}

	/**
	 * 执行web端js方法(此方法可有返回值）
	 * 
	 * @param methodName
	 * @param obj
	 * @param jsCallBack
	 */
	public void execJsMethod(String methodName, Object obj, JsCallBack jsCallBack) {

		StringBuffer sb = new StringBuffer();
		sb.append("javascript:" + methodName + "(");

		// Only a String (escaped and quoted) or a JSONObject (its JSON text) is passed. Any other
		// type is dropped by nulling obj, which also suppresses the comma.
		if (obj != null) {
			if (obj instanceof String) {
				// 转义后作为js字符串字面量传入
				sb.append(JSONObject.quote((String) obj));
			} else if (obj instanceof JSONObject) {
				sb.append("" + obj + "");
			} else {
				obj = null;
			}
		}
		if (obj != null && jsCallBack != null) {
			sb.append(",");
		}

		// The callback becomes an inline function that turns undefined into null, objects into
		// JSON.stringify text and passes anything else as is, then calls
		// mybridge.jsCallBackToNative with the key. The bridge must therefore be exposed to the
		// page as mybridge. Example: execJsMethod("show", "hi", cb) loads
		// javascript:show("hi",function(data){...}).
		if (jsCallBack != null) {
			String keyCallBack = UUID.randomUUID().toString();
			sb.append("function(data){");
			sb.append("if(data==undefined){");
			sb.append("\t" + "mybridge.jsCallBackToNative(null,'"+keyCallBack+"');");
			sb.append("}else if(typeof(data)=='object'){");
			sb.append("\t" + "mybridge.jsCallBackToNative(JSON.stringify(data),'"+keyCallBack+"');");
			sb.append("}else{");
			sb.append("\t" + "mybridge.jsCallBackToNative(data,'"+keyCallBack+"');");
			sb.append("}");
			sb.append("}");
			// Stored before loadUrl runs; if the page never calls the function, the entry stays in
			// the map.
			mapJsCallBack.put(keyCallBack, jsCallBack);
		}
		sb.append(")");
		webView.loadUrl(sb.toString());
	}

	/**
	 * web端调用方法(从funcs中调用方法）
	 * 
	 * @param keyFunc
	 * @param args
	 */
	public void execJsMethodFromFuncs(String keyFunc, Object... args) {
		// keyFunc is inserted verbatim between the brackets, and a null key does nothing.
		if (keyFunc == null) {
			return;
		}
		String strParams = getArgsString(args);
		webView.loadUrl(StringUtils.concat("javascript:funcs[", keyFunc, "](", strParams, ");"));
		// The second script clears the slot, so each funcs entry serves a single call.
		webView.loadUrl("javascript:funcs[" + keyFunc + "]=null;");
	}

	/**
	 * 执行本地方法，采用反射机制
	 * 
	 * @param methodName
	 * @param params
	 * @param keyCallBack
	 */
	public void execNativeMethod(String methodName, String params, String keyCallBack) {

		try {
			JSONObject jsonParams = new JSONObject(params);
			Exception exE=null;
			Class<?> clazz = jsFunction.getClass();
			// Walks from jsFunction's runtime class up to, but not including, Object, trying a
			// declared methodName(JSONObject, String). The first successful invoke returns;
			// otherwise the last exception caught is rethrown.
			while (clazz != Object.class) {
		        try {
					Method method = clazz.getDeclaredMethod(methodName, new Class[] { JSONObject.class, String.class });
					method.invoke(jsFunction, jsonParams, keyCallBack);
					return;
		        } catch (Exception ex) {
		        	exE=ex;
		            clazz = clazz.getSuperclass();
		        }
		    }
	        throw exE;
		} catch (Throwable th) {
			// Lets checked exceptions such as NoSuchMethodException or InvocationTargetException
			// leave this method undeclared; handleMessage catches them.
			throw sneakyThrow(th);
		} 

	}

	/**
	 * 不经包装地重新抛出任意异常（包括受检异常）
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException at the call site, so the unchecked cast throws the
		// original throwable unchanged. The return type only allows callers to write throw
		// sneakyThrow(...), since the method never returns.
		throw (T) thrown;
	}

	/**
	 * 获取js方法实现
	 * 
	 * @return 方法实现
	 */
	public JsFunction getJsFunction() {
		return jsFunction;
	}

	/**
	 * web端调用本地方法
	 * 
	 * @param name 方法名称
	 * @param params js参数
	 * @param keyCallBack 回调方法key
	 */
	@JavascriptInterface
	public void callHandler(String name, String params, String keyCallBack) {
		// Runs on the page's interface thread. The Message hands the work to handleMessage on this
		// Handler's looper and returns to the page at once, with no result.
		Message msg = new Message();
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("name", name);
		data.put("params", params);
		data.put("callBackId", keyCallBack);
		msg.obj = data;
		sendMessage(msg);
	}

	/**
	 * 处理本地方法执行
	 */
	@Override
	public void handleMessage(Message msg) {
		@SuppressWarnings("unchecked")
		Map<String, Object> data = (Map<String, Object>) msg.obj;

		String methodName = (String) data.get("name");
		String params = (String) data.get("params");
		String keyCallBack = (String) data.get("callBackId");

		// Failures are recorded with code 3003, and no error reply is sent to the page from here.
		try {
			execNativeMethod(methodName, params, keyCallBack);
		} catch (Exception ex) {
			addError("3003", "js调用本地方法出错！", ex);
		}
	}

	/**
	 * 执行js回调方法，此方法专供js调用
	 * 
	 * @param data 回调方法参数
	 * @param keyCallBack 回调方法key
	 */
	@JavascriptInterface
	public void jsCallBackToNative(String data, String keyCallBack) {
		// The entry is removed before call runs, so each callback fires at most once; null or
		// unknown keys are ignored.
		if (keyCallBack != null && mapJsCallBack.containsKey(keyCallBack)) {
			JsCallBack jc = mapJsCallBack.remove(keyCallBack);
			jc.call(data);
		}
	}

	/**
	 * 设置js方法实现
	 * @param jsFunction 方法实现
	 */
	public void setJsFunction(JsFunction jsFunction) {
		this.jsFunction = jsFunction;
	}

	/**
	 * 执行本地方法
	 * 
	 * @param methodName 方法名
	 * @return
	 */
	@JavascriptInterface
	public String syn(String methodName) {
		// Runs synchronously on the page's interface thread, not through the Handler. It looks up
		// a no-argument method up the class chain, like execNativeMethod. Any failure, including a
		// null jsFunction or a non-String result, is recorded as 3001 and answered with a fixed
		// error string instead of an exception.
		String rs = null;
		try {
			Class<?> clazz = jsFunction.getClass();
			Exception ex0=null;
			while (clazz != Object.class) {  
                try {
        			Method method = clazz.getDeclaredMethod(methodName);
        			rs=(String) method.invoke(jsFunction);
        			return rs;
                } catch (Exception ex) {
                	ex0=ex;
                    clazz = clazz.getSuperclass();  
                }  
            }
			throw ex0;
		} catch (Exception ex) {
			addError("3001", "js调用本地方法出错！", ex);
			rs = "{errCode:100,errMsg:'调用客户端本地方法出错！'}";
		}
		return rs;
	}

	/**
	 * 执行本地方法
	 * @param methodName  方法名称
	 * @param p  参数
	 * @return
	 */
	@JavascriptInterface
	public String syn(String methodName, String p) {
		// Like the no-argument syn, but for a method taking one String, which receives p; failures
		// are recorded as 3002.
		String rs = null;
		try {
			Class<?> clazz = jsFunction.getClass();
			Exception ex0=null;
			while (clazz != Object.class) {  
                try {
        			Method method = clazz.getDeclaredMethod(methodName, new Class[] { String.class });
        			rs=(String) method.invoke(jsFunction, p);
        			return rs;
                } catch (Exception ex) {
                	ex0=ex;
                    clazz = clazz.getSuperclass();  
                }  
            }
			throw ex0;
		} catch (Exception ex) {
			addError("3002", "js调用本地方法出错！", ex);
			rs = "{errCode:100,errMsg:'调用原生方法出错'}";
		}
		return rs;
	}
	
}
