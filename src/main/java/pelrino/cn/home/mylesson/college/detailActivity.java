/*
 * Shows the detail page of one college: its image, name and full text, all read from the launching
 * Intent. onCreate inflates the layout, then InitView measures the screen, builds the image
 * options, finds the views, scales them to the screen and calls fillData. Only after that does
 * setListener wire the back button, which finishes the screen.
 */
package pelrino.cn.home.mylesson.college;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.method.g;
import com.welvilio.k.e;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import unnamed.Outlined;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.libs.AnimationMethod;

public class detailActivity extends BaseActivity {
    public View view;

    public DisplayMetrics dm;
    public int screenW;
    public int screenH;

    public ImageButton headerBack;
    public ImageView collegeImage;

    public TextView collegeName;
    public TextView detailContent;

    //图片操作
    public DisplayImageOptions mOption;

    public AnimationMethod animation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        e.a.a(detailActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mystudy_mycollege_detail);
        // InitView must run before setListener because headerBack is only looked up there; in the
        // other order the listener would be set on a null button.
        InitView();
        setListener();
        e.a.b(detailActivity.class.getName());
    }

    private void InitView() {
        // 初始化屏幕宽度
        dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenH = dm.heightPixels;
        screenW = dm.widthPixels;
        // 初始化图片处理器
        mOption = Outlined.createDisplayOptions(R.drawable.mycollege_cell_photo,
                R.drawable.mycollege_cell_photo, R.drawable.mycollege_cell_photo, true, true);


        // 初始化控件
        RelativeLayout headerLayout = (RelativeLayout) findViewById(R.id.headerLayout);
        headerBack = (ImageButton) findViewById(R.id.headerBack);
        collegeImage = (ImageView)findViewById(R.id.collegeImage);
        collegeName = (TextView)findViewById(R.id.collegeName);
        detailContent = (TextView)findViewById(R.id.detailContent);


        //按照不同分辨率为控件设置布局参数
        RelativeLayout.LayoutParams headerLayoutParams = (RelativeLayout.LayoutParams) headerLayout.getLayoutParams();
        headerLayoutParams.width = screenW;
        // This is evaluated left to right in integer math. For a 1080-pixel screen, 1080*31/875 =
        // 38, times 145 = 5510, over 38 = 145 pixels tall.
        headerLayoutParams.height = headerLayoutParams.width * 31 / 875 * 145 / 38;
        headerLayout.setLayoutParams(headerLayoutParams);

        RelativeLayout.LayoutParams headerBackParams = (RelativeLayout.LayoutParams) headerBack.getLayoutParams();
        headerBackParams.width = 162 * screenW / 640;
        headerBackParams.height = headerBackParams.width * 63 / 162;
        // The back button is centred vertically in the header. At 1080 wide it is 273 by
        // 273*63/162 = 106, giving a top margin of (145-106)/2 = 19.
        headerBackParams.setMargins(0, (headerLayoutParams.height - headerBackParams.height) / 2, 0, 0);
        headerBack.setLayoutParams(headerBackParams);

        RelativeLayout.LayoutParams collegeImageParams = (RelativeLayout.LayoutParams) collegeImage.getLayoutParams();
        collegeImageParams.width = 124 * screenW / 640;
        collegeImageParams.height = collegeImageParams.width;
        // The image is a square 124/640 of the screen width (209 on a 1080-pixel screen), with
        // 30/640 margins on three sides and 20/640 below.
        collegeImageParams.setMargins(30*screenW/640, 30*screenW/640, 30*screenW/640, 20*screenW/640);
        collegeImage.setLayoutParams(collegeImageParams);

        // Data is filled last, once mOption is built and collegeImage, collegeName and
        // detailContent are found, because fillData uses all of them.
        fillData();


    }

    private void fillData() {
        Intent intent = getIntent();
        // The caller must put the extras under these exact keys (url, name and detail); a missing
        // key gives null.
        String url = intent.getStringExtra("url");
        String name = intent.getStringExtra("name");
        String detail = intent.getStringExtra("detail");
        ImageLoader.getInstance().displayImage(url, collegeImage, mOption);
        collegeName.setText(name);
        detailContent.setText(detail);
    }

    private void setListener() {
        headerBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                g.a.a(v, detailActivity.class);
                finish();
                g.a.b(v, detailActivity.class);
            }

        });

    }

}
