/*
 * A custom LinearLayout that shows two selectable participation plans: plan A, a purchase form
 * with store, address, name and phone, and plan B, an investment form with name, ID number and
 * phone. setFundingDetailModel fills both forms from a FundingDetailNetModel, expands the default
 * plan, locks fields by authentication state and page type, and attaches text watchers that report
 * validity through onPlanChangeListener. Clicking a plan header collapses the other plan,
 * recomputes validity and writes sexyModel.investtype. getFundingModel copies the edited text back
 * into that same model. The listener must be set before setFundingDetailModel, because watchers
 * are only attached when one exists. The model-reading methods need setFundingDetailModel to have
 * run, because sexyModel is only assigned there.
 */
package pelrino.cn.crowdfunding.widgets;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.ref.WeakReference;

import pelrino.cn.R;
import pelrino.cn.config.AppConfig;
import pelrino.cn.crowdfunding.model.FundingDetailNetModel;
import pelrino.cn.libs.AddressInfoHelper;

/**
 * Each plan cell has a header row with a check icon and a collapsible container, and that
 * container hosts the plan's form; at most one container is expanded at a time.
 */
public class PlanSelector extends LinearLayout{

	private Context mContext;
	
	/**
	 * Holds TYPE_SUBMIT_ORDER or TYPE_ORDER_DETAIL from setFundingDetailModel; it decides whether
	 * the real ID number is prefilled and whether the fields stay editable.
	 */
	private int type;

	//planA的父控件
	private RelativeLayout rl_planA;
	//planB的父控件
	private RelativeLayout rl_planB;
	//planA的填写信息
	PlanAConvertViewHolder planAConvertViewHolder;
	//planB的填写信息
	PlanBConvertViewHolder planBConvertViewHolder;
	/**
	 * Wraps the rl_planA cell; setViews later looks up its header views and puts the plan A form
	 * into its container.
	 */
	PlanViewHolder planAHolder  ;
	PlanViewHolder planBHolder;
	
	
	/**
	 * Values for type: submitting a new order keeps the fields editable, while the order detail
	 * page shows them read-only.
	 */
	public static final int TYPE_SUBMIT_ORDER=0;
	public static final int TYPE_ORDER_DETAIL=1;

	private TextView tv_title, tv_description;
	//真实姓名，手机号，身份证号是否有效
	private boolean isTextValid=false,isNameValid=false,isPhoneValid=false,isInvestNameValid=false,isInvestIDValid=false,isInvestPhoneValid=false;
	
	/**
	 * Initialised to 2, but not read anywhere in this class.
	 */
	private int currentInvestType=2;
	
	/**
	 * The message code that UIHandle answers by hiding the soft keyboard.
	 */
	private static final int HIDING_KEYBOARD=0;
	/**
	 * Created in setViews, so touch events can post to it as soon as the constructor has finished.
	 */
	private UIHandle handle=null;

	//保存自定义模型
	private FundingDetailNetModel sexyModel;
	/**
	 * Receives validity results and plan switches; it stays null until setOnPSTextChangeListener
	 * is called.
	 */
	private onPlanChangeListener pS_listener;
	
	/**
	 * onResult carries whether the required fields of the active plan are valid, and onPlanChange
	 * receives 0 for plan A or 1 for plan B when the user switches.
	 */
	public interface onPlanChangeListener{
		public void onResult(boolean isSucceess);
		public void onFocusChange(boolean hasFocus);
		public void onPlanChange(int planIndex);
	}

	/**
	 * initViews must run before setViews, because setViews uses the holders that initViews
	 * creates.
	 */
	public PlanSelector(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initViews();
		setViews();
	}
	
	private void initViews(){
		// Inflates with this as root, so the cells become children of the selector and
		// findViewById can find them.
		LayoutInflater.from(mContext).inflate(R.layout.plan_selector, this);
		tv_title = (TextView) findViewById(R.id.plan_selector_tv_title);
		tv_description = (TextView) findViewById(R.id.plan_selector_tv_description);
		rl_planA = (RelativeLayout) findViewById(R.id.plan_selector_cell_planA);
		rl_planB = (RelativeLayout) findViewById(R.id.plan_selector_cell_planB);
		planAConvertViewHolder=new PlanAConvertViewHolder();
		planBConvertViewHolder=new PlanBConvertViewHolder();
		planAHolder=new PlanViewHolder(rl_planA);
		planBHolder=new PlanViewHolder(rl_planB);
	}
	
