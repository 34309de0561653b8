/*
 * Shows the outcome of a scan-code submission that arrives as a Serializable intent extra.
 * onCreate inflates the layout and runs initView, which binds the views, scales the fail list and
 * button to the screen width, attaches the adapter and sets the click handlers. loadData then
 * reads the result, or finishes the screen if it is absent. Only when a result is present does
 * fillData write the counts, income and failure rows. Both the OK button and the back key call
 * application.finishToActivity with YaoMMActivity, and the navigation bar's right text opens
 * ActivityScanHistory.
 */
package pelrino.cn.yaomaimai.scan;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilio.method.g;
import com.welvilio.k.e;

import pelrino.cn.R;
import pelrino.cn.YaoShiBangApplication;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.DecimalUtil;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.yaomaimai.YaoMMActivity;
import pelrino.cn.yaomaimai.scan.adapters.scanSubmitFialListAdapter;
import pelrino.cn.yaomaimai.scan.model.DrugScanSubmitResult;

/**
 * 扫码完成以后结果界面
 */
public class ActivitySubmitCodeResult extends BaseActivity {
	/**
	 * The caller must put a DrugScanSubmitResult under this key.
	 */
	public static final String INTENT_KEY_DrugScanSubmitResult = "DrugScanSubmitResult";
	// UI 控件
	public YSBNavigationBar ysbNavigationBar;// 导航条
	/**
	 * Created eagerly; its view fields are filled in initView.
	 */
	public ViewHolder viewHolder = new ViewHolder();
	public ListView failList;	// 列表
	
	public DisplayMetrics dm;
	
	//数据
	public DrugScanSubmitResult dsSubmitResult;	// 扫码结果
	
	//适配器
	public scanSubmitFialListAdapter listAdapter;
	
	//全局变量
	public YaoShiBangApplication application;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// 分析工具埋点
    	e.a.a(ActivitySubmitCodeResult.class.getName());
        super.onCreate(savedInstanceState);
        // The cast requires the app's Application class to be YaoShiBangApplication.
        application = (YaoShiBangApplication) getApplication();
        // Must come before initView, which relies on findViewById.
        setContentView(R.layout.yaomaimai_scan_code_submit_result);
        
        initView();
        
        // Runs after initView, so the adapter was built while dsSubmitResult was still null;
        // fillData supplies the rows later.
        loadData();
        
