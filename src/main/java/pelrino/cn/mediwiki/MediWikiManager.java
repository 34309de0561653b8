/*
 * Static entry points that open the medical wiki screens. Each builds an Intent for one target
 * activity, attaches its arguments as extras under string names, and starts it from the caller.
 * Extra names differ from screen to screen, for example "tradeDrugsModel", "trades_drugs" and
 * "INTENT_MODEL", so callers and target screens must use the same spelling. Several methods
 * delegate intent building to StringUtils helpers. enterSearchDrugInterationActivity is the only
 * one that starts its screen for a result.
 */
package pelrino.cn.mediwiki;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import java.util.ArrayList;

import unnamed.StringUtils;

import pelrino.cn.mediwiki.activity.MWikiDrugInfoDetailActivity;
import pelrino.cn.mediwiki.activity.MWikiDrugInteractionDetailActivity;
import pelrino.cn.mediwiki.activity.MWikiDrugInteractionListActivity;
import pelrino.cn.mediwiki.activity.MWikiDrugReferenceInfoActivity;
import pelrino.cn.mediwiki.activity.MWikiIllnessDetailActivity;
import pelrino.cn.mediwiki.activity.MWikiNormalDrugListActivity;
import pelrino.cn.mediwiki.activity.MWikiProductDetailActivity;
import pelrino.cn.mediwiki.activity.MWikiScanActivity;
import pelrino.cn.mediwiki.activity.MediWikiActivity;
import pelrino.cn.mediwiki.component.illnessclassify.activity.IllnessClassifyActivity;
import pelrino.cn.mediwiki.component.interaction.activity.MWikiAddDrugInteractionActivity;
import pelrino.cn.mediwiki.component.interaction.activity.MWikiSearchDrugInteractionActivity;
import pelrino.cn.mediwiki.component.interaction.activity.MWikiShowDrugInteractionActivity;
import pelrino.cn.mediwiki.component.medicineclassify.activity.MedicineClassifyActivity;
import pelrino.cn.mediwiki.model.AboutSubjectModel;
import pelrino.cn.mediwiki.model.DetailModel;
import pelrino.cn.mediwiki.model.DiseasesModel;
import pelrino.cn.mediwiki.model.GetListModel;
import pelrino.cn.mediwiki.model.TradeDrugsModel;
import pelrino.cn.mediwiki.search.MediWikiSearchHelper;
import pelrino.cn.mediwiki.search.activity.MediWikiSearchResultActivity;
import pelrino.cn.mediwiki.util.MediwikiConst;

/**
 * 用药百科管理者
 */
public class MediWikiManager  //checkStyle_close
{
	

	
	
	/**
	 * 根据搜索关键字进入搜索结果列表
	 * 
	 * @param activity
	 * @param searchKey
	 *            搜索关键字
	 */
	public static void enterSearchResultActivity(@NonNull Activity activity, String searchKey)
	{
		Intent intent = new Intent();
		intent.setClass(activity, MediWikiSearchResultActivity.class);
		// searchKey goes under the extra name written here, and the result screen must read it
		// back under that same name.
		intent.putExtra("", searchKey);
		activity.startActivity(intent);
	}


	/**
	 * 开始搜索
	 * 
	 * @param activity
	 *            搜索发起者
	 */
	public static void enterSearchActivity(@NonNull Activity activity)
	{
		// All search-start behaviour lives in MediWikiSearchHelper.
		MediWikiSearchHelper.startSearch(activity);
	}


	/**
	 * 开始扫描
	 * 
	 * @param context
	 */
	public static void enterScanActivity(@NonNull Activity context)
	{
		Intent intent = new Intent();
		// No extras are attached, so the scan screen starts with no arguments.
		intent.setClass(context, MWikiScanActivity.class);
		context.startActivity(intent);
	}
	
	/**
	 * 进入药品详情<br>
	 * 
	 */
	public static void enterProductDetailActivity(@NonNull Context context, TradeDrugsModel tradeDrugsModel)
	{
		Intent intent = new Intent();
		intent.setClass(context, MWikiProductDetailActivity.class);
		// The product screen gets the whole model under "tradeDrugsModel", not just an id.
		intent.putExtra("tradeDrugsModel", tradeDrugsModel);
		context.startActivity(intent);
	}

	/**
	 * 进入常规药品列表<br>
	 * 
	 */
	public static void enterNormalDrugListActivity(@NonNull Context context, GetListModel getListModel)
	{
		Intent intent = new Intent();
		intent.setClass(context, MWikiNormalDrugListActivity.class);
		// The list screen receives its query model under "getListModel".
		intent.putExtra("getListModel", getListModel);
		context.startActivity(intent);
	}


