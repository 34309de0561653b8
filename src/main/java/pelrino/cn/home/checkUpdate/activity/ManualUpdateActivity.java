/*
 * Displays the details of an available update and lets the user open its download URL. The caller
 * passes an UpdateModel as a Serializable extra under INTENT_KEY_UPDATEMODEL. onCreate reads that
 * model first and stops before inflating the layout if the model is missing. Otherwise it finds
 * the views, wires the listeners, scales the views to the screen width and fills in the text, in
 * that order; the later steps use the view fields set by initView. Tapping download sends the
 * model's url to whichever app handles ACTION_VIEW and then closes the screen. The fold and unfold
 * buttons swap between two copies of the description.
 */
package pelrino.cn.home.checkUpdate.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.method.g;
import com.welvilio.k.e;
import com.eltetor.common.logger.LogUtil;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.YSBException;
import pelrino.cn.home.checkUpdate.model.UpdateModel;
import pelrino.cn.libs.horizontallistview.HorizontalListView;
import pelrino.cn.libs.horizontallistview.HorizontalListViewAdapter;

public class ManualUpdateActivity extends BaseActivity {
    /**
     * The launching intent must carry a Serializable UpdateModel under this key; any other value,
     * or none, closes the screen.
     */
    public static final String INTENT_KEY_UPDATEMODEL = "update_model";

    /**
     * Holds the single image given to the horizontal list adapter; initView hides that list right
     * after setting it up.
     */
    public final int data[] = {R.drawable.img_default};

    /**
     * dm, screenH and screenW are filled in by fixView. Only screenW drives the sizes set there.
     */
    public DisplayMetrics dm;
    public int screenH;
    public int screenW;
    public ImageButton headerBack ;
    public ImageButton btn_down;
    public ImageButton appFunctionIntroduceUnfold;
    public ImageButton appFunctionIntroduceFold;
    public HorizontalListView listView;
    public HorizontalListViewAdapter listAdapter;
    public UpdateModel updateModel;
    public TextView appFunctionIntroduceTitle ;
    public TextView appFunctionIntroduceContent;
    public TextView appFunctionIntroduceContent2;
    public TextView headerTime ;
    public TextView headerVersion;