        // finish() in loadData does not stop onCreate, so this guard keeps fillData from reading a
        // null result.
        if (dsSubmitResult != null) {
            fillData();
        }
        //埋点代码
        e.a.b(ActivitySubmitCodeResult.class.getName());
    }
    
    /*
     * 根据分辨率重新画布
     * */
	private void drawView(DisplayMetrics dm) {
		// 设置列表的底部边距
		RelativeLayout.LayoutParams list = (RelativeLayout.LayoutParams) this.failList.getLayoutParams();
		// Sizes are scaled from a 640-pixel design width, multiplying before dividing to keep
		// integer precision. With widthPixels 1080, 224*1080/640 gives 378.
		int margin_bottom = 224*dm.widthPixels/640;
		list.setMargins(0, 0, 0, margin_bottom);
		this.failList.setLayoutParams(list);
		
		// This cast and the one above require both views to sit inside a RelativeLayout; otherwise
		// they throw ClassCastException.
		RelativeLayout.LayoutParams button = (RelativeLayout.LayoutParams) this.viewHolder.bOk.getLayoutParams();
		// 按钮的大小
		button.width = 504*dm.widthPixels/640;
		// With width 1080 the button becomes 504*1080/640 = 850 by 88*1080/640 = 148 pixels, with
		// the fraction truncated.
		button.height = 88*dm.widthPixels/640;
		// 设置按钮的上边距和下边距
		int top_margin = 40*dm.widthPixels/640;
		int bottom_margin = 96*dm.widthPixels/640;
		// With width 1080 the margins are 67 above and 162 below.
		button.setMargins(0, top_margin, 0, bottom_margin);
		this.viewHolder.bOk.setLayoutParams(button);
    }
    
	private void initView(){
		dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
		ysbNavigationBar = (YSBNavigationBar) findViewById(R.id.ysbNavigationBar);// 导航条
        ysbNavigationBar.setTitle("");
        ysbNavigationBar.changeStyle(2);
        ysbNavigationBar
            .enableRightTextView("扫码记录", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    g.a.a(v, ActivitySubmitCodeResult.class);
                    // Opens the history screen on top of this one, so this screen stays on the
                    // back stack.
                    Intent intent = new Intent(ActivitySubmitCodeResult.this, ActivityScanHistory.class);
                    startActivity(intent);
                    g.a.b(v, ActivitySubmitCodeResult.class);
                }
        });
        
        viewHolder.incomeText = (TextView)findViewById(R.id.yaomaimaiScanResultIncomeText);
        viewHolder.tvDaysaoma = (TextView)findViewById(R.id.tvDaysaoma);
        viewHolder.tvResidue = (TextView)findViewById(R.id.tvResidue);
        viewHolder.tvSubmitCount = (TextView)findViewById(R.id.tvSubmitCount);
        viewHolder.tvSuccessCount = (TextView)findViewById(R.id.tvSuccessCount);
        viewHolder.tvFailureCount = (TextView)findViewById(R.id.tvFailureCount);
        viewHolder.bOk = (Button)findViewById(R.id.bOk);
        
        failList = (ListView)findViewById(R.id.yaomaimaiScanResultFailList);
        
        // 根据分辨率画布
        drawView(dm);
        
        listAdapter = new scanSubmitFialListAdapter(null, this, dm, dsSubmitResult);
        failList.setAdapter(listAdapter);
        
        viewHolder.bOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	g.a.a(v, ActivitySubmitCodeResult.class);
            	// Uses the same navigation as onBackPressed.
            	application.finishToActivity(YaoMMActivity.class);
            	g.a.b(v, ActivitySubmitCodeResult.class);
            }
        });
	}
	
	private void loadData(){
    	// getSerializableExtra returns null when the key is absent.
    	dsSubmitResult = (DrugScanSubmitResult)getIntent().getSerializableExtra(INTENT_KEY_DrugScanSubmitResult);
    	if(dsSubmitResult == null){
    		Toast.makeText(this, "", Toast.LENGTH_LONG).show();
    		finish();
    	}
    }
	
	/**
	 * Needs a non-null dsSubmitResult and the views bound by initView.
	 */
	public void fillData()
    {
		viewHolder.incomeText.setText(this.getString(R.string.symbol_of_RMB) + DecimalUtil.formatMoney(dsSubmitResult.totalincome));
		// The + "" forces a String; if a count were passed to setText as an int, it would be
		// treated as a resource id.
		viewHolder.tvDaysaoma.setText(dsSubmitResult.daysaoma + "");
		viewHolder.tvResidue.setText(dsSubmitResult.residue + "");
		viewHolder.tvSubmitCount.setText(dsSubmitResult.submitcount + "");
		viewHolder.tvSuccessCount.setText(dsSubmitResult.successcount + "");
		viewHolder.tvFailureCount.setText(dsSubmitResult.failurecount + "");
		// The adapter's data field is assigned directly, so notifyDataSetChanged is needed to
		// redraw the list.
		listAdapter.data = dsSubmitResult.failuredetailObj;
		listAdapter.notifyDataSetChanged();
    }
	
	class ViewHolder{
		public TextView incomeText;				//总收入
		public TextView tvDaysaoma;				//今日扫码
		public TextView tvResidue;					//您录入的扫码剩余次数
		public TextView tvSubmitCount;				//本次提交条数：
		public TextView tvSuccessCount;			//成功条数：
		public TextView tvFailureCount;			//失败条数：
		public Button bOk;							//了解扫码，挽回损失
	}
	
	@Override
	public void onBackPressed() {
		// Does not call super, so the default back handling is replaced by finishToActivity with
		// YaoMMActivity.
		application.finishToActivity(YaoMMActivity.class);
	}
}
