/*
 * Shows the success screen after a crowdfunding payment, filling the drug name and tips from the
 * GetPaymentStateModel passed under INTENT_KEY_RESULTMODEL. onCreate reads that extra first, then
 * inflates the layout, binds views, attaches the button listener and fills the text. initView must
 * run before initListener and fillData, because both use the bound views. Pressing the button
 * fetches the my-crowdfunding list head; on success it opens a new MyCrowdFundingActivity carrying
 * it. Each outcome except getMessage finishes this screen.
 */
package pelrino.cn.crowdfunding.payment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.eltetor.common.logger.LogUtil;
import com.brivovik.payment.model.GetPaymentStateModel;

import pelrino.cn.R;
import pelrino.cn.YaoShiBangApplication;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.crowdfunding.CrowdFundingActivity;
import pelrino.cn.crowdfunding.MyCrowdFundingActivity;
import pelrino.cn.crowdfunding.model.Model_myCrowdfundingListHead;
import pelrino.cn.crowdfunding.net.GetMyCrowdfundingListHead;

public class CFPaymentConfirmActivity extends BaseActivity
{
    /**
     * CrowdFundingPaymentActivity puts the result model under this same key when it opens this
     * screen.
     */
    public static final String INTENT_KEY_RESULTMODEL="result_model";
    private GetPaymentStateModel resultModel;
    
    private Button btnFundingOk;
    private TextView tvCFSuccessDrugname;
    private TextView tvCFSuccessTips;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so a bad extra is handled before any view work starts.
        getIntentParam();
        setContentView(R.layout.funding_pay_success);
        initView();
        initListener();
        
        fillData();
        
    }
    
    private void fillData()
    {
    	// The drug name is wrapped in Chinese corner quotes inside the congratulation text.
    	tvCFSuccessDrugname.setText("恭喜您，成功购买“"+resultModel.drugName+"”!");
    	tvCFSuccessTips.setText(resultModel.tips);
    	
    }
    
    private void getIntentParam()
    {
        try
        {
            // Missing extras throw a NullPointerException, and a value of another type throws a
            // ClassCastException; both land in the catch below.
            resultModel  =  (GetPaymentStateModel) getIntent().getExtras().get(INTENT_KEY_RESULTMODEL);
            
        }
        catch (Exception e)
        {
            LogUtil.LogErr(getClass(), "入参不正确", e);
            // Passes CrowdFundingActivity to the application's finishToActivity, then closes this
            // screen.
            YaoShiBangApplication.getInstance().finishToActivity(CrowdFundingActivity.class);
            finish();
        }
       
        
    }
        
    private void initListener()
    {
        btnFundingOk.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                // A new fetcher is made on every tap, so repeated taps start separate requests.
                GetMyCrowdfundingListHead gmclh = new GetMyCrowdfundingListHead();
                gmclh.setCrowdFundingListListener(new GetMyCrowdfundingListHead.getCrowdFundingListListener()
                {
                    
                    @Override
                    public void responseCode(String code)
                    {
                        showToast("获取信息失败，返回码："+code);
                        finish();
                    }
                    
                    @Override
                    public void getMessage(String message)
                    {
                        // Only shows the message and leaves this screen open, unlike the other
                        // callbacks.
                        showToast(message);
                    }
                    
                    @Override
                    public void exception(int status, Exception e)
                    {
                        // Only statuses 2 and 5 show the network toast; every status still
                        // finishes the screen.
                        if(status == 2 || status == 5)
                        {
                            showToast("获取信息失败,请检查网络连接");
                        }
                        finish();
                    }
                    
                    @Override
                    public void complete(Model_myCrowdfundingListHead myCrowdfundingListHead)
                    {
                    	// Any open MyCrowdFundingActivity is finished through the application
                    	// first, so only the newly started one holds the fresh head.
                    	YaoShiBangApplication.getInstance().FinishActivity(MyCrowdFundingActivity.class);
                    	Intent intent = new Intent(CFPaymentConfirmActivity.this,MyCrowdFundingActivity.class);
                    	intent.putExtra("model_myCrowdfundingListHead", myCrowdfundingListHead);
						startActivity(intent);
						finish();
                
                    }
                });
                // The request is started only after the listener is set, because results go to it.
                gmclh.getMyCrowdFundingList();
            }
        });
    }
    
    private void initView()
    {
    	
    	tvCFSuccessDrugname=(TextView)findViewById(R.id.tvCFSuccessDrugname);
    	tvCFSuccessTips=(TextView)findViewById(R.id.tvCFSuccessTips);
    	btnFundingOk=(Button)findViewById(R.id.btnFundingOk);
    }
    
    
}
