/*
 * Shows the server's charge-account details: onCreate inflates the layout, finds four text views
 * and an image view, styles the navigation bar, then calls getAcountInfo. getAcountInfo shows the
 * loading view and requests a WsAcountModel through WSWebHelper. onSuccess passes the model to
 * setDatas, which writes card number, branch name, account holder and branch number into the text
 * views. onError, onFail and onSuccess each hide the loading view.
 */
package pelrino.cn.mywealth.mybank.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.mywealth.mybank.model.WsAcountModel;
import pelrino.cn.mywealth.mybank.net.WSWebHelper;

import com.welvilio.k.e;

public class WSChargeActivity extends BaseActivity {
    public YSBNavigationBar navWs; 
    public TextView tvWsCardno; // 银行账号
    public TextView tvWsBankname;  // 开户行
    public TextView tvWsAcount;  // 开户人
    public TextView tvWsSn; // 联行号
    public ImageView imgChargeSteps;  //图片步骤
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
        e.a.a(WSChargeActivity.class.getName());
    	super.onCreate(savedInstanceState);
		setContentView(R.layout.ycg_personnalcenter_wscharge);
		navWs = (YSBNavigationBar) findViewById(R.id.nav_ws);
		
		tvWsCardno = (TextView)findViewById(R.id.tv_ws_cardno);
		tvWsBankname = (TextView)findViewById(R.id.tv_ws_bankname);
		tvWsAcount = (TextView)findViewById(R.id.tv_ws_acount);
		tvWsSn = (TextView)findViewById(R.id.tv_ws_sn);
		
		imgChargeSteps = (ImageView) findViewById(R.id.img_charge_steps);
		
		navWs.setTitle("充值").getPaint().setFakeBoldText(true);
		navWs.changeStyle(2);
		
		// Runs only after every view is found, because the success callback writes straight into
		// the text views.
		getAcountInfo();
		
		e.a.b(WSChargeActivity.class.getName());
	}
    
    /**
     * 获取账号信息
     */
    private void getAcountInfo(){
    	showLoadingView();
    	
    	WSWebHelper.getWsChargeAcount(new IModelResultListener<WsAcountModel>() {

			@Override
			public void onError(String error) {
				hideLoadingView();
			}

			@Override
			public void onFail(String errorCode, String error, String rawData) {
				hideLoadingView();
			}

			@Override
			public boolean onGetResultModel(NetResultModel rawModel) {
				return true;
			}

			@Override
			public void onSuccess(String exception, WsAcountModel data,
					List<WsAcountModel> modelList, String rawData, String offset) {
				
				// The views are filled before the loading view is hidden; a null model leaves them
				// unchanged.
				setDatas(data);
				hideLoadingView();
				
			}
		});
    }
    
    /**
     * 设置数据
     */
    private void setDatas(WsAcountModel data){
    	// A null model returns early, so any text already shown stays.
    	if(data == null)
    		return;
    	
    	String bankcardNo = data.bankCardNo;
		String bankName = data.branchName;
		String certName = data.bankCertName;
		String sn = data.branchNo;
		
		
		// Each field gets its value or, when null or empty, an empty string, so a missing value
		// clears whatever the view showed before.
		if(!TextUtils.isEmpty(bankcardNo)){
			tvWsCardno.setText(bankcardNo);
		}else{
			tvWsCardno.setText("");
		}
		
		if(!TextUtils.isEmpty(bankName)){
			tvWsBankname.setText(bankName);
		}else{
			tvWsBankname.setText("");
		}
		
		if(!TextUtils.isEmpty(certName)){
			tvWsAcount.setText(certName);
		}else{
			tvWsAcount.setText("");
		}
		
		if(!TextUtils.isEmpty(sn)){
			tvWsSn.setText(sn);
		}else{
			tvWsSn.setText("");
		}
    }
}
