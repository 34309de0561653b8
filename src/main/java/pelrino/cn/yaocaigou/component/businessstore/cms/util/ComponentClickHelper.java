/*
 * Routes a tap on an image-grid target by its targetType: 1 goes back to the caller's listener, 2
 * opens product details, 3 opens tag search results, 4 opens a web view and 5 opens group-buy
 * details. Other types do nothing. Any error, such as a non-numeric target, is logged and the tap
 * is ignored.
 */
package pelrino.cn.yaocaigou.component.businessstore.cms.util;

import android.content.Context;
import android.text.TextUtils;

import com.eltetor.common.logger.LogUtil;

import pelrino.cn.webview.WebViewManager;
import pelrino.cn.yaocaigou.component.businessstore.cms.model.GraphicCategoryComponentModel;
import pelrino.cn.yaocaigou.component.groupon.YCGGrouponManager;
import pelrino.cn.yaocaigou.component.productdetail.YCGProductDetailManager;
import pelrino.cn.yaocaigou.model.Label;
import pelrino.cn.yaocaigou.search.YCGSearchManager;
import pelrino.cn.yaocaigou.search.model.YCGLabelParamModel;
import pelrino.cn.yaocaigou.search.model.YCGSearchParamModel;

public class ComponentClickHelper {

    /**
     * Receives the target string parsed as an int for type 1 taps.
     */
    public interface GraphicClickListener {
        void onClick(int wholesaleId);
    }

    public static void onClick(Context context, GraphicCategoryComponentModel.Target target, GraphicClickListener listener) {
        try {
            switch (target.targetType) {
                case 1:
                    // Without a listener, type 1 taps do nothing.
                    if (listener != null) {
                        listener.onClick(Integer.parseInt(target.target));
                    }
                    break;
                case 2:
                    // 商品详情
                    YCGProductDetailManager.enterProductDetails(context, Integer.parseInt(target.target), -1);
                    break;
                case 3:
                    // operationtype 1：标签类型
                    YCGSearchParamModel wordModel = new YCGSearchParamModel();
                    wordModel.tagId = target.target;
                    wordModel.operationtype = "1";
                    wordModel.provider_id = target.providerId;
                    YCGLabelParamModel ycgLabelParamModel = new YCGLabelParamModel();
                    Label label = new Label();
                    label.tagId = Integer.parseInt(target.target);
                    // Null or empty text becomes "" so the label name is never null.
                    label.tagName = TextUtils.isEmpty(target.text) ? "" : target.text;
                    ycgLabelParamModel.label = label;
                    ycgLabelParamModel.providerId = target.providerId;
                    wordModel.mLabel = ycgLabelParamModel;
                    YCGSearchManager.enterSearchResult(context, wordModel);
                    break;
                case 4:
                    // The target string goes to the web view unchanged as the page address.
                    WebViewManager.enterWebView(context, target.target);
                    break;
                case 5:
                    // 团购详情
                    YCGGrouponManager.enterProductDetailActivity(context, Integer.parseInt(target.target));
                    break;
            }
        } catch (Exception e) {
            LogUtil.LogErr(ComponentClickHelper.class, "", e);
        }
    }
}
