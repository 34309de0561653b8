/*
 * A list item view that shows one teacher's logo, name and description. The constructor inflates
 * the item layout into the view itself and looks up its three child views. setTeacherInfo then
 * fills them from a ChapterNetModel.TeacherItem. The logo is loaded asynchronously through the
 * Universal Image Loader singleton, using options shared by every call.
 */
package pelrino.cn.yaoxuexi_new.component.videoplayer.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.RoundedImageView;
import pelrino.cn.yaoxuexi_new.component.videoplayer.model.ChapterNetModel;

public class YXXCourseTeacherItemLayout extends LinearLayout {

    public RoundedImageView ivYXXCourseTeacherLogo;
    public TextView ivYXXCourseTeacherName;
    public TextView ivYXXCourseTeacherDesc;
    /**
     * The default profile drawable is shown while loading, on failure and for an empty URI.
     * RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4, which halves the memory of each
     * decoded logo but drops alpha.
     */
    public final DisplayImageOptions mOption = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.person_default_profile)
            .showImageOnFail(R.drawable.person_default_profile)
            .showImageForEmptyUri(R.drawable.person_default_profile)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .cacheInMemory(true).cacheOnDisk(true).build();

    public YXXCourseTeacherItemLayout(Context context){
        super(context);
        initLayout();
    }

    private void initLayout(){
        // inflates the item layout into this view and returns the logo view
        ivYXXCourseTeacherLogo = (RoundedImageView) StringUtils.findViewInLayout(this, R.layout.yaoxuexi_course_teacher_item_layout, this, R.id.ivYXXCourseTeacherLogo);

        // These lookups must run after the inflate above, because until then the item layout's
        // views are not children of this view.
        ivYXXCourseTeacherName = (TextView) findViewById(R.id.ivYXXCourseTeacherName);
        ivYXXCourseTeacherDesc = (TextView) findViewById(R.id.ivYXXCourseTeacherDesc);
    }
    
    /**
     * The model must be non-null, since its fields are read directly. The image loader binds the
     * logo request to this ImageView, so a reused item shows the newest logo.
     */
    public void setTeacherInfo(ChapterNetModel.TeacherItem model){
    	ImageLoader.getInstance().displayImage(model.teacherlogo, ivYXXCourseTeacherLogo, mOption);
        ivYXXCourseTeacherName.setText(model.teachername);
        ivYXXCourseTeacherDesc.setText(model.teacherdesc);
    }

}
