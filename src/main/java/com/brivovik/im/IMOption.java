/*
 * Base configuration for the IM client, combining the socket-client and HTTP config interfaces.
 * Subclasses supply the Application, app name, download directory, resend count, send timeout and
 * success code. Host and port are volatile fields, so a value written by syncHostPort is visible
 * to readers on other threads. Third-party push stays off, with no manager, unless a subclass
 * overrides it.
 */
package com.brivovik.im;

import android.app.Application;

import com.brivovik.im.net.IMHttpConfig;
import com.brivovik.im.net.IMWebHelper;
import com.brivovik.im.socket.SocketClientOption;
import com.brivovik.im.third_party.ThirdPartyPushManager;

import java.util.Map;

/**
 * -------------------------------------------------------------
 * IM配置项
 * -------------------------------------------------------------
 */
public abstract class IMOption implements SocketClientOption,IMHttpConfig{

	public abstract Application getApplication();
	
	public abstract int getResendTTL();
	
	public abstract int getSendTimeoutMillions();

	public abstract String getNetworkSuccessCode();

	@Override
	public String getDeviceID() {
		return null;
	}

	@Override
	public int getProviderID() {
		return 0;
	}
	
	public int getMaxMessageBlockSize() {
		return 10000;
	}
	
	//保存IP
	public volatile String host;
	//保存端口
	public volatile int port;
	
	@Override
	public String getHost() {
		return host;
	}
	
	@Override
	public int getPort() {
		return port;
	}
	
	public void setHost(String host) {
		this.host = host;
	}
	
	public void setPort(int port) {
		this.port = port;
	}
	
	//同步返回
	@Override
	public boolean syncHostPort(){
		// The host is stored even when the port cannot be parsed, and the result is true only once
		// both are set: port text 8080 sets 8080 and returns true, while a null port returns
		// false.
		Map<String, Object> result = IMWebHelper.getSocketServerIPSync();
		if(result != null){
			String h = (String) result.get("host");
			String p = (String) result.get("port");
			setHost(h);
			try {
				setPort(Integer.parseInt(p));
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	
	public abstract String getAppName();
	
	public abstract String getDownloadDir();
	
	//第三方推送
	public boolean enableThirdPartyPush(){
		return false;
	}
	
	public volatile ThirdPartyPushManager thirdPartyPushManager;
	
	//第三方推送管理者
	public ThirdPartyPushManager getThirdPartyPushManager(){
		return null;
	}
	
}
