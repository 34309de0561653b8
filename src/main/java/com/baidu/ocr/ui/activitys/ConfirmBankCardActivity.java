/*
 * Lets the user check and correct a recognized bank card number before returning it. It reads the
 * number and an image path from the launching intent, shows the image with rounded corners, and
 * splits the number into editable numeric fields in a row. Pressing next joins the fields' text
 * back into one string and returns it under SN with RESULT_OK, while the back button closes
 * without setting a result. Each lifecycle override brackets its super call with paired e.a calls
 * that take the class name.
 */
package com.baidu.ocr.ui.activitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.R;
import com.baidu.ocr.ui.widgets.NavigationBar;
import com.welvilio.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.method.g;
import com.welvilio.k.c;
import com.welvilio.k.e;

import java.io.File;

/**
 * 确认银行卡号
 *
 */
@Instrumented
public class ConfirmBankCardActivity extends Activity {

    /**
     * These extra keys are shared with DetectedActivity, which sends both and reads SN back.
     */
    public static final String SN = "SN";
    public static final String IMG_PATH = "IMG_PATH";
    /**
     * DetectedActivity uses this request code to start this screen and to recognise its result.
     */
    public static final int CONFIRM = 0x22;
    public NavigationBar navigationBar;
    public ImageView img;
    public Button next;
    public String sn;
    public String img_path;
    public LinearLayout ll_numbers;


