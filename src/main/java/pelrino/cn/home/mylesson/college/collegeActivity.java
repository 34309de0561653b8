/*
 * Business-college list screen, marked deprecated. It declares fields for screen metrics, the
 * header back button, the list data with its collegeListAdapter, and an animation helper, but
 * onCreate only inflates the mystudy_mycollege layout.
 */
package pelrino.cn.home.mylesson.college;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.welvilio.k.e;

import java.util.ArrayList;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.libs.AnimationMethod;

@Deprecated
public class collegeActivity extends BaseActivity {
    public View view;

    public DisplayMetrics dm;
    public int screenW;
    public int screenH;

    public ImageButton headerBack;

    public TextView state;

    public ArrayList<collegeListClass> collegeListClassData;    //列表数据
    public ListView mycollegeList;
    public collegeListAdapter collegelistAdapter;

    public AnimationMethod animation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The class name is passed to e.a before super.onCreate and again after the layout is set,
        // so the two calls bracket the whole creation step.
        e.a.a(collegeActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mystudy_mycollege);
        e.a.b(collegeActivity.class.getName());
    }
}