	private void setViews(){
		
		// The Handler is bound to the looper of the thread that builds the view.
		handle=new UIHandle(this);
		//A,B的界面长成一副模样
		planAConvertViewHolder.setPlanAConvert();
		// Both forms are inflated before the holders bind, because PlanViewHolder.setViews adds
		// each form into its cell's container.
		planBConvertViewHolder.setPlanBConvert();
		planAHolder.setViews(planAConvertViewHolder.planAConvertView);
		planBHolder.setViews(planBConvertViewHolder.planBConvertView);
	}
	
	
	
	
	/**
	 * 设置标题
	 * @param title
	 */
	public void setTitle(String title){
		// Concatenating with an empty string turns a null title into the text "null" instead of
		// throwing.
		tv_title.setText(""+title);
		
	}
	
	/**
	 * 设置信息
	 * @param model
	 */
	public void setFundingDetailModel(FundingDetailNetModel model,int type){
		// sexyModel is replaced first, so a null model leaves an empty model behind rather than
		// the previous one.
		sexyModel=new FundingDetailNetModel();
		try {	
			//type表明了是订单详情页面还是提交订单页面的信息
			 this.type=type;
			 if (model==null) {
				return;
			}
			 sexyModel=model;
			 // Missing sections get empty instances, so the many field reads below do not fail
			 // when the server omits buygoods or invest.
			 if (model.buygoods==null) {
				 model.buygoods=new FundingDetailNetModel.PROJECT_BUY();
			}
			 if (model.invest==null) {
				 model.invest=new FundingDetailNetModel.PROJECT_INVEST();
			}
			//初始化界面了
			tv_title.setText("选择参与方案");
			tv_description.setText(""+model.project);
			// setPlanATitle also installs plan A's click handler, so the header is only clickable
			// after this call.
			setPlanATitle(model.buygoods.title+"",model.buygoods.deliverytime_title+"："+model.buygoods.deliverytime);
			// The description is HTML: rate_title2 followed by an orange span holding the RMB
			// symbol and the interest formatted by AppConfig.decimalFormat.
			setPlanBTitle(model.invest.title+"",Html.fromHtml(model.rate_title2+" <font color='#fd5c02'>"+mContext.getString(R.string.symbol_of_RMB)+AppConfig.decimalFormat.format(model.invest.interest)+"</font>"));
			
			//planA用户信息
			planAConvertViewHolder.edt_store.setText(""+model.buygoods.storetitle);
			planAConvertViewHolder.edt_address.setText(""+model.buygoods.address);
			// Store and address are shown for reference only and never receive focus;
			// getFundingModel still reads them back.
			planAConvertViewHolder.edt_store.setFocusable(false);
			planAConvertViewHolder.edt_address.setFocusable(false);
			planAConvertViewHolder.edt_realName.setText(""+ model.buygoods.realname);
			planAConvertViewHolder.edt_phone.setText(""+ model.buygoods.phone);
			planAConvertViewHolder.tv_description.setText(""+model.buygoods.note);
		
			//planB用户信息
			planBConvertViewHolder.edt_realName.setText(""+ model.invest.realname);
			planBConvertViewHolder.edt_phone.setText(""+ model.invest.phone);
			planBConvertViewHolder.edt_id.setText(""+model.invest.identity);
			// Two lines: the bearing title and value, then rate_over.
			planBConvertViewHolder.tv_date_description.setText(model.invest.bearing_title+"："+model.invest.bearing+"\n"+model.invest.rate_over);
			planBConvertViewHolder.tv_date_description.setFocusable(false);
			planBConvertViewHolder.tv_description.setText(""+model.invest.note);
			//设置默认的显示界面,1的话显示B,0显示A
			setDefaultType(model);
			
			//获取身份用来验证身份
			checkIDAuth(model);
			
			//设置用户编辑的时候的监听
			setTextChangeListener();
	
		} catch (Exception e) {
			// Exceptions are only printed, so a failure midway leaves the views partly filled.
			e.printStackTrace();

		}
	}

