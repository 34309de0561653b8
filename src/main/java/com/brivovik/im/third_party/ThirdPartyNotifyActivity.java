/*
 * Relay screen opened on a notification tap. It looks up the click-handler class name that the
 * push manager saved to a context file, starts that activity with the same extras, then closes.
 */
package com.brivovik.im.third_party;

import android.content.Intent;
import android.os.Bundle;

import com.eltetor.baseview.TITActivity;
import com.eltetor.common.FileUtil;
import com.eltetor.common.logger.LogUtil;

public final class ThirdPartyNotifyActivity extends TITActivity{
	   public static final String EXTRA_MESSAGE = "message";
	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);

	        LogUtil.LogErr(ThirdPartyNotifyActivity.class,"",new Exception("中转页面创建"));

	        try {
	            // The key matches the one ThirdPartyPushManager writes in its constructor, so a
	            // manager must have been built before any tap can resolve a class.
	            String valueIntentActivity  =FileUtil.readContextFile(this,"thirdPartyPushIntentActivity");
	            Class clazz=Class.forName(valueIntentActivity);
	            Intent intent = new Intent(this, clazz);
	            // Copying all extras forwards the model under "message", the same key
	            // ThirdPartyMessageClickIntentActivity reads.
	            intent.putExtras(getIntent().getExtras());
	            startActivity(intent);

	            LogUtil.LogErr(this.getClass(),"",new Exception("跳转到处理页面->"+valueIntentActivity));
	        } catch (Exception e) {

	        }

	        // finish runs whether or not the lookup or launch failed, so a failed lookup leaves no
	        // screen open.
	        finish();
	    }

	    @Override
	    public void onDestroy() {
	        super.onDestroy();
	        LogUtil.LogErr(ThirdPartyNotifyActivity.class,"",new Exception("中转页面销毁"));
	    }

	    @Override
	    public void onNewIntent(Intent intent) {
	        super.onNewIntent(intent);
	        LogUtil.LogErr(ThirdPartyNotifyActivity.class,"",new Exception("中转页面再度"));
	    }

	
}
