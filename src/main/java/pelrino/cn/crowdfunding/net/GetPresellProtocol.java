/*
 * Requests a presell agreement through DrugDetailWebHelper and reports the outcome to one
 * registered listener. getPresellProtocol turns the reply's JSON into a DBModel_httprequest and
 * routes it by response code: an agreement goes to complete, any other code goes to responseCode,
 * and a failed call or a parse error goes to exception with a status constant.
 * getTempPresellProtocol makes no network call and delivers a fixed agreement.
 * setPresellProtocolListener must be called before either request, because both call the listener
 * directly.
 */
package pelrino.cn.crowdfunding.net;

import android.content.Context;

import com.eltetor.core.CoreFuncReturn;
import com.eltetor.web.IResultListener;

import java.util.Map;

import pelrino.cn.crowdfunding.model.Model_DrugDetail;
import pelrino.cn.database.model.DBModel_httprequest;

public class GetPresellProtocol
{
	/**
	 * Status values passed as the first argument of exception: FAIL when the call itself did not
	 * succeed, EXCEPTION when parsing or dispatching threw.
	 */
	public final int FAIL = 0;
	public final int NO_DATA = 1;
	public final int EXCEPTION = 2;

	/**
	 * Holds a single listener; each call to setPresellProtocolListener replaces the previous one.
	 */
	public getPresellProtocolListener listener;

	public void setPresellProtocolListener(getPresellProtocolListener l)
	{
		listener = l;
	}

	public interface getPresellProtocolListener
	{
		void complete(Model_DrugDetail.Agreement agreement);

		void responseCode(String code);

		void exception(int status, Exception e);
	}

	public void getPresellProtocol(int agreement_id, Context context)
	{
		DrugDetailWebHelper.getPresellProtocol(agreement_id, new IResultListener()
		{
			 @Override
			 public void onResult(CoreFuncReturn r) {
				if(r.isOK)
				{
					try
					{
						@SuppressWarnings("unchecked")
						DBModel_httprequest<Object> resultModel = new DBModel_httprequest<Object>();

						// Appending "" turns the tag into a String, so a null tag becomes the text
						// "null" before parsing.
						resultModel.setModelByJson(r.tag + "");
						switch (resultModel.code)
						{
							// Only code "40001" yields an agreement; any other code is passed
							// to responseCode.
							case "40001":
								Model_DrugDetail.Agreement agreement = new Model_DrugDetail.Agreement();
								// The untyped data field is cast to a map and copied into the
								// agreement's fields.
								agreement.setModelByMap((Map<String, Object>) resultModel.data);
								listener.complete(agreement);
								break;
							default:
								listener.responseCode(resultModel.code);
								break;
						}
					}
					catch (Exception e)
					{
						// The try also covers the listener calls, so an exception thrown inside
						// complete or responseCode is reported here as EXCEPTION.
						listener.exception(EXCEPTION, e);
					}
				}
				else
				{
					// The exception passed here is new and carries no message or cause.
					listener.exception(FAIL, new Exception());
				}

			 }
		});
	}

	public void getTempPresellProtocol(Context context)
	{
		// Built from fixed title and content strings, so complete fires synchronously, before this
		// method returns. The context argument is not read.
		Model_DrugDetail.Agreement agreement = new Model_DrugDetail.Agreement();
		agreement.title = "沁园春·雪";
		agreement.content = "北国风光，千里冰封，万里雪飘。望长城内外，惟余莽莽；大河上下，顿失滔滔。山舞银蛇，原驰蜡象，欲与天公试比高。须晴日，看红装素裹，分外妖娆。\n" +
				"江山如此多娇，引无数英雄竞折腰。惜秦皇汉武，略输文采；唐宗宋祖，稍逊风骚。一代天骄，成吉思汗，只识弯弓射大雕。俱往矣，数风流人物，还看今朝。";
		listener.complete(agreement);
	}

}
