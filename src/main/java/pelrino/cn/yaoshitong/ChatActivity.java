/*
 * Runs a one-to-one chat screen with a single contact. It loads stored messages from the local
 * database in pages, shows order and product-consult cards passed in by the caller, and sends
 * text, sticker, picture, voice, order, consult and quick-question messages through MessageHelper.
 * chatContentList holds the messages newest-first and is the same list ChatAdapter displays, and
 * currentLoad tracks the paging offset as rows are added at its head. onCreate reads the intent,
 * then runs init before set, because set wires listeners onto the views and adapter that init
 * creates. Send results, incoming messages and IM connection changes arrive through listeners
 * registered in onCreate and removed in onDestroy, while setMode switches the input bar between
 * text, voice, sticker and extra panels.
 */
package pelrino.cn.yaoshitong;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.welvilio.method.g;
import com.welvilio.k.e;
import com.eltetor.TITApplication;
import com.eltetor.baseview.widget.drawable.ShapeDrawable;
import com.eltetor.common.JsonHelper;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;
import com.brivovik.im.constants.ClientTypeConstants;
import com.brivovik.im.constants.MediaTypeConstants;
import com.brivovik.im.constants.MessageTypeConstants;
import com.brivovik.im.IMManager;
import com.brivovik.im.IMStatusListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.StringUtils;

import pelrino.cn.IM.IMServerTime;
import pelrino.cn.IM.MessageHelper;
import pelrino.cn.IM.model.ChatMessage;
import pelrino.cn.R;
import pelrino.cn.YaoShiBangApplication;
import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.DateUtil;
import pelrino.cn.base.NotificationHelper;
import pelrino.cn.base.widget.YSBNavigationBar;
import pelrino.cn.database.DBPicker.DBPicker;
import pelrino.cn.database.DBSaver.DBSaver;
import pelrino.cn.libs.TakePhotoPopupWindow;
import pelrino.cn.permissioncenter.PermissionChecker;
import pelrino.cn.yaoshitong.adapter.ChatAdapter;
import pelrino.cn.yaoshitong.model.Contact;
import pelrino.cn.yaoshitong.model.InteractListModel;
import pelrino.cn.yaoshitong.model.OrderMsg;
import pelrino.cn.yaoshitong.model.ProductConsultMsgModel;
import pelrino.cn.yaoshitong.model.ProviderQuestionListModel;
import pelrino.cn.yaoshitong.mp3Recorder.RecordHelper;
import pelrino.cn.yaoshitong.net.YaoshitongWebHelper;
import pelrino.cn.yaoshitong.sticker.model.StickerModel;
import pelrino.cn.yaoshitong.sticker.util.StickerHelper;
import pelrino.cn.yaoshitong.sticker.widget.StickerGroupView;
import pelrino.cn.yaoshitong.widget.InteractListLayout;
import pelrino.cn.yaoshitong.widget.PressTalkButton;
import pelrino.cn.yaoshitong.widget.TouchedListView;
import pelrino.cn.yaoshitong.widget.VolumeChecker;

/**
 * Registered with MessageHelper in onCreate and removed in onDestroy. Its four callbacks route
 * send results to checkSendResult, and new or refreshed messages to checkOnReceive.
 */
public class ChatActivity extends BaseActivity implements MessageHelper.ChatMessageStateListener
{
    public View contentView;

    public static final String EXTRA_CONTACT = "contact";
    public static final String EXTRA_ORDER_MSG = "orderMsg";
    public static final String EXTRA_PRODUCT_CONSULT = "productConsult";
    public static final String EXTRA_ChatStyle = "chatstyle";

    /**
     * Input-bar modes passed to setMode. Choosing MODE_STICKER or MODE_EXTRA_GROUP while it is
     * already active switches back to MODE_TEXT.
     */
    public static final int MODE_TEXT   = 0;
    public static final int MODE_VOLUME = 1;
    public static final int MODE_STICKER = 2;
    public static final int MODE_EXTRA_GROUP = 3;
    /**
     * Written only by setMode. onBackPressed reads it to decide whether Back closes a panel, hides
     * the keyboard or leaves the screen.
     */
    public int mode;

    /**
     * outdate_Min:30min
     * isNoMoreHistory:取历史为空
     */
    public static final int outdate_Min = 30;
    /**
     * Offset for the next history page in loadChat's "limit offset,count" clause. It grows by each
     * page's size and by one for every sent or received message put at the list head. The local
     * cards and robot message are not counted.
     */
    public int currentLoad = 0;
    /**
     * Page size: loadChat asks for at most 20 rows per query.
     */
    public int eachLoad = 20;
    /**
     * Target row for loadChat's posted setSelection, so the row the user was viewing stays on
     * screen after a page is added.
     */
    public int currentPosition = 0;
    /**
     * Set by checkContact after its first run, so the contact lookup and insert happen at most
     * once per screen.
     */
    public boolean isCheckContact = false;

    public Contact mContact;
    public int currentChatStyle = 1;//默认是正常聊天进来

    /**
     * Set when a history page comes back empty, after which onScroll stops calling loadChat.
     */
    public boolean isNoMoreHistory;





    /**
     * onActivityResult forwards results with these two request codes to takePhotoPopupWindow.
     * SEARCH_FOR_ORDER is the request code used when the order search screen is opened.
     */
    public static final int PHOTO_REQUEST_TAKEPHOTO = 1;
    public static final int PHOTO_REQUEST_GALLERY   = 2;
    public static final int SEARCH_FOR_ORDER        = 3;//查找订单


    /**
     * 与咨询订单结合的intent
     */
    public OrderMsg intentOrderMsg;



    /**
     * 与咨商详结合的intent
     */
    public ProductConsultMsgModel intentProductConsultMsgModel;


    /**
     * 顶部导航栏
     */
    public YSBNavigationBar nav_yaoshitong_chat;

    public TextView tv_distance;

    /**
     * 聊天信息列表
     */
    public TouchedListView lv_message;

    /**
     * 表情按钮
     */
    public ImageView iv_sticker;

    /**
     * 附加按钮
     */
    public ImageView iv_extraGroup;

    /**
     * 附加按钮组
     */
    public LinearLayout               ll_gallery;
    public LinearLayout               ll_camera;
    public LinearLayout               ll_order;//查找订单
    public TakePhotoPopupWindow       takePhotoPopupWindow;//相册相机

