/*
 * Starts and stops Huawei push and fans its events out to registered receivers on the handler's
 * thread. start initialises the agent, registers a token callback that fills token, connects and
 * requests a token. The receiver then broadcasts flagged messages, which the base class wraps in
 * models and posts to onMessageToUIThread. stop tears down the broadcast channel and asks the
 * agent to delete the stored token.
 */
package com.brivovik.im.third_party.HW;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.DeleteTokenHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;
import com.eltetor.common.logger.LogUtil;
import com.brivovik.im.third_party.ThirdPartyPushManager;
import com.brivovik.im.third_party.model.ThirdPartyPushModel;
import com.brivovik.im.third_party.util.BroadcastHelper;

public class YSBHWPushManager extends ThirdPartyPushManager<YSBHWPushOption, IHWPushReceiver> {
	/**
	 * Set only by the token callback registered in start; it is still null if no token arrived
	 * before stop, and that value is what deleteToken receives.
	 */
	public String token=null;

	public YSBHWPushManager(YSBHWPushOption option) {
		super(option);
	}

	@Override
	public void onMessageToUIThread(ThirdPartyPushModel model) {
		// Flags other than the three constants match no case and are dropped; a token event passes
		// only the model's msg string, not the whole model.
		switch (model.flag) {
			case Constants.FLAG_TOKEN: {
				for(IHWPushReceiver listener : _receiverListeners){
					listener.onToken(model.msg);
				}
				break;
			}
			case Constants.FLAG_PUSH_MESSAGE_RECEIVED: {
				for(IHWPushReceiver listener : _receiverListeners){
					listener.onReceiveMessage(model);
				}
				break;
			}
			case Constants.FLAG_MESSAGE_CLICKED: {
				for(IHWPushReceiver listener : _receiverListeners){
					listener.onNotificationClicked(model);
				}
				break;
			}
		}
	}

	@Override
	public void start() {
		// The base start must run first so the broadcast helper is initialised and listening
		// before the receiver sends anything through it.
		super.start();
		HMSAgent.init(getOption().getApplication());
		// 华为推送服务
		YSBHWPushRevicer.registerPushCallback(new YSBHWPushRevicer.OnGetTokenListener() {
			@Override
			public void onGetToken(String token) {
				YSBHWPushManager.this.token=token;
			}
		});

		// connect needs the start activity from the option; its result code is only logged.
		HMSAgent.connect(getOption().getStartActivity(), new ConnectHandler() {
			@Override
			public void onConnect(int rst) {
				LogUtil.LogErr(this.getClass(),"",new Exception("HMS connect end:" + rst));
			}
		});
		// The handler reports only the request's return code, with 0 treated as success; the token
		// itself arrives later through the receiver's onToken.
		HMSAgent.Push.getToken(new GetTokenHandler() {
			@Override
			public void onResult(int rtnCode) {
				if (0 == rtnCode) {
					LogUtil.LogErr(YSBHWPushManager.this.getClass(),"",new Exception("连接华为推送成功"));
				} else {
					LogUtil.LogErr(YSBHWPushManager.this.getClass(),"",new Exception( "" + rtnCode));
				}
			}
		});
		LogUtil.LogErr(YSBHWPushManager.class,"",new Exception("连接到华为推送"));
	}
	@Override
	public void stop() {
		// This calls BroadcastHelper.destroy directly instead of super.stop, which does the same.
		BroadcastHelper.destroy();
		HMSAgent.Push.deleteToken(token,new DeleteTokenHandler() {			
			@Override
			public void onResult(int rtnCode) {
				if( 0 == rtnCode){
					LogUtil.LogErr(YSBHWPushManager.this.getClass(),"",new Exception("断开华为推送成功"));
				}else{
					LogUtil.LogErr(YSBHWPushManager.this.getClass(),"",new Exception("断开华为推送失败，错误码->"+rtnCode));
				}
			}
		});
	}
		
}
