/*
 * Fills an AutoCutLayout with label views built from a WholesalesModel: first one per excellent
 * tag, then one per provider discount entry. Each is a LabelIconTextView given the shared list
 * default style, its own text and, when present, a parsed background color. Calling setLabels
 * again clears the old children first, so the row shows only the latest model.
 */
package pelrino.cn.yaocaigou.widgets.activitylable;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import java.util.List;

import pelrino.cn.base.CollectionUtil;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.yaocaigou.model.ExcellentTagsModel;
import pelrino.cn.yaocaigou.model.LabelIconModel;
import pelrino.cn.yaocaigou.model.WholesalesModel;
import pelrino.cn.yaocaigou.widgets.AutoCutLayout;

/**
 * 采购单中活动标签的展示建议采用自动截断的方式展示，即如果不能展示完全，最后一个标签展示...
 */
public class CaiGouListAutoCutLayout extends AutoCutLayout{

    public CaiGouListAutoCutLayout(Context context) {
        super(context);
    }

    public CaiGouListAutoCutLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CaiGouListAutoCutLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The model must not be null, because its two lists are read before the try block and a
     * NullPointerException would reach the caller. Either list may be null or empty and is then
     * skipped.
     */
    public void setLabels(WholesalesModel model){
        removeAllViews();
        List<ExcellentTagsModel> excellentTags = model.excellentTags;
        List<LabelIconModel> providerDisInfo = model.providerDisInfo;

        //设置间距
        setChildGapWidth(3);
        setIsLastCellCut(false);

        // Color.parseColor throws on a malformed color string; that label keeps the default style
        // and the following labels are still added.
        try {
            // Excellent tags are added before provider entries, so they always come first in the
            // row.
            if(CollectionUtil.isCollectionNotEmpty(excellentTags)){
                for(ExcellentTagsModel label : excellentTags){
                    LabelIconTextView tv_label = new LabelIconTextView(getContext());
                    tv_label.setWholesaleListDefault();
                    tv_label.setText(label.name);
                    if(CommonUtil.isStringNotEmpty(label.color)){
                        try {
                            tv_label.setBgColor(Color.parseColor(label.color));
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                    // Excellent tags are always the filled style, since hollow 0 makes onDraw
                    // paint the rounded background.
                    tv_label.setHollow(0);
                    addView(tv_label);
                }
            }
            if(CollectionUtil.isCollectionNotEmpty(providerDisInfo)){
                for(int i = 0; i < providerDisInfo.size(); i++){
                    LabelIconModel label = providerDisInfo.get(i);
                    LabelIconTextView tv_label = new LabelIconTextView(getContext());
                    tv_label.setWholesaleListDefault();
                    tv_label.setText(label.word);
                    if(CommonUtil.isStringNotEmpty(label.bgColor)){
                        try {
                            tv_label.setBgColor(Color.parseColor(label.bgColor));
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                    // The hollow flag is applied after setBgColor because setHollow reads the
                    // current background color. With 1 it builds the hollow look from that color;
                    // with any value other than 0 or 1 neither style is applied.
                    tv_label.setHollow(label.hollow);
                    addView(tv_label);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
