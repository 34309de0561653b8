/*
 * Presents a dialog with two text fields and four buttons that drive the DownloadManager singleton
 * by mission key. The add button registers this dialog as a browser for the key. The pause and
 * start buttons call the manager and print the returned Mission into the operation-tips view, and
 * delete reports success or failure there. Mission updates reach onMissionChange and are passed as
 * a Message to UIHandler, which writes the manager's current copy of the mission into the
 * mission-tips view. dismiss unregisters the dialog from every mission it watches.
 */
package pelrino.cn.libs.download.demo;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilio.method.g;

import java.lang.ref.WeakReference;

import unnamed.StringUtils;

import pelrino.cn.R;
import pelrino.cn.base.CommonUtil;
import pelrino.cn.libs.download.DownloadManager;
import pelrino.cn.libs.download.interfaces.DownloadBrowserInterface;
import pelrino.cn.libs.download.model.Mission;

/**
 * Title: DownloadDemoDialog
 * <p/>
 * Description: 下载功能示例
 */

public class DownloadDemoDialog extends Dialog implements DownloadBrowserInterface {
    public Context _context;
    public ViewHolder viewHolder;
    /**
     * Created in initDialog with the no-argument Handler constructor, so its messages are handled
     * on the looper of the thread that built the dialog.
     */
    public UIHandler uiHandler;
    /**
     * Message code that UIHandler's switch matches; messages with any other code are ignored.
     */
    public static final int MSG_WHAT_UPDATE_MISSION_TIPS = 23;

    public DownloadDemoDialog(Context context){
        super(context, R.style.AppTheme);
        _context = context;
        initDialog();
    }

    private void initDialog(){
        View layout = LayoutInflater.from(_context).inflate(R.layout.libs_download_demo_dialog, null);
        setContentView(layout);

        // ViewHolder calls findViewById in its constructor, so it must be built after
        // setContentView; built earlier, every view field would be null.
        viewHolder = new ViewHolder();
        uiHandler = new UIHandler(this);
        // The listeners dereference viewHolder fields when clicked, so they are attached only
        // after the holder exists.
        initListener();
    }

    private void initListener(){
        viewHolder.btn_download_demo_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, DownloadDemoDialog.class);
                String missionKey = StringUtils.getText(viewHolder.et_download_demo_missionkey);//获取missionKey
                String fileUrl = StringUtils.getText(viewHolder.et_download_demo_fileurl);//获取fileUrl

