/*
 * Shows the exams linked to a course as plain title rows, reusing the same classify row layout as
 * the exam type list but with its logo removed. getView inflates a row only when none is recycled,
 * and on that first pass it hides the logo and calls fixUI to shift the title, arrow and divider
 * margins. fillData then writes the exam title on every call for the row's position.
 */
package pelrino.cn.yaoxuexi_new.component.exam.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import pelrino.cn.R;
import pelrino.cn.config.AppConfig;
import pelrino.cn.libs.widget.listview.adapter.YSBBaseAdapter;
import pelrino.cn.yaoxuexi_new.component.videoplayer.model.GetCourseExamNetModel;

public class RelatedExamListAdapter extends YSBBaseAdapter<GetCourseExamNetModel> {

    public RelatedExamListAdapter(Activity context, List<GetCourseExamNetModel> dataList) {
        super(context, dataList);
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = View.inflate(getContext(), R.layout.yaoxuexi_exam_classify_item, null);
            ViewHoder hoder = new ViewHoder(view);
            // Hidden once at creation; every later bind reuses this view, so the logo stays GONE
            // without being reset.
            hoder.ivItemLogo.setVisibility(View.GONE);
            fixUI(hoder);
            view.setTag(hoder);
        }
        ViewHoder hoder = (ViewHoder) view.getTag();
        GetCourseExamNetModel model = getDataItem(position);
        // A null item leaves the recycled row showing its previous exam title.
        if (model != null) {
            fillData(hoder, model);
        }

        return view;
    }


    private void fillData(ViewHoder hoder, GetCourseExamNetModel model) {
        hoder.tvItemTitle.setText(model.examtitle);
    }

    private void fixUI(ViewHoder hoder) {
        //标题左边距（左边icon已隐藏）
        ViewGroup.MarginLayoutParams ivItemLogoMLP = (ViewGroup.MarginLayoutParams) hoder.tvItemTitle.getLayoutParams();
        // Because the logo is GONE, this 19 dp margin becomes the title's whole inset from the
        // row's left edge.
        ivItemLogoMLP.setMargins(AppConfig.dip2px(getContext(), 19), 0, 0, 0);

        //右边箭头
        ViewGroup.MarginLayoutParams ivItemFrontMLP = (ViewGroup.MarginLayoutParams) hoder.ivItemFront.getLayoutParams();
        ivItemFrontMLP.height = AppConfig.dip2px(getContext(), 15);
        // The 15 dp top and bottom margins around the 15 dp arrow set the row's height in place of
        // the removed logo.
        ivItemFrontMLP.setMargins(0, AppConfig.dip2px(getContext(), 15), AppConfig.dip2px(getContext(), 10), AppConfig.dip2px(getContext(), 15));

        //底部分割线
        ViewGroup.MarginLayoutParams LineMLP = (ViewGroup.MarginLayoutParams) hoder.vYXXTypeItemLine.getLayoutParams();
        // A 19 dp inset matches the title margin, so the divider lines up with the text instead of
        // the 50 dp used where a logo is shown.
        LineMLP.setMargins(AppConfig.dip2px(getContext(), 19), 0, 0, 0);
    }


    /**
     * Same view lookups as the exam type adapter's holder, since both bind the same row layout
     * ids.
     */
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
