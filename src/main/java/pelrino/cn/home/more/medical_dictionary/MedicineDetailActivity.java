/*
 * Shows the detail page for one medicine from the dictionary. onCreate takes a serialized model
 * from the intent and closes the screen if there is none. Otherwise it binds the views and renders
 * them. setMedicineDetail reloads the record from the local database by dictionaryid, fills null
 * fields with placeholder text and writes each label and content pair as a styled span. If the
 * record lacks detail, updateMedicineDetail fetches it behind a progress dialog, saves it and
 * calls setMedicineDetail again to re-render. The showItems, showContents and showTextViews arrays
 * are parallel, so index j of each refers to the same row.
 */
package pelrino.cn.home.more.medical_dictionary;

import android.app.AlertDialog;
import android.database.DatabaseUtils;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eltetor.core.CoreFuncReturn;
import com.eltetor.web.IResultListener;

import java.util.Map;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.database.DBPicker.DBPicker;
import pelrino.cn.database.DBSaver.DBSaver;
import pelrino.cn.database.model.DBModel_Medicine;
import pelrino.cn.database.model.DBModel_httprequest;
import pelrino.cn.home.net.HomeWebHelper;

public class MedicineDetailActivity extends BaseActivity
{
	public static final String	Tag	= "药学字典_药详情";
	
	private YSBNavigationBar nav_medical_dictionary_detail;
	
	TextView tv_type;
	
	TextView tv_user;
	TextView tv_name;
	TextView tv_isBasicMedicine;
	TextView tv_isHealthCare;
	TextView tv_isPrescription;
	TextView tv_originName;
	TextView tv_specificationName;
	TextView tv_depart;
	TextView tv_useType;
	TextView tv_indications;
	TextView tv_useFunction;
	TextView tv_attention;
	TextView tv_titanic;
	TextView tv_potionType;
	
	Button btn_updateMedicineDetail;
	
	/**
	 * Holds 11 rows, built in initViews in the same order as showItems; setMedicineDetail indexes
	 * it with the same j.
	 */
	private TextView[] showTextViews;
	
	//medicineDetail
	DBModel_Medicine model_medicine;
	/**
	 * Each label here pairs with showContents[j] and showTextViews[j]; the first three are option
	 * rows whose chosen word gets highlighted.
	 */
	private String[] showItems = new String[] //若改变位置，需同时改变初值位置赋值
	{ 
			"是否医保：", "是否基药：", "是否处方：", 
			"原始产品名称：", "规范品种名：", "生产单位：", 
			"作用类别：", "适应症：", "用法用量：", 
			"注意事项：", "批准文号：" ,
	};
	/**
	 * setMedicineDetail replaces this whole array before rendering, so these starting values are
	 * never what the views display.
	 */
	private String[] showContents = new String[] //若改变位置，需同时改变初值位置赋值
	{ 
			"   非医保   甲类    乙类   " ,"   是   否   ", "   是   否   ",
			"小儿退热口服液","小儿退热",
			"金昌金丹药业有限公司",
			"本产品为咳嗽和感冒用药类非处方药药品",
			"疏风解表，解毒利咽。用于小儿风热感冒，发热恶风，头痛目赤，咽喉肿痛。",
			"口服，5岁以下每次10毫升；5岁到10岁每次20\u201430毫升，一日3次",
			"\n1．忌食辛辣、生冷、油腻食物。\n2．风寒感冒者不适用，表现为发热畏冷、肢凉、流清涕，咽不红者。\n3．婴儿及糖尿病患儿应在医师指导下服用。\n4．脾虚易腹泻者慎服。\n5．服药3天症状无缓解，应去医院就诊。\n6．对本品过敏者禁用，过敏体质者慎用。\n7．本品性状发生改变时禁止使用。\n8．儿童必须在成人监护下使用。\n9．请将本品放在儿童不能接触的地方。\n10．如正在服用其他药品，使用本品前请咨询医师或药师。",
			"中华人民共和国卫生部药品标准（中药成方制剂）第六册WS3-B-1089-92"
	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
				
		// Only title and dictionaryid are read from this intent copy before setMedicineDetail
		// replaces it with the database record.
		model_medicine = (DBModel_Medicine) getIntent().getSerializableExtra("model");
		
		// Returning before setContentView keeps initViews and setViews from running without a
		// model.
		if(model_medicine == null){
			showToast("未能获取数据!");
			finish();
			return;
		}
		
		setContentView(R.layout.more_medical_dictionary_medicine_detail);
		
		initViews();
		
		setViews();
	}

