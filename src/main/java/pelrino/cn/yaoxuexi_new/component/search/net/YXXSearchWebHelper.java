/*
 * Sends the two search requests by POST through the base helper, which turns each response into
 * the model class it is given and delivers it to the caller's listener.
 */
package pelrino.cn.yaoxuexi_new.component.search.net;

import com.eltetor.web.IModelResultListener;

import java.util.Map;

import unnamed.StringUtils;

import pelrino.cn.base.net.BaseReqParamNetMap;
import pelrino.cn.base.net.BaseWebHelper;
import pelrino.cn.config.HttpConfig;
import pelrino.cn.yaoxuexi_new.component.search.model.AutoCompleteByKeyWordNetModel;
import pelrino.cn.yaoxuexi_new.component.search.model.GetSearchVideoListNetModel;

public class YXXSearchWebHelper extends BaseWebHelper{

    /**
     * Asks for one page of courses matching keyWord; page and pageSize go to the server as given.
     */
    public void getSearchVideoList(int page, int pageSize, String keyWord,
                              IModelResultListener<GetSearchVideoListNetModel> listener){
        BaseReqParamNetMap map = new BaseReqParamNetMap();
        map.put("page", page);
        map.put("pageSize", pageSize);
        map.put("keyWord", keyWord);

        // The model class passed here fixes the type the listener receives.
        sendPostWithTranslate(GetSearchVideoListNetModel.class, HttpConfig.URl_getSearchVideoList,
                  map, listener);
    }
    /**
     * Asks for keyword suggestions for the partial keyWord, sending size with the request.
     */
    public void autoCompleteByKeyWord(String keyWord,int size,
                             IModelResultListener<AutoCompleteByKeyWordNetModel> listener){
        // A raw Map built from the keyword pair; size is added to it afterwards.
        Map parmas= StringUtils.mapOf("keyWord",keyWord);
        parmas.put("size",size);
        sendPostWithTranslate(AutoCompleteByKeyWordNetModel.class, HttpConfig.URl_autoCompleteByKeyWord,
               parmas, listener);
    }


}
