/*
 * Shows the app's about page: a version label, company intro, contact number, banner image and QR
 * code, all but the version filled from one aboutUs request. onCreate binds the views first, then
 * wires the click handlers, then starts the request. The request's callback writes into those
 * views and stores agreementUrl for the agreement link. Images are downloaded to per-user files
 * and decoded back into the image views when each download finishes. The QR code opens as an
 * overlay that is closed by tapping its background or by Back, and two navigation taps hand off to
 * DevModeManager.
 */
package pelrino.cn.home.more;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.welvilio.method.g;
import com.welvilio.k.e;
import com.eltetor.common.JsonHelper;
import com.eltetor.core.CoreFuncReturn;
import com.eltetor.web.IResultListener;
import com.eltetor.web.http.HttpHelper;
import com.eltetor.web.serverselector.DevModeManager;

import java.io.FileInputStream;
import java.io.InputStream;

import pelrino.cn.R;
import pelrino.cn.advertisement.util.PopupAdvertisingHelper;
import pelrino.cn.auth_v2.YSBAuthManager;
import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.config.AppConfig;
import pelrino.cn.home.net.HomeWebHelper;
import pelrino.cn.webview.WebViewManager;

public class AboutUsActivity extends BaseActivity
{
	
	/*加载布局变量*/
	public TextView versionInfo;
	public YSBNavigationBar ysbNavigationBar;
	public ImageView aboutImage;
	public ImageView QRCodeSimple;
	public ImageView QRCodeBackground;
	public ImageView QRCode;
	public TextView companyIntroContent;
	public RelativeLayout rl_QRCode;
	public RelativeLayout rl_QRContent;
	public TextView serviceAgreementTextView;
	public TextView serviceNumber;
	