	private void initViews()
	{
		nav_medical_dictionary_detail = (YSBNavigationBar) findViewById(R.id.nav_medical_dictionary_detail);

		tv_type = (TextView) findViewById(R.id.more_medical_dictionary_medicine_detail_tv_type);
		tv_name = (TextView) findViewById(R.id.more_medical_dictionary_medicine_detail_tv_name);
		tv_user = (TextView) findViewById(R.id.more_medical_dictionary_medicine_detail_tv_user);
		
		tv_isHealthCare = (TextView) findViewById(R.id.more_medical_dictionary_medicine_detail_tv_ishealthcare);
		tv_isBasicMedicine = (TextView) findViewById(R.id.more_medical_dictionary_medicine_detail_tv_isbasicmedicine);
		tv_isPrescription = (TextView) findViewById(R.id.more_medical_dictionary_medicine_detail_tv_isprescription);
		
		tv_originName = (TextView) findViewById(R.id.more_medical_dictionary_medicine_detail_tv_originname);
		tv_specificationName = (TextView) findViewById(R.id.more_medical_dictionary_medicine_detail_tv_specificationname);
		
		tv_depart = (TextView) findViewById(R.id.more_medical_dictionary_medicine_detail_tv_department);
		tv_useType = (TextView) findViewById(R.id.more_medical_dictionary_medicine_detail_tv_usetype);
		
		tv_indications = (TextView) findViewById(R.id.more_medical_dictionary_medicine_detail_tv_indications);
		tv_useFunction = (TextView) findViewById(R.id.more_medical_dictionary_medicine_detail_tv_usefunction);
		tv_attention = (TextView) findViewById(R.id.more_medical_dictionary_medicine_detail_tv_attention);
		tv_titanic = (TextView) findViewById(R.id.more_medical_dictionary_medicine_detail_tv_titanic);
		
		tv_potionType = (TextView) findViewById(R.id.more_medical_dictionary_medicine_detail_tv_potiontype);
		
		btn_updateMedicineDetail = (Button) findViewById(R.id.more_medical_dictionary_medicine_detail_btn_update);
		
		// The order must match showItems and showContents. tv_type, tv_name and tv_user are left
		// out because they are set directly, not through setTextView.
		showTextViews = new TextView[]{
			tv_isHealthCare,tv_isBasicMedicine,tv_isPrescription,
			tv_originName,tv_specificationName,tv_depart,tv_useType,tv_indications,tv_useFunction,tv_attention,tv_titanic
		};
	}

