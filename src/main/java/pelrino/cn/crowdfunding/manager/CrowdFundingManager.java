/*
 * Opens the project detail screen from any context, passing the funding id under the "fundingId"
 * extra.
 */
package pelrino.cn.crowdfunding.manager;

import android.content.Context;
import android.content.Intent;

import pelrino.cn.crowdfunding.CrowdFundingDetailsActivity;

public class CrowdFundingManager {
    //进入众筹项目详情
    public static void enterCrowdFundingDetail(Context context,String fundingId){
        Intent intent = new Intent(context, CrowdFundingDetailsActivity.class);
        intent.putExtra("fundingId", fundingId);
        context.startActivity(intent);
    }
}
