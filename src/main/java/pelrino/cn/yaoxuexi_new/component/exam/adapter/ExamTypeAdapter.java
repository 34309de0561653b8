/*
 * Fills the exam category list, one row per TypeItem, with a logo loaded by Universal Image Loader
 * and a title made of the type name and its total count. getView inflates the shared classify row
 * layout only when no recycled view exists, and then wraps it in a ViewHoder. On that first pass
 * fixUI resizes the logo and arrow and sets margins in pixels converted from dp values. fillData
 * then runs on every call, so the layout adjustments happen once per row view while the text and
 * image change per position.
 */
package pelrino.cn.yaoxuexi_new.component.exam.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.config.AppConfig;
import pelrino.cn.libs.widget.listview.adapter.YSBBaseAdapter;
import pelrino.cn.yaoxuexi_new.component.exam.model.GetSecondaryExamTypeListNetModel;

public class ExamTypeAdapter extends YSBBaseAdapter<GetSecondaryExamTypeListNetModel.TypeItem> {

    /**
     * The list is taken as a raw List and handed to the base adapter, which serves items through
     * getDataItem.
     */
    public ExamTypeAdapter(Activity context, List dataList) {
        super(context, dataList);
    }

    /**
     * The same drawable is passed in all three drawable slots, and the options object is shared by
     * every row's image load.
     */
    public final DisplayImageOptions mOption = StringUtils.buildImageOptions(R.drawable.yxx_exam_item_logo, R.drawable.yxx_exam_item_logo, R.drawable.yxx_exam_item_logo, true, true);


    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // fixUI runs only on this first-inflation path; a recycled view already carries the
        // adjusted layout params from its earlier setup.
        if (view == null) {
            view = View.inflate(getContext(), R.layout.yaoxuexi_exam_classify_item, null);
            ViewHoder hoder = new ViewHoder(view);
            fixUI(hoder);
            view.setTag(hoder);
        }
        ViewHoder hoder = (ViewHoder) view.getTag();
        GetSecondaryExamTypeListNetModel.TypeItem model = getDataItem(position);
        // A null item skips fillData, so the row keeps whatever title and logo the recycled view
        // last showed.
        if (model != null) {
            fillData(hoder, model);
        }

        return view;
    }

    /**
     * The casts to MarginLayoutParams hold only while the layout's parents hand out margin-capable
     * params; changing the row layout's containers would make them throw ClassCastException.
     */
    private void fixUI(ViewHoder hoder) {
        ViewGroup.MarginLayoutParams ivItemLogoMLP = (ViewGroup.MarginLayoutParams) hoder.ivItemLogo.getLayoutParams();
        ivItemLogoMLP.width = AppConfig.dip2px(getContext(), 27);
        ivItemLogoMLP.height = AppConfig.dip2px(getContext(), 27);
        // Margins are given as left, top, right, bottom: 10, 9, 13 and 9 dp around the 27 dp
        // square logo.
        ivItemLogoMLP.setMargins(AppConfig.dip2px(getContext(), 10), AppConfig.dip2px(getContext(), 9), AppConfig.dip2px(getContext(), 13), AppConfig.dip2px(getContext(), 9));

        ViewGroup.MarginLayoutParams ivItemFrontMLP = (ViewGroup.MarginLayoutParams) hoder.ivItemFront.getLayoutParams();
        ivItemFrontMLP.height = AppConfig.dip2px(getContext(), 15);
        ivItemFrontMLP.setMargins(0, 0, AppConfig.dip2px(getContext(), 10), 0);


        ViewGroup.MarginLayoutParams LineMLP = (ViewGroup.MarginLayoutParams) hoder.vYXXTypeItemLine.getLayoutParams();
        // The 50 dp left inset starts the divider at about the title's left edge, since 10 + 27 +
        // 13 dp of logo and margins come before the title.
        LineMLP.setMargins(AppConfig.dip2px(getContext(), 50), 0, 0, 0);

    }

    private void fillData(ViewHoder hoder, GetSecondaryExamTypeListNetModel.TypeItem model) {
        // Produces text such as "Pharmacology(12)" from a typeName of Pharmacology and a totalNum
        // of 12.
        hoder.tvItemTitle.setText(model.typeName + "(" + model.totalNum + ")");
        // Loading is asynchronous; the view is handed to the image loader, which uses the options
        // field for its placeholder and failure images.
        ImageLoader.getInstance().displayImage(model.logo, hoder.ivItemLogo, mOption);
    }


    class ViewHoder {
        public ImageView ivItemLogo;
        public TextView tvItemTitle;
        public ImageView ivItemFront;
        public View vYXXTypeItemLine;

        public ViewHoder(View convertView) {
            ivItemLogo = (ImageView) convertView.findViewById(R.id.ivYXXItemLogo);
            tvItemTitle = (TextView) convertView.findViewById(R.id.tvYXXItemTitle);
            ivItemFront = (ImageView) convertView.findViewById(R.id.ivYXXItemFront);
            vYXXTypeItemLine = convertView.findViewById(R.id.vYXXTypeItemLine);
        }

    }
}
