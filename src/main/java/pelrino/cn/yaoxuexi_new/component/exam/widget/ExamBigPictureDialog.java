/*
 * Shows one image, loaded from a URL, in a translucent dialog that closes when its layout area is
 * tapped. The constructor inflates the layout and starts loading the image through the shared
 * ImageLoader. It then registers the dialog itself as the click listener, and onClick dismisses
 * only for the layout's id.
 */
package pelrino.cn.yaoxuexi_new.component.exam.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.method.g;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import unnamed.StringUtils;

import pelrino.cn.R;

//点击大图观看
@Instrumented
public class ExamBigPictureDialog extends Dialog implements View.OnClickListener {

    public Context context;
    public LinearLayout imageLayout ;
    public ImageView bigImage;

    public ExamBigPictureDialog(Context context, String url) {
        super(context, R.style.Theme_TranslucentDlg);
        setContentView(R.layout.yaoxuexi_exam_dialog);
        this.context = context;

        imageLayout =  (LinearLayout) findViewById(R.id.ll_bigImage_layout);
        bigImage = (ImageView) findViewById(R.id.iv_bigImage);

        // The same transparent color resource fills all three resource arguments of the display
        // options.
        DisplayImageOptions mOption = StringUtils.buildDisplayOptions(R.color.transparent, R.color.transparent, R.color.transparent,true,true);
        ImageLoader.getInstance().displayImage(url, bigImage ,mOption);

        imageLayout.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        g.a.a(view, ExamBigPictureDialog.class);
        int i = view.getId();
        // Only a click on the layout closes the dialog; any other view id falls through with the
        // dialog left open.
        if (i==R.id.ll_bigImage_layout) {
            this.dismiss();
        }
        g.a.b(view, ExamBigPictureDialog.class);
    }
}
