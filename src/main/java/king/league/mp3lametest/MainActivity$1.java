/*
 * Click handler that runs FLameUtils.raw2mp3 on paths obtained from MainActivity. It first passes
 * a start message to _access$000, then calls _access$102 with the value from _access$200 before
 * reading mp3Path through _access$100. Finally it passes the boolean returned by raw2mp3 to
 * _access$000.
 */
package king.league.mp3lametest;

import android.view.View;

class MainActivity$1 implements android.view.View.OnClickListener {
    final MainActivity this$0;

    MainActivity$1(MainActivity mainActivity) {
        this.this$0 = mainActivity;
    }

    public void onClick(View view) {
        MainActivity._access$000(this.this$0, "开始转换");
        MainActivity._access$102(this.this$0, MainActivity._access$200(this.this$0));
        FLameUtils flameutils = new FLameUtils(1, 44100, 96);
        String rawPath = MainActivity._access$300(this.this$0);
        String mp3Path = MainActivity._access$100(this.this$0);
        // converted is only displayed; no branch depends on it.
        boolean converted = flameutils.raw2mp3(rawPath, mp3Path);
        MainActivity._access$000(this.this$0, new StringBuilder().append("转换结果为：").append(converted).toString());
    }
}