    /**
     * 音频按钮
     */
    public ImageView talkModeButton;
    /**
     * 文本按钮，仅Edt可见
     */
    public ImageView textModeButton;
    /**
     * 长按开始录音
     */
    public PressTalkButton btn_talk;
    /**
     * 输入库
     */
    public EditText textInputEdit;
    /**
     * 发送按钮
     */
    public TextView textSendButton;
    /**
     * 聊天列表适配器
     */
    public ChatAdapter adapter;

    /**
     * 录音音量控制
     */
    public VolumeChecker volumeChecker;

    /**
     * 集成控制面板，仅一个可见
     */
    public FrameLayout fl_extra; //fl:frame layout
    /**
     * 表情布局
     */
    public StickerGroupView sg_sticker; //sg:sticker group
    /**
     * 扩展模块布局：相册，相机，订单
     */
    public LinearLayout ll_extraGroup;

    /**
     * 集成控制栏
     */
    public RelativeLayout controllBanner;

    /**
     * 语音辅助
     */
    public RecordHelper recordHelper;

    /**
     * Created once by registerIMStatusListener and kept so unregisterIMStatusListener can remove
     * the same instance from IMManager.
     */
    public IMStatusListener _imStatusListener;

    /**
     * The contact's last known position, used by setDistance. It is filled from the newest stored
     * received message with coordinates, or replaced by checkOnReceive when a live message carries
     * coordinates.
     */
    public LatLng          mContactLatLng;

    /**
     * Shared with the adapter through setCacheMap. Keys are order serial numbers, order ids as
     * text or wholeSaleId values, and values are the parsed OrderMsg or ProductConsultMsgModel. It
     * is filled while history loads and when cards are shown or sent.
     */
    public Map<String, Object> cacheMap;

    /**
     * Messages are kept newest-first: sends and receives insert at index 0, and older history
     * pages are appended at the end.
     */
    public List            chatContentList; //对象为ChatMessage

    public InteractListLayout interactListLayout;

    /**
     * 获取跳转时带过来的数据
     */
    private void getIntentDatas(){
        // The contact is required. Without it the screen shows a toast and finishes, and onCreate
        // checks mContact again so it stops before any view work.
        mContact = (Contact) getIntent().getSerializableExtra(EXTRA_CONTACT);
        if ( mContact == null ){
            showToast("很抱歉，数据异常");
            finish();
            return;
        }
        intentOrderMsg = (OrderMsg) getIntent().getSerializableExtra(EXTRA_ORDER_MSG);

        intentProductConsultMsgModel = (ProductConsultMsgModel) getIntent().getSerializableExtra(EXTRA_PRODUCT_CONSULT);

        // The style extra is read as a Serializable and unboxed to int. When it is absent the
        // style stays 1.
        currentChatStyle = getIntent().getSerializableExtra(EXTRA_ChatStyle) != null ? (int)getIntent().getSerializableExtra(EXTRA_ChatStyle): 1;

    }

    /**
     * 初始化控件，首次加载此页面执行该函数
     */
    private void init(){
        nav_yaoshitong_chat = (YSBNavigationBar) findViewById(R.id.nav_yaoshitong_chat);
        tv_distance = (TextView) findViewById(R.id.inquiry_chat_tv_distance);
        lv_message = (TouchedListView) findViewById(R.id.inquiry_chat_lv);
        textSendButton = (TextView) findViewById(R.id.inquiry_chat_iv_send);
        ll_gallery = (LinearLayout) findViewById(R.id.inquiry_chat_ll_gallery);
        ll_camera = (LinearLayout) findViewById(R.id.inquiry_chat_ll_camera);
        ll_order = (LinearLayout) findViewById(R.id.inquiry_chat_ll_order);
        iv_extraGroup = (ImageView) findViewById(R.id.inquiry_chat_iv_add);
        talkModeButton = (ImageView) findViewById(R.id.inquiry_chat_iv_talk);
        textModeButton = (ImageView) findViewById(R.id.inquiry_chat_iv_text);
        btn_talk = (PressTalkButton) findViewById(R.id.yaoshitong_chat_btn_talk);
        volumeChecker = (VolumeChecker) findViewById(R.id.yaoshitong_chat_volume_checker);
        textInputEdit = (EditText) findViewById(R.id.inquiry_chat_edt_input);
        fl_extra = (FrameLayout) findViewById(R.id.yaoshitong_chat_ll_extra);
        controllBanner = (RelativeLayout) findViewById(R.id.inquiry_chat_control_banner);
        iv_sticker = (ImageView) findViewById(R.id.inquiry_chat_iv_sticker);
        ll_extraGroup = (LinearLayout) findViewById(R.id.chat_ll_extra_group);
        sg_sticker = (StickerGroupView) findViewById(R.id.chat_sg_sticker);

        interactListLayout = (InteractListLayout) findViewById(R.id.chat_quick_ask_layout);

        isNoMoreHistory = false;

        // The list and the cache are created before the adapter, which is built on this exact list
        // instance. Every later add and remove must act on this same object for the adapter to see
        // it.
        chatContentList = new ArrayList();
        cacheMap        = new HashMap<>();
        adapter         = new ChatAdapter(ChatActivity.this, mContact, chatContentList);
        recordHelper    = new RecordHelper(ChatActivity.this);

        takePhotoPopupWindow = new TakePhotoPopupWindow(ChatActivity.this);
        // Starting in text mode also hides the sticker and extra panels and resets their icons.
        setMode(MODE_TEXT);
    }

