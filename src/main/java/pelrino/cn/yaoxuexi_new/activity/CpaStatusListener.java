/*
 * Handles the reply to the CPA continuing-education status query and routes the user by the
 * reply's flags. Being blocked, unregistered or without a chosen course opens a web page. Not
 * having paid opens the payment screen. Only a fully paid user gets the CPA page inside the owner
 * activity. Every branch that leaves the activity, and every failure, puts the shortcut row back
 * on index 0. The loading view shown before the query is hidden on each outcome.
 */
package pelrino.cn.yaoxuexi_new.activity;

import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import pelrino.cn.webview.WebViewManager;
import pelrino.cn.yaoxuexi_new.model.InitializeModel;
import pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.CPAEduManager;
import pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu.model.checkPhoneIsRegister;

/**
 * CPA继续教育状态查询结果回调
 */
public class CpaStatusListener implements IModelResultListener<checkPhoneIsRegister> {
    /**
     * Activity whose views, fragments and workshop this callback updates.
     */
    private final XuexiMainActivity owner;
    /**
     * The tapped shortcut entry. It becomes the workshop's current model only in the fully paid
     * branch.
     */
    private final InitializeModel initializeModel;

    public CpaStatusListener(XuexiMainActivity owner, InitializeModel initializeModel) {
        this.owner = owner;
        this.initializeModel = initializeModel;
    }

    @Override
    public boolean onGetResultModel(NetResultModel rst) {
        return true;
    }

    @Override
    public void onSuccess(String msg, final checkPhoneIsRegister rst, List<checkPhoneIsRegister> rsts, String rstCode, String sourse) {
        owner.hideLoadingView();

        // Branches are tested in order. For example, isActive 1, isRegist 1, isChosenCourse 1,
        // isPayment 0 fails the first three and takes the payment branch. A combination matching
        // none, such as isActive 2, only hides the loading view.
        if (rst.isActive == 0) {//isActive = 0,用户被屏蔽不能用此功能
            WebViewManager.enterWebView(owner, rst.url, true);
            owner.viewHolder.nipplesShortcutLayout.setCurrent(0);
        } else if (rst.isActive == 1 && rst.isRegist == 0) {//isActive = 1 && isRegist = 0,用户未注册
            WebViewManager.enterWebView(owner, rst.url + "?cpaEventId=" + rst.cpaEventId, true);
            owner.viewHolder.nipplesShortcutLayout.setCurrent(0);
        } else if ((rst.isActive == 1 && rst.isRegist == 1) && (rst.isChosenCourse == 0)) {//isActive = 1 && isRegist = 1 && isChosenCourse = 0,用户已注册，未填写定岗信息
            WebViewManager.enterWebView(owner, rst.url + "?cpaEventId=" + rst.cpaEventId, true);
            owner.viewHolder.nipplesShortcutLayout.setCurrent(0);
        } else if ((rst.isActive == 1 && rst.isRegist == 1 && rst.isChosenCourse == 1) && (rst.isPayment == 0)) {//isActive = 1 && isRegist = 1 && isChosenCourse = 1 && isPayment = 0,用户已注册且定岗，未缴费
            CPAEduManager.enterEduPaymentsActivity(owner);
            owner.viewHolder.nipplesShortcutLayout.setCurrent(0);
        } else if ((rst.isActive == 1 && rst.isRegist == 1) && (rst.isPayment == 1 && rst.isChosenCourse == 1)) {//isActive = 1 && isRegist = 1 && isChosenCourse = 1 && isPayment = 1,用户已注册且已缴费
            // Order matters: the current model must be set before reloadFragment, because
            // reloadFragment reads sortId from the workshop. With sortId 5 it shows only the CPA
            // fragment.
            owner.cpaFragment.setCpaEventId(rst.cpaEventId);
            owner.workshop.setCurrentInitModel(this.initializeModel);
            owner.viewHolder.pagerTabTitle.setInitializeModel(owner.workshop.getCurrentInitModel());
            owner.viewHolder.pagerTabTitle.notifyDataSetChanged();

            owner.reloadFragment(owner.workshop.getCurrentInitModel().sortId);
        }
    }

    @Override
    public void onFail(String errorMsg, String msg, String rstCode) {
        // On failure the shortcut row goes back to index 0, as in the redirect branches.
        owner.viewHolder.nipplesShortcutLayout.setCurrent(0);
        owner.hideLoadingView();
    }

    @Override
    public void onError(String msg) {
        owner.viewHolder.nipplesShortcutLayout.setCurrent(0);
        owner.hideLoadingView();
    }
}
