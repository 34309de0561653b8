/*
 * Fragment base that adds nothing to TITFragment; onDestroy only calls super.
 */
package pelrino.cn.base;

import com.eltetor.baseview.TITFragment;

public class BaseFragment extends TITFragment {
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
