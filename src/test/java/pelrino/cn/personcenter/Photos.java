package pelrino.cn.personcenter;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import pelrino.cn.R;
import pelrino.cn.libs.TakePhotoPopupWindow;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A photo that the user keeps in a file, picked through the app's photo popup and the gallery's answer. */
public final class Photos {
    private Photos() {
    }

    /** A small picture of one colour, saved as a PNG file. */
    public static File file(String name, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color == 0 ? Color.GRAY : color);
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** With the popup shown, taps "从相册选择" and answers the gallery's pick with the file. */
    public static void pick(Activity activity, TakePhotoPopupWindow popup, File file) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        assertNotNull("the photo popup is shown", popup.mPopupWindow);
        assertTrue(popup.mPopupWindow.getContentView().findViewById(R.id.popupwindow_choose_picture_btn_choose).performClick());
        Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }
}
