/*
 * Shows the registration agreement screen: onCreate inflates the layout, binds the navigation bar
 * and text view, then sets the title, the back action and the agreement text from a string
 * resource. The loading view is shown before that setup and hidden after it; initView must run
 * before setView because setView dereferences the fields it assigns.
 */
package pelrino.cn.auth_v2.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import pelrino.cn.R;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.widget.YSBNavigationBar;

/**
 * 类描述：注册协议 Activity
 */
@Deprecated
public class RegisterProtocolActivity extends BaseActivity {

    YSBNavigationBar navigationBar;
    TextView tv_content;

    private void initView() {
        navigationBar = (YSBNavigationBar) findViewById(R.id.register_agree_navigation_bar);
        tv_content = (TextView) findViewById(R.id.register_agree_content);
    }

    private void setView() {
        navigationBar.setTitle("药师帮用户使用协议");
        navigationBar.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the activity is the only action of the navigation bar's left button.
                finish();
            }
        });
        tv_content.setText(getString(R.string.register_protocol));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_agree_text);

        // The loading view is shown while the views are set up and hidden once the text is set.
        showLoadingView();

        initView();
        setView();
        hideLoadingView();
    }
}
