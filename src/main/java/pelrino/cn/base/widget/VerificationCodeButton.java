/*
 * A button that runs a countdown before a verification code can be requested again. init() styles
 * the button and builds a CountDownTimer from time. start() disables the button and runs the
 * timer; each tick shows the whole seconds left, and finishing re-enables the button and restores
 * the original label.
 */
package pelrino.cn.base.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v7.appcompat.R;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.Gravity;

/**
 * 发送验证码按钮
 */

public class VerificationCodeButton extends AppCompatButton {
    /**
     * Seconds. The timer is built from this in init() and built again by setCountDownTimer.
     */
    public int time = 60;
    public CountDownTimer countDownTimer;

    public VerificationCodeButton(Context context, AttributeSet attrs) {
        // Passes the appcompat buttonStyle attribute as the default style.
        super(context, attrs, R.attr.buttonStyle);
        init();
    }

    public VerificationCodeButton(Context context) {
        super(context);
        init();
    }

    public VerificationCodeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setText(pelrino.cn.R.string.text_get_verification_code);
        // The single-argument setTextSize takes sp.
        setTextSize(13);
        setBackgroundResource(pelrino.cn.R.drawable.bg_send_code);
        setTextColor(getResources().getColor(pelrino.cn.R.color._ffffff));
        setGravity(Gravity.CENTER);
        buildTimer();
    }

    private void buildTimer() {
        // time * 1000 is int arithmetic, so more than 2147483 seconds overflows before it reaches
        // the long parameter.
        countDownTimer = new CountDownTimer(time * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // A local count of whole seconds left, shadowing the field: 59999 ms shows 59.
                // Below 1000 ms it is 0, and the button is re-enabled before onFinish.
                int time = (int) (millisUntilFinished / 1000);
                if (time != 0) {

                    setText(getContext().getString(pelrino.cn.R.string.text_get_verification_code_count_down, time));
                } else {
                    setEnabled(true);
                    setText(pelrino.cn.R.string.text_get_verification_code);
                }
            }

            @Override
            public void onFinish() {
                setEnabled(true);
                setText(pelrino.cn.R.string.text_get_verification_code);
            }
        };
    }

    /**
     * Rebuilds the timer so the next start() uses the new length.
     */
    public void setCountDownTimer(int time) {
        this.time = time;
        buildTimer();
    }

    /**
     * After cancel() the timer is null, so start() builds a new one.
     */
    public void start() {
        setEnabled(false);
        if (countDownTimer == null) {
            buildTimer();
        }
        if (countDownTimer != null) {
            countDownTimer.start();
        }
    }

    /**
     * Leaves the button disabled with its last count text; only the timer's own callbacks
     * re-enable it.
     */
    public void cancel() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
