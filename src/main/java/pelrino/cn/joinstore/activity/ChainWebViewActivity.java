/*
 * A web view screen that closes itself whenever the system back key or the navigation bar's left
 * button is pressed.
 */
package pelrino.cn.joinstore.activity;

import android.os.Bundle;
import android.view.View;

import com.welvilio.method.g;

import pelrino.cn.webview.activity.WebViewActivity;

public class ChainWebViewActivity extends WebViewActivity {
    
    @Override
    public void onBackPressed(){
        // Calling finish() without super.onBackPressed() means the inherited back handling is
        // skipped here.
        ChainWebViewActivity.this.finish();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        
        //重写做导航的返回方法
        navigationbar.setLeftListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                g.a.a(v, ChainWebViewActivity.class);
                ChainWebViewActivity.this.finish();
                g.a.b(v, ChainWebViewActivity.class);
            }
        });
    }
}
