package unnamed;

import android.content.Context;
import android.content.Intent;

/**
 * 打开页面
 */
public final class ActivityLauncher {

    private ActivityLauncher() {
    }

    public static void start(Context context, Class<?> cls) {
        context.startActivity(new Intent(context, cls));
    }
}
