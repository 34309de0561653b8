/*
 * Opens PdfViewerActivity for a PDF given either as a File or as a Uri string. Each overload turns
 * its input into a Uri: Uri.fromFile for a File and Uri.parse for a string. It then puts the Uri
 * and the title into the intent extras the activity reads. A null context, a null file or an empty
 * string does nothing, and any exception from building or starting the intent is printed and
 * swallowed.
 */
package pelrino.cn.libs.pdf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

import pelrino.cn.base.CommonUtil;

public class PDFViewManager {

    /**
     * The title may be null, in which case the activity shows the Uri text instead.
     */
    public static void load(Context context, File file, String title) {
        if (context != null && file != null) {
            try {
                Uri uri = Uri.fromFile(file);
                Intent intent = new Intent(context, PdfViewerActivity.class);
                intent.putExtra(PdfViewerActivity.EXTRA_URI, uri);
                intent.putExtra(PdfViewerActivity.EXTRA_TITLE, title);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void load(Context context, String uriString, String title) {
        if (context != null && !CommonUtil.isStringEmpty(uriString)) {
            try {
                Uri uri = Uri.parse(uriString);
                Intent intent = new Intent(context, PdfViewerActivity.class);
                intent.putExtra(PdfViewerActivity.EXTRA_URI, uri);
                intent.putExtra(PdfViewerActivity.EXTRA_TITLE, title);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
