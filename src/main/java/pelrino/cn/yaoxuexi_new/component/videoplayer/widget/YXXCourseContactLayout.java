/*
 * Builds a course-screen row with two tappable texts: a help entry that opens a web page and a
 * hotline entry that offers to dial a number. The help click first needs a logged-in user. It then
 * asks GetSysConfHelper for the DRUGSTUDY_HELP_WEB_URL setting and either opens that URL in a web
 * view or shows a toast. The hotline click needs call permission, then shows a confirm dialog that
 * dials phoneNumber. setContactInfo supplies the hotline text and number and can switch the
 * hotline entry off.
 */
package pelrino.cn.yaoxuexi_new.component.videoplayer.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.method.g;
import com.eltetor.baseview.widget.UniversalDialog;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;

import java.util.List;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.auth_v2.YSBAuthManager;
import pelrino.cn.getsystemconfig.BaseSysConfigModel;
import pelrino.cn.getsystemconfig.GetSysConfHelper;
import pelrino.cn.libs.util.PhoneUtil;
import pelrino.cn.permissioncenter.PermissionChecker;
import pelrino.cn.webview.WebViewManager;

/**
 * 课程联系与提问布局
 */

public class YXXCourseContactLayout extends LinearLayout
{

    //在线客服
    public TextView help_fb;
    //客服热线
    public TextView tvContactTips;
    /**
     * Empty until setContactInfo runs; the dialog text and the dialer read this field at click
     * time, so a later setContactInfo call changes what the next click shows and dials.
     */
    public String phoneNumber = "";

    /**
     * 初始化
     *
     * @param context 上下文
     */
    public YXXCourseContactLayout(Context context)
    {
        super(context);

        initLayout();
    }

    /**
     * 初始化
     *
     * @param context 上下文
     * @param attrs   属性集
     */
    public YXXCourseContactLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        initLayout();
    }

    /**
     * 初始化页面
     */
    private void initLayout()
    {
        // The result of inflateAndFind becomes the help view, and tvContactTips is looked up
        // afterwards with findViewById, which relies on this call having put the layout's views
        // under this layout.
        help_fb = (TextView) StringUtils.inflateAndFind(this, R.layout.yaoxuexi_course_contact_layout, this, R.id.help_fb);
        tvContactTips = (TextView) findViewById(R.id.tvYXXContactTips);

        help_fb.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                g.a.a(view, YXXCourseContactLayout.class);
                // A user who is not logged in is sent to login and no config request is made;
                // g.a.b is also called before this early return, so both exit paths of the click
                // reach it.
                if (!YSBAuthManager.isLogin())
                {
                    YSBAuthManager.enterLogin(getContext());
                    g.a.b(view, YXXCourseContactLayout.class);
                    return;
                }

                // Requests the config entry keyed DRUGSTUDY_HELP_WEB_URL, parsed as
                // BaseSysConfigModel; onError and onFail turn the message they receive into a
                // toast on this layout.
                GetSysConfHelper.getSysConf("DRUGSTUDY_HELP_WEB_URL", BaseSysConfigModel.class,
                        new IModelResultListener<BaseSysConfigModel>()
                        {
                            @Override
                            public void onError(String errorInfo)
                            {
                                StringUtils.showToast(YXXCourseContactLayout.this, errorInfo, 0);
                            }

                            @Override
                            public boolean onGetResultModel(NetResultModel resultModel)
                            {
                                return true;
                            }

                            @Override
                            public void onFail(String code, String msg, String error)
                            {
                                StringUtils.showToast(YXXCourseContactLayout.this, msg, 0);
                            }

                            @Override
                            public void onSuccess(String requestMethod, BaseSysConfigModel model, List<BaseSysConfigModel> modelList,
                                                  String msg, String error)
                            {
                                String url = model.DRUGSTUDY_HELP_WEB_URL;

                                // TextUtils.isEmpty is true for both null and "", so a missing or
                                // blank URL shows the "empty url" toast instead of opening a web
                                // view.
                                if (!TextUtils.isEmpty(url))
                                {

                                    WebViewManager.enterWebView(getContext(), url, true);
                                }
                                else
                                {
                                    StringUtils.showToast(YXXCourseContactLayout.this, "empty url", 0);
                                }
                            }
                        });
                g.a.b(view, YXXCourseContactLayout.class);
            }
        });

        tvContactTips.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                g.a.a(view, YXXCourseContactLayout.class);
                // When the permission check returns false, no dialog is built or shown on this
                // tap.
                if (PermissionChecker.checkCallPermissionAndRequest(getContext()))
                {
                    final UniversalDialog dialog = new UniversalDialog(getContext());
                    dialog.setTitle("客服热线");
                    // The number shown is the phoneNumber field as it stands when the dialog is
                    // built; with the default "" only the text line appears.
                    dialog.setContent("您将拨打安和客服热线 \n" + phoneNumber);
                    dialog.addButton("取消", 2, new UniversalDialog.OnClickListener()
                    {
                        @Override
                        public void onClick(UniversalDialog dialog, View v)
                        {
                            dialog.dismiss();
                        }
                    });

                    dialog.addButton("确定", 1, new UniversalDialog.OnClickListener()
                    {
                        @Override
                        public void onClick(UniversalDialog dialog, View v)
                        {
                            // phoneNumber is read again when the confirm button is pressed and
                            // handed to PhoneUtil.openCallDial.
                            PhoneUtil.openCallDial(getContext(), phoneNumber);
                        }
                    });

                    dialog.show();
                }
                g.a.b(view, YXXCourseContactLayout.class);
            }
        });
    }

    /**
     * 设置联系提示信息和是否可用
     *
     * @param isEnable  是否可用
     * @param tips      提示信息
     * @param phoneNumber 联系电话号码
     */
    public void setContactInfo(boolean isEnable, String tips, String phoneNumber)
    {
        // Stored before the enable check, so a disabled entry still keeps the latest number.
        this.phoneNumber = phoneNumber;

        // Disabling greys the hotline text and drops its click listener; passing true later does
        // not restore the listener. The tips argument becomes the hotline text.
        tvContactTips.setText(tips);
        if (!isEnable)
        {
            tvContactTips.setTextColor(getContext().getResources().getColor(R.color.T3));
            tvContactTips.setOnClickListener(null);
        }
    }
}