	/**
	 * 检查输入的数据是否都正确输入
	 * @return
	 */
	public int checkInputValid(){
		// Returns the number of invalid fields in the expanded plan, and 0 means it may be
		// submitted. When neither container is visible, nothing is checked and the result is 0.
		int errorTime = 0;
		int errorTimeA = 0;
		
		// Two or more errors give one generic toast; otherwise one toast is shown for each failing
		// field. Example: an empty name with a valid phone gives errorTimeA 1 and a single name
		// toast.
		if(planAHolder.rl_convert.getVisibility()==View.VISIBLE){
			//姓名
			errorTimeA = !AddressInfoHelper.checkValidation(3,
					planAConvertViewHolder.edt_realName.getText().toString())? errorTimeA+1:errorTimeA;
			//电话号码
			errorTimeA = !AddressInfoHelper.checkValidation(1,
					planAConvertViewHolder.edt_phone.getText().toString())? errorTimeA+1:errorTimeA;
			if(errorTimeA >=2){//大于两个就都是有问题啦
				Toast.makeText(mContext, "请完善购买信息", Toast.LENGTH_SHORT).show();
			}else{
				if (!AddressInfoHelper.checkValidation(3,
						planAConvertViewHolder.edt_realName.getText().toString())) {
					Toast.makeText(mContext, "请输入正确的姓名", Toast.LENGTH_SHORT).show();
				}
				if (!AddressInfoHelper.checkValidation(1,
						planAConvertViewHolder.edt_phone.getText().toString())) {
					Toast.makeText(mContext, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
				}
			}
			// Only plan A uses errorTimeA; this line hands its count to the shared result.
			errorTime = errorTimeA;
		}else if(planBHolder.rl_convert.getVisibility()==View.VISIBLE){
			//姓名
			errorTime = !AddressInfoHelper.checkValidation(3,
					planBConvertViewHolder.edt_realName.getText().toString())? errorTimeA+1:errorTimeA;
			//身份证号码
			errorTime = !AddressInfoHelper.checkValidation(6,
					planBConvertViewHolder.edt_id.getText().toString()) && sexyModel.invest.is_authention!=0? errorTime+1:errorTime;
			//手机号
			errorTime = !AddressInfoHelper.checkValidation(1,
					planBConvertViewHolder.edt_phone.getText().toString())? errorTime+1:errorTime;
			// Example: a bad name and a bad phone on an authenticated user give 2, so one generic
			// toast is shown and 2 is returned.
			if(errorTime >=2){
				Toast.makeText(mContext, "请完善购买信息", Toast.LENGTH_SHORT).show();
			}else{
				if (!AddressInfoHelper.checkValidation(3,
						planBConvertViewHolder.edt_realName.getText().toString())) {
					Toast.makeText(mContext, "请输入正确的姓名", Toast.LENGTH_SHORT).show();
				}
				//身份证号码
				if (!AddressInfoHelper.checkValidation(6,
						planBConvertViewHolder.edt_id.getText().toString()) && sexyModel.invest.is_authention!=0) {
					Toast.makeText(mContext, "请输入正确的身份证号", Toast.LENGTH_SHORT).show();
				}
				//手机号
				if (!AddressInfoHelper.checkValidation(1,
						planBConvertViewHolder.edt_phone.getText().toString())) {
					Toast.makeText(mContext, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
				}
			}
		}

		return errorTime;
	}

	/**
	 * 设置监听器
	 * @param listener
	 */
	public void setOnPSTextChangeListener(onPlanChangeListener listener){
		pS_listener=listener;
	}

	/**
	 * 检测EditText是否有效
	 */
	private void setTextChangeListener(){
		// Nothing is attached without a listener, so setOnPSTextChangeListener must come before
		// setFundingDetailModel. Each further call adds another set of watchers.
		if (pS_listener!=null) {
			// Flags are seeded from the current text, so a watcher that changes one field can
			// combine it with the state of the others.
			isNameValid=AddressInfoHelper.checkValidation(3, planAConvertViewHolder.edt_realName.getText().toString());
			isPhoneValid=AddressInfoHelper.checkValidation(1, planAConvertViewHolder.edt_phone.getText().toString());
			// With is_authention 0, the plan B name and ID fields are locked and count as valid.
			isInvestNameValid=sexyModel.invest.is_authention==0||AddressInfoHelper.checkValidation(3, planBConvertViewHolder.edt_realName.getText().toString());
			isInvestIDValid=sexyModel.invest.is_authention==0||AddressInfoHelper.checkValidation(6, planBConvertViewHolder.edt_id.getText().toString());
			isInvestPhoneValid=AddressInfoHelper.checkValidation(1, planBConvertViewHolder.edt_phone.getText().toString());
			try {
				planAConvertViewHolder.edt_realName.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {

					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count,
							int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {
						isTextValid=false;
						isNameValid=AddressInfoHelper.checkValidation(3, s.toString());
						// Plan A watchers report on every edit, sending false while plan B is
						// selected.
						if (sexyModel.investtype==0) {
							if (isNameValid&&isPhoneValid) {
								isTextValid=true;
							}
						}
						pS_listener.onResult(isTextValid);
					}
				});
				planAConvertViewHolder.edt_phone.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {

					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count,
							int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {
						isTextValid=false;
						isPhoneValid=AddressInfoHelper.checkValidation(1, s.toString());
						if (sexyModel.investtype==0) {
							if (isNameValid&&isPhoneValid) {
								isTextValid=true;
							}
						}
						pS_listener.onResult(isTextValid);
					}
				});
				planBConvertViewHolder.edt_realName.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {

					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count,
							int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {
						isTextValid=false;
						isInvestNameValid=AddressInfoHelper.checkValidation(3, s.toString());
						// Plan B watchers only report while plan B is selected; edits to a hidden
						// form send nothing.
						if (sexyModel.investtype==1) {
							if (isInvestNameValid&&isInvestIDValid&&isInvestPhoneValid) {
								isTextValid=true;
							}
							pS_listener.onResult(isTextValid);
						}
					}
				});
				planBConvertViewHolder.edt_phone.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {

					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count,
							int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {
						isTextValid=false;
						isInvestPhoneValid=AddressInfoHelper.checkValidation(1, s.toString());
						if (sexyModel.investtype==1) {
							if (isInvestNameValid&&isInvestIDValid&&isInvestPhoneValid) {
								isTextValid=true;
							}
							pS_listener.onResult(isTextValid);
						}
					}
				});
				planBConvertViewHolder.edt_id.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {

					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count,
							int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {
						isTextValid=false;
						// The ID is treated as valid when the user needs no authentication,
						// matching the seed value above.
						if (sexyModel.invest.is_authention==0) {
							isInvestIDValid=true;
						}else {
							isInvestIDValid=AddressInfoHelper.checkValidation(6, s.toString());
						}


						if (sexyModel.investtype==1) {
							if (isInvestNameValid&&isInvestIDValid&&isInvestPhoneValid) {
								isTextValid=true;
							}
							pS_listener.onResult(isTextValid);
						}
					}
				});
			} catch (Exception e) {
				e.getStackTrace();
			}
		}
	}

	/**
	 * 获取当前选择的投资类型
	 * @return
	 */
	public int getInvestmentType(){
		// 0 means plan A and 1 means plan B, as set by setDefaultType or the header clicks.
		return sexyModel.investtype;
	}

	/**
	 * 判断用户是否修改了填写的信息
	 * @return
	 */
	public boolean isModified(){
		// Compares the stored model values with the current text. getFundingModel overwrites those
		// values with that text, so after it runs this returns false for plan A or plan B. Any
		// other investtype counts as modified.
		boolean isChange=false;
		switch (sexyModel.investtype) {
			case 0:
				if (sexyModel.buygoods.realname.equals(planAConvertViewHolder.edt_realName.getText().toString())) {
					if (sexyModel.buygoods.phone.equals(planAConvertViewHolder.edt_phone.getText().toString())) {
						isChange=false;
					}else {
						isChange=true;
					}
				}else {
					isChange=true;
				}
				break;
			case 1:
				// Only the phone is compared for plan B, since the name and ID may be locked from
				// authentication.
				if (sexyModel.invest.phone.equals(planBConvertViewHolder.edt_phone.getText().toString())) {
					isChange=false;
				}else {
					isChange=true;
				}
				break;
			default:
				isChange=true;
				break;
		}
		return isChange;
	}

	/**
	 * 对是否通过身份认证进行设置
	 * @param model
	 */
	private void checkIDAuth(FundingDetailNetModel model){

		// With is_authention 0 the name and ID come from the server and cannot gain focus.
		// Otherwise they are editable, and a new order prefills real_identity over the identity
		// set earlier.
		if (model.invest.is_authention==0) {
			planBConvertViewHolder.edt_realName.setFocusable(false);
			planBConvertViewHolder.edt_id.setFocusable(false);
		}else {
			planBConvertViewHolder.edt_realName.setFocusable(true);
			planBConvertViewHolder.edt_id.setFocusable(true);

			//只有做订单提交才需要设置其真实身份证号,订单详情不要设置
			if (type==TYPE_SUBMIT_ORDER) {
				planBConvertViewHolder.edt_id.setText(""+model.invest.real_identity);
			}
		}

		//如果是订单详情页进来，那么就不让它修改编辑框
		if (type==TYPE_ORDER_DETAIL) {
			planAConvertViewHolder.edt_realName.setEnabled(false);
			planAConvertViewHolder.edt_phone.setEnabled(false);
			planBConvertViewHolder.edt_realName.setEnabled(false);
			planBConvertViewHolder.edt_id.setEnabled(false);
			planBConvertViewHolder.edt_phone.setEnabled(false);
		}
	}

	/**
	 * 设置应收利益
	 * @param title
	 * @param interest
	 */
	public void setInterest(String title,double interest){
		// Rebuilds plan B's description with a new interest, using the same HTML format as
		// setFundingDetailModel. setPlanBTitle also installs a new click handler in place of the
		// old one.
		setPlanBTitle(sexyModel.invest.title+"",Html.fromHtml(title+" <font color='#fd5c02'>"+mContext.getString(R.string.symbol_of_RMB)+AppConfig.decimalFormat.format(interest)+"</font>"));
	}

	/**
	 * 得到参与计划的最新model
	 * @return
     */
	public FundingDetailNetModel getFundingModel(){

		// Writes into sexyModel, which is the very object passed to setFundingDetailModel, so the
		// caller's model changes as well.
		sexyModel.invest.realname=planBConvertViewHolder.edt_realName.getText().toString();
		sexyModel.invest.phone=planBConvertViewHolder.edt_phone.getText().toString();
		// Unauthenticated users keep the server's real_identity, because their ID field is locked.
		if (sexyModel.invest.is_authention==0) {
			sexyModel.invest.identity=sexyModel.invest.real_identity;
		}else {
			sexyModel.invest.identity=planBConvertViewHolder.edt_id.getText().toString();
		}
		sexyModel.buygoods.realname=planAConvertViewHolder.edt_realName.getText().toString();
		sexyModel.buygoods.storetitle=planAConvertViewHolder.edt_store.getText().toString();
		sexyModel.buygoods.address=planAConvertViewHolder.edt_address.getText().toString();
		sexyModel.buygoods.phone=planAConvertViewHolder.edt_phone.getText().toString();

		return sexyModel;
	}

	/**
	 * 设置默认选择哪一个结构的界面
	 * @param model
	 */
	private void setDefaultType(FundingDetailNetModel model){
		//如果是订单详情状态的话
		if (type==TYPE_ORDER_DETAIL) {
			// sexyModel and model are the same object here, so this also sets model.investtype,
			// which the switch reads next. Example: model.type 1 on the detail page expands plan
			// B.
			sexyModel.investtype=model.type;
		}
		switch (model.investtype) {
			case 0:
				planAHolder.rl_convert.setVisibility(View.VISIBLE);
				planAHolder.iv_icon.setImageResource(R.drawable.ic_check);
				planBHolder.rl_convert.setVisibility(View.GONE);
				planBHolder.iv_icon.setImageResource(R.drawable.ic_uncheck);
				break;
			case 1:
				planBHolder.rl_convert.setVisibility(View.VISIBLE);
				planBHolder.iv_icon.setImageResource(R.drawable.ic_check);
				planAHolder.rl_convert.setVisibility(View.GONE);
				planAHolder.iv_icon.setImageResource(R.drawable.ic_uncheck);
				break;

			// Any other value leaves both forms collapsed and unchecked, as setViews left them.
			default:
				break;
		}


	}


	/**
	 * 设置题目和描述
	 * @param title
	 * @param description
	 */
	public void setTitle(String title, String description) {
		tv_title.setText(""+title);
		tv_description.setText(""+description);
	}

	/**
	 * 配置planA的标题与说明
	 * @param title
	 * @param description
	 */
	public void setPlanATitle(String title,String description) {

		planAHolder.tv_planName.setText(""+title);
		planAHolder.tv_planDescription.setText(""+description);

		// Replacing the listener on each call is harmless, because the handler reads live fields
		// rather than the arguments.
		planAHolder.rl_plan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				//设置真实姓名，手机号是否有效
				isTextValid=false;
				isNameValid=AddressInfoHelper.checkValidation(3, planAConvertViewHolder.edt_realName.getText().toString());
				isPhoneValid=AddressInfoHelper.checkValidation(1, planAConvertViewHolder.edt_phone.getText().toString());
				// Plan A needs both a valid name and a valid phone; there is no authentication
				// shortcut here.
				if (isNameValid&&isPhoneValid) {
					isTextValid=true;
				}
				if (pS_listener!=null) {

					//传出参赛方案结果是否成功
					pS_listener.onResult(isTextValid);

					// investtype is still the old value at this point, so onPlanChange fires only
					// on a real switch, not when A is clicked again.
					if (sexyModel.investtype!=0) {
						pS_listener.onPlanChange(0);
					}
				}

				//先将旧的方案收起来
				planBHolder.iv_icon.setImageResource(R.drawable.ic_uncheck);
				// The other plan is collapsed before this one opens, which keeps a single form
				// expanded.
				planBHolder.rl_convert.setVisibility(View.GONE);

				//将A展开
				planAHolder.iv_icon.setImageResource(R.drawable.ic_check);
				planAHolder.rl_convert.setVisibility(View.VISIBLE);
				//同步investType的值
				sexyModel.investtype=0;
			}
		});
	}


	/**
	 * 配置planB的标题与说明
	 * @param title
	 * @param description
	 */
	public void setPlanBTitle(String title,CharSequence description) {

		planBHolder.tv_planName.setText(""+title);
		// The description is set as a CharSequence, so the HTML styling built by callers is kept.
		planBHolder.tv_planDescription.setText(description);

		planBHolder.rl_plan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isTextValid=false;
				isInvestPhoneValid=AddressInfoHelper.checkValidation(1, planBConvertViewHolder.edt_phone.getText().toString());
				// Without authentication, name and ID are counted valid and only the phone decides
				// the result.
				if (sexyModel.invest.is_authention==0) {
					isInvestIDValid=true;
					isInvestNameValid=true;
				}else {
					isInvestNameValid=AddressInfoHelper.checkValidation(3, planBConvertViewHolder.edt_realName.getText().toString());
					isInvestIDValid=AddressInfoHelper.checkValidation(6, planBConvertViewHolder.edt_id.getText().toString());
				}
				if (isInvestNameValid&&isInvestIDValid&&isInvestPhoneValid) {
					isTextValid=true;
				}

				if (pS_listener!=null) {

					//传出参赛方案结果是否成功
					pS_listener.onResult(isTextValid);

					//传出更改了选择方案的下标
					if (sexyModel.investtype!=1) {
						pS_listener.onPlanChange(1);
					}
				}

				planAHolder.iv_icon.setImageResource(R.drawable.ic_uncheck);
				planAHolder.rl_convert.setVisibility(View.GONE);

				planBHolder.iv_icon.setImageResource(R.drawable.ic_check);
				planBHolder.rl_convert.setVisibility(View.VISIBLE);
				// investtype is updated after the listener calls, so the check above compared
				// against the previous plan.
				sexyModel.investtype=1;
			}
		});
	}

	/**
	 * planA是否显示
	 * @param isVisible
	 */
	public void setPlanAVisibility(boolean isVisible) {
		if(isVisible) {
			// Hides the whole cell, header included, not just the form.
			planAHolder.parent.setVisibility(View.VISIBLE);
		}
		else {
			planAHolder.parent.setVisibility(View.GONE);			
		}		
	}
	
	/**
	 * planB是否显示
	 * @param isVisible
	 */
	public void setPlanBVisibility(boolean isVisible) {
		if(isVisible) {
			planBHolder.parent.setVisibility(View.VISIBLE);
		}
		else {
			planBHolder.parent.setVisibility(View.GONE);			
		}		
	}
	
	/**
	 * planA是否可点击
	 * @param isEnabled
	 */
	public void setPlanAEnable(boolean isEnabled) {
		// A disabled header ignores clicks, so the user cannot switch to that plan.
		planAHolder.rl_plan.setEnabled(isEnabled);
	}
	
	/**
	 * planB是否可点击
	 * @param isEnabled
	 */
	public void setPlanBEnable(boolean isEnabled) {
		planBHolder.rl_plan.setEnabled(isEnabled);
	}
	
	
	/*********************Others方法**************************************/
	private static int px(int px) {
		// Scales a size from a 640-pixel-wide design to the screen width. Multiplying first keeps
		// precision: 100 on a 1080-wide screen gives 108000/640, which is 168 after integer
		// division.
		return px * AppConfig.getScreenWidth() / 640;
	}

	private class PlanViewHolder {
		RelativeLayout rl_plan;
		ImageView iv_icon;
		TextView tv_planName;
		TextView tv_planDescription;
		RelativeLayout rl_convert;
		View parent;

		/**
		 * Only stores the cell; the header views are looked up in setViews once the form exists.
		 */
		PlanViewHolder(View view) {
			this.parent = view;
		}

		void setViews(View view) {
			// With a null cell or form nothing is bound, and the header fields stay null.
			if (parent != null && view != null) {
				try {
					this.rl_plan = (RelativeLayout) parent.findViewById(R.id.plan_selector_plan_cell_rl_plan);
					this.iv_icon = (ImageView) parent.findViewById(R.id.plan_selector_plan_cell_iv_icon);
					this.tv_planName = (TextView) parent.findViewById(R.id.plan_selector_plan_cell_tv_plan_name);
					this.tv_planDescription = (TextView) parent.findViewById(R.id.plan_selector_plan_cell_tv_plan_description);
					this.rl_convert = (RelativeLayout) parent.findViewById(R.id.plan_selector_plan_cell_rl_convert);
					this.iv_icon.setImageResource(R.drawable.ic_uncheck);
					// The form goes into the collapsible container and starts hidden with an
					// unchecked icon; setDefaultType or a click expands it.
					this.rl_convert.addView(view);
					this.rl_convert.setVisibility(View.GONE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}



	/**
	 * planA的view构建与赋值
	 */
	class PlanAConvertViewHolder {

		//我要购药的父布局
		View planAConvertView;
		LinearLayout ll_content;
		LinearLayout ll_msg;
		TextView tv_description;
		EditText edt_store;
		EditText edt_address;
		EditText edt_realName;
		EditText edt_phone;

		/**
		 * 加载planA的View并获取各控件
		 */
		void setPlanAConvert(){
			//我要购药
			this.planAConvertView= LayoutInflater.from(mContext).inflate(R.layout.plan_buy_medicine, null);
			this.ll_content=(LinearLayout) this.planAConvertView.findViewById(R.id.plan_buy_medicine_ll_content);
			this.ll_msg=(LinearLayout) this.planAConvertView.findViewById(R.id.plan_buy_medicine_ll_msg);
			this.tv_description=(TextView) this.planAConvertView.findViewById(R.id.plan_buy_tv_description);
			this.edt_store=(EditText) this.planAConvertView.findViewById(R.id.plan_buy_medicine_edt_store);
			this.edt_address=(EditText) this.planAConvertView.findViewById(R.id.plan_buy_medicine_edt_address);
			this.edt_realName=(EditText) this.planAConvertView.findViewById(R.id.plan_buy_medicine_edt_realName);
			this.edt_phone=(EditText) this.planAConvertView.findViewById(R.id.plan_buy_medicine_edt_phone);
		}
	}

	/**
	 * planB的view构建与赋值
	 */
	 class PlanBConvertViewHolder{
		//参与投资
		View planBConvertView;
		LinearLayout ll_content;
		TextView tv_description;
		LinearLayout ll_msg;
		EditText edt_realName;
		EditText edt_id;
		EditText edt_phone;
		TextView tv_date_description;

		/**
		 * 加载planB的View并获取各控件
		 */
		void setPlanBConvert(){
			//参与投资的View赋值
			this.planBConvertView= LayoutInflater.from(mContext).inflate(R.layout.plan_investment, null);
			this.ll_content=(LinearLayout) this.planBConvertView.findViewById(R.id.plan_investment_ll_content);
			this.tv_description=(TextView) this.planBConvertView.findViewById(R.id.plan_investment_tv_description);
			this.ll_msg=(LinearLayout) this.planBConvertView.findViewById(R.id.plan_investment_ll_msg);
			this.edt_realName=(EditText) this.planBConvertView.findViewById(R.id.plan_investment_edt_realName);
			this.edt_id=(EditText) this.planBConvertView.findViewById(R.id.plan_investment_edt_id);
			this.edt_phone=(EditText) this.planBConvertView.findViewById(R.id.plan_investment_edt_phone);
			this.tv_date_description=(TextView) this.planBConvertView.findViewById(R.id.plan_investment_tv_date_description);
		}
	}
	
	
	/**
	 * 清除edt焦点
	 */
	public void clearAllFocus() {
		// Clears focus from the editable fields only; store and address never take focus.
		planAConvertViewHolder.edt_realName.clearFocus();
		planAConvertViewHolder.edt_phone.clearFocus();
		planBConvertViewHolder.edt_realName.clearFocus();
		planBConvertViewHolder.edt_phone.clearFocus();
		planBConvertViewHolder.edt_id.clearFocus();
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Enter clears focus from every editable field, on both key down and key up, and the event
		// then continues to normal dispatch.
		if(event.getKeyCode() == KeyEvent.KEYCODE_ENTER){
			planAConvertViewHolder.edt_realName.clearFocus();
			planAConvertViewHolder.edt_phone.clearFocus();
			planBConvertViewHolder.edt_realName.clearFocus();
			planBConvertViewHolder.edt_phone.clearFocus();
			planBConvertViewHolder.edt_id.clearFocus();
		}
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		//点击键盘收起键盘
		sendMSG(HIDING_KEYBOARD);
		return true;
	}
	
	/**
	 * 收起键盘
	 * @param id
	 */
	public void sendMSG(int id){
		Message msg=new Message();
		msg.what=id;
		// Delivery is asynchronous, so the keyboard hides after the current event has finished.
		handle.sendMessage(msg);
	}
	
	
	/**
	 * Static and weakly referenced, so a queued message does not keep a destroyed selector alive;
	 * if it has been collected, the message is dropped.
	 */
	private static class UIHandle extends Handler{
		
		private WeakReference<PlanSelector> reference;
		
		public UIHandle(PlanSelector planSelector) {
			this.reference=new WeakReference<PlanSelector>(planSelector);
		}
		
		@Override
		public void handleMessage(Message msg) {
			PlanSelector selector=reference.get();
			if(selector!=null){
				switch (msg.what) {
					case HIDING_KEYBOARD:
					{
						// Hides the keyboard using the window token of each of the seven fields in
						// turn.
						InputMethodManager manager = (InputMethodManager) selector.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);					  
						manager.hideSoftInputFromWindow(selector.planAConvertViewHolder.edt_store.getWindowToken(), 0);
						manager.hideSoftInputFromWindow(selector.planAConvertViewHolder.edt_address.getWindowToken(), 0);
						manager.hideSoftInputFromWindow(selector.planAConvertViewHolder.edt_realName.getWindowToken(), 0);
						manager.hideSoftInputFromWindow(selector.planAConvertViewHolder.edt_phone.getWindowToken(), 0);
						manager.hideSoftInputFromWindow(selector.planBConvertViewHolder.edt_realName.getWindowToken(), 0);
						manager.hideSoftInputFromWindow(selector.planBConvertViewHolder.edt_phone.getWindowToken(), 0);
						manager.hideSoftInputFromWindow(selector.planBConvertViewHolder.edt_id.getWindowToken(), 0);
					}
						break;

					default:
						break;
				}
			}
		}
	}
}
