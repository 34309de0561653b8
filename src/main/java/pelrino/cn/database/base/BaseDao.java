/*
 * Base for data-access classes that turn a CoreFuncReturn into callbacks on a CallBackListener
 * given at construction. A subclass starts its request in LoadData and passes the result and an
 * empty model to parseResult. That method reports onFail when the call or the response code fails,
 * and otherwise fills the model from the response's map or list data and reports onSuccess.
 */
package pelrino.cn.database.base;

import com.eltetor.common.logger.LogUtil;
import com.eltetor.core.CoreFuncReturn;
import com.eltetor.web.model.HttpResultModel;

import java.util.List;
import java.util.Map;

import pelrino.cn.database.model.DBModelBase;

/**
 * 不再使用。
 */
@Deprecated
public abstract class BaseDao<respondT extends DBModelBase> {
	public abstract void LoadData();
	 
	/**
	 * Used without a null check, so a null listener throws inside parseResult.
	 */
	protected CallBackListener<respondT> mListener;
	
	/**回调接口*/
	public interface CallBackListener<respondT> {
		void onSuccess(respondT model);
		void onFail(FailCode failCode, String message);
		void onException(Exception e);
	}
	
	public enum FailCode
    {
        /** 结果码不是OK */
        RESULT_NOT_OK,

        /** yaomaimai命令执行错误 */
        RESULT_CODE_NOT_SUCCESS,
    }
	
	public BaseDao(CallBackListener<respondT> listener){
		mListener = listener;
	}
	
	//共有方法
	protected void parseResult(CoreFuncReturn cfr, respondT mRespond){
		try {
			// Stops at the first failure, so onFail is called and onSuccess is not.
			if(!cfr.isOK){
				mListener.onFail(FailCode.RESULT_NOT_OK, cfr.msg);
				return ;
			}
			// Concatenating with "" turns a null tag into the text "null" instead of throwing
			// here.
			String jsonString = "" + cfr.tag;
			
			HttpResultModel httpModel = new HttpResultModel<>();
			httpModel.setModelByJson(jsonString);
			
			
			// A null code throws here and is reported through onException. Any value other than
			// this literal counts as failure.
			if(!httpModel.code.equals("40001")){
				mListener.onFail(FailCode.RESULT_CODE_NOT_SUCCESS, httpModel.message);
				return ;
			}
			
			if(httpModel.data instanceof Map){
				mRespond.setModelByMap((Map<String, Object>) httpModel.data);
			}
			else if(httpModel.data instanceof List){
				mRespond.setModelByList((List<Object>) httpModel.data);
			}
			else{
				// An unmatched data type is only logged, and onSuccess still gets the unfilled
				// model.
				LogUtil.LogMsg(getClass(), "返回类型不匹配");
			}
			
			mListener.onSuccess(mRespond);
		} 
		catch (Exception e) {
			LogUtil.LogErr(getClass(), e);
			mListener.onException(e);
		}
		finally{
			if(cfr.tag != null)
				LogUtil.LogMsg(getClass(), cfr.tag.toString());
			else{
				LogUtil.LogMsg(getClass(), cfr.isOK + ", " + cfr.msg);
			}
		}
	}
}
