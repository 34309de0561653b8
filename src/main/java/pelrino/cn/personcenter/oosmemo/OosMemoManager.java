/*
 * Static launchers for the memo feature's screens. Each builds or delegates an intent for one
 * activity, attaches at most two extras under fixed string keys, and starts it either plainly or
 * for a result through an Activity context. The keys written here must match what each target
 * reads: for example, OosMemoListAcitivity reads "wsNoteId" back as a serialized
 * GetWsNoteListModel.
 */
package pelrino.cn.personcenter.oosmemo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import unnamed.StringUtils;

import pelrino.cn.personcenter.oosmemo.activity.OosMemoActivity;
import pelrino.cn.personcenter.oosmemo.activity.OosMemoListAcitivity;
import pelrino.cn.personcenter.oosmemo.activity.OosMemoQuoteActivity;
import pelrino.cn.personcenter.oosmemo.activity.OosMemoQuoteResultActivity;
import pelrino.cn.personcenter.oosmemo.activity.OosMemoRecycleActivity;
import pelrino.cn.personcenter.oosmemo.activity.OosMemoScanImpActivity;
import pelrino.cn.personcenter.oosmemo.activity.OosMemoWSRecycleActivity;
import pelrino.cn.personcenter.oosmemo.activity.OosShareActivity;
import pelrino.cn.personcenter.oosmemo.activity.druginfodetail.impl.OosNewProductActivity;
import pelrino.cn.personcenter.oosmemo.activity.druginfodetail.impl.OosProductDetailActivity;
import pelrino.cn.personcenter.oosmemo.model.GetWsNoteListModel;
import pelrino.cn.personcenter.oosmemo.model.WsNoteDetailModel;
import pelrino.cn.webview.activity.WebViewActivity;

public class OosMemoManager {
	/**
	 * Request code that OosMemoListAcitivity passes when starting the scan screen, and compares
	 * against in its onActivityResult.
	 */
	public static final int REQUEST_REFRESH = 1001;

	/**
	 * Starts the share screen through the same helper call as enterOosShare, with no request code.
	 */
	public static void enterOosShareForResult(Context context) {
		StringUtils.startActivity(context, OosShareActivity.class);
	}

	public static void enterOosMemoActivity(Context context) {
		StringUtils.startActivity(context, OosMemoActivity.class);
	}

	public static void enterOosShare(Context context) {
		StringUtils.startActivity(context, OosShareActivity.class);
	}

	public static void enterWSRecycleActivity(Context context) {
		StringUtils.startActivity(context, OosMemoWSRecycleActivity.class);
	}

	public static void enterRecycleActivity(Context context, int wsNoteId) {
		// The note id travels as a plain int extra under "wsNoteId".
		StringUtils.startActivityWithIntExtra(context, OosMemoRecycleActivity.class, "wsNoteId", wsNoteId);
	}
	
	/**
	 * The page address goes to WebViewActivity under the "url" key.
	 */
	public static void enterOosmemoHelp(Context context, String url) {
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra("url", url);
		context.startActivity(intent);
	}

	public static void enterOosProductDetailActivity(Context context, WsNoteDetailModel model) {
		StringUtils.startActivityWithExtra(context, OosProductDetailActivity.class, "product_detail", model);
	}

	public static void enterQuoteResultActivity(Context context, String product_title)
	{
		Intent intent = new Intent(context, OosMemoQuoteResultActivity.class);
		intent.putExtra("note_name", product_title);
		context.startActivity(intent);
	}

	/**
	 * Needs an Activity because startActivityForResult is used, so requestCode comes back to the
	 * caller's onActivityResult. The note id key here is "WsNoteId", with a capital W, and the
	 * receiving screen must read that exact key.
	 */
	public static void enterOosNewProductActivity(Activity context, String barcode, int requestCode, int WsNoteId) {
		Intent intent = StringUtils.createIntentWithExtra(context, OosNewProductActivity.class, "barcode", barcode);
		intent.putExtra("WsNoteId", WsNoteId);
		context.startActivityForResult(intent, requestCode);
	}

	/**
	 * Overload that opens an existing entry under "WsNoteDetailModel" without a request code, so
	 * no result comes back.
	 */
	public static void enterOosNewProductActivity(Activity context,WsNoteDetailModel product) {
		Intent intent = new Intent(context,OosNewProductActivity.class);
		intent.putExtra("WsNoteDetailModel", product);
		context.startActivity(intent);
	}

	public static void enterOosScanActivity(Activity context, int request_scan) {
		Intent intent = new Intent(context, OosMemoScanImpActivity.class);
		context.startActivityForResult(intent, request_scan);
	}

	public static void enterQuoteActivity(Context context, GetWsNoteListModel wsNoteListModel) {
		StringUtils.startActivityWithExtra(context, OosMemoQuoteActivity.class, "ws_note_model", wsNoteListModel);
	}

	/**
	 * Despite its name, wsNoteId carries the whole note model under the "wsNoteId" key.
	 * OosMemoListAcitivity reads it back with getSerializableExtra.
	 */
	public static void enterOosListActivity(Activity context, GetWsNoteListModel wsNoteId, int requestCode) {
		Intent intent = new Intent(context, OosMemoListAcitivity.class);
		intent.putExtra("wsNoteId", wsNoteId);
		context.startActivityForResult(intent, requestCode);
	}
}
