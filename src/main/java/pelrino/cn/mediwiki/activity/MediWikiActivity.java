/*
 * Shows the drug knowledge home screen, from which the user can search, browse categories, tap hot
 * words or open the overseas drug entry. onCreate runs init to find views, then setViews to
 * configure the hot word layout and start the requests, then setListener to wire clicks. Two
 * requests run at start: hot words fill a flow layout of tappable tags that each start a search,
 * and a system config switch decides whether the overseas drug entry is visible. onActivityResult
 * shows the rawResult extra of a request code 1 result as a toast.
 */
package pelrino.cn.mediwiki.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.method.g;
import com.welvilio.k.e;
import com.eltetor.core.BaseModel;
import com.eltetor.utils.FastClickDetectUtil;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.DensityUtil;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.getsystemconfig.GetSysConfHelper;
import pelrino.cn.mediwiki.MediWikiManager;
import pelrino.cn.mediwiki.component.overseasdrug.OverseasDrugManager;
import pelrino.cn.mediwiki.model.OverseasDrugSwitchModel;
import pelrino.cn.mediwiki.net.MediwikiWebHelper;
import pelrino.cn.mediwiki.search.MediWikiSearchHelper;
import pelrino.cn.mediwiki.search.util.DrawableUtil;
import pelrino.cn.mediwiki.widget.CategoryEnterLayout;
import pelrino.cn.mediwiki.widget.HotWordsFlowLayout;

/**
 * 药知识
 *
 */
public class MediWikiActivity extends BaseActivity {

    // 热词容器
    public RelativeLayout mediwiki_home_hotwords_container_rl;

    // 热词容器
    public HotWordsFlowLayout hotWordsFlowLayout;

    // 请求热词的进度条
    public ProgressBar medi_home_hotwords_pb;

    public YSBNavigationBar mediwiki_home_activity_navbar;

    /**
     * Reports taps as positions that onEnter maps to DRUG_CATEGORY, ILLNESS_CATEGORY and
     * INTERACTION_CATEGORY.
     */
    public CategoryEnterLayout mCategoryEnterLayout;// 药知识分类

