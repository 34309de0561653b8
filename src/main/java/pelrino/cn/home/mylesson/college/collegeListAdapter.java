/*
 * Adapts a list of collegeListClass records to ListView rows, each showing a photo, a name and a
 * summary. The constructor keeps the list, the context and the screen size taken from the given
 * DisplayMetrics, and builds one set of image options that every row shares. getView inflates a
 * row only when no recycled view is offered, sizes that row against a 640-pixel-wide design, and
 * caches its child views in a ViewHolder tag. Later calls reuse that holder and only rebind the
 * text and the image.
 */
package pelrino.cn.home.mylesson.college;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import unnamed.Outlined;

import pelrino.cn.R;

public class collegeListAdapter extends BaseAdapter {

    public Context context;
    public int screenW;//分辨率宽度
    public int screenH;//分辨率高度

    public ArrayList<collegeListClass> data;


    /**
     * Caches a row's child views so recycled rows skip findViewById; it is stored as the row
     * view's tag.
     */
    class ViewHolder {
        public RelativeLayout cellLayout;
        public ImageView cellCollegePhoto;    //图片
        public TextView collegeName;        //名称
        public TextView collegeIntro;
    }

    //图片操作
    public DisplayImageOptions mOption;

    public collegeListAdapter(ArrayList<collegeListClass> data, Context context, DisplayMetrics dm) {
        super();
        this.data = data;
        this.context = context;
        // The same drawable is passed for all three image states, so loading, empty and failed
        // images all show the default college photo.
        mOption = Outlined.createDisplayOptions(R.drawable.mycollege_cell_photo,
                R.drawable.mycollege_cell_photo, R.drawable.mycollege_cell_photo, true, true);

        screenH = dm.heightPixels;
        screenW = dm.widthPixels;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows instead of throwing, so the adapter can be attached before
        // any data arrives.
        if (data == null) {
            return 0;
        } else {
            return data.size();
        }
    }

    @Override
    public Object getItem(int position) {

        return data.get(position);

    }

    @Override
    public long getItemId(int position) {

        return position;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;


        if (convertView == null) {


            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.mystudy_mycollege_list_cell, null);
            holder.cellLayout = (RelativeLayout) convertView.findViewById(R.id.cellLayout);
            holder.cellCollegePhoto = (ImageView) convertView.findViewById(R.id.cellCollegePhoto);
            holder.collegeName = (TextView) convertView.findViewById(R.id.collegeName);
            holder.collegeIntro = (TextView) convertView.findViewById(R.id.collegeIntro);

            RelativeLayout.LayoutParams cellLayoutParams = (RelativeLayout.LayoutParams) holder.cellLayout.getLayoutParams();
            // Sizes scale from a 640-pixel design width, multiplying before dividing so integer
            // division loses less. On a 1080-pixel screen the cell is 580*1080/640 = 978 wide,
            // with margins of 30*1080/640 = 50.
            cellLayoutParams.width = 580 * screenW / 640;
            cellLayoutParams.setMargins(30 * screenW / 640, 30 * screenW / 640, 30 * screenW / 640, 30 * screenW / 640);
            holder.cellLayout.setLayoutParams(cellLayoutParams);


            RelativeLayout.LayoutParams cellCollegePhotoParams = (RelativeLayout.LayoutParams) holder.cellCollegePhoto.getLayoutParams();
            cellCollegePhotoParams.width = 124 * screenW / 640;
            // The photo is square: on a 1080-pixel screen it is 124*1080/640 = 209 pixels each
            // way.
            cellCollegePhotoParams.height = cellCollegePhotoParams.width;
            cellCollegePhotoParams.setMargins(0, 0, 30 * screenW / 640, 0);
            holder.cellCollegePhoto.setLayoutParams(cellCollegePhotoParams);


            convertView.setTag(holder);
        } else {
            // Sizing runs only in the branch above, for newly inflated rows; a recycled row keeps
            // the params it was given when it was first created.
            holder = (ViewHolder) convertView.getTag();

        }

        collegeListClass cur = data.get(position);


        // Concatenating with empty strings turns a null field into the text "null" rather than
        // throwing.
        holder.collegeName.setText("" + "" + cur.collegename);
        holder.collegeIntro.setText("" + "" + cur.summary);
        // A failure while starting the image load is printed with its position, and the row is
        // still returned with its text set.
        try {
            ImageLoader.getInstance().displayImage(cur.collegeimgurl, holder.cellCollegePhoto, mOption);
        } catch (Exception e) {
            System.out.println("ill url image of position" + position);
            System.out.println(e.toString());
        }
        return convertView;
    }


}