    /**
     * @return 用于判断是否还有历史记录
     */
    private int loadChat(){
        // The query matches messages this user sent to the contact (isreceive 0) or received from
        // them (isreceive 1), newest first. For example, with currentLoad 20 and eachLoad 20 the
        // clause is "limit 20,20", which reads the 21st to 40th newest rows.
        String             currentUserID     = "" + YSBUserManager.getUserID();
        DBPicker dbPicker         = new DBPicker();
        StringBuilder condition = new StringBuilder();
        // 本人发出的,对方收到的
        condition.append("(");
        condition.append("fromid = ")
                .append(currentUserID)
                .append(" and isreceive is 0 and toid = ")
                .append(mContact.userid)
                .append(")");
        condition.append(" or ")
                .append("(");
        condition.append("toid = ")
                .append(currentUserID)
                .append(" and isreceive is 1 and fromid = ")
                .append(mContact.userid)
                .append(")");
        // 查询最新的n条记录，逆序排列，最后把它加入adapter的contentlist中，该adapter倒序显示
        condition.append("  order by ctime desc limit ")
                .append(currentLoad)
                .append(",")
                .append(eachLoad);
        // Each row is parsed into cacheMap before display, so the adapter can find order and
        // consult details for it.
        List result = dbPicker.pickModelsWithModelCode(ChatMessage.class, condition.toString());
        if (result.isEmpty()) {
            isNoMoreHistory = true;
        } else {
            for (Object mObject : result) {
                ChatMessage chatMessage = (ChatMessage) mObject;
                analysisOrderMsgFromDataChat(chatMessage);
                analysisProductConsultMsgFromDataChat(chatMessage);
            }
            // Older rows go at the list end, which the adapter shows above what is on screen, so
            // the visible row shifts down by the page size. For example, first visible 4 with a
            // 20-row page gives setSelection(24).
            currentPosition = lv_message.getFirstVisiblePosition();
            chatContentList.addAll(result);
            currentPosition += result.size();
            currentLoad += result.size();
            adapter.notifyDataSetChanged();
            // The selection is posted so it runs after the list has laid out the new rows; any
            // failure there is only printed.
            lv_message.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        lv_message.setSelection(currentPosition);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        // Returns the number of rows in this page; 0 means history is exhausted. The scroll
        // listener ignores this value.
        return result.size();
    }

    private void scrollToBottom(){
        scrollToBottom(0, false);
    }

    /**
     * Does nothing when the list is missing or empty. Both paths post the scroll so it runs after
     * pending data changes. A positive delayMS waits before scrolling, and smooth chooses an
     * animated scroll over a jump to the last row.
     */
    private void scrollToBottom(long delayMS, final boolean smooth){
        if ( lv_message == null || lv_message.getCount() == 0 )
            return;

        if ( delayMS > 0 ){
            lv_message.postDelayed(() -> {
                try {
                    if ( smooth )
                        lv_message.smoothScrollToPosition(lv_message.getCount() - 1);
                    else
                        lv_message.setSelection(lv_message.getCount() - 1);
                } catch (Exception e){
                    e.printStackTrace();
                }
            }, delayMS);
        }else{
            lv_message.post(() -> {
                try {
                    if ( smooth )
                        lv_message.smoothScrollToPosition(lv_message.getCount() - 1);
                    else
                        lv_message.setSelection(lv_message.getCount() - 1);
                } catch (Exception e){
                    e.printStackTrace();
                }
            });
        }
    }

    /**
     * 发送消息后在此展示，超过180字分段发送
     * @param messageContent
     */
    private void sendMessage(String messageContent){
        // Makes sure the contact row exists in the database before anything is sent.
        checkContact();
        // Longer text goes out in 180-character pieces, recursing on the rest. For example, 400
        // characters are sent as 180, 180 and 40. Each piece is inserted at index 0, so the last
        // piece ends up newest.
        if (messageContent.length() > 180) {
            sendMessage(messageContent.substring(0, 180));
            sendMessage(messageContent.substring(180, messageContent.length()));
            return;
        }
        // The outgoing message returned by MessageHelper is put at the list head. checkSendResult
        // later finds it by list equality when its result arrives.
        ChatMessage result = MessageHelper.sendTxtMessageToUser(mContact.usertype, (int) mContact.userid, messageContent);
        chatContentList.add(0,result);
        // Advances the paging offset by one for the row just added at the head, keeping it in step
        // with the list.
        currentLoad ++ ;
        adapter.notifyDataSetChanged();
        scrollToBottom();
    }

    /**
     * Follows the same flow as sendMessage for a file. media is a file path, mediaType is a
     * MediaTypeConstants value, and mediaLength is the recording length in milliseconds, or 0 for
     * pictures.
     */
    private void sendMediaMessage(String media, int mediaType, int mediaLength){
        checkContact();
        ChatMessage result = MessageHelper.sendFile(media, mediaLength, (int) mContact.userid, mContact.usertype, mediaType);
        chatContentList.add(0,result);
        currentLoad ++ ;
        adapter.notifyDataSetChanged();
        scrollToBottom();
    }

    /**
     * 根据联系人更新标题栏以及右方按钮
     *
     * 为RightImageView设置Drawable
     */
    private void set(){
        // Must run after init, since every view and the adapter used here are created there.
        nav_yaoshitong_chat.setTitle(mContact.username);
        nav_yaoshitong_chat.setDefaultColorBar();

        ImageView enterStoreIntruductionImageView = nav_yaoshitong_chat.enableRightImageView(R.drawable.yaoshitong_store_info_enter, new View.OnClickListener(){
            @Override
            public void onClick(View view){
                g.a.a(view, ChatActivity.class);
                YaoShiTongManager.enterStoreIntroduction(ChatActivity.this, (int) mContact.userid);
                g.a.b(view, ChatActivity.class);
            }
        });
        // Resizes the right icon to StringUtils.scaleSize(50, 640) in both width and height.
        ViewGroup.LayoutParams params = enterStoreIntruductionImageView.getLayoutParams();
        params.width = StringUtils.scaleSize(50, 640);
        params.height = StringUtils.scaleSize(50, 640);
        enterStoreIntruductionImageView.setLayoutParams(params);

        // The cache is handed over before setAdapter, so the first rows can already resolve order
        // and consult details.
        adapter.setCacheMap(cacheMap);
        adapter.setOnItemOpClickListener(new ChatAdapter.OnItemOpClickListener(){
            @Override
            public void onOrderMsgSendBtnClick(ChatMessage chatMessage, OrderMsg orderMsg){
                // The tapped card is a local preview. It is removed from the list before the real
                // order message is sent and added, so the conversation does not show both.
                chatContentList.remove(chatMessage);
                sendOrderMessage(orderMsg);
            }

            @Override
            public void onProductConsultBtnClick(ChatMessage chatMessage, ProductConsultMsgModel intentProductConsultMsgModel){
                // As with order cards, the local consult preview is removed first and replaced by
                // the message returned from the send.
                chatContentList.remove(chatMessage);
                sendProductConsultMessage(intentProductConsultMsgModel);
            }

            @Override
            public void onQuestionClick(String question, String parent_qid){
                // A tapped quick question is sent as a robot text message tagged with its parent
                // question id.
                sendAskMessage(question, parent_qid);
            }
        });
        lv_message.setAdapter(adapter);
        lv_message.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if(isNoMoreHistory){
                    return;
                }
                // Fetches the next older page once scrolling brings the row at index 4 to the top.
                // After an empty page, isNoMoreHistory short-circuits this check.
                if ( firstVisibleItem == 4 ) {
                    loadChat();
                }
            }
        });

        // Any touch on the message list closes open panels and the keyboard.
        lv_message.whileTouched(() -> {
            setMode(MODE_TEXT);
            hideSoftInput();
        });
        textSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                g.a.a(view, ChatActivity.class);
                // The jump to the bottom is posted first and runs after the send below. The input
                // is cleared in every case, including after the empty-text toast.
                lv_message.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            lv_message.setSelection(lv_message.getCount() - 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                String input = textInputEdit.getText().toString();
                // Only the exact empty string is refused; text made only of spaces is still sent.
                if (!input.equals("")){
                    sendMessage(input);
                }else{
                    showToast("请输入文本");
                }
                textInputEdit.setText("");
                g.a.b(view, ChatActivity.class);
            }
        });

        // The send button's background is built in code from R.color._FE5C03, with corner radius 8
        // and no visible stroke.
        ShapeDrawable drawable = new ShapeDrawable.ShapeDrawableBuilder()
                .setShape(0)
                .setColor(getResources().getColor(R.color._FE5C03))
                .setCornerRadius(8)
                .setStrokeWidth(0)
                .setStrokeColor(getResources().getColor(R.color.transparent))
                .build();

        textSendButton.setBackgroundDrawable(drawable);

        textInputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // With empty input the plus button shows and send hides. With text, plus becomes
                // INVISIBLE, not GONE, so it keeps its layout space while send shows.
                if (editable.toString().equals("")) {
                    iv_extraGroup.setVisibility(View.VISIBLE);
                    textSendButton.setVisibility(View.GONE);
                } else {
                    iv_extraGroup.setVisibility(View.INVISIBLE);
                    textSendButton.setVisibility(View.VISIBLE);
                }
            }
        });
        textInputEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Gaining focus returns to text mode and scrolls to the newest message after 100
                // ms. Losing focus changes nothing.
                if (b) {
                    setMode(MODE_TEXT);
                    scrollToBottom(100, false);
                }
            }
        });

        // Posted so it runs after layout, keeping the keyboard closed when the screen first opens.
        textInputEdit.post(()->{hideSoftInput();});

        iv_extraGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                g.a.a(view, ChatActivity.class);
                setMode(MODE_EXTRA_GROUP);
                g.a.b(view, ChatActivity.class);
            }
        });

        View.OnClickListener onClickListener = new View.OnClickListener(){

            @Override
            public void onClick(View view){
                g.a.a(view, ChatActivity.class);
                // The result listener is set again on every tap. A photo from either source is
                // sent as a PICTURE message with length 0, and crop results are ignored.
                takePhotoPopupWindow.setOnTakePhotoResultListener(new TakePhotoPopupWindow.OnTakePhotoResultListener(){

                    @Override
                    public void onGetPhoto(Object object, String filePath, Bitmap bitmap){
                        sendMediaMessage(filePath, MediaTypeConstants.PICTURE, 0);
                    }

                    @Override
                    public void onCropPhoto(Object object, String filePath, Bitmap bitmap){

                    }

                });
                // One listener serves both rows: a tap on ll_camera launches the camera, and any
                // other view launches the gallery.
                if(view.equals(ll_camera)){
                    takePhotoPopupWindow.launchCamera();
                }else{
                    takePhotoPopupWindow.launchGallery();
                }
                g.a.b(view, ChatActivity.class);
            }
        };

        ll_gallery.setOnClickListener(onClickListener);
        ll_camera.setOnClickListener(onClickListener);

        ll_order.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                g.a.a(view, ChatActivity.class);
                Intent intent = new Intent();
                intent.setClass(ChatActivity.this, SearchProviderOrderActivity.class);
                intent.putExtra("contact", mContact);
                // The chosen order comes back in onActivityResult under SEARCH_FOR_ORDER.
                startActivityForResult(intent, SEARCH_FOR_ORDER);
                g.a.b(view, ChatActivity.class);
            }
        });

        talkModeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                g.a.a(view, ChatActivity.class);
                setMode(MODE_VOLUME);
                g.a.b(view, ChatActivity.class);
            }
        });

        // Sets the meter's volume scope to 30 and 80; onVolumeChange passes each reading truncated
        // to int.
        volumeChecker.setVolumeScope(30, 80);
        // 因为onRecordFinish比onTalkStateListener慢，需要一个变量记录当前录音是否被取消
        AtomicBoolean cancelFlag = new AtomicBoolean(false);
        // cancelFlag is an AtomicBoolean because both anonymous listeners capture it, and a
        // captured local must stay final while its value changes. onPress resets it and
        // onUpAndCancel sets it.
        recordHelper.setOnRecordListener(new RecordHelper.OnRecordListener() {
            @Override
            public void onRecordStart(String newRecordPath) {

            }

            @Override
            public void onRecorded(long durationMS,String filePath) {

                // There are three outcomes. A cancelled recording only hides the meter, since
                // onUpAndCancel already cleaned the file. A recording under 1000 ms shows "too
                // short" for 500 ms and deletes the file. Anything longer is sent as AUDIO. For
                // example, 800 ms is dropped, while 1500 ms is sent with length 1500.
                if (cancelFlag.get()) {
                    volumeChecker.setVisibility(View.GONE);
                } else if (durationMS < 1000) {
                    volumeChecker.showTooShort();
                    volumeChecker.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            volumeChecker.setVisibility(View.GONE);
                        }
                    }, 500);
                    recordHelper.cleanFile();
                } else {
                    volumeChecker.setVisibility(View.GONE);
                    sendMediaMessage(filePath, MediaTypeConstants.AUDIO, (int) durationMS);
                }
            }

            @Override
            public void onVolumeChange(double volume) {
                volumeChecker.showVolume((int) volume);
            }
        });
        btn_talk.setOnTalkStateListener(new PressTalkButton.OnTalkStateListener() {
            @Override
            public void onMoveBack() {
                volumeChecker.unLock();
            }

            @Override
            public void onMoveCancelPosition() {
                // Sliding into the cancel zone shows the cancel state and locks the meter. Moving
                // back or lifting the finger unlocks it.
                volumeChecker.showCancel();
                volumeChecker.lock();
            }

            @Override
            public void onUpAndCancel() {
                // The flag is set before recording stops, so the later onRecorded call takes the
                // cancelled branch.
                cancelFlag.set(true);
                volumeChecker.unLock();
                volumeChecker.setVisibility(View.GONE);

                recordHelper.stopRecordNEncode2Mp3FormatFile();
                recordHelper.cleanFile();
            }

            @Override
            public void onUpAndSend() {
                volumeChecker.unLock();
                recordHelper.stopRecordNEncode2Mp3FormatFile();
            }

            @Override
            public void onPress() {
                // Both permission checks run, so both requests can be raised together. Recording
                // starts only when both checks return true.
                boolean audio = PermissionChecker.checkRecordPermissionAndRequest(ChatActivity.this, null);
                boolean storage = PermissionChecker.checkStoragePermissionAndRequest(ChatActivity.this, null);
                if(audio && storage){
                    cancelFlag.set(false);
                    recordHelper.startRecord();
                    volumeChecker.setVisibility(View.VISIBLE);
                }else{
                    showToast("权限不足，无法操作");
                }
            }
        });

        textModeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                g.a.a(view, ChatActivity.class);
                setMode(MODE_TEXT);
                g.a.b(view, ChatActivity.class);
            }
        });

        iv_sticker.setOnClickListener((View view)-> {
            setMode(MODE_STICKER);
        });

        sg_sticker.setOnStickerClickListener((StickerModel stickerModel)-> {
            sendStickerMessage(stickerModel);
        });

        // Fetches the quick-ask list for this contact. On success it goes to interactListLayout, a
        // failure shows its message as a toast, and errors are ignored.
        YaoshitongWebHelper.getInteractList(mContact.userid, new IModelResultListener<InteractListModel>(){
            @Override
            public boolean onGetResultModel(NetResultModel data){
                return true;
            }

            @Override
            public void onSuccess(String stateCode, InteractListModel info, List<InteractListModel> infoList, String message, String failNotify){
                interactListLayout.set((int) mContact.userid, info);
            }

            @Override
            public void onFail(String stateCode, String message, String infoCode){
                showToast(message);
            }

            @Override
            public void onError(String errmsg){
            }
        });

        // Picking a quick-ask entry drops input focus, closes the keyboard and returns to text
        // mode.
        interactListLayout.setOnSelectListener(()-> {
            textInputEdit.clearFocus();
            hideSoftInput();
            setMode(MODE_TEXT);
        });
    }

    /**
     * Builds a local order card without sending it. It is marked as sent by the current user, not
     * received, stamped with server time and given the current location when one is known. It does
     * not advance currentLoad.
     */
    private void showIntentOrderMsg(){
        if ( intentOrderMsg == null )
            return;

        ChatMessage message = new ChatMessage();
        message.msgtype = MessageTypeConstants.MSG_TYPE_CHAT;
        message.msgid   = UUID.randomUUID().toString();
        message.mediaurl = null;
        message.ctime = IMServerTime.getServerTime();
        message.fromid = YSBUserManager.getUserID();
        message.isreceive = false;
        message.fromtype = ClientTypeConstants.CLIENT_TYPE_PRO;
        //位置信息设置
        double[] latitudeLongitude = ((YaoShiBangApplication) TITApplication.mInstance).getLocation();
        if(latitudeLongitude!=null){
            message.latitude = (latitudeLongitude[0]);
            message.longitude = (latitudeLongitude[1]);
        }
        message.headurl = YSBUserManager.getUserHeadUrl();
        message.nickname = YSBUserManager.getUserName();
        message.toid = (int) mContact.userid;
        message.totype = mContact.usertype;
        // The visible text and mediakey both use the order serial number.
        message.content = "[订单：" + intentOrderMsg.orderSn + "]";
        message.mediatype = MediaTypeConstants.ORDER;
        message.mediakey = intentOrderMsg.orderSn;
        message.mediaFilePath = intentOrderMsg.toJsonString();// 把mediaFilePath作为一个特殊的标签字符串

        // This card is cached under the order id as text.
        cacheMap.put(intentOrderMsg.orderId + "", intentOrderMsg);

        chatContentList.add(0,message);
        adapter.notifyDataSetChanged();
        scrollToBottom();
    }

    private void sendOrderMessage(OrderMsg msg){
        // checkContact runs even when msg is null; a null order then returns without sending.
        checkContact();
        if ( msg == null )
            return;
        // The sent order is cached under its order id as text and added at the head like other
        // sends.
        ChatMessage result = MessageHelper.sendOrderMessage(mContact.usertype, (int) mContact.userid, msg);
        cacheMap.put(msg.orderId + "", msg);
        chatContentList.add(0,result);
        currentLoad ++;
        adapter.notifyDataSetChanged();
        scrollToBottom();
    }

    /**
     * Builds the local product-consult card the same way as showIntentOrderMsg. Here mediakey and
     * the cache key are the wholeSaleId.
     */
    private void showIntentProductConsultMsg() {
        if ( intentProductConsultMsgModel == null )
            return;

        ChatMessage message = new ChatMessage();
        message.msgtype   = MessageTypeConstants.MSG_TYPE_CHAT;
        message.msgid     = UUID.randomUUID().toString();
        message.mediaurl = null;
        message.ctime = IMServerTime.getServerTime();
        message.fromid = YSBUserManager.getUserID();
        message.isreceive = false;
        message.fromtype = ClientTypeConstants.CLIENT_TYPE_PRO;
        //位置信息设置
        double[] latitudeLongitude = ((YaoShiBangApplication) TITApplication.mInstance).getLocation();
        if(latitudeLongitude!=null){
            message.latitude = (latitudeLongitude[0]);
            message.longitude = (latitudeLongitude[1]);
        }
        message.headurl = YSBUserManager.getUserHeadUrl();
        message.nickname = YSBUserManager.getUserName();
        message.toid = (int) mContact.userid;
        message.totype = mContact.usertype;
        message.content = "[商品咨询]";
        message.mediatype = MediaTypeConstants.PRODUCT_CONSULT;
        message.mediakey = intentProductConsultMsgModel.wholeSaleId;
        message.mediaFilePath = intentProductConsultMsgModel.toJsonString();

        cacheMap.put(intentProductConsultMsgModel.wholeSaleId + "", intentProductConsultMsgModel);

        chatContentList.add(0,message);
        adapter.notifyDataSetChanged();
        scrollToBottom();
    }

    private void sendProductConsultMessage(ProductConsultMsgModel model){
        checkContact();
        if ( model == null )
            return;

        // The sent consult is cached under its wholeSaleId and added at the head.
        ChatMessage result = MessageHelper.sendDrugConsultMessageToUser(mContact.usertype, (int) mContact.userid, model);

        cacheMap.put(model.wholeSaleId + "", model);
        chatContentList.add(0,result);
        currentLoad ++;
        adapter.notifyDataSetChanged();
        scrollToBottom();
    }

    private void sendAskMessage(String question, String parent_qid){
        checkContact();
        // Sends the chosen question as a robot text message that carries parent_qid.
        ChatMessage result = MessageHelper.sendRobotTxtMessageToUser(mContact.usertype, (int) mContact.userid, question, parent_qid);
        chatContentList.add(0,result);
        currentLoad ++ ;
        adapter.notifyDataSetChanged();
        scrollToBottom();
    }

    private void sendStickerMessage(StickerModel stickerModel){
        checkContact();
        // Only the sticker's name and url are sent.
        ChatMessage result = MessageHelper.sendStickerMessageToUser(mContact.usertype, (int) mContact.userid, stickerModel.name, stickerModel.url);
        chatContentList.add(0,result);
        currentLoad ++ ;
        adapter.notifyDataSetChanged();
        scrollToBottom();
    }

    /**
     * Fills cacheMap for order messages from history, which come in two stored forms. When
     * mediaFilePath is set it holds OrderMsg JSON. Otherwise the content text carries a JSON
     * payload.
     */
    private void analysisOrderMsgFromDataChat(ChatMessage chatMessage){
        if(chatMessage==null){
            return;
        }
        if(!(chatMessage.mediatype == MediaTypeConstants.ORDER)){//不是订单消息
            return;
        }
        if(chatMessage.mediaFilePath == null){//非自定义消息订单显示格式，将localDB的content进行解析
            String content = chatMessage.content;
            if(content == null){
                return;
            }
            // The JSON is taken from the first "{" onward, and any text before it is dropped.
            int begin = content.indexOf("{");
            // Content that has no "{" is skipped.
            if(begin < 0){
                return;
            }
            String orderInfo = content.substring(begin);
            OrderMsg model = new OrderMsg();
            model.setModelByJson(orderInfo);
            // When setModelByJson leaves orderSn empty, the fields are read by key from a map. A
            // missing key turns into the text "null" through the "" + concatenation, and
            // number-parse failures leave those fields at their defaults.
            if(model.orderSn == null){
                Map info;
                info = JsonHelper.json2Map(orderInfo);
                try{
                    model.orderId = Long.parseLong("" + info.get("orderid"));
                }catch(Exception e){
                    e.printStackTrace();
                }
                String orderSn = "" + info.get("orderisn");
                model.orderSn = orderSn;
                String orderTime = "" + info.get("orderaddtime");
                model.placeTime = DateUtil.String2Date(orderTime, "yyyy-MM-dd HH:mm:ss");
                String totalCost = "" + info.get("totalcost");
                try{
                    model.totalCost = Double.parseDouble(totalCost);
                }catch(Exception e){
                    e.printStackTrace();
                }
                try{
                    // The item count is the size of orderinfo, and the logo comes from its first
                    // entry. With an empty list the count is set to 0, and the get(0) failure is
                    // caught, leaving drugLogoUrl unset.
                    model.totalAmount = ((List) info.get("orderinfo")).size();
                    model.drugLogoUrl = "" + ((Map) ((List) info.get("orderinfo")).get(0)).get("drugimageurl");
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
            // The order is cached under orderSn only when a positive order id was parsed.
            if(model.orderId > 0){
                cacheMap.put(model.orderSn, model);
            }
        }else{
            // The stored OrderMsg JSON is parsed and cached under orderSn with no id check.
            OrderMsg model = new OrderMsg();
            model.setModelByJson(chatMessage.mediaFilePath);
            cacheMap.put(model.orderSn, model);
        }
    }

    private void analysisProductConsultMsgFromDataChat(ChatMessage chatMessage){
        if ( chatMessage == null )
            return;

        // Only consult messages that have JSON in mediaFilePath are cached; all others are
        // skipped.
        if ( chatMessage.mediatype != MediaTypeConstants.PRODUCT_CONSULT )
            return;

        if ( chatMessage.mediaFilePath == null )
            return;

        ProductConsultMsgModel msgModel = new ProductConsultMsgModel();
        // op_type is set to 0 before the JSON is applied, and the model is cached under its
        // wholeSaleId.
        msgModel.op_type = 0;
        msgModel.setModelByJson(chatMessage.mediaFilePath);
        cacheMap.put(msgModel.wholeSaleId, msgModel);
    }

    private void checkContact(){
        if(!isCheckContact){
            DBPicker dbPicker = new DBPicker();
            // The contact row is inserted only if DBPicker does not already find it.
            if(!dbPicker.isModelExists(mContact)){
                new DBSaver().insertModel(mContact);
            }
            isCheckContact = true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        e.a.a(ChatActivity.class.getName());
        super.onCreate(savedInstanceState);
        getIntentDatas();
        // getIntentDatas has already called finish when there is no contact, so setup stops here.
        if ( mContact == null ){
            e.a.b(ChatActivity.class.getName());
            return;
        }
        // Stored unread messages from this contact are marked read before the view is built.
        setUnreadToRead();

        contentView  = getLayoutInflater().inflate(R.layout.yaoshitong_chat,null);
        setContentView(contentView);

        // init must come before set, because set uses the views and adapter that init creates.
        init();
        set();

        // Order matters here. The consult card goes into the empty list first, history is then
        // appended after it, and the order card is inserted at the head last. Both cards therefore
        // sit below history, with the order card newest.
        showIntentProductConsultMsg();
        loadChat();
        scrollToBottom();
        showIntentOrderMsg();

        //获取IMCS对应的服务器数据分支
        showIMRobot();

        setDistance();

        // Listeners are registered only after the list and adapter exist, since their callbacks
        // update both.
        MessageHelper.addMessageStateListener(this);
        registerIMStatusListener();
        StickerHelper.syncSticker(sg_sticker);
        e.a.b(ChatActivity.class.getName());
    }


    private void showIMRobot(){
        // Asynchronous request. On success it inserts a local message shown as coming from the
        // contact, stamped with the device clock rather than server time and not counted in
        // currentLoad. Failures and errors are only logged.
        YaoshitongWebHelper.getProviderQAs((int) mContact.userid, new IModelResultListener<ProviderQuestionListModel>() {
            @Override
            public boolean onGetResultModel(NetResultModel data) {
                return true;
            }

            @Override
            public void onSuccess(String stateCode, ProviderQuestionListModel info, List<ProviderQuestionListModel> infoList, String message, String failNotify) {
                if(info == null){
                    ChatActivity.this.logErr(new Exception("获取问题列表成功，模型错误！->" + message));
                    return;
                }

                ChatMessage chatMessage = new ChatMessage();
                chatMessage.fromid = (int) mContact.userid;
                chatMessage.msgid = UUID.randomUUID().toString();
                // A null imcsSystemMessage becomes the text "null" through the "" + concatenation.
                chatMessage.content = "" + info.imcsSystemMessage;
                chatMessage.ctime = new Date();

                List<ProviderQuestionListModel.QNA> qaList = info.qaList;
                if(qaList != null && qaList.size() != 0){//当是常用问题发送过来时，判定为机器人，其他消息按普通文本消息处理
                    chatMessage.mediatype = MediaTypeConstants.LOCAL_ROBOT;
                    chatMessage.mediaFilePath = info.toJsonString();
                }else{
                    chatMessage.mediatype = MediaTypeConstants.LOCAL_HINT;
                }

                chatContentList.add(0,chatMessage);
                adapter.notifyDataSetChanged();
                scrollToBottom();
            }

            @Override
            public void onFail(String stateCode, String message, String infoCode) {

                ChatActivity.this.logErr(new Exception("获取问题列表失败了->" + message));
            }

            @Override
            public void onError(String errmsg) {
                ChatActivity.this.logErr(new Exception("获取问题列表失败了->" + errmsg));
            }
        }) ;
    }

    /**
     * Shows how far the contact is, using this device's location and mContactLatLng. It returns
     * quietly when either position is unknown or when DistanceUtil reports -1.
     */
    private void setDistance(){
        double[] latitudeLongitude = ((YaoShiBangApplication) TITApplication.mInstance).getLocation();
        if(latitudeLongitude==null){
            return;
        }
        if(mContactLatLng == null){
            String currentID = "" + YSBUserManager.getUserID();
            DBPicker dbPicker = new DBPicker();
            StringBuilder condition = new StringBuilder();
            condition.append("toid = ").append(currentID);
            condition.append(" and isreceive is 1 and fromid = ").append(mContact.userid);
            // Coordinates of -1 mean a message had no position, so they are excluded along with
            // nulls; only the newest matching row is used.
            condition.append(" and latitude is not null and latitude <> -1 and longitude is not null and longitude <> -1 order by ctime desc");
            ChatMessage lastMessage = dbPicker.pickModel(ChatMessage.class, condition.toString());
            if(lastMessage == null){
                return;
            }
            mContactLatLng = new LatLng(lastMessage.latitude,lastMessage.longitude);
        }
        double distance = DistanceUtil.getDistance(new LatLng(latitudeLongitude[0],latitudeLongitude[1]), mContactLatLng);
        if(distance != -1){
            String distanceText;
            // Distances over 500 m are shown in km with at most one decimal; for example, 1234 m
            // shows " 1.2km" and 2000 m shows " 2km".
            if(distance > 500){
                DecimalFormat format = new DecimalFormat("#.#");
                distanceText = " " + format.format(distance/1000) + "km";
            }else{
                // 向上取整到百米
                int individual_distance = (int)(distance / 100) + 1;
                // Shorter distances always move up to the next hundred. For example, 234 m gives
                // (int)2.34 + 1 = 3, shown as "约300m". An exact 200 m also gives 300.
                distanceText = " 约" + individual_distance*100 + "m";
            }
            StringUtils.setPrefixedText("该用户距您", distanceText, tv_distance);
            tv_distance.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy(){
        // Both listeners registered in onCreate are removed before super.onDestroy.
        unregisterIMStatusListener();
        MessageHelper.removeMessageStateListener(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed(){
        // In text mode with a focused input, Back only hides the keyboard and clears focus. Text
        // mode without focus falls through into the voice case and leaves the screen. Sticker and
        // extra-panel modes return to text mode instead.
        switch(mode){
            case MODE_TEXT:
                if(textInputEdit.hasFocus()){
                    hideSoftInput();
                    textInputEdit.clearFocus();
                    return;
                }
            case MODE_VOLUME:
                break;
            default:
                setMode(MODE_TEXT);
                return;
        }
        super.onBackPressed();
    }

    /**
     * ChatMessageStateListener
     */

    @Override
    public void onSendSuccess(ChatMessage message){
        checkSendResult(message, true);
    }

    @Override
    public void onSendFail(ChatMessage message){
        checkSendResult(message, false);
    }

    @Override
    public void onMessageReceived(ChatMessage message){
        checkOnReceive(message, false);
    }

    @Override
    public void onRefreshedMessage(ChatMessage message){
        checkOnReceive(message, true);
    }

    private void checkSendResult(ChatMessage message, boolean result){

        // The message is matched by list equality. Messages not in this list, such as those for
        // another chat or an already removed card, are ignored.
        if(chatContentList.contains(message)){
            ChatMessage alterMessage = (ChatMessage) chatContentList.get(chatContentList.indexOf(message));//cache中消息
            alterMessage.issend = result;
            alterMessage.issending = false;
            // The cached copy takes the final send state and the result's mediaFilePath.
            alterMessage.mediaFilePath = message.mediaFilePath;
            // The first visible row is moved down one while it is below currentLoad, then
            // reselected after the refresh. For example, with first visible 3 and currentLoad 10,
            // setSelection(4) is used.
            int childCount = lv_message.getFirstVisiblePosition();
            if(childCount < currentLoad)
                ++childCount;
            adapter.notifyDataSetChanged();
            lv_message.setSelection(childCount);
        }
    }

    private void checkOnReceive(ChatMessage message, boolean setListenerToAdapter){
        if ( message == null )
            return;

        // Messages from anyone other than this contact are ignored here.
        if ( message.fromid != mContact.userid ) // 非当前聊天用户的不显示
            return;

        // A position of -1 means the message has no coordinates. Otherwise the contact's position
        // is updated and the distance recomputed.
        if(message.latitude != -1 && message.longitude != -1){
            mContactLatLng = new LatLng(message.latitude,message.longitude);
            setDistance();
        }
        message.isread = true;
        // A refreshed message replaces its equal entry at the same index, and one not in the list
        // is skipped. A new message goes to the head, advances currentLoad and clears this
        // contact's notification, whose id is hashed from userid combined with belongUserID.
        if ( setListenerToAdapter ) {
            int index = chatContentList.indexOf(message);
            if ( index >= 0 ) {
                chatContentList.remove(index);
                chatContentList.add(index, message);
            }
        }
        else {
            chatContentList.add(0,message);
            currentLoad++;
            new NotificationHelper().deleteNotification((mContact.userid+mContact.belongUserID).hashCode());
        }
        // The message is saved with isread true in both cases.
        new DBSaver().updateModel(message);

        // The refresh and the smooth scroll to the newest row are posted to the list, and any
        // failure is only printed.
        lv_message.post(new Runnable() {
            @Override
            public void run() {
                try {
                    adapter.notifyDataSetChanged();
                    lv_message.smoothScrollToPosition(lv_message.getCount() - 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }
    /**
     * -----end ChatMessageStateListener-----
     */

    /**
     * IM连接状态监听
     */
    private void registerIMStatusListener(){
        // The listener is created only once; the title shows a connecting text until onConnected
        // restores the contact name.
        if(_imStatusListener == null)

            _imStatusListener = new IMStatusListener(){
                @Override
                public void onException(){
                    nav_yaoshitong_chat.setTitle("服务连接中");
                }

                @Override
                public void onDisconnecting(){
                    nav_yaoshitong_chat.setTitle("服务连接中");
                }

                @Override
                public void onDisconnected(){
                    nav_yaoshitong_chat.setTitle("服务连接中");
                }

                @Override
                public void onConnecting(){
                    nav_yaoshitong_chat.setTitle("服务连接中");
                }

                @Override
                public void onConnected(){
                    nav_yaoshitong_chat.setTitle("" + mContact.username);
                }
            };
        IMManager.addIMStatusListener(_imStatusListener);
        // If IM is not connected at registration, a reconnect is started right away and the title
        // switches to the connecting text.
        if(!IMManager.isConnected()){
            IMManager.reconnectImmediately();
            nav_yaoshitong_chat.setTitle("服务连接中");
        }
    }

    private void unregisterIMStatusListener(){
        IMManager.removeIMStatusListener(_imStatusListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        if(requestCode == PHOTO_REQUEST_TAKEPHOTO || requestCode == PHOTO_REQUEST_GALLERY){
            takePhotoPopupWindow.runWhenOnActivityResult(requestCode, resultCode, data);
        }else if(requestCode == SEARCH_FOR_ORDER){
            // Only resultCode 1 carries an order, read from the "order_msg" extra, which is then
            // sent and the input reset to text mode.
            if(resultCode == 1){
                OrderMsg orderMsg = (OrderMsg) data.getSerializableExtra("order_msg");
                // 发送数据
                sendOrderMessage(orderMsg);
                setMode(MODE_TEXT);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 切换输入模式：文本、语音、表情、扩展模块
     * @param mode
     */
    private void setMode(int mode){
         // Every call first hides both panels and resets their icons, so only the chosen mode's
         // views end up visible.
         fl_extra.setVisibility(View.GONE);
         ll_extraGroup.setVisibility(View.GONE);
         sg_sticker.setVisibility(View.GONE);
         iv_sticker.setImageResource(R.drawable.chat_control_banner_sticker);
         iv_extraGroup.setImageResource(R.drawable.chat_control_banner_add);
        switch(mode){
            case MODE_VOLUME:
                hideSoftInput();
                textModeButton.setVisibility(View.VISIBLE);
                textInputEdit.setVisibility(View.GONE);
                talkModeButton.setVisibility(View.GONE);
                btn_talk.setVisibility(View.VISIBLE);
                this.mode = mode;
                break;
            case MODE_TEXT:
                textModeButton.setVisibility(View.GONE);
                textInputEdit.setVisibility(View.VISIBLE);
                talkModeButton.setVisibility(View.VISIBLE);
                btn_talk.setVisibility(View.GONE);
                this.mode = mode;
                break;
            case MODE_STICKER:
               // Choosing the active panel again closes it by going back to text mode.
               if ( this.mode == mode) {
                   setMode(MODE_TEXT);
                   return;
               }
                hideSoftInput();
                // The nested call lays out the text-mode bar and records MODE_TEXT. The lines
                // after it then open the sticker panel and record MODE_STICKER.
                setMode(MODE_TEXT);
                iv_sticker.setImageResource(R.drawable.chat_control_banner_sticker_selected);
                fl_extra.setVisibility(View.VISIBLE);
                ll_extraGroup.setVisibility(View.GONE);
                sg_sticker.setVisibility(View.VISIBLE);
                this.mode = mode;
                break;

            case MODE_EXTRA_GROUP:
                if ( this.mode == mode) {
                    setMode(MODE_TEXT);
                    return;
                }
                hideSoftInput();
                // The nested call lays out the text-mode bar first; the extra group then opens
                // with the close icon.
                setMode(MODE_TEXT);
                iv_extraGroup.setImageResource(R.drawable.chat_control_banner_close);
                fl_extra.setVisibility(View.VISIBLE);
                ll_extraGroup.setVisibility(View.VISIBLE);
                sg_sticker.setVisibility(View.GONE);
                this.mode = mode;
                break;
            default:
                break;
        }

        // For panel modes, the list scrolls to its end after 50 ms so the newest messages stay
        // visible above the opened panel.
        if ( this.mode != MODE_TEXT && this.mode != MODE_VOLUME )
            lv_message.postDelayed(new Runnable(){
                @Override
                public void run(){
                    try {
                        lv_message.setSelection(lv_message.getCount());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 50);
    }

    /**
     * 隐藏软键盘
     */
    private void hideSoftInput(){
        try {
            // The keyboard is hidden through whichever view currently has focus. The input then
            // loses focus, and any failure is only printed.
            if(getCurrentFocus() != null){
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            textInputEdit.clearFocus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将该联系人发来的未读消息在数据库中标记为已读
     */

    private void setUnreadToRead(){
        String              currentID = "" + YSBUserManager.getUserID();
        DBPicker dbPicker = new DBPicker();
        StringBuilder condition = new StringBuilder();
        condition.append("toid = ").append(currentID);
        condition.append(" and isreceive is 1 and fromid = ").append(mContact.userid);
        condition.append(" and isread is 0");
        // Each unread message received from this contact is set read and saved one row at a time.
        // An empty result changes nothing.
        List<ChatMessage> unreadMessageList = dbPicker.pickModelsWithModelCode(ChatMessage.class, condition.toString());
        DBSaver dbSaver = new DBSaver();
        for ( ChatMessage chatMessage : unreadMessageList ){
            chatMessage.isread = true;
            dbSaver.updateModel(chatMessage);
        }
    }


}
