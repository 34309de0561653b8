/*
 * Shows the presale agreement for one funding entry. onCreate inflates the title and two text
 * views, reads "fundingId" from the extras and asks GetPresellProtocol for the agreement. Its
 * complete callback hands the agreement to fillData, which writes the title and content into the
 * text views. The code and exception callbacks are left empty, so a failed request leaves both
 * views unchanged.
 */
package pelrino.cn.crowdfunding;

import android.os.Bundle;
import android.widget.TextView;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.crowdfunding.model.Model_DrugDetail;
import pelrino.cn.crowdfunding.net.GetPresellProtocol;

/**
 * 预售协议详情页
 */
public class PresellProtocolActivity extends BaseActivity {	
	private YSBNavigationBar nav_funding_protocol;
	private TextView tvProtocolTitle, tvProtocolContent;
	
	private String crowdfunding_id;
	private String protocolTitle, protocolContent;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		getDataFromParentActivity();
		setListener();
	}

	public void initView() {
		setContentView(R.layout.detail_presell_protocol_activity);
		//----------标题----------
		nav_funding_protocol = (YSBNavigationBar) findViewById(R.id.nav_funding_protocol);
		nav_funding_protocol.setTitle("预售协议");
		tvProtocolTitle = (TextView) findViewById(R.id.tv_detail_presell_protocol_title);
		tvProtocolContent = (TextView) findViewById(R.id.tv_detail_presell_protocol_content);
	}

	public void getDataFromParentActivity() {
		try {
			// A missing extra is caught here and leaves crowdfunding_id null.
			crowdfunding_id = getIntent().getExtras().get("fundingId").toString();
		} catch (Exception e) {
			e.getStackTrace();
		}
		
		GetPresellProtocol getProtocol = new GetPresellProtocol();
		getProtocol.setPresellProtocolListener(new GetPresellProtocol.getPresellProtocolListener() {
			
			@Override
			public void responseCode(String code) {
				
			}
			
			@Override
			public void exception(int code, Exception error) {
				
			}
			
			@Override
			public void complete(Model_DrugDetail.Agreement agreement) {
				fillData(agreement);
			}
		});
		// parseInt runs outside the try above, so the id must be a decimal integer string;
		// otherwise this throws before any request is made.
		getProtocol.getPresellProtocol(Integer.parseInt(crowdfunding_id), PresellProtocolActivity.this);
	}
	
	public void setListener(){
	}
	
	/**
	 * Called from complete; copies the agreement's title and content straight into the two text
	 * views.
	 */
	public void fillData(Model_DrugDetail.Agreement agreement) {
		tvProtocolTitle.setText(agreement.title);
		tvProtocolContent.setText(agreement.content);
	}

}