    private void getIntentData()
    {
        try
        {
            // A wrong extra type fails the cast, and the catch handles that the same way as a
            // missing extra, leaving updateModel null.
            updateModel = (UpdateModel)getIntent().getSerializableExtra(INTENT_KEY_UPDATEMODEL);
            if(updateModel==null)
                throw new YSBException("");
        }catch(Exception ex)
        {
            LogUtil.LogErr(ManualUpdateActivity.class, "", ex);
            showToast("");
            // finish() only schedules closing and does not stop onCreate, which is why onCreate
            // checks updateModel again after this call.
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        e.a.a(ManualUpdateActivity.class.getName());
        super.onCreate(savedInstanceState);
        getIntentData();
        // On the early return the layout is never set, so none of the view setup runs. The same
        // closing e.a.b call is made on both exit paths.
        if (updateModel == null) {
            e.a.b(ManualUpdateActivity.class.getName());
            return;
        }
        // Order matters here: initListener and fixView dereference the fields found by initView,
        // and fillData needs both the views and updateModel.
        setContentView(R.layout.help_app0introduce);
        initView();
        initListener();
        fixView();
        fillData();
        e.a.b(ManualUpdateActivity.class.getName());
    }
    private void fillData()
    {
        // The header shows the version appended to a builder, while the title gets the version
        // followed by a second fragment.
        StringUtils.appendAndSetText(StringUtils.newBuilder(""), updateModel.appVersion, headerVersion);
        headerTime.setText(updateModel.updateTime);
        StringUtils.appendBothAndSetText(StringUtils.newBuilder(""), updateModel.appVersion, "", appFunctionIntroduceTitle);
        // Both content views get the same description. The fold and unfold handlers show one or
        // the other, so the two texts stay identical.
        appFunctionIntroduceContent.setText(updateModel.updateDec);
        appFunctionIntroduceContent2.setText(updateModel.updateDec);

    }
    private void initListener(){
        headerBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                g.a.a(arg0, ManualUpdateActivity.class);
                finish();
                g.a.b(arg0, ManualUpdateActivity.class);
            }
        });
        btn_down.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v) {
                g.a.a(v, ManualUpdateActivity.class);
                try
                {
                    // If parsing or launching throws, for example ActivityNotFoundException when
                    // no app can open the URI, the error is logged and a toast is shown. The
                    // screen closes either way.
                    Uri uri = Uri.parse(updateModel.url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);

                }catch(Exception ex)
                {
                    LogUtil.LogErr(getClass(), "", ex);
                    showToast("");
                }
                finish();
                g.a.b(v, ManualUpdateActivity.class);
            }
        });
        appFunctionIntroduceUnfold.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                g.a.a(v, ManualUpdateActivity.class);
                // Unfold hides the unfold button and the first content view and shows the fold
                // button and the second; the fold handler below does the exact reverse. Each click
                // therefore leaves exactly one button and one description visible.
                appFunctionIntroduceUnfold.setVisibility(View.GONE);
                appFunctionIntroduceContent.setVisibility(View.GONE);
                appFunctionIntroduceFold.setVisibility(View.VISIBLE);
                appFunctionIntroduceContent2.setVisibility(View.VISIBLE);
                g.a.b(v, ManualUpdateActivity.class);

            }
        });

        appFunctionIntroduceFold.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                g.a.a(v, ManualUpdateActivity.class);
                appFunctionIntroduceUnfold.setVisibility(View.VISIBLE);
                appFunctionIntroduceContent.setVisibility(View.VISIBLE);
                appFunctionIntroduceFold.setVisibility(View.GONE);
                appFunctionIntroduceContent2.setVisibility(View.GONE);
                g.a.b(v, ManualUpdateActivity.class);
            }
        });

    }

    private void initView() {
        btn_down = (ImageButton) findViewById(R.id.downloadIcon);
        headerBack = (ImageButton) findViewById(R.id.headerBack);
        listView = (HorizontalListView) findViewById(R.id.myListView);
        // The list gets an adapter but is hidden immediately, so it takes no space on screen.
        listView.setVisibility(View.GONE) ;
        listAdapter = new HorizontalListViewAdapter(this,data);
        listView.setAdapter(listAdapter);
        headerBack = (ImageButton)findViewById(R.id.headerBack);
        appFunctionIntroduceUnfold = (ImageButton)findViewById(R.id.appFunctionIntroduceUnfold);
        appFunctionIntroduceFold = (ImageButton)findViewById(R.id.appFunctionIntroduceFold);
        headerVersion = (TextView)findViewById(R.id.headerVersion);
        appFunctionIntroduceTitle = (TextView)findViewById(R.id.appFunctionIntroduceTitle);
        headerTime = (TextView)findViewById(R.id.headerTime);
        appFunctionIntroduceContent = (TextView)findViewById(R.id.appFunctionIntroduceContent);
        appFunctionIntroduceContent2 = (TextView)findViewById(R.id.appFunctionIntroduceContent2);

    }
    /**
     * Sizes views as fractions of the screen width measured against a design width of 640 pixels.
     * Each value multiplies before dividing so that integer truncation happens only once. With
     * screenW 1080, the header is 1080*90/640 = 151 px tall, and the back button is 273 px wide
     * and 273*63/162 = 106 px tall.
     */
    public void fixView(){
        dm=new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenH=dm.heightPixels;
        screenW=dm.widthPixels;
        RelativeLayout headerLayout = (RelativeLayout)this.findViewById(R.id.headerLayout);
        RelativeLayout appVersion = (RelativeLayout)this.findViewById(R.id.appVersion);
        RelativeLayout appFunctionIntroduceLayout = (RelativeLayout)this.findViewById(R.id.appFunctionIntroduceLayout);
        ImageView appIcon = (ImageView)this.findViewById(R.id.AppIcon);
        ImageButton downloadBtn = (ImageButton)this.findViewById(R.id.downloadIcon);
        RelativeLayout.LayoutParams headerLayoutParames = (RelativeLayout.LayoutParams)headerLayout.getLayoutParams();
        headerLayoutParames.width = screenW;
        headerLayoutParames.height = headerLayoutParames.width*90/640;
        headerLayout.setLayoutParams(headerLayoutParames);
        RelativeLayout.LayoutParams headerBackParames = (RelativeLayout.LayoutParams)headerBack.getLayoutParams();
        headerBackParames.width = screenW*162/640;
        headerBackParames.height = headerBackParames.width*63/162;
        // Centers the back button vertically in the header; with the numbers above, the top margin
        // is (151-106)/2 = 22 px.
        headerBackParames.setMargins(0 ,(headerLayoutParames.height-headerBackParames.height)/2, 0, 0);
        headerBack.setLayoutParams(headerBackParames);
        RelativeLayout.LayoutParams appVersionParameter =((RelativeLayout.LayoutParams)appVersion.getLayoutParams());
        appVersionParameter.width = screenW;
        appVersionParameter.height = appVersionParameter.width*206/640;
        appVersion.setLayoutParams(appVersionParameter);
        RelativeLayout.LayoutParams appIconParameter = (RelativeLayout.LayoutParams)appIcon.getLayoutParams();
        // The icon is square. With screenW 1080 it is 1080*130/640 = 219 px on each side, inside a
        // version block 1080*206/640 = 347 px tall.
        appIconParameter.width = screenW*130/640;
        appIconParameter.height = appIconParameter.width;
        appIconParameter.setMargins(screenW*28/640, screenW*40/640,0 ,screenW*36/640);
        appIcon.setLayoutParams(appIconParameter);
        RelativeLayout.LayoutParams downloadBtnParameter = (RelativeLayout.LayoutParams)downloadBtn.getLayoutParams();
        // The download button is scaled against 226 instead of 640. With screenW 1080 it comes out
        // 1080*65/226 = 310 px wide and 1080*23/226 = 109 px tall, with a left margin of
        // 1080*150/226 = 716 px.
        downloadBtnParameter.width = screenW*65/226;
        downloadBtnParameter.height = screenW*23/226;
        downloadBtnParameter.setMargins(screenW*150/226 ,screenW*40/226, screenW*10/226, 0);
        downloadBtn.setLayoutParams(downloadBtnParameter);
        RelativeLayout.LayoutParams appFunctionIntroduceLayoutParameter = (RelativeLayout.LayoutParams)appFunctionIntroduceLayout.getLayoutParams();
        appFunctionIntroduceLayoutParameter.width = screenW;
        appFunctionIntroduceLayout.setLayoutParams(appFunctionIntroduceLayoutParameter);
        RelativeLayout.LayoutParams appFunctionIntroduceTitleParameter = (RelativeLayout.LayoutParams)appFunctionIntroduceTitle.getLayoutParams();
        appFunctionIntroduceTitleParameter.setMargins(screenW*28/640, screenW*32/640, 0, 0);
        appFunctionIntroduceTitle.setLayoutParams(appFunctionIntroduceTitleParameter);
        RelativeLayout.LayoutParams appFunctionIntroduceContentParameter = (RelativeLayout.LayoutParams)appFunctionIntroduceContent.getLayoutParams();
        // Only the width is set for the content views, so their height comes from the layout. With
        // screenW 1080 the width is 1080*450/640 = 759 px.
        appFunctionIntroduceContentParameter.width = screenW*450/640;
        appFunctionIntroduceContentParameter.setMargins(screenW*28/640, 0, screenW*26/640, screenW*26/640);
        appFunctionIntroduceContent.setLayoutParams(appFunctionIntroduceContentParameter);
        RelativeLayout.LayoutParams appFunctionIntroduceContent2Parameter = (RelativeLayout.LayoutParams)appFunctionIntroduceContent2.getLayoutParams();
        appFunctionIntroduceContent2Parameter.width = screenW*450/640;
        appFunctionIntroduceContent2Parameter.setMargins(screenW*28/640, 0, screenW*26/640, screenW*26/640);
        appFunctionIntroduceContent2.setLayoutParams(appFunctionIntroduceContentParameter);
        RelativeLayout.LayoutParams appFunctionIntroduceUnfoldParameter = (RelativeLayout.LayoutParams)appFunctionIntroduceUnfold.getLayoutParams();
        // The fold and unfold buttons get identical sizes and margins, so swapping their
        // visibility does not shift the layout; with screenW 1080 each is 182 by 60 px.
        appFunctionIntroduceUnfoldParameter.width = screenW*108/640;
        appFunctionIntroduceUnfoldParameter.height = screenW*36/640;
        appFunctionIntroduceUnfoldParameter.setMargins(0, 0, screenW*28/640, screenW*26/640);
        appFunctionIntroduceUnfold.setLayoutParams(appFunctionIntroduceUnfoldParameter);
        RelativeLayout.LayoutParams appFunctionIntroduceFoldParameter = (RelativeLayout.LayoutParams)appFunctionIntroduceFold.getLayoutParams();
        appFunctionIntroduceFoldParameter.width = screenW*108/640;
        appFunctionIntroduceFoldParameter.height = screenW*36/640;
        appFunctionIntroduceFoldParameter.setMargins(0, 0, screenW*28/640, screenW*26/640);
        appFunctionIntroduceFold.setLayoutParams(appFunctionIntroduceFoldParameter);
    }
}
