/*
 * Row view showing one teacher's avatar, name and description. The constructor inflates the item
 * layout into itself and binds the three views. setTeacherInfo fills them from a CPATeacherItem,
 * loading the avatar through the shared Universal Image Loader instance.
 */
package pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.coursevideoplayer.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.coursevideoplayer.model.CPACourseModel;

public class CpaCourseTeacherItemLayout extends LinearLayout {

	public ImageView ivYXXCourseTeacherLogo;
	public TextView ivYXXCourseTeacherName;
	public TextView ivYXXCourseTeacherDesc;
	
	/**
	 * Shows the default profile image while loading, on failure and for an empty URI. RGB_565 uses
	 * 2 bytes per pixel instead of the 4 of ARGB_8888, and images are cached in memory and on
	 * disk.
	 */
	public final DisplayImageOptions mOption = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.person_default_profile)
			.showImageOnFail(R.drawable.person_default_profile)
			.showImageForEmptyUri(R.drawable.person_default_profile)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.build();

	public CpaCourseTeacherItemLayout(Context context) {
		super(context);

		initLayout();
	}

	private void initLayout()
	{
		// The helper's result is cast to the logo view; the name and description lookups below
		// only succeed because this call has already inflated the layout into this view.
		ivYXXCourseTeacherLogo = (ImageView) StringUtils.inflateAndFindView(this,
				R.layout.yaoxuexi_cpa_edu_course_teacher_item_layout, this,
				R.id.ivYXXCourseTeacherLogo);

		ivYXXCourseTeacherName = (TextView) findViewById(R.id.ivYXXCourseTeacherName);
		ivYXXCourseTeacherDesc = (TextView) findViewById(R.id.ivYXXCourseTeacherDesc);
	}
	
	/**
	 * teacherItem must not be null. The avatar loads asynchronously, while the two texts are set
	 * at once.
	 */
	public void setTeacherInfo(CPACourseModel.CPATeacherItem teacherItem)
	{
		ImageLoader.getInstance().displayImage(teacherItem.teacherlogo, ivYXXCourseTeacherLogo, mOption);
		ivYXXCourseTeacherName.setText(teacherItem.teachername);
		ivYXXCourseTeacherDesc.setText(teacherItem.teacherdesc);
	}
}