    public RelativeLayout rlSearch;          // 药品搜索区域
    public Button btnSearch;
    /**
     * Hidden or shown by the OVERSEAS_DRUG_SWITCH config value in getOverseasDrugSwitch.
     */
    public LinearLayout overseaDrugEnterLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        e.a.a(MediWikiActivity.class.getName());
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mediwiki_home_activity);

        // Order matters: setViews and setListener use views that init looks up, and init needs the
        // layout set just above.
        init();
        setViews();
        setListener();

        e.a.b(MediWikiActivity.class.getName());
    }

    private void init() {
        mediwiki_home_activity_navbar = (YSBNavigationBar) findViewById(R.id.mediwiki_home_activity_navbar);
        mediwiki_home_hotwords_container_rl = (RelativeLayout) findViewById(R.id.mediwiki_home_hotwords_container_rl);
        medi_home_hotwords_pb = (ProgressBar) findViewById(R.id.medi_home_hotwords_pb);
        mCategoryEnterLayout = (CategoryEnterLayout) findViewById(R.id.mwiki_category_enter_layout);

        rlSearch = (RelativeLayout) findView(R.id.mediwiki_home_activity_search_rl);
        btnSearch = (Button) findView(R.id.mediwiki_home_activity_search_btn);
        overseaDrugEnterLayout = (LinearLayout) findView(R.id.mwiki_global_drug_enter_layout);
        
        // Hidden at first; getHotWords shows it while the request runs.
        medi_home_hotwords_pb.setVisibility(View.GONE);
    }

    private void setViews() {

        mediwiki_home_activity_navbar.setTitle("药知识");
        // Created in code; it is only added to the container in setHotWords, once words arrive.
        hotWordsFlowLayout = new HotWordsFlowLayout(this);
        hotWordsFlowLayout.setHorizontalSpacing(DensityUtil.dip2px(this, 10));// 设置横向间距
        hotWordsFlowLayout.setVerticalSpacing(DensityUtil.dip2px(this, 10));// 设置竖向间距
        hotWordsFlowLayout.setLimitedNum(3);
        getHotWords();//获取热词
        getOverseasDrugSwitch();
    }

    private void setListener() {
        mediwiki_home_activity_navbar.setLeftListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                g.a.a(v, MediWikiActivity.class);
                finish();
                g.a.b(v, MediWikiActivity.class);
            }
        });

        // The search area and the search button both open the same search screen.
        rlSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, MediWikiActivity.class);
                MediWikiSearchHelper.startSearch(MediWikiActivity.this);
                g.a.b(v, MediWikiActivity.class);
            }
        });

        btnSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                g.a.a(v, MediWikiActivity.class);
                MediWikiSearchHelper.startSearch(MediWikiActivity.this);
                g.a.b(v, MediWikiActivity.class);
            }
        });

        mCategoryEnterLayout.setOnEnterClickListener(new CategoryEnterLayout.OnEnterClickListener() {

            @Override
            public void onEnter(View view, int position) {
                // Taps flagged by FastClickDetectUtil.isFastClick are ignored before any screen
                // opens.
                if (FastClickDetectUtil.isFastClick())
                    return;

                // Positions other than 0, 1 and 2 do nothing.
                switch (position) {
                case DRUG_CATEGORY:// 药品分类
                    MediWikiManager.enterMedicineClassifyActivity(MediWikiActivity.this);
                    break;

                case ILLNESS_CATEGORY:// 疾病分类
                    MediWikiManager.enterIllnessClassifyActivity(MediWikiActivity.this);
                    break;
                    
                case INTERACTION_CATEGORY://药品相互作用
                    MediWikiManager.enterAddInteractionActivity(MediWikiActivity.this);
                    break;
                }

            }
        });
        
        overseaDrugEnterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, MediWikiActivity.class);
                OverseasDrugManager.enterOverseasOnlineActivity(MediWikiActivity.this);
                g.a.b(v, MediWikiActivity.class);
            }
        });
    }

    /**
     * Positions handled in onEnter: 0 opens drug classification, 1 illness classification, 2 drug
     * interaction.
     */
    public static final int DRUG_CATEGORY = 0;// 药品分类
    public static final int ILLNESS_CATEGORY = 1;// 疾病分类
    public static final int INTERACTION_CATEGORY = 2;// 药品相互作用


    /*******************************************
     * 网络请求
     ********************************************/

    /**
     * ( 获取热词 )
     */
    private void getHotWords() {
        // Every path below hides the progress bar again: both branches here and onFail and
        // onError.
        medi_home_hotwords_pb.setVisibility(View.VISIBLE);
        MediwikiWebHelper.getHotWords(new IModelResultListener<BaseModel>() {
            
            @Override
            public boolean onGetResultModel(NetResultModel resultModel) {
                // Only the code "40001" leads to building tags from data; any other code shows the
                // failure toast.
                if(resultModel.code.equals("40001")){
                    medi_home_hotwords_pb.setVisibility(View.GONE);
                    // The data is cast to a list of strings without a check; setHotWords catches
                    // any exception thrown while building tags.
                    List<String> hotWordsList = (List<String>)resultModel.data;
                    setHotWords(hotWordsList);
                }else {
                    medi_home_hotwords_pb.setVisibility(View.GONE);
                    showToast("网络访问失败");
                }
                
                return false;
            }
            
            // Left empty, because the word list is handled in onGetResultModel.
            @Override
            public void onSuccess(String resultCode, BaseModel resultModel, List<BaseModel> resultModelList,
                    String message, String rawData) {
                
            }
            
            @Override
            public void onFail(String resultCode, String message, String rawData) {
                medi_home_hotwords_pb.setVisibility(View.GONE);
                showToast("网络访问失败");
                
            }
            
            @Override
            public void onError(String errorString) {
                medi_home_hotwords_pb.setVisibility(View.GONE);
                showToast("网络访问失败");
                
            }
        });
    }

    /*******************************************
     * ( 网络请求 )
     ********************************************/
    
      private void getOverseasDrugSwitch() {
          // Only a value of exactly 1 shows the overseas entry; any other value hides it. On
          // failure or error the visibility stays as it was.
          GetSysConfHelper.getSysConf("OVERSEAS_DRUG_SWITCH", OverseasDrugSwitchModel.class, new IModelResultListener<OverseasDrugSwitchModel>() {
              
              @Override
              public boolean onGetResultModel(NetResultModel resultModel) {
                  return true;
              }
              
              @Override
              public void onSuccess(String resultCode, OverseasDrugSwitchModel resultModel,
                      List<OverseasDrugSwitchModel> resultModelList, String message, String rawData) {
                  int resValue = resultModel.OVERSEAS_DRUG_SWITCH;
                  
                  if (resValue == 1) {
                      overseaDrugEnterLayout.setVisibility(View.VISIBLE);
                  } else {
                      overseaDrugEnterLayout.setVisibility(View.GONE);
                  }
              }
              
              @Override
              public void onFail(String resultCode, String message, String rawData) {
                  
              }
              
              @Override
              public void onError(String errorString) {
                  
              }
          });
      }

    

    private void setHotWords(List<String> hotWordsList){
        try {
            // Each word becomes a centred 14sp tag. It gets 8dp padding and a 2dp-radius
            // background that is white normally and uses a different colour when pressed.
            for(int i = 0; i < hotWordsList.size(); i++){
                TextView mTag = new TextView(this);
                mTag.setText(hotWordsList.get(i));
                mTag.setTextSize(14);
                mTag.setTextColor(getResources().getColor(R.color._666666));
                int radius = DensityUtil.dip2px(this, 2);
                Drawable normalDrawable = DrawableUtil.getDrawable(MediWikiActivity.this, getResources().getColor(R.color.white),
                        radius);// 设置一个圆角的Drawable作为android:background属性值
                mTag.setBackgroundDrawable(DrawableUtil.getStateListDrawable(DrawableUtil.getDrawable(MediWikiActivity.this,
                        getResources().getColor(R.color._e1e2e1), radius), normalDrawable));// 按下去时的圆角背景
                int padding = DensityUtil.dip2px(this, 8);
                mTag.setPadding(padding, padding, padding, padding);
                mTag.setGravity(Gravity.CENTER);
                hotWordsFlowLayout.addView(mTag);
                setHotWordsListener(mTag);
            }
        } catch (Exception e) {
            // An exception stops the loop, but the tags built so far are still shown because the
            // layout is added below.
            e.printStackTrace();
        }
        // Added after the loop even when no tags were built, for example with a null or empty
        // list.
        mediwiki_home_hotwords_container_rl.addView(hotWordsFlowLayout);
    }

    
    /**
     * A tap searches for the tag's text with surrounding spaces trimmed.
     */
    private void setHotWordsListener(final TextView hotWords){
        hotWords.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, MediWikiActivity.class);
                MediWikiSearchHelper.doSearch(MediWikiActivity.this,
                        hotWords.getText().toString().trim());
                g.a.b(v, MediWikiActivity.class);
            }
        });
    }
    
   
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        case 1:
            if (resultCode == RESULT_CANCELED) {
            } else if (resultCode == RESULT_OK) {
                // "rawResult" is the same key as MWikiScanActivity.EXTRA_RAW_RESULT; a cancelled
                // result does nothing.
                showToast(data.getStringExtra("rawResult"));
            }
            break;
        }
    }

}