    @Override
    public void finish() {
        super.finish();
        String name = ConfirmBankCardActivity.class.getName();
        e.a.j(name);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        String name = ConfirmBankCardActivity.class.getName();
        e.a.a(name);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_bank_card);
        // Intent data must be read before setDatas, and the views must be found before setListener
        // and setDatas, because both use them.
        getIntentdatas();
        navigationBar=(NavigationBar)findViewById(R.id.nav_confirmcard);
        img=(ImageView) findViewById(R.id.img_view);
        next=(Button) findViewById(R.id.bt_next);
        ll_numbers=(LinearLayout) findViewById(R.id.ll_numbers);
        setListener();
        setDatas();
        name = ConfirmBankCardActivity.class.getName();
        e.a.b(name);
    }
    private void getIntentdatas(){
        Intent intent= getIntent();
        // A missing intent or missing extras leave sn and img_path null, which setDatas treats as
        // nothing to show.
        if(intent == null)return;
        Bundle b=intent.getExtras();
        if(b == null)return;
        sn=b.getString(SN);
        img_path=b.getString(IMG_PATH);
    }
    private void setDatas(){
        navigationBar.setTitle("确认卡号");

        if(!TextUtils.isEmpty(sn)){
            String numbers[] = sn.split(" ");
            // A number with no internal spaces is cut into groups of four; otherwise each
            // space-separated part gets its own field.
            if(numbers.length == 1){
                String tmp = new String(sn);
                // split drops trailing empty parts, so trailing spaces can still be present here;
                // this line removes them.
                tmp = tmp.replaceAll(" ","").toString();
                int ll;
                // The field count is the length divided by four, rounded up, with a minimum of
                // one: 19 digits give 4+1 = 5 fields holding 4, 4, 4, 4 and 3 digits.
                if(tmp.length()<=4){
                    ll = 1;
                } else if(tmp.length()%4 == 0){
                    ll=tmp.length()/4;
                }else{
                    ll =tmp.length()/4+1;
                }
                for(int i = 0;i<ll;i++){
                    EditText et = new EditText(this);
                    LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.weight=1;
                    // A zero width with a weight makes the fields share the row's width by weight;
                    // here every weight is equal.
                    layoutParams.width=0;
                    layoutParams.height= LinearLayout.LayoutParams.MATCH_PARENT;

                    et.setTextColor(getResources().getColor(R.color._333333));
                    et.setTextSize(16);
                    et.setGravity(Gravity.CENTER);
                    et.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    et.setInputType(InputType.TYPE_CLASS_NUMBER);
                    et.setMaxLines(1);

                    // The last group ends at the string's length, so a short final group stays
                    // within substring bounds.
                    int end = (i+1)*4>=tmp.length()?tmp.length():(i+1)*4;
                    String s = tmp.substring(i*4, end);
                    et.setText(s);
                    et.setSelection(s.length());
                    ll_numbers.addView(et,layoutParams);
                }
            }else{
                for(int i = 0;i<numbers.length;i++){
                    EditText et = new EditText(this);
                    LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                            android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Weight follows the part's length, so a 6-digit part gets twice the width of
                    // a 3-digit one.
                    layoutParams.weight=numbers[i].length();
                    layoutParams.width=0;
                    layoutParams.height= LinearLayout.LayoutParams.MATCH_PARENT;

                    et.setTextColor(getResources().getColor(R.color._333333));
                    et.setTextSize(16);
                    et.setGravity(Gravity.CENTER);
                    et.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    et.setInputType(InputType.TYPE_CLASS_NUMBER);
                    et.setMaxLines(1);
                    String s = numbers[i];
                    et.setText(s);
                    et.setSelection(s.length());
                    ll_numbers.addView(et,layoutParams);
                }
            }

        }

        if(!TextUtils.isEmpty(img_path)){
            File image=new File(img_path);
            // If the file is missing, no image is set.
            if(image.exists()){
                Bitmap bitmap = BitmapFactoryInstrumentation.decodeFile(image.getAbsolutePath());
                BitmapDrawable bd1=new BitmapDrawable(getResources(),bitmap);
                RoundedBitmapDrawable img1 = RoundedBitmapDrawableFactory.create(getResources(),bitmap);
                // The bitmap is decoded at full size and shown with anti-aliased corners of radius
                // 10 pixels.
                img1.setCornerRadius(10);
                img1.setAntiAlias(true);
                img.setImageDrawable(img1);
            }
        }
    }

    private void setListener(){
        navigationBar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, ConfirmBankCardActivity.class);
                // Finishing without setResult returns RESULT_CANCELED to DetectedActivity, which
                // forwards only OK results.
                finish();
                g.a.b(v, ConfirmBankCardActivity.class);
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, ConfirmBankCardActivity.class);
                StringBuilder resultNumber = new StringBuilder();
                if(ll_numbers == null || ll_numbers.getChildCount()==0){
                    resultNumber.append("");
                }
                // The fields are joined in order, trimmed, with empty ones skipped, so "1234", ""
                // and "56" yield "123456". Every child is cast to EditText, so the row must hold
                // only the fields added by setDatas.
                for(int i=0;i<ll_numbers.getChildCount();i++){
                    EditText et = (EditText)ll_numbers.getChildAt(i);
                    String item = et.getText().toString();
                    if(!TextUtils.isEmpty(item)){
                        resultNumber.append(item.trim());
                    }

                }
                Intent intent = new Intent();
                intent.putExtra(SN,resultNumber.toString());
                setResult(RESULT_OK,intent);
                finish();
                g.a.b(v, ConfirmBankCardActivity.class);
            }
        });
    }

	@Override
	public void onRestart() {
		String name=ConfirmBankCardActivity.class.getName();
		e.a.i(name);
		super.onRestart();
	}

	@Override
	public void onStart() {
		String name=ConfirmBankCardActivity.class.getName();
		e.a.c(name);
		super.onStart();
		 name=ConfirmBankCardActivity.class.getName();
		e.a.d(name);
	}

	@Override
	public void onResume() {
		String name=ConfirmBankCardActivity.class.getName();
		e.a.e(name);
		super.onResume();
		 name=ConfirmBankCardActivity.class.getName();
		e.a.f(name);
	}

	@Override
	public void onPause() {
		String name=ConfirmBankCardActivity.class.getName();
		e.a.g(name);
		super.onPause();
		 name=ConfirmBankCardActivity.class.getName();
		e.a.h(name);
	}

	@Override
	public void onStop() {
		super.onStop();
		c tracker = e.a;
	}

}
