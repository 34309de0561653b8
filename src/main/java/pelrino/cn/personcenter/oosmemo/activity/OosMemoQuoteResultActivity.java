/*
 * Shows the outcome of a submitted quote. It titles the navigation bar with the note name passed
 * as an intent extra, shows a fixed drawable, and copies the link text to the clipboard on long
 * press. onCreate runs its steps in a fixed order because fillData and initListener use views that
 * initView looks up.
 */
package pelrino.cn.personcenter.oosmemo.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvilio.k.e;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.widget.YSBNavigationBar;

/**
 * 缺货登记表询价页面,显示询价结果
 * 注意:有两个很像的页面OosMemoQuoteActivity和OosMemoQuoteResultActivity :) :(
 */
public class OosMemoQuoteResultActivity extends BaseActivity {
    public static final String INTENT_KEY_NOTE_NAME = "note_name";
    /**
     * getStringExtra returns null when the extra is missing, so this empty default can be replaced
     * by null before fillData sets the title.
     */
    public String noteTitle = "";
    public YSBNavigationBar nav_oosmemo_quote_result;
    public TextView tv_oosmemo_quote_result_link;
    public ImageView wv_oosmemo_quote_result;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        e.a.a(OosMemoQuoteResultActivity.class.getName());
        super.onCreate(savedInstanceState);
        getIntentData();
        setContentView(R.layout.oosmemo_quote_result_activity);
        initView();
        initListener();
        fillData();
        e.a.b(OosMemoQuoteResultActivity.class.getName());
    }

    private void fillData() {
        nav_oosmemo_quote_result.setTitle(noteTitle);
    }

    private void getIntentData() {
        try {
            noteTitle = getIntent().getStringExtra(INTENT_KEY_NOTE_NAME);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initListener() {
        tv_oosmemo_quote_result_link.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies whatever text the layout currently shows in the link view, as plain text.
                cmb.setText(tv_oosmemo_quote_result_link.getText());
                showToast("");
                // Returning true consumes the long press, so the view does no further handling of
                // it.
                return true;
            }
        });
    }

    private void initView() {
        nav_oosmemo_quote_result = (YSBNavigationBar) findViewById(R.id.nav_oosmemo_quote_result);
        tv_oosmemo_quote_result_link = (TextView) findViewById(R.id.tv_oosmemo_quote_result_link);
        wv_oosmemo_quote_result = (ImageView) findViewById(R.id.wv_oosmemo_quote_result);
        wv_oosmemo_quote_result.setImageResource(R.drawable.oosmemo_quote_result);
        nav_oosmemo_quote_result.changeStyle(2);
    }
}
