/*
 * Renders one selectable recharge-mode row: it inflates a logo, a title and a check image into
 * itself, scales both images from a 640-pixel design width to the screen width, and forwards taps
 * to a nested listener. Every constructor runs initLayout, so the view holder exists before init
 * or setSelect use it. A tap never flips the selection; the listener gets the current state, and
 * the caller applies any change through setSelect, which swaps the check drawable.
 */
package pelrino.cn.yaozhanggui.mymoney.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import pelrino.cn.R;

public class RechargeModeLayout extends LinearLayout {

    private OnClickListener listener;
    private boolean isSelect = false;
    private ViewHolder viewHolder;

    public RechargeModeLayout(Context context) {
        super(context);
        initLayout();
    }

    public RechargeModeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public RechargeModeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    /**
     * Fills the row and sets its state in one call; the listener given here replaces any set
     * earlier.
     */
    public void init(int icon, String title, boolean select,OnClickListener listener){
        viewHolder.ivLogo.setImageResource(icon);
        viewHolder.tvTitle.setText(title);
        isSelect = select;
        changeSelect();
        this.listener = listener;
    }

    /**
     * Overloads rather than overrides View.setOnClickListener because it takes the nested
     * interface, so the row keeps its own click handler.
     */
    public void setOnClickListener(OnClickListener listener){
        this.listener = listener;
    }
    public void setSelect(boolean select){
        isSelect = select;
        changeSelect();
    }
    private void initLayout(){
        initView();
        initListener();
        fillData();
    }
    private void fillData(){
    }
    private void initListener(){
        // The inflated view is this row itself, because inflate attached the layout to it and
        // returned that root.
        viewHolder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports isSelect as it stands; nothing here changes it.
                if(listener != null)
                    listener.onClick(isSelect);
            }
        });
    }
    private void changeSelect(){
        if(isSelect)
            viewHolder.ivSelect.setImageResource(R.drawable.yaoxuexi_video_mydownload_chose_pressed);
        else
            viewHolder.ivSelect.setImageResource(R.drawable.yaoxuexi_video_mydownload_chose_normal);
    }
    private void initView(){
        viewHolder = new ViewHolder();
        viewHolder.view = LayoutInflater.from(getContext()).inflate(R.layout.yzg_recharge_mode_layout,this);
        viewHolder.ivLogo =  (ImageView)viewHolder.view.findViewById(R.id.ivRechargeModeLogo);
        viewHolder.tvTitle = (TextView)viewHolder.view.findViewById(R.id.tvRechargeModeTitle);
        viewHolder.ivSelect = (ImageView)viewHolder.view.findViewById(R.id.ivRechargeModeSelect);
        drawView();
    }
    private class ViewHolder{
        private View view;
        private ImageView ivLogo;
        private TextView tvTitle;
        private ImageView ivSelect;
    }
    private void drawView(){
        DisplayMetrics metric = new DisplayMetrics();
        ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;  // 屏幕宽度
        LayoutParams params = (LayoutParams)viewHolder.ivLogo.getLayoutParams();
        // Sizes scale as 60 of 640 design pixels; on a 1080-pixel-wide screen, 60*1080/640 gives
        // 101 after integer division, with margins of 50 and 27.
        params.width = 60 * width/640;
        params.height = 60 * width/640;
        params.setMargins(30*width/640,16*width/640,30*width/640,16*width/640);
        viewHolder.ivLogo.setLayoutParams(params);
        params = (LayoutParams)viewHolder.ivSelect.getLayoutParams();
        // The check image uses 50 design pixels, 84 on that screen, with only a right margin.
        params.width = 50 * width/640;
        params.height = 50 * width/640;
        params.setMargins(0,0,30* width /640,0);
        viewHolder.ivSelect.setLayoutParams(params);
    }
    public interface OnClickListener{
        void onClick(boolean isSelect);
    }
}