	private void setViews()
	{
		// The title comes from the intent model, since this runs before setMedicineDetail reloads
		// the record.
		nav_medical_dictionary_detail.setTitle(model_medicine.title);
		
		setMedicineDetail();
		
		btn_updateMedicineDetail.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				updateMedicineDetail();
			}
		});
	}
	
	/**显示药详情
	 * */
	private void setMedicineDetail()
	{
		// The id is quoted and escaped by sqlEscapeString. With no wildcard in the value, "like"
		// matches the stored dictionaryid as a whole value. The picked record replaces the field,
		// so later saves act on the stored row.
		model_medicine = new DBPicker().pickModel(DBModel_Medicine.class, "dictionaryid like " + DatabaseUtils.sqlEscapeString(String.valueOf(model_medicine.dictionaryid)));
		
		//显示解读
		String span0 = "   医保   非医保      ";
		String span1 = "   是   否   ";
		String span2 = "   是   否   ";
		// Each missing text field falls back to a fixed placeholder, so the views never show an
		// empty row.
		String span3 = model_medicine.originaltitle != null ? model_medicine.originaltitle : "暂无原始产品名称";
		String span4 = model_medicine.standardtitle != null ? model_medicine.standardtitle : "暂无规范品种名称";
		String span5 = model_medicine.productionunit != null ? model_medicine.productionunit : "暂无生产商";
		
		String span6 = model_medicine.effectivecategory != null ? model_medicine.effectivecategory : "暂无简介";
		String span7 = model_medicine.indication != null ? model_medicine.indication : "暂无介绍";
		String span8 = model_medicine.usage != null ? model_medicine.usage : "暂无使用说明";
		String span9 = model_medicine.attention != null ? model_medicine.attention : "暂无注意事项";
		String span10 = model_medicine.approvalnum != null ? model_medicine.approvalnum : "暂无批文号";
		
		// This order must line up index for index with showItems.
		showContents = new String[]
			{ 
					span0, span1, span2 ,
					span3,span4,span5,
					span6,span7,span8,span9,
					span10
			};
		
		tv_name.setText(model_medicine.title != null ? model_medicine.title : "暂无名称");
		tv_user.setText(model_medicine.bChild? "儿童用药" : "非儿童用药");
		if(model_medicine.type!= null){
			tv_type.setText(model_medicine.type);
		}else{
			tv_type.setText("暂无类型");
		}
		
		// Rows 0 to 2 highlight the selected option inside a fixed string; the remaining rows show
		// plain label plus content.
		for(int j = 0;j<showItems.length;j++)
		{
			if(j<3)
			{
				String span;
				int a;
				int b;
				
				if (j == 0)
				{
					span = model_medicine.bYibao ? "医保" : "非医保";
				} else if (j == 1)
				{
					span = model_medicine.bJiyao ? "是" : "否";
				} else
				{
					span = model_medicine.ischufang? "是" : "否";
				}
				// Example: for row 0 the content is "   医保   非医保      ". With bYibao true, span is
				// "医保", a=3 and b=5. With bYibao false, span is "非医保", a=8 and b=11. indexOf finds
				// the first match, and here the first "医保" starts at 3, so the substring inside
				// "非医保" is not picked.
				a = showContents[j].indexOf(span);
				b = a+span.length();
				setTextView(showTextViews[j], showItems[j], showContents[j],0xffe88080 , a, b);
			}
			else
			{
				setTextView(showTextViews[j], showItems[j], showContents[j]);
			}
		}
		
		// When detail is missing, a successful fetch re-enters this method through
		// updateMedicineDetail to redraw with the fuller record.
		if(!model_medicine.bGetDetail)
		{
			updateMedicineDetail();
		}
	}
	
	/**获取药品详细信息*/
	private void updateMedicineDetail()
	{
		// The dialog is shown first and then given the custom layout. It cannot be cancelled while
		// the request runs, so the user waits for a result or uses its buttons.
		final AlertDialog dialog = new AlertDialog.Builder(this).show();
		dialog.setCancelable(false);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_process, null);
		
		final ProgressBar pb = (ProgressBar) view.findViewById(R.id.dialog_process_pb);
		final TextView tv_msg = (TextView) view.findViewById(R.id.dialog_process_tv_msg);
		final Button btn_cancel = (Button) view.findViewById(R.id.dialog_process_btn1);
		final Button btn_reTry = (Button) view.findViewById(R.id.dialog_process_btn2);
		
		tv_msg.setText("正在获取药品详细");
		
		dialog.setContentView(view);
		
		HomeWebHelper.getMedicalDetail(model_medicine.dictionaryid, new IResultListener()
		{
			@Override
			public void onResult(CoreFuncReturn cfr)
			{
				if(cfr.isOK)
				{
					DBModel_httprequest model_httprequest = new DBModel_httprequest<>();
					// Concatenating with "" turns the tag into a string, even a null one, before
					// it is parsed as JSON.
					model_httprequest.setModelByJson(""+cfr.tag);
					
					// Only this code leads to reading data; any other code shows the server
					// message in the dialog.
					if(model_httprequest.code.equals("40001"))
					{
						Map map = (Map) model_httprequest.data;
						if(map !=null)
						{
							dialog.dismiss();
							dialog.cancel();
							
							// The map is merged into the current model, and bGetDetail is set
							// before saving, so the stored row is marked as fetched.
							model_medicine.setModelByMap(map);
							model_medicine.bGetDetail = true;
							new DBSaver().updateModel(model_medicine);
							
							setMedicineDetail();
						}else
						{
							// keep the dialog open so the message stays visible
							tv_msg.setText("暂无新药品信息");
							// This branch hides the spinner and both buttons and makes the dialog
							// cancelable, so back dismisses it.
							pb.setVisibility(View.GONE);
							btn_cancel.setVisibility(View.GONE);
							btn_reTry.setVisibility(View.GONE);
							dialog.setCancelable(true);
						}
					}else
					{
						// The server's message is both logged and shown to the user.
						MedicineDetailActivity.this.logMsg(model_httprequest.message);
						
						tv_msg.setText(":(\n很抱歉！获取药品信息出现错误。\n原因："+model_httprequest.message);
						pb.setVisibility(View.GONE);
						btn_cancel.setVisibility(View.GONE);
						btn_reTry.setVisibility(View.GONE);
						dialog.setCancelable(true);
					}
				}else
				{
					// The request itself failed. The dialog offers retry and cancel instead of
					// closing.
					tv_msg.setText(":(\n很抱歉！获取药品详细信息失败了。可能是网络原因，重试一次吧！");
					btn_reTry.setText("重试");
					pb.setVisibility(View.GONE);
					btn_reTry.setVisibility(View.VISIBLE);
					btn_reTry.setOnClickListener(new View.OnClickListener()
					{	
						@Override
						public void onClick(View v)
						{
							// Retry closes this dialog and calls updateMedicineDetail again, which
							// opens a fresh dialog and a new request.
							dialog.dismiss();
							dialog.cancel();
							updateMedicineDetail();
						}
					});
					
					btn_cancel.setVisibility(View.VISIBLE);
					btn_cancel.setText("取消");
					
					btn_cancel.setOnClickListener(new View.OnClickListener()
					{	
						@Override
						public void onClick(View v)
						{
							dialog.dismiss();
							dialog.cancel();
						}
					});
				}
			}
		});
	}
	
	/**
	 * Passing -1 as color tells the full overload to skip the highlight span.
	 */
	private void setTextView(TextView textView, String span1, String span2)
	{
		setTextView(textView, span1, span2, -1, -1, -1);
	}

	/**
	 * Builds "label + content" as one string. The label gets normal style and dark text, and the
	 * content gets 14dp size. The highlight indexes are relative to the content, so they are
	 * shifted by the label length. Example: label "是否医保：" has len 5, so a=3 and b=5 color
	 * characters 8 to 10 of the whole string.
	 */
	private void setTextView(TextView textView, String itemString, String contentString,int color, int colorStartIndex, int colorEndIndex)
	{
		String totalString = itemString + contentString;
		
		int len = itemString.length();
		
		Spannable styledText = new SpannableString(totalString);

		styledText.setSpan(new StyleSpan(Typeface.NORMAL), 0, len,Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		styledText.setSpan(new ForegroundColorSpan(0xff1b1b1b), 0, len,Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		styledText.setSpan(new AbsoluteSizeSpan(14,true), len, totalString.length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		
		// -1 is the sentinel from the three-argument overload, which means no highlighted word.
		if(color !=-1)
			styledText.setSpan(new ForegroundColorSpan(color), len+colorStartIndex, len+colorEndIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		
		textView.setText(styledText);
	}
}