	/**
	 * 进入药品的详情页面
	 * 
	 * @param tradeDrugsModel
	 *            药品Model
	 * @param drugInfoDetailModel
	 *            药品详情Model
	 */
	public static void enterDrugInfoDetailActivity(@NonNull Activity context, TradeDrugsModel tradeDrugsModel, DetailModel drugInfoDetailModel)
	{
		Intent intent = new Intent();
		intent.setClass(context, MWikiDrugInfoDetailActivity.class);
		// The drug model and its detail model travel under two separate names, "trades_drugs" and
		// "drug_info_detail".
		intent.putExtra("trades_drugs", tradeDrugsModel);
		intent.putExtra("drug_info_detail", drugInfoDetailModel);
		context.startActivity(intent);
	}
	
	/**
	 * 进入疾病详情<br>
	 */
	public static void enterMediWikiDetail(@NonNull Context context, DiseasesModel diseasesModel)
	{
		Intent intent = new Intent();
		intent.setClass(context, MWikiIllnessDetailActivity.class);
		// The illness screen gets the diseases model under "diseasesModel".
		intent.putExtra("diseasesModel", diseasesModel);
		context.startActivity(intent);
	}

	
	/** 进入互动详情<br> */
	public static void enterInteractionDetailActivity(Context context, long contentId, String mainName, AboutSubjectModel mTitle)
	{
		Intent intent = new Intent(context, MWikiDrugInteractionDetailActivity.class);
		// contentId is a long, so the extra is stored as a long and must be read with getLongExtra
		// to be found.
		intent.putExtra("drugId", contentId);
		intent.putExtra("drugName", mainName);
		intent.putExtra("INTENT_MODEL", mTitle);
		context.startActivity(intent);
	}

	/**
	 * 进入药品参考信息列表<br>
	 * 
	 * @param context
	 */
	public static void enterDrugReferenceInfoActivity(Context context, DetailModel defaultModel)
	{
		// Delegates to StringUtils.startActivity with the single name/value pair "INTENT_MODEL"
		// and defaultModel.
		StringUtils.startActivity(context, MWikiDrugReferenceInfoActivity.class, "INTENT_MODEL", defaultModel);
	}

	/**
	 * 进入药品互动信息列表<br>
	 */
	public static void enterInteractionListActivity(Context context, DetailModel defaultModel)
	{
		// Same shape as the reference list: the detail model goes under "INTENT_MODEL".
		StringUtils.startActivity(context, MWikiDrugInteractionListActivity.class, "INTENT_MODEL", defaultModel);
	}

	/**
	 * 进入添加互动药品界面<br>
	 */
	public static void enterAddInteractionActivity(Activity activity)
	{
		// Opens the add screen with no extras.
		Intent intent = new Intent(activity, MWikiAddDrugInteractionActivity.class);
		activity.startActivity(intent);
	}
	public static void enterSearchDrugInterationActivity(Activity activity, String searchKey,int position)
	{
		// buildIntent attaches searchKey under "INTENT_PARAM". position is added alongside it, and
		// the request code lets the caller's onActivityResult tell this reply apart from others.
		Intent intent = StringUtils.buildIntent(activity, MWikiSearchDrugInteractionActivity.class, "INTENT_PARAM", searchKey);
		intent.putExtra("position", position);
		activity.startActivityForResult(intent, MediwikiConst.SEARCH_DRUG_INTERACTION_REQUEST_CODE);
	}
	
	public static void enterShowDrugInteractionActivity(Activity activity,ArrayList<String> selectedDrugInfoId)
	{
		Intent intent = new Intent(activity,MWikiShowDrugInteractionActivity.class);
		// The selected drug ids go as a string list under "SELECTEDID_LIST".
		intent.putExtra("SELECTEDID_LIST", selectedDrugInfoId);
		activity.startActivity(intent);
	}


	/** 进入疾病分类 */
	public static void enterIllnessClassifyActivity(Context context)
	{
		// Opens illness classification with no extras.
		StringUtils.startActivity(context, IllnessClassifyActivity.class);
	}
	
	public static void enterMedicineClassifyActivity(Context context)
	{
		// Opens medicine classification with no extras.
		StringUtils.startActivity(context, MedicineClassifyActivity.class);
	}
	
	
	public static void enterMediWikiHome(Context context)
	{
		// Opens the wiki home screen with no extras.
		StringUtils.startActivity(context, MediWikiActivity.class);
	}


}
