package pelrino.cn.IM.activity;

import android.content.Intent;

import com.eltetor.TITApplication;
import com.brivovik.im.third_party.ThirdPartyMessageClickIntentActivity;
import com.brivovik.im.third_party.model.ThirdPartyPushModel;

import pelrino.cn.home.main.YSBHomeActivity;
import pelrino.cn.main.WelcomeActivity;

/**
 * Opened when a push notification is tapped.
 */
public class ThirdPartyNotificationClickActivity extends ThirdPartyMessageClickIntentActivity {
    @Override
    public void onNotificationClicked(ThirdPartyPushModel message) {
        // If the home screen is already alive, the app is already running, so closing this screen
        // returns to it; otherwise the app starts at the welcome screen.
        if(TITApplication.mInstance.getActivity(YSBHomeActivity.class) == null)
            startActivity(new Intent(this,WelcomeActivity.class));
        finish();
    }
}