                // Both fields must be filled, although only missionKey is passed on; fileUrl only
                // gates the call.
                if (CommonUtil.isStringEmpty(missionKey) || CommonUtil.isStringEmpty(fileUrl)){
                    Toast.makeText(_context, "missionKey 或 fileurl不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    // After registration, changes to this key arrive through onMissionChange
                    // below.
                    DownloadManager.getInstance().registerBrowser(missionKey,DownloadDemoDialog.this);// 注册监听回调
                }
                g.a.b(v, DownloadDemoDialog.class);
            }
        });

        viewHolder.btn_download_demo_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, DownloadDemoDialog.class);
                String missionKey = StringUtils.getText(viewHolder.et_download_demo_missionkey);
                if (CommonUtil.isStringEmpty(missionKey)) {
                    Toast.makeText(_context, "missionKey不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    Mission thisMission = DownloadManager.getInstance().pauseDownloadMission(missionKey);
                    // When the manager returns null, the text is the failure prefix followed by
                    // the word null, because string concatenation renders a null reference that
                    // way.
                    String tips = (thisMission == null?"暂停任务失败 " : "暂停任务成功 ") + thisMission;
                    // Each comma in the text becomes a line break, so the fields of
                    // Mission.toString show one per line.
                    viewHolder.tv_download_demo_operate_tips.setText(tips.replace(",", "\n"));
                    Toast.makeText(_context,tips , Toast.LENGTH_SHORT).show();
                }
                g.a.b(v, DownloadDemoDialog.class);
            }
        });

        viewHolder.btn_download_demo_start.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                g.a.a(v, DownloadDemoDialog.class);
                String missionKey = StringUtils.getText(viewHolder.et_download_demo_missionkey);
                if (CommonUtil.isStringEmpty(missionKey)) {
                    Toast.makeText(_context, "missionKey不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    Mission thisMission = DownloadManager.getInstance().startDownloadMission(missionKey);
                    // Built the same way as the pause tip: a success or failure prefix plus the
                    // returned mission, or null.
                    String tips = (thisMission == null?"启动任务失败 " : "启动任务成功 ") + thisMission;

                    viewHolder.tv_download_demo_operate_tips.setText(tips.replace(",", "\n"));
                    Toast.makeText(_context, tips, Toast.LENGTH_SHORT).show();
                }
                g.a.b(v, DownloadDemoDialog.class);
            }
        });

        viewHolder.btn_download_demo_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g.a.a(v, DownloadDemoDialog.class);
                String missionKey = StringUtils.getText(viewHolder.et_download_demo_missionkey);
                if (CommonUtil.isStringEmpty(missionKey)) {
                    Toast.makeText(_context, "missionKey不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    boolean suc = DownloadManager.getInstance().deleteDownloadMission(missionKey);
                    // Deletion returns only a boolean, so the tip shows the key instead of a
                    // mission.
                    String tips = (suc? "删除任务成功 " : "删除任务失败 ") + missionKey;

                    viewHolder.tv_download_demo_operate_tips.setText(tips.replace(",", "\n"));
                    Toast.makeText(_context, tips, Toast.LENGTH_SHORT).show();
                }
                g.a.b(v, DownloadDemoDialog.class);
            }
        });
    }


    @Override
    public void dismiss() {
        // Unregisters before closing, so that later mission changes are no longer delivered to
        // this dialog.
        DownloadManager.getInstance().unregisterBrowser(this);
        super.dismiss();
    }

    @Override
    public void onMissionChange(Mission mission) {
        Message msg = new Message();
        msg.what = MSG_WHAT_UPDATE_MISSION_TIPS;
        // Sends the manager's current copy looked up by key rather than the passed object; this
        // lookup may return null, and the handler then skips the update.
        msg.obj = DownloadManager.getInstance().getMission(mission.missionKey);
        uiHandler.sendMessage(msg);
    }

    class UIHandler extends Handler{
        /**
         * Only a weak reference is held, so a pending message does not by itself keep the dialog
         * reachable.
         */
        public WeakReference<DownloadDemoDialog> wfDialog;

        public UIHandler(DownloadDemoDialog dialog){
            this.wfDialog = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case MSG_WHAT_UPDATE_MISSION_TIPS:
                    Mission mission = (Mission)msg.obj;
                    // A null mission leaves the mission-tips view unchanged.
                    if (mission != null){
                        wfDialog.get().viewHolder.tv_download_demo_mission_tips.setText(mission.toString().replace(",", "\n"));
                    }
                    break;
            }
        }
    }

    /**
     * Inner class, so findViewById resolves against the enclosing dialog's content view.
     */
    class ViewHolder {

        public EditText et_download_demo_missionkey;
        public EditText et_download_demo_fileurl;
        public Button btn_download_demo_add;
        public Button btn_download_demo_pause;
        public Button btn_download_demo_start;
        public Button btn_download_demo_delete;

        public TextView tv_download_demo_mission_tips;
        public TextView tv_download_demo_operate_tips;

        public ViewHolder(){
            et_download_demo_missionkey = (EditText)findViewById(R.id.et_download_demo_missionkey);
            et_download_demo_fileurl = (EditText)findViewById(R.id.et_download_demo_fileurl);
            btn_download_demo_add = (Button)findViewById(R.id.btn_download_demo_add);
            btn_download_demo_pause = (Button)findViewById(R.id.btn_download_demo_pause);
            btn_download_demo_start = (Button)findViewById(R.id.btn_download_demo_start);
            btn_download_demo_delete = (Button)findViewById(R.id.btn_download_demo_delete);
            tv_download_demo_mission_tips = (TextView)findViewById(R.id.tv_download_demo_mission_tips);
            tv_download_demo_operate_tips = (TextView)findViewById(R.id.tv_download_demo_operate_tips);
        }
    }

}