	/**
	 * Filled from the aboutUs response and null until that response arrives, so the agreement link
	 * does nothing before then.
	 */
	public String agreementUrl;
	
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		String name = AboutUsActivity.class.getName();
		e.a.a(name);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_more_about_us);
		// InitView must run first, because setListener and the response callback both dereference
		// the views it looks up.
		InitView();
		setListener();
		getAboutUs();
		String name1 = AboutUsActivity.class.getName();
		e.a.b(name1);
	}
	
	
	/*初始化布局*/
	private void InitView()
	{
		versionInfo=(TextView)findViewById(R.id.about_us_version_info);
		try {
			// versionName gets a V prefix, e.g. 2.3.1 shows as V2.3.1; if the package lookup
			// fails, the label keeps its layout text.
			String version="V"+getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			versionInfo.setText(version);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		ysbNavigationBar=(YSBNavigationBar)findViewById(R.id.about_us_nav);
		aboutImage=(ImageView)findViewById(R.id.aboutImage);
		QRCodeSimple=(ImageView)findViewById(R.id.iv_qr_code_simple);
		companyIntroContent=(TextView)findViewById(R.id.companyIntroContent);
		rl_QRCode=(RelativeLayout)findViewById(R.id.rl_qr_code);
		rl_QRContent=(RelativeLayout)findViewById(R.id.rl_qr_code_content);
		QRCode=(ImageView)findViewById(R.id.iv_qr_code);
		QRCodeBackground=(ImageView)findViewById(R.id.iv_qr_code_background);
		serviceAgreementTextView=(TextView)findViewById(R.id.tv_service_agreement);
		serviceNumber=(TextView)findViewById(R.id.tv_customer_service_telephone);
		
	}
	
	/*获取关于我们信息*/
	private void getAboutUs()
	{
		HomeWebHelper.aboutUs(new IResultListener() {
			
			@Override
			public void onResult(CoreFuncReturn cr) {
				
				if(cr.isOK)
				{
					
					// Each field is looked up by name in the same response text cr.tag, and the ""
					// prefix guarantees a non-null String for the checks below.
					String content =""+JsonHelper.getValueByName(cr.tag.toString(), "content");
					String imgurl =""+JsonHelper.getValueByName(cr.tag.toString(), "imgurl");
					String qrCodeUrl =""+JsonHelper.getValueByName(cr.tag.toString(), "qrCodeUrl");
					String contactInfo =""+JsonHelper.getValueByName(cr.tag.toString(), "contactInfo");
					agreementUrl=""+JsonHelper.getValueByName(cr.tag.toString(), "agreementUrl");
					// An absent contactInfo arrives as "null", not "", so that text is checked
					// as well.
					if(!contactInfo.equals("") && !contactInfo.equals("null"))
					{
						serviceNumber.setText(contactInfo);
					}
					else
					{
						serviceNumber.setVisibility(View.GONE);
					}
					// Content is also checked against "null", which keeps that literal out of
					// the intro text.
					if(!content.isEmpty() && !content.equals("null"))
					{
						companyIntroContent.setText(content);
					}
					else
					{
						companyIntroContent.setText("");
					}
					if(!imgurl.equals(""))
					{
						// The file name joins the user ID with a fixed suffix, e.g. user 42 saves
						// 42_aboutUsImage.jpg under AppConfig.imagePath, so each user gets a
						// separate file.
						new HttpHelper().simpleDownload(imgurl, AppConfig.imagePath, YSBUserManager.getUserID()+"_aboutUsImage.jpg", new HttpHelper.onDownloadStatueListener() {
							
							@Override
							public void onDownloading(int current, int total) {
								
							}
							
							@Override
							public void onDownloadFinished(String path) {
								logMsg("path");
								// The full path is rebuilt from the same directory, user ID and
								// name passed to simpleDownload, not taken from the path argument.
								// If opening or decoding throws, the exception is printed and the
								// image view keeps its current content.
								String fileFullPath=AppConfig.imagePath+YSBUserManager.getUserID()+"_aboutUsImage.jpg";
								InputStream is;
								try {
									is = new FileInputStream(fileFullPath);
									 Bitmap bitmap = BitmapFactoryInstrumentation.decodeStream(is);
									 is.close();
									 aboutImage.setImageBitmap(bitmap);
								} catch (Exception e) {
									e.printStackTrace();
								}
								
							}
							
							@Override
							public void onDownloadError(String msg) {
								logMsg("error");
							}
						});
					}
					if(!qrCodeUrl.equals(""))
					{
						// Same download-and-decode flow as the banner, but one decoded bitmap
						// fills both the small QR image and the enlarged overlay image.
						new HttpHelper().simpleDownload(qrCodeUrl, AppConfig.imagePath, YSBUserManager.getUserID()+"_aboutUsTwoDimensionCode.jpg", new HttpHelper.onDownloadStatueListener() {
							
							@Override
							public void onDownloading(int current, int total) {
								
							}
							
							@Override
							public void onDownloadFinished(String path) {
								logMsg("path");
								String fileFullPath=AppConfig.imagePath+YSBUserManager.getUserID()+"_aboutUsTwoDimensionCode.jpg";
								InputStream is;
								try {
									is = new FileInputStream(fileFullPath);
									 Bitmap bitmap = BitmapFactoryInstrumentation.decodeStream(is);
									 is.close();
									 QRCode.setImageBitmap(bitmap);
									 QRCodeSimple.setImageBitmap(bitmap);
								} catch (Exception e) {
									e.printStackTrace();
								}
								
							}
							
							@Override
							public void onDownloadError(String msg) {
								logMsg("error");
							}
						});
					}
					
				}
				else
				{
					// When the request fails, the intro falls back to the text stored under the
					// aboutUs user default, and the other views keep their layout defaults.
					companyIntroContent.setText(AppConfig.getUserDefault("aboutUs", String.class));
				}
				
			}
		});
	}
	
	/*添加相关监听事件*/
	private void setListener()
	{
		ysbNavigationBar.setTitle("关于我们");
		ysbNavigationBar.changeStyle(2);
		ysbNavigationBar.setLeftListener((v)->{
			AboutUsActivity.this.finish();
		});
		aboutImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				g.a.a(arg0, AboutUsActivity.class);
				// Tapping the banner goes through DevModeManager.checkActivation. If its callback
				// runs, it wipes local state in order (ad data, database reinit, userInfo
				// preferences) and then logs out.
				DevModeManager.checkActivation(AboutUsActivity.this, AboutUsActivity.this.getPackageName(), new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						g.a.a(arg0, AboutUsActivity.class);
						PopupAdvertisingHelper.mHelper.clearAllAdData();
						AppConfig.initDatabase();
						AppConfig.userInfo.edit().clear().apply();
						YSBAuthManager.logout();
						g.a.b(arg0, AboutUsActivity.class);
					}
				});
				g.a.b(arg0, AboutUsActivity.class);
				
			}
		});
		// Taps on the navigation bar's right area are passed to DevModeManager.manyClicks with
		// this activity.
		ysbNavigationBar.getRightLayout().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				g.a.a(arg0, AboutUsActivity.class);
				DevModeManager.manyClicks(AboutUsActivity.this);
				g.a.b(arg0, AboutUsActivity.class);
				
			}
		});
		QRCodeSimple.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				g.a.a(arg0, AboutUsActivity.class);
				// Shows the full-size QR overlay, which the background tap or onBackPressed hides
				// again.
				rl_QRCode.setVisibility(View.VISIBLE);
				g.a.b(arg0, AboutUsActivity.class);
				
			}
		});
		QRCodeBackground.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				g.a.a(v, AboutUsActivity.class);
				rl_QRCode.setVisibility(View.GONE);
				g.a.b(v, AboutUsActivity.class);
				
			}
		});
		// Setting a listener makes the QR content area clickable, so taps on it are consumed here
		// instead of passing to views behind it.
		rl_QRContent.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				g.a.a(v, AboutUsActivity.class);
				g.a.b(v, AboutUsActivity.class);
			}
		});
		
		serviceAgreementTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				g.a.a(v, AboutUsActivity.class);
				// TextUtils.isEmpty covers both null (before the response) and an empty string;
				// the extra check rejects the null text produced by the "" concatenation.
				if(!TextUtils.isEmpty(agreementUrl) && !agreementUrl.equals("null"))
				{
					//打开服务协议
					WebViewManager.enterWebView(AboutUsActivity.this,agreementUrl);
				}
				g.a.b(v, AboutUsActivity.class);
				
			}
		});
		
	}
	
	/*监听返回事件 修改返回 如果扫码布局显示，则当前只关闭扫描二维码*/
	@Override
	public void onBackPressed() {
		if(rl_QRCode.getVisibility()==View.VISIBLE)
		{
			rl_QRCode.setVisibility(View.GONE);
		}
		else
		{
			super.onBackPressed();
		}
		
	}
	
	
}
