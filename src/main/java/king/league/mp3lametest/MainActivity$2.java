/*
 * Click handler that plays the file at the path returned by MainActivity's _access$100, using a
 * MediaPlayer read through _access$400. Nothing happens while that path is null.
 */
package king.league.mp3lametest;

import android.media.MediaPlayer;
import android.view.View;

import java.io.IOException;

class MainActivity$2 implements android.view.View.OnClickListener {
    final MainActivity this$0;

    MainActivity$2(MainActivity mainActivity) {
        this.this$0 = mainActivity;
    }

    public void onClick(View view) {
        String mp3Path = MainActivity._access$100(this.this$0);
        if (mp3Path != null) {
            // A new MediaPlayer is passed to _access$402 only when _access$400 returns null.
            // _access$400 is read again for each later call.
            if (MainActivity._access$400(this.this$0) == null) {
                MainActivity._access$402(this.this$0, new MediaPlayer());
            }
            // reset returns the player to its idle state, which setDataSource requires, so
            // repeated clicks start from a fresh source.
            MainActivity._access$400(this.this$0).reset();
            try {
                MainActivity._access$400(this.this$0).setDataSource(MainActivity._access$100(this.this$0));
                // prepare is the blocking form, so loading completes on the click's thread before
                // start. An IOException from setDataSource or prepare is only printed, and
                // playback is skipped.
                MainActivity._access$400(this.this$0).prepare();
                MainActivity._access$400(this.this$0).start();
            } catch (IOException e) {
                e.printStackTrace();
            } 
        }
    }
}
