/*
 * Shows one of three exclusive panels: a cancel image, a too-short image, or a volume panel whose
 * level image is one of seven drawables. The drawable is chosen by where a volume value falls in
 * the range set by setVolumeScope. init hides all three panels, so nothing shows until a show
 * method is called, and each show method hides the other two panels. lock freezes whatever is on
 * screen: while locked, every show call returns at once, until unLock is called.
 */
package pelrino.cn.yaoshitong.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import unnamed.StringUtils;

import pelrino.cn.R;

/**
 * <p>
 * 话音检测器：
 * <li>三种状态
 * <li>两种提示(Tips)：手指向上移动，取消发送；时间过短，无法发送；
 * <li>七种音量等级（根据音量范围分为6等分)
 */
public class VolumeChecker extends FrameLayout {
    public Context mContext;
    public ImageView iv_stateCancel,   iv_stateTooShort,  iv_volumeLevel,iv_hint,iv_mic;
    public RelativeLayout rl_volume;
    /**
     * Default range. setVolumeScope replaces each bound only with a positive value, so a bound
     * that is never set keeps this default.
     */
    public int scopeMin = 0, scopeMax = 1;
    /**
     * While true, showCancel, showTooShort and showVolume change nothing.
     */
    public boolean lock;
    
    public VolumeChecker(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public VolumeChecker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VolumeChecker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init(){
        LayoutInflater.from(mContext).inflate(R.layout.volume_checker, this);

        iv_stateCancel      = (ImageView) findViewById(R.id.volume_checker_iv_cancel);
        iv_stateTooShort    = (ImageView) findViewById(R.id.volume_checker_iv_too_short);
        iv_volumeLevel      = (ImageView) findViewById(R.id.volume_checker_iv_volume_level);
        rl_volume           = (RelativeLayout) findViewById(R.id.volume_checker_rl_volume);
        iv_hint             = (ImageView) findViewById(R.id.volume_checker_voice_text);
        iv_mic              = (ImageView) findViewById(R.id.volume_checker_voice_logo);
        // The view starts unlocked, with every panel hidden by the next three lines.
        lock = false;
        iv_stateTooShort.setVisibility(View.GONE);
        iv_stateCancel.setVisibility(View.GONE);
        rl_volume.setVisibility(View.GONE);

        // The cast needs iv_stateTooShort's parent to be a FrameLayout. If it is not, a
        // ClassCastException is thrown here.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) iv_stateTooShort.getLayoutParams();
        layoutParams.width = StringUtils.scale(300, 640);
        layoutParams.height = StringUtils.scale(200, 640);
        iv_stateTooShort.setLayoutParams(layoutParams);
        // The same LayoutParams object is set on all three panels, so they share one width and
        // height, and they stay tied if it is changed later.
        iv_stateCancel.setLayoutParams(layoutParams);
        rl_volume.setLayoutParams(layoutParams);

        // The cast needs iv_hint's parent in the inflated layout to be a RelativeLayout. The same
        // holds for iv_mic and iv_volumeLevel below.
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) iv_hint.getLayoutParams();
        layoutParams1.width = StringUtils.scale(267, 640);
        layoutParams1.height = StringUtils.scale(68, 640);
        iv_hint.setLayoutParams(layoutParams1);

		RelativeLayout.LayoutParams layoutParams2=(RelativeLayout.LayoutParams)iv_mic.getLayoutParams();
		layoutParams2.width=StringUtils.scale(184,640);
		layoutParams2.height=StringUtils.scale(100,640);
		iv_mic.setLayoutParams(layoutParams2);

		RelativeLayout.LayoutParams layoutParams3=(RelativeLayout.LayoutParams)iv_volumeLevel.getLayoutParams();
		layoutParams3.width=StringUtils.scale(56,640);
		layoutParams3.height=StringUtils.scale(85,640);
		iv_volumeLevel.setLayoutParams(layoutParams3);
    }


    public void lock(){
        lock = true;
    }

    public void unLock(){
        lock = false;
    }

    /**
     * A zero or negative argument is ignored and the old bound is kept. For example,
     * setVolumeScope(0, 600) leaves scopeMin unchanged and sets scopeMax to 600. Nothing checks
     * that the minimum is below the maximum.
     */
    public void setVolumeScope(int scopeMin, int scopeMax){
        if (scopeMin > 0){
            this.scopeMin = scopeMin;
        }
        if (scopeMax > 0){
            this.scopeMax = scopeMax;
        }
    }

    /**
     * 显示 取消发送
     */
    public void showCancel(){
        if (lock) return;
        
        rl_volume.setVisibility(View.GONE);
        iv_stateTooShort.setVisibility(View.GONE);
        iv_stateCancel.setVisibility(View.VISIBLE);
    }

    /**
     * 显示 时间过短无法发送
     */
    public void showTooShort(){
        if (lock) return;
        
        rl_volume.setVisibility(View.GONE);
        iv_stateCancel.setVisibility(View.GONE);
        iv_stateTooShort.setVisibility(View.VISIBLE);
    }

    /**
     * 显示 音量
     */
    public void showVolume(int volume){
        if (lock) return;
        
        // The volume panel is shown before the level is worked out, so it is visible even when the
        // early returns below are taken.
        iv_stateTooShort.setVisibility(View.GONE);
        iv_stateCancel.setVisibility(View.GONE);
        rl_volume.setVisibility(View.VISIBLE);

        //音量等级
        if (volume < scopeMin){
            iv_volumeLevel.setImageResource(R.drawable.inquiry_chat_talk_voice_0);
            return;
        }
        if (volume >= scopeMax){
            iv_volumeLevel.setImageResource(R.drawable.inquiry_chat_talk_voice_6);
            return;
        }

        // The step passed on is the range split into six parts with integer division. For example,
        // scope 0..600 gives a step of 100. The returned level selects images 1 to 5, and any
        // other value falls through to image 6.
        int volumeLevel = StringUtils.calcVolumeLevel(volume, scopeMin, (scopeMax-scopeMin)/6, 1);
        if (volumeLevel == 1){
            iv_volumeLevel.setImageResource(R.drawable.inquiry_chat_talk_voice_1);
        }
        else if (volumeLevel == 2){
            iv_volumeLevel.setImageResource(R.drawable.inquiry_chat_talk_voice_2);
        }
        else if (volumeLevel == 3){
            iv_volumeLevel.setImageResource(R.drawable.inquiry_chat_talk_voice_3);
        }
        else if (volumeLevel == 4){
            iv_volumeLevel.setImageResource(R.drawable.inquiry_chat_talk_voice_4);
        }
        else if (volumeLevel == 5){
            iv_volumeLevel.setImageResource(R.drawable.inquiry_chat_talk_voice_5);
        }
        else {
            iv_volumeLevel.setImageResource(R.drawable.inquiry_chat_talk_voice_6);
        }
    }
}
