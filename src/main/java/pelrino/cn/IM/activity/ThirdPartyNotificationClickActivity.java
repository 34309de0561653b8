package pelrino.cn.IM.activity;

import android.content.Intent;

import com.eltetor.TITApplication;
import com.eltetor.common.JsonHelper;
import com.brivovik.im.third_party.ThirdPartyMessageClickIntentActivity;
import com.brivovik.im.third_party.model.ThirdPartyPushModel;

import pelrino.cn.base.BaseActivity;
import pelrino.cn.home.main.YSBHomeActivity;
import pelrino.cn.main.WelcomeActivity;

/**
 * Opened when a push notification is tapped.
 */
public class ThirdPartyNotificationClickActivity extends ThirdPartyMessageClickIntentActivity {
    @Override
    public void onNotificationClicked(ThirdPartyPushModel message) {
        // The message names the screen to open (its toActivity), reached by the toActivity hops: from the home
        // screen when the app is already running, otherwise from the welcome screen. Without one, a running app
        // is left as it is (closing this screen returns to it) and otherwise starts at the welcome screen.
        Class target = null;
        try {
            target = Class.forName("" + JsonHelper.getValueByName(message.msg, BaseActivity.toFlag));
        } catch (Exception e) {
        }
        boolean running = TITApplication.mInstance.getActivity(YSBHomeActivity.class) != null;
        if (!running || target != null) {
            Intent intent = new Intent(this, running ? YSBHomeActivity.class : WelcomeActivity.class);
            intent.putExtra(BaseActivity.toFlag, target);
            if (running)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
        finish();
    }
}
