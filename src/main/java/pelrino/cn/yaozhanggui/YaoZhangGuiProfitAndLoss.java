/*
 * Fragment-based activity whose onCreate only calls the base implementation and sets no layout; it
 * declares three fragment index constants, 0 to 2.
 */
package pelrino.cn.yaozhanggui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class YaoZhangGuiProfitAndLoss extends FragmentActivity{	
    
	public static final int FRAGMENT_ONE = 0;
    public static final int FRAGMENT_TWO = 1;
    public static final int FRAGMENT_THREE = 2;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
	}


}
