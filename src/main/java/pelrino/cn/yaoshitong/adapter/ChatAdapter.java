/*
 * Backs a chat ListView by turning each ChatMessage in a shared list into one of eleven cell
 * layouts, chosen by the message's media type. The list is read back to front, so its last element
 * is the first row. getView inflates a layout and its holder only when no recycled view is given,
 * then hands the holder to a per-type bind method. Bubble-style types first pass through
 * setUniversalView for the time, avatar and send state. Order and product-consult cells share
 * cacheMap with the caller, one MediaPlayer plays every voice clip, and a byte-bounded LruCache
 * keeps decoded thumbnails. Button presses and robot-question taps go back to the host through
 * OnItemOpClickListener.
 */
package pelrino.cn.yaoshitong.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.support.v4.util.LruCache;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.eltetor.TITApplication;
import com.eltetor.common.JsonHelper;
import com.eltetor.common.PermissionUtil;
import com.eltetor.common.ViewBackgroundCreator;
import com.eltetor.common.logger.LogUtil;
import com.brivovik.im.constants.MediaTypeConstants;

import java.io.File;
import java.util.List;
import java.util.Map;

import pl.droidsonroids.gif.GifImageView;

import unnamed.StringUtils;

import pelrino.cn.IM.MessageHelper;
import pelrino.cn.IM.model.ChatMessage;
import pelrino.cn.R;
import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.base.DateUtil;
import pelrino.cn.base.DecimalUtil;
import pelrino.cn.base.DensityUtil;
import pelrino.cn.base.ImageUtil;
import pelrino.cn.base.RoundedImageView;
import pelrino.cn.config.AppConfig;
import pelrino.cn.database.DBSaver.DBSaver;
import pelrino.cn.home.checkUpdate.UpdateHelper;
import pelrino.cn.libs.ImageLoaderHelper;
import pelrino.cn.mediwiki.component.overseasdrug.OverseasDrugManager;
import pelrino.cn.mediwiki.component.overseasdrug.activity.MediWikiOverseaProductDetailActivity;
import pelrino.cn.yaocaigou.component.aftersale.AfterSaleManager;
import pelrino.cn.yaocaigou.component.businessstore.BusinessStoreManager;
import pelrino.cn.yaoshitong.ChatBigPictureActivity;
import pelrino.cn.yaoshitong.model.Contact;
import pelrino.cn.yaoshitong.model.OrderMsg;
import pelrino.cn.yaoshitong.model.OverseaDrugMsg;
import pelrino.cn.yaoshitong.model.ProductConsultMsgModel;
import pelrino.cn.yaoshitong.model.ProviderQuestionListModel;
import pelrino.cn.yaoshitong.model.ReceiveOrderMsg;
import pelrino.cn.yaoshitong.sticker.model.StickerModel;
import pelrino.cn.yaoshitong.sticker.util.StickerHelper;
import pelrino.cn.yaoshitong.util.YaoshitongUitl;

/**
 * Row types are the TYPE_ constants below. getViewTypeCount returns TYPE_COUNT, so ListView keeps
 * a separate recycle pool for each type and only hands back a view of the matching type.
 */
public class ChatAdapter extends BaseAdapter
{
    /**
     * View-type ids must stay in the range 0 to TYPE_COUNT - 1 because ListView uses them as
     * indexes into its recycle pools. Each id here is also a case in both switches of getView, so
     * a new id needs a layout case and a bind case there.
     */
    public static final int               TYPE_TEXT          = 0;
    public static final int               TYPE_PICTURE       = 1;
    public static final int               TYPE_AUDIO         = 2;
    public static final int               TYPE_ORDER         = 3;
    public static final int               TYPE_SYS_HINT      = 4;
    public static final int               TYPE_OVERSEA_DRUG  = 5;
    public static final int               TYPE_ROBOT         = 6;
    public static final int               TYPE_STICKER       = 7;
    public static final int               TYPE_UNKNOWN       = 8;
    public static final int               TYPE_DRUG_CONSULT  = 9;
    public static final int               TYPE_RECIEVE_ORDER = 10;

    /**
     * Must equal the number of distinct TYPE_ values (0 to 10 here). Adding a type without raising
     * this makes getItemViewType return an id outside the range ListView can hold.
     */
    public static final int               TYPE_COUNT         = 11;

    public Context                        mContext;
    /**
     * One player shared by every audio cell, so starting a clip in any row stops the clip already
     * playing in another.
     */
    public MediaPlayer                    mPlayer;
    /**
     * Held by reference and read back to front by getItem. The adapter itself does not add or
     * remove entries; the caller changes the list and then calls notifyDataSetChanged.
     */
    public List<ChatMessage> chatContentList;// 聊天内容
    /**
     * Pixel size for 5 dp from DensityUtil.dip2px, and every bubble padding is a multiple of it.
     * For example, if it is 10, a received text bubble gets 40 on the left and 20 on the other
     * three sides.
     */
    public int                            dip5;
    /**
     * Decoded picture thumbnails keyed by file path. Entries are weighed in bytes by sizeOf, so
     * the capacity below is a byte budget, not an entry count.
     */
    public LruCache<String, Bitmap>       bitmapLruCache;
    /**
     * Built once in the constructor from the default profile drawable and reused for every avatar
     * load in every cell type.
     */
    public DisplayImageOptions            mOption;
    public Contact                        mContact;
    /**
     * Taken from the parent of the first getView call and not replaced afterwards.
     */
    public ListView                       chatListView;

    /**
     * Maps an order sn or a wholesale id to its parsed model, so a later message without a JSON
     * body can be filled from an earlier one keyed by its mediakey. setCacheMap must run before an
     * order or consult message with a JSON body is bound, because those paths call put without
     * checking for null.
     */
    public Map<String, Object>            cacheMap;

    /**
     * The list and the contact are stored as given, so later changes the caller makes to the list
     * show up after notifyDataSetChanged.
     */
    public ChatAdapter(Context mContext, Contact mContact, List chatContentList)
    {
        this.mContext = mContext;
        this.mContact = mContact;
        this.chatContentList = chatContentList;
        this.mPlayer = new MediaPlayer();
        // The capacity is one eighth of the maximum heap in bytes. For example, with a 256 MB heap
        // limit the cache holds at most 32 MB of bitmaps before it evicts the least recently used
        // path.
        bitmapLruCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8))
        {
            @Override
            public int sizeOf(String key, Bitmap value)
            {
                // Counting bytes instead of entries lets a large thumbnail use up more of the
                // budget than a small one.
                return value.getByteCount();
            }
        };
        this.dip5 = DensityUtil.dip2px(this.mContext, 5);
        this.mOption = StringUtils.createDisplayOptions(R.drawable.default_profile, R.drawable.default_profile, R.drawable.default_profile, true, true);
    }

    public void setCacheMap(Map<String, Object> cacheMap)
    {
        this.cacheMap = cacheMap;
    }

    @Override
    public int getCount()
    {
        // A null list shows as an empty chat instead of throwing.
        return chatContentList == null ? 0 : chatContentList.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Reverses the order. With three messages, row 0 shows index 2 and row 2 shows index 0, so
        // the list's last element is the top row.
        return chatContentList.get(getCount() - 1 - position);
    }

    @Override
    public long getItemId(int position)
    {
        // The row position doubles as the id.
        return position;
    }

    @Override
    public int getViewTypeCount()
    {
        return TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position)
    {
        // Specific media types are matched first. Any other type that
        // MediaTypeConstants.isSupportType accepts falls back to the text cell, and everything
        // else gets the upgrade-prompt cell. For example, an AUDIO message returns TYPE_AUDIO
        // before the fallback is tried, while an accepted type with no case of its own is drawn as
        // text.
        ChatMessage chatMsg = (ChatMessage)getItem(position);
        if (chatMsg.mediatype == MediaTypeConstants.PICTURE)
            return TYPE_PICTURE;
        else if (chatMsg.mediatype == MediaTypeConstants.OVERSEA_DRUG)
            return TYPE_OVERSEA_DRUG;
        else if (chatMsg.mediatype == MediaTypeConstants.AUDIO)
            return TYPE_AUDIO;
        else if (chatMsg.mediatype == MediaTypeConstants.TEXT)
            return TYPE_TEXT;
        else if (chatMsg.mediatype == MediaTypeConstants.ORDER)
            return TYPE_ORDER;
        else if (chatMsg.mediatype == MediaTypeConstants.STICKER)
            return TYPE_STICKER;
        else if(chatMsg.mediatype == MediaTypeConstants.ORDER_AFTER_SALE)
            return TYPE_RECIEVE_ORDER;
        else if(chatMsg.mediatype == MediaTypeConstants.PRODUCT_CONSULT)
            return TYPE_DRUG_CONSULT;
        else if(chatMsg.mediatype == MediaTypeConstants.LOCAL_HINT)
            return TYPE_SYS_HINT;
        else if(chatMsg.mediatype == MediaTypeConstants.LOCAL_ROBOT)
            return TYPE_ROBOT;
        else if (MediaTypeConstants.isSupportType(chatMsg.mediatype))
            return TYPE_TEXT;
        else
            return TYPE_UNKNOWN;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Records the hosting ListView on the first call only.
        if (chatListView == null)
            chatListView = (ListView)parent;

        View mView = convertView;

        ChatMessage item = (ChatMessage)getItem(position);
        BaseViewHolder holder = null;

        int type = getItemViewType(position);
        // The cast of the tag relies on ListView passing back only a view of the same type. That
        // holds because getItemViewType and getViewTypeCount agree with the holders set in the
        // switch below.
        if (mView != null)
            holder = (BaseViewHolder)mView.getTag();
        else
        {
            // Each case inflates with attachToRoot false, because ListView adds the row itself. It
            // stores the holder in the tag, so a recycled view skips findViewById.
            switch (type)
            {
            case TYPE_TEXT:
                mView = LayoutInflater.from(mContext).inflate(R.layout.yaoshitong_chat_cell_text, parent, false);
                holder = new TextViewHolder(mView);
                mView.setTag(holder);
                break;
            case TYPE_PICTURE:
                mView = LayoutInflater.from(mContext).inflate(R.layout.yaoshitong_chat_cell_picture, parent, false);
                holder = new PictureViewHolder(mView);
                mView.setTag(holder);
                break;
            case TYPE_AUDIO:
                mView = LayoutInflater.from(mContext).inflate(R.layout.yaoshitong_chat_cell_audio, parent, false);
                holder = new AudioViewHolder(mView);
                mView.setTag(holder);
                break;
            case TYPE_ORDER:
                mView = LayoutInflater.from(mContext).inflate(R.layout.yaoshitong_chat_cell_order, parent, false);
                holder = new OrderViewHolder(mView);
                mView.setTag(holder);
                break;
            case TYPE_SYS_HINT:
                mView = LayoutInflater.from(mContext).inflate(R.layout.yaoshitong_chat_cell_systemhint, parent, false);
                holder = new SystemHintViewHolder(mView);
                mView.setTag(holder);
                break;
            case TYPE_OVERSEA_DRUG:
                mView = LayoutInflater.from(mContext).inflate(R.layout.yaoshitong_chat_cell_overseadrug, parent, false);
                holder = new OverseaViewHolder(mView);
                mView.setTag(holder);
                break;
            case TYPE_ROBOT:
                mView = LayoutInflater.from(mContext).inflate(R.layout.yaoshitong_chat_cell_robot, parent, false);
                holder = new RobotViewHolder(mView);
                mView.setTag(holder);
                break;
            case TYPE_STICKER:
                mView = LayoutInflater.from(mContext).inflate(R.layout.yaoshitong_chat_cell_sticker, parent, false);
                holder = new StickerViewHolder(mView);
                mView.setTag(holder);
                break;
            case TYPE_UNKNOWN:
                mView = LayoutInflater.from(mContext).inflate(R.layout.yaoshitong_chat_cell_unknown, parent, false);
                holder = new UnknownMsgViewHolder(mView);
                mView.setTag(holder);
                break;
            case TYPE_DRUG_CONSULT:
                mView = LayoutInflater.from(mContext).inflate(R.layout.yaoshitong_chat_cell_drug_consult, parent, false);
                holder = new DrugConsultViewHolder(mView);
                mView.setTag(holder);
                break;
            case TYPE_RECIEVE_ORDER:
                mView = LayoutInflater.from(mContext).inflate(R.layout.yaoshitong_chat_cell_receive_order, parent, false);
                holder = new ReceiveOrderViewHolder(mView);
                mView.setTag(holder);
                break;
            }
        }

        // Binding runs on every call, for new and recycled views alike. Each bind method therefore
        // has to reset every view it may have changed for an earlier message in the same cell.
        switch (type)
        {
        case TYPE_TEXT:
            setTextMsgView((TextViewHolder)holder, item);
            break;
        case TYPE_PICTURE:
            setPictureView((PictureViewHolder)holder, item);
            break;
        case TYPE_AUDIO:
            setAudioView((AudioViewHolder)holder, item);
            break;
        case TYPE_ORDER:
            setOrderView((OrderViewHolder)holder, item);
            break;
        case TYPE_SYS_HINT:
            setSystemHintView((SystemHintViewHolder)holder, item);
            break;
        case TYPE_OVERSEA_DRUG:
            setOverseaDrugView((OverseaViewHolder)holder, item);
            break;
        case TYPE_ROBOT:
            setRobotView((RobotViewHolder)holder, item);
            break;
        case TYPE_STICKER:
            setStickerView((StickerViewHolder) holder, item);
            break;
        case TYPE_UNKNOWN:
            setUnknownMsgView((UnknownMsgViewHolder) holder, item);
            break;
        case TYPE_DRUG_CONSULT:
            setDrugConsultView((DrugConsultViewHolder)holder, item);
            break;
        case TYPE_RECIEVE_ORDER:
            setReceiveOrderView((ReceiveOrderViewHolder)holder, item);
            break;
        }

        return mView;
    }

    /**
     * Empty common supertype, so getView can read any holder from a view tag before casting it by
     * type.
     */
    class BaseViewHolder
    {
    }

    /**
     * Holder for plain-text bubbles. It adds the text view and a second line that shows a
     * filtered-word hint.
     */
    class TextViewHolder extends BaseMsgViewHolder
    {
        public TextView tv_content;// 聊天内容
        public TextView tv_dirtyWord;

        /**
         * The no-arg constructor leaves every field null.
         */
        public TextViewHolder()
        {
        }

        /**
         * The parent constructor resolves the shared header views first. A null root leaves these
         * two text views null as well.
         */
        public TextViewHolder(View RootView)
        {
            super(RootView);
            if (RootView == null)
                return;

            this.tv_content = (TextView)RootView.findViewById(R.id.yaoshitong_chat_cell_tv_content);
            this.tv_dirtyWord = (TextView)RootView.findViewById(R.id.yaoshitong_chat_cell_tv_wtf);
        }
    }

    /**
     * Holder for voice bubbles. There are two wave images, one for each side, and setAudioView
     * shows one and hides the other.
     */
    class AudioViewHolder extends BaseMsgViewHolder
    {
        public LinearLayout ll_content;// 聊天内容
        public ImageView    iv_content_wave;// 播放动画
        public ImageView    iv_content_wave2;// 自己发送的播放动画
        public TextView     tv_content_wave_time;// 播放时间

        public AudioViewHolder()
        {
        }

        public AudioViewHolder(View RootView)
        {
            super(RootView);
            if (RootView == null)
                return;

            this.ll_content = (LinearLayout)RootView.findViewById(R.id.yaoshitong_chat_cell_ll_content);
            this.iv_content_wave = (ImageView)RootView.findViewById(R.id.yaoshitong_chat_cell_iv_content_wave);
            this.iv_content_wave2 = (ImageView)RootView.findViewById(R.id.yaoshitong_chat_cell_iv_content_wave2);
            this.tv_content_wave_time = (TextView)RootView.findViewById(R.id.yaoshitong_chat_cell_tv_content_wave_time);
        }
    }

    /**
     * Holder for picture bubbles; the image is a RoundedImageView whose draw type is set per side
     * at bind time.
     */
    class PictureViewHolder extends BaseMsgViewHolder
    {
        public RoundedImageView iv_content;// 聊天内容图片

        public PictureViewHolder()
        {
        }

        public PictureViewHolder(View RootView)
        {
            super(RootView);
            if (RootView == null)
                return;

            this.iv_content = (RoundedImageView)RootView.findViewById(R.id.yaoshitong_chat_cell_iv_content);
        }
    }

    /**
     * Card-style holder with no avatar or send state. It keeps its root view so the whole card can
     * take a click.
     */
    class OverseaViewHolder extends BaseViewHolder
    {
        public TextView tv_datetime;// 时间

        public TextView tv_drugName;// 药名 产地 厂家

        public TextView tv_diseaseName;// 疾病

        public View     contentView;

        public OverseaViewHolder(View v)
        {
            if (v == null)
                return;
            contentView = v;
            this.tv_datetime = (TextView)v.findViewById(R.id.yaoshitong_chat_cell_overseadrug_tv_date);
            this.tv_drugName = (TextView)v.findViewById(R.id.yaoshitong_chat_cell_overseadrug_tv_name);
            this.tv_diseaseName = (TextView)v.findViewById(R.id.yaoshitong_chat_cell_overseadrug_tv_disease_name);
        }

        /**
         * Root of the cell, used by setOverseaDrugView to attach the tap that opens the product
         * page.
         */
        public View getView()
        {
            return contentView;
        }
    }

    /**
     * Holder for robot replies, which embed a ListView of selectable questions below the text.
     */
    class RobotViewHolder extends BaseViewHolder
    {
        public TextView   tv_date;
        public ImageView  iv_headLeft;
        public TextView   tv_content;
        public LinearLayout ll_content_box;
        public ListView    lv_questions;

        public RobotViewHolder(View RootView)
        {
            if (RootView == null)
                return;

            this.iv_headLeft = (ImageView)RootView.findViewById(R.id.yaoshitong_chat_cell_iv_head_left);
            this.tv_date = (TextView)RootView.findViewById(R.id.yaoshitong_chat_cell_tv_date);
            this.ll_content_box = (LinearLayout)RootView.findViewById(R.id.yaoshitong_chat_cell_ll_content_box);
            this.tv_content = (TextView)RootView.findViewById(R.id.yaoshitong_chat_cell_tv_content);// 内容
            this.lv_questions = (ListView)RootView.findViewById(R.id.yaoshitong_chat_cell_lv_questions);
        }
    }

    /**
     * Holder for order cards. btn_op is restyled on each bind according to the order's op_type.
     */
    class OrderViewHolder extends BaseViewHolder
    {
        public TextView  tv_time;// 时间

        public ImageView iv_img;

        public TextView  tv_orderID;// 订单号

        public TextView  tv_orderDate;

        public TextView  tv_price;

        public TextView  tv_count;

        public Button    btn_op;

        public OrderViewHolder()
        {
        }

        public OrderViewHolder(View RootView)
        {
            if (RootView == null)
                return;

            this.iv_img = (ImageView)RootView.findViewById(R.id.yaoshitong_chat_cell_order_iv);
            this.tv_time = (TextView)RootView.findViewById(R.id.yaoshitong_chat_cell_order_tv_date);
            this.tv_orderID = (TextView)RootView.findViewById(R.id.yaoshitong_chat_cell_order_tv_orderid);
            this.tv_orderDate = (TextView)RootView.findViewById(R.id.yaoshitong_chat_cell_order_tv_order_date);
            this.tv_price = (TextView)RootView.findViewById(R.id.yaoshitong_chat_cell_order_tv_price);
            this.tv_count = (TextView)RootView.findViewById(R.id.yaoshitong_chat_cell_order_tv_count);
            this.btn_op = (Button)RootView.findViewById(R.id.yaoshitong_chat_cell_order_btn_op);
        }
    }

    /**
     * Views shared by every bubble-style cell: the time line, one avatar on each side, the bubble
     * box, and the send-state frame with its resend icon and progress bar. Text, audio, picture,
     * sticker and unknown cells extend this, and setUniversalView fills it.
     */
    class BaseMsgViewHolder extends BaseViewHolder
    {
        public TextView      tv_date;
        public ImageView     iv_headLeft;
        public ImageView     iv_headRight;
        public LinearLayout  ll_content_box; // 聊天内容框
        public FrameLayout   fl_state;
        public ImageView         iv_resend;
        public ProgressBar       pb_sending;

        public BaseMsgViewHolder()
        {
        }

        public BaseMsgViewHolder(View RootView)
        {
            if (RootView == null)
                return;
            this.iv_headLeft = (ImageView)RootView.findViewById(R.id.yaoshitong_chat_cell_iv_head_left);
            this.iv_headRight = (ImageView)RootView.findViewById(R.id.yaoshitong_chat_cell_iv_head_right);
            this.tv_date = (TextView)RootView.findViewById(R.id.yaoshitong_chat_cell_tv_date);
            this.ll_content_box = (LinearLayout)RootView.findViewById(R.id.yaoshitong_chat_cell_ll_content_box);
            this.fl_state = (FrameLayout) RootView.findViewById(R.id.yaoshitong_chat_cell_fl_state);
            this.iv_resend = (ImageView)RootView.findViewById(R.id.yaoshitong_chat_cell_iv_resend);
            this.pb_sending = (ProgressBar)RootView.findViewById(R.id.yaoshitong_chat_cell_pb_sending);
        }
    }

    /**
     * Holder for local hint rows, which have only a date, a title and a body.
     */
    class SystemHintViewHolder extends BaseViewHolder
    {
        public TextView tv_datetime;
        public TextView  tv_title;
        public TextView  tv_content;

        public SystemHintViewHolder(View RootView)
        {
            if (RootView == null)
                return;

            tv_datetime = (TextView)RootView.findViewById(R.id.tv_datetime);
            tv_title = (TextView)RootView.findViewById(R.id.title);
            tv_content = (TextView)RootView.findViewById(R.id.content);
        }
    }

    /**
     * 表情包viewHolder
     */
    class StickerViewHolder extends BaseMsgViewHolder
    {
        /**
         * A gif-capable view, so animated stickers can play in the bubble.
         */
        public GifImageView iv_content;

        public StickerViewHolder(){}

        public StickerViewHolder(View RootView)
        {
            super(RootView);
            if(RootView == null)
                return ;
            this.iv_content = (GifImageView)RootView.findViewById(R.id.yaoshitong_chat_cell_iv_content);
        }
    }

    /**
     * Holder for messages this build cannot render; its body becomes an update prompt.
     */
    class UnknownMsgViewHolder extends BaseMsgViewHolder
    {
        public TextView tv_content;

        public UnknownMsgViewHolder(View RootView)
        {
            super(RootView);
            if(RootView == null)
                return ;

            this.tv_content = (TextView)RootView.findViewById(R.id.yaoshitong_chat_cell_tv_content);
        }
    }

    /**
     * Holder for received-order cards. These show the sender's logo as well as a drug image, and
     * their button opens after-sale handling.
     */
    class ReceiveOrderViewHolder extends BaseViewHolder
    {
        public TextView  tv_time;// 时间

        public ImageView iv_logo;

        public TextView  tv_orderID;// 订单号

        public TextView  tv_orderDate; //下单日期

        public ImageView iv_image;

        public TextView  tv_price;

        public TextView  tv_count;

        public Button    btn_op;

        public ReceiveOrderViewHolder()
        {
        }

        public ReceiveOrderViewHolder(View RootView)
        {
            if (RootView == null)
                return;

            this.iv_logo = (ImageView)RootView.findViewById(R.id.yaoshitong_chat_cell_receive_order_iv_head_left);
            this.tv_time = (TextView)RootView.findViewById(R.id.yaoshitong_chat_cell_receive_order_tv_time);
            this.tv_orderID = (TextView)RootView.findViewById(R.id.yaoshitong_chat_cell_receive_order_tv_orderid);
            this.tv_orderDate = (TextView)RootView.findViewById(R.id.yaoshitong_chat_cell_receive_order_tv_order_date);
            this.iv_image = (ImageView)RootView.findViewById(R.id.yaoshitong_chat_cell_receive_order_iv);
            this.tv_price = (TextView)RootView.findViewById(R.id.yaoshitong_chat_cell_receive_order_tv_price);
            this.tv_count = (TextView)RootView.findViewById(R.id.yaoshitong_chat_cell_receive_order_tv_count);
            this.btn_op = (Button)RootView.findViewById(R.id.yaoshitong_chat_cell_receive_order_btn_op);
        }
    }

    /**
     * Holder for product-consult cards: image, name, price and one action button.
     */
    class DrugConsultViewHolder extends BaseViewHolder
    {
        public TextView  tv_time;// 时间
        public ImageView iv_img;
        public TextView  tv_drugName;
        public TextView  tv_price;
        public Button    btn_op;

        public DrugConsultViewHolder()
        {
        }

        public DrugConsultViewHolder(View RootView)
        {
            if (RootView == null)
                return;

            this.iv_img = (ImageView)RootView.findViewById(R.id.yaoshitong_chat_cell_drug_consult_iv);
            this.tv_time = (TextView)RootView.findViewById(R.id.yaoshitong_chat_cell_drug_consult_tv_date);
            this.tv_drugName = (TextView)RootView.findViewById(R.id.yaoshitong_chat_cell_drug_consult_tv_drug_name);
            this.tv_price = (TextView)RootView.findViewById(R.id.yaoshitong_chat_cell_drug_consult_tv_price);
            this.btn_op = (Button)RootView.findViewById(R.id.yaoshitong_chat_cell_drug_consult_btn_op);
        }
    }

    /**
     * Fills a text bubble in this order: the shared header, then the side-specific background and
     * padding, then the text, then the optional word hint.
     */
    private void setTextMsgView(final TextViewHolder holder, ChatMessage data_chat)
    {
        setUniversalView(holder, data_chat);

        if (data_chat.isreceive)// 对方聊天
        {
            holder.tv_content.setBackgroundResource(R.drawable.yaoshitong_chat_box_left);
            // Received bubbles put the wider padding on the left and sent ones on the right. For
            // example, with dip5 = 10 the padding is 40, 20, 20, 20 for a received bubble and 20,
            // 20, 40, 20 for a sent one.
            holder.tv_content.setPadding(dip5 * 4, dip5 * 2, dip5 * 2, dip5 * 2);
        }
        else
        // 自己发送
        {
            holder.tv_content.setBackgroundResource(R.drawable.yaoshitong_chat_box_right);
            holder.tv_content.setPadding(dip5 * 2, dip5 * 2, dip5 * 4, dip5 * 2);
        }

        TextView tv_content = holder.tv_content;
        StringUtils.appendAndSet(StringUtils.newBuilder(""), data_chat.content, tv_content);

        // For text messages, mediaFilePath carries a JSON object rather than a file path, and its
        // dirtyWordHint entry is shown under the bubble. When the field is null the hint line is
        // hidden again, because a recycled cell may still show an earlier hint.
        if (data_chat.mediaFilePath != null)
        {
            holder.tv_dirtyWord.setVisibility(View.VISIBLE);
            Map map = JsonHelper.json2Map(data_chat.mediaFilePath);
            String dirtyWordHint = (String) map.get("dirtyWordHint");
            holder.tv_dirtyWord.setText(dirtyWordHint);
        }
        else
        {
            holder.tv_dirtyWord.setVisibility(View.GONE);
        }
    }

    /**
     * The sticker url comes from mediakey and its name from content. StickerHelper loads the
     * result into the gif view.
     */
    private void setStickerView(StickerViewHolder holder, ChatMessage chatMessage)
    {
        setUniversalView(holder, chatMessage);

        StickerModel model = new StickerModel();
        model.url = chatMessage.mediakey;
        model.name = chatMessage.content;
        StickerHelper.setStickerImageView(model, holder.iv_content);
        return;
    }
    /**
     * Shows a thumbnail and opens the full picture on a tap. The placeholder is set before
     * loading, so a recycled cell does not keep an earlier picture when the path is missing,
     * cannot be decoded or cannot be read for lack of permission.
     */
    private void setPictureView(final PictureViewHolder holder, final ChatMessage data_chat)
    {
        // A null holder ends the bind without touching the row.
        if (holder == null)
            return;

        setUniversalView(holder, data_chat);

        final String imagePath = data_chat.mediaFilePath;
        holder.iv_content.setDrawType(data_chat.isreceive ? 2 : 3);
        holder.iv_content.setImageResource(R.drawable.ic_image);

        // Without storage read permission only the placeholder is shown, and no decode is
        // attempted.
        if (PermissionUtil.hasPermission(mContext, android.Manifest.permission.READ_EXTERNAL_STORAGE))
            setImage(imagePath, holder.iv_content);

        holder.iv_content.isNeedMulti(true);

        // The path is captured at bind time. A tap made after a download has filled mediaFilePath
        // still sees the old value until the row is bound again.
        holder.iv_content.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (!PermissionUtil.hasPermission(mContext, android.Manifest.permission.READ_EXTERNAL_STORAGE))
                {
                    Toast.makeText(mContext, "无法读取图片，缺少权限", Toast.LENGTH_SHORT).show();
                    return;
                }

                // A null path, a file that does not exist, and an error while probing the file all
                // take the same route: MessageHelper is asked to fetch the message again, a toast
                // appears, and the picture screen stays closed.
                if (imagePath == null)
                {
                    MessageHelper.getRefreshAPMsg(data_chat);
                    Toast.makeText(mContext, "正在获取", Toast.LENGTH_SHORT).show();
                    return;
                }

                try
                {
                    File image = new File(imagePath);
                    if (!image.exists())
                    {
                        MessageHelper.getRefreshAPMsg(data_chat);
                        Toast.makeText(mContext, "正在获取", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                catch (Exception e)
                {
                    MessageHelper.getRefreshAPMsg(data_chat);
                    Toast.makeText(mContext, "正在获取", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Only a path whose file exists reaches the big-picture screen, passed as the PATH
                // extra.
                Intent intent = new Intent(mContext, ChatBigPictureActivity.class);
                intent.putExtra("PATH", imagePath);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * 设置音频消息
     */
    private void setAudioView(final AudioViewHolder holder, final ChatMessage data_chat)
    {
        // Fills the header first, then picks the wave image, the animation and the resting frame
        // for the bubble's side. The unused wave image is hidden because the cell may have been
        // recycled from a message on the other side.
        setUniversalView(holder, data_chat);

        final ImageView animationImageView;
        final int resID;
        final int resIDDefault;

        if (data_chat.isreceive)
        {
            holder.ll_content.setBackgroundResource(R.drawable.yaoshitong_chat_box_left);
            holder.ll_content.setPadding(dip5 * 4, dip5, dip5 * 2, dip5);
            holder.iv_content_wave2.setVisibility(View.GONE);

            animationImageView = holder.iv_content_wave;
            resID = R.anim.wave_left;
            resIDDefault = R.drawable.wave_left_default;    // 用于点击或者播放完毕好显示的图片信息
        }
        else
        // 自己发送
        {
            holder.ll_content.setBackgroundResource(R.drawable.yaoshitong_chat_box_right);
            holder.ll_content.setPadding(dip5 * 2, dip5, dip5 * 4, dip5);
            holder.iv_content_wave.setVisibility(View.GONE);

            animationImageView = holder.iv_content_wave2;
            resID = R.anim.wave_right;
            resIDDefault = R.drawable.wave_right_default;
        }
        // Resetting to the resting frame on every bind stops a recycled cell from showing a wave
        // left over from earlier playback.
        animationImageView.setVisibility(View.VISIBLE);
        animationImageView.setImageResource(resIDDefault);

        if (data_chat.mediaLength > 0)  // 有记录就显示时间，否则有权限时读取音频时长，没有权限显示0
            holder.tv_content_wave_time.setText(data_chat.mediaLength / 1000 + "\"");
        else if (PermissionUtil.hasPermission(mContext, android.Manifest.permission.READ_EXTERNAL_STORAGE))
        {
            // The probed length in milliseconds is stored on the message and saved through
            // DBSaver, so later binds take the first branch. A failed probe returns 0, which
            // triggers another probe on the next bind. For example, 4500 ms shows as 4" because
            // integer division drops the fraction.
            data_chat.mediaLength = setAudioTime(data_chat.mediaFilePath, holder.tv_content_wave_time);
            new DBSaver().updateModel(data_chat);
        }
        else
            holder.tv_content_wave_time.setText("0\"");

        holder.ll_content.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A tap runs the same checks as for pictures, in this order: permission, then a
                // non-null path, then the file on disk. It asks for a refetch when either of the
                // last two fails.
                if (!PermissionUtil.hasPermission(mContext, android.Manifest.permission.READ_EXTERNAL_STORAGE))
                {
                    Toast.makeText(mContext, "无法获取语音，缺少权限", Toast.LENGTH_SHORT).show();
                    return;
                }

                String mediaPath = data_chat.mediaFilePath;
                if (mediaPath == null)
                {
                    MessageHelper.getRefreshAPMsg(data_chat);
                    Toast.makeText(mContext, "正在获取", Toast.LENGTH_SHORT).show();
                    return;
                }

                try
                {
                    File playFile = new File(mediaPath);
                    if (!playFile.exists())
                    {
                        MessageHelper.getRefreshAPMsg(data_chat);
                        Toast.makeText(mContext, "正在获取", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                catch (Exception e)
                {
                    MessageHelper.getRefreshAPMsg(data_chat);
                    Toast.makeText(mContext, "正在获取", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The clip starts before the animation does. getDrawable is cast to
                // AnimationDrawable because resID names a frame animation.
                playAudio(data_chat.mediaFilePath);
                animationImageView.setImageResource(resID);
                AnimationDrawable anim = (AnimationDrawable)animationImageView.getDrawable();
                anim.start();

                // 还原播放动画
                animationImageView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animationImageView.setImageResource(resIDDefault);
                    }
                }, data_chat.mediaLength);
            }
        });
    }

    /**
     * 设置订单消息
     */
    private void setOrderView(final OrderViewHolder holder, ChatMessage data_chat)
    {
        // The order model comes from the first of three sources that is present: the JSON in
        // mediaFilePath, which is also cached under its orderSn; a model cached earlier under this
        // message's mediakey; or JSON cut out of the text content.
        OrderMsg orderInfo = null;
        if(data_chat.mediatype == MediaTypeConstants.ORDER)
        {
            if (data_chat.mediaFilePath != null)
            {
                orderInfo = new OrderMsg();
                orderInfo.setModelByJson(data_chat.mediaFilePath);
                cacheMap.put(orderInfo.orderSn, orderInfo);
            }
            else if(cacheMap != null && cacheMap.containsKey(data_chat.mediakey))
            {
                orderInfo = (OrderMsg) cacheMap.get(data_chat.mediakey);
            }
            else
            {
                if(data_chat.content == null)
                    return;

                // Everything from the first '{' onward is treated as the order JSON, so leading
                // words in the text are skipped and parsing starts at the brace.
                int jsonBeginIndex = data_chat.content.indexOf("{");

                // Text that has no '{' is not parsed, and the cell is left as it was.
                if(jsonBeginIndex < 0)
                    return;

                String orderJson = data_chat.content.substring(jsonBeginIndex);
                orderInfo = new OrderMsg();
                orderInfo.setModelByJson(orderJson);
                // A null orderSn after setModelByJson means the JSON uses the other key names, so
                // the fields are read one by one from a generic map. Each numeric parse has its
                // own catch, so one bad field leaves the others filled.
                if(orderInfo.orderSn == null)
                {
                    Map orderMap = JsonHelper.json2Map(orderJson);
                    try{
                        orderInfo.orderId = Long.parseLong(orderMap.get("orderid") + "");
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    orderInfo.orderSn = StringUtils.newBuilder("").append(orderMap.get("orderisn")).toString();

                    // The add time is read with the pattern yyyy-MM-dd HH:mm:ss. When placeTime
                    // ends up null, the order-date line further down shows its fallback text
                    // instead.
                    orderInfo.placeTime = DateUtil.String2Date(StringUtils.newBuilder("").append(orderMap.get("orderaddtime")).toString()
                            , "yyyy-MM-dd HH:mm:ss");

                    // A missing totalcost becomes the string "null"; parseDouble then throws and the
                    // total is left at 0.
                    try
                    {
                        orderInfo.totalCost = Double.parseDouble(StringUtils.newBuilder("").append(orderMap.get("totalcost")).toString());
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    try
                    {
                        // The product count is set before the first element is read. An empty list
                        // therefore sets the count to 0 and leaves no logo, while a missing list
                        // throws before either is set.
                        List<Map> products = (List) orderMap.get("orderinfo");
                        orderInfo.totalAmount = products.size();
                        orderInfo.drugLogoUrl = products.get(0).get("drugimageurl") + "";
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
        else
        {
            orderInfo = new OrderMsg();
        }

        // An error while loading the image or building the count hides the count line instead of
        // failing the whole bind. For example, 3 products show 等3种商品 and a single product shows
        // 1种商品.
        try
        {
            ImageLoaderHelper.displayImage(orderInfo.drugLogoUrl, holder.iv_img, R.drawable.drugdefault);
            holder.tv_count.setText((orderInfo.totalAmount > 1 ? "等" : "") + orderInfo.totalAmount + "种商品");
        }
        catch (Exception e)
        {
            LogUtil.LogErr(ChatAdapter.class, "", e);
            holder.tv_count.setVisibility(View.GONE);
        }

        // A message without ctime shows a fixed placeholder instead of a formatted time; every
        // cell type uses the same rule.
        holder.tv_time.setText(data_chat.ctime != null ? YaoshitongUitl.formatContactTime(data_chat.ctime) : "不知道什么时候了 T_T");
        TextView tv_orderID = holder.tv_orderID;
        StringUtils.appendAndSet(new StringBuilder(), orderInfo.orderSn, "", tv_orderID);

        holder.tv_orderDate.setText(
                orderInfo.placeTime != null ?
                DateUtil.Date2String(orderInfo.placeTime, "yyyy-MM-dd HH:mm:ss") :
                "未知");

        // The price is the currency symbol from DecimalUtil followed by the formatted total. A
        // total that failed to parse keeps its default value.
        holder.tv_price.setText(DecimalUtil.getRmbSymbol(mContext) + DecimalUtil.formatMoney(orderInfo.totalCost));

        // The button's style, text and listener are chosen together by op_type and applied after
        // the switch. The default branch leaves the listener null, which replaces any listener a
        // recycled cell still carried.
        View.OnClickListener btnOpClickListener = null;
        Drawable btnBackground = null;
        int btnTextColor = 0;
        String btnText = "";

        switch (orderInfo.op_type)
        {
            case 1:
            {
                btnBackground = ViewBackgroundCreator.getBackground(0, 0xFFFE5C02, 8);
                btnTextColor = 0xFFFE5C02;
                btnText = "发送订单咨询";
                // Copied to a final local because orderInfo is assigned more than once above, so
                // the inner class cannot capture it.
                final OrderMsg local_orderInfo = orderInfo;
                btnOpClickListener = new OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        // The host may not have registered a listener, and the tap is dropped in
                        // that case.
                        if (_onItemOpClickListener != null)
                            _onItemOpClickListener.onOrderMsgSendBtnClick(data_chat, local_orderInfo);
                    }
                };
                break;
            }
            case 2:
            {
                btnBackground = ViewBackgroundCreator.getBackground(0, 0xFFFE5C02, 8);
                btnTextColor = 0xFFFE5C02;
                btnText = "申请售后";
                btnOpClickListener = new OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                    }
                };
                break;
            }
            default:
                btnBackground = ViewBackgroundCreator.getCornerBackground(0xFFCBCBCB, 8);
                btnTextColor = 0xFFFFFFFF;
                btnText = "已发送";
        }

        // All four button properties are set on every bind, because the same Button may have shown
        // a different state for an earlier order.
        holder.btn_op.setBackground(btnBackground);
        holder.btn_op.setText(btnText);
        holder.btn_op.setTextColor(btnTextColor);
        holder.btn_op.setOnClickListener(btnOpClickListener);
    }

    /**
     * Parses the product JSON from mediaFilePath again on every bind. A tap anywhere on the card
     * opens that product's detail page.
     */
    private void setOverseaDrugView(OverseaViewHolder holder, final ChatMessage chatMsg)
    {
        String productInfoJson = chatMsg.mediaFilePath;
        final OverseaDrugMsg overseaDrugInfo = new OverseaDrugMsg();
        overseaDrugInfo.setModelByJson(productInfoJson);
        holder.tv_datetime.setText(chatMsg.ctime != null ? YaoshitongUitl.formatContactTime(chatMsg.ctime) : "不知道什么时候了 T_T");
        TextView tv_drugName = holder.tv_drugName;
        // The name line is the drug name, the place of production and the factory name, joined by
        // single spaces.
        StringUtils.appendAndSet(new StringBuilder().append(overseaDrugInfo.drugName).append(" ").
                        append(overseaDrugInfo.prodPlace).append(" "),
                overseaDrugInfo.factoryName, tv_drugName);
        holder.tv_diseaseName.setText(overseaDrugInfo.disease);
        holder.getView().setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Any product detail page already in the activity stack is closed through
                // TITApplication before the new one opens.
                if (TITApplication.mInstance.getActivityNumberInStack(MediWikiOverseaProductDetailActivity.class) > 0)
                    TITApplication.mInstance.finishContainActivity(MediWikiOverseaProductDetailActivity.class);

                OverseasDrugManager.enterOverseaProductDetail(mContext, overseaDrugInfo.drugName, overseaDrugInfo.drugId);
            }
        });

    }

    /**
     * 设置系统提示
     */
    private void setSystemHintView(SystemHintViewHolder holder, ChatMessage data_chat)
    {
        // The date is hidden or shown on every bind because the cell may be recycled; it shows the
        // message time.
        if (!data_chat.isShowIMTime)
            holder.tv_datetime.setVisibility(View.GONE);
        else
            holder.tv_datetime.setVisibility(View.VISIBLE);
        holder.tv_datetime.setText(data_chat.ctime != null ? YaoshitongUitl.formatContactTime(data_chat.ctime) : "不知道什么时候了 T_T");
        TextView tv_title = holder.tv_title;
        // The title text is built from the contact's short name but the view is then hidden, so
        // the row shows only the date and the message content.
        StringUtils.appendAndSet(new StringBuilder(), mContact.usershortname, "商家为您服务，您可以向商家：", tv_title);
        holder.tv_title.setVisibility(View.GONE);
        holder.tv_content.setText(data_chat.content);

    }

    /**
     * 设置智能机器人消息
     */
    private void setRobotView(RobotViewHolder holder, final ChatMessage chatMessage)
    {
        // Robot cells skip setUniversalView and fill their own header. The contact's avatar is on
        // the left, and a tap on it opens the store of the sender given by fromid.
        holder.tv_date.setText(chatMessage.ctime != null ? YaoshitongUitl.formatContactTime(chatMessage.ctime) : "不知道什么时候了 T_T");
        ImageLoader.getInstance().displayImage(mContact.headurl, holder.iv_headLeft, mOption);
        holder.iv_headLeft.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                BusinessStoreManager.startBusinessStore(mContext, chatMessage.fromid);
            }
        });

        // The bubble is always the left-side one, with the same padding as a received text bubble.
        holder.ll_content_box.setBackgroundResource(R.drawable.yaoshitong_chat_box_left);
        holder.ll_content_box.setPadding(dip5 * 4, dip5 * 2, dip5 * 2, dip5 * 2);
        // mediaFilePath carries the question-list JSON. Its system message becomes the bubble
        // text, and qaList feeds a new ProviderQuestionAdapter on each bind.
        ProviderQuestionListModel questions = new ProviderQuestionListModel();
        questions.setModelByJson(chatMessage.mediaFilePath);

        holder.tv_content.setText(questions.imcsSystemMessage);
        ProviderQuestionAdapter questionAdapter = new ProviderQuestionAdapter(mContext, questions.qaList);
        holder.lv_questions.setAdapter(questionAdapter);
        // An item tap reads the QNA at the tapped position from the adapter and passes its id and
        // question text to the host listener, if one is set. A null item is ignored.
        holder.lv_questions.setOnItemClickListener((parent, view, position, id) ->
        {
            ProviderQuestionListModel.QNA qna = (ProviderQuestionListModel.QNA)parent.getAdapter().getItem(position);
            if (qna == null)
                return;
            if (_onItemOpClickListener != null)
                _onItemOpClickListener.onQuestionClick(qna.qaId, qna.question);
        });
    }


    /**
     * Drawn like a received or sent text bubble, but the body is a fixed upgrade prompt whatever
     * the message holds.
     */
    private void setUnknownMsgView(UnknownMsgViewHolder holder, final ChatMessage chatMessage)
    {
        setUniversalView(holder, chatMessage);

        if (chatMessage.isreceive)// 对方聊天
        {
            holder.tv_content.setBackgroundResource(R.drawable.yaoshitong_chat_box_left);
            holder.tv_content.setPadding(dip5 * 4, dip5 * 2, dip5 * 2, dip5 * 2);
        }
        else
        {
            holder.tv_content.setBackgroundResource(R.drawable.yaoshitong_chat_box_right);
            holder.tv_content.setPadding(dip5 * 2, dip5 * 2, dip5 * 4, dip5 * 2);
        }

        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append("[您收到一条新消息，因版本过低无法显示，请点击");
        SpannableString stopText = new SpannableString("此处");
        // Only the span over the link word is clickable. It opens the update dialog and is drawn
        // in the accent colour without an underline, while the rest of the sentence keeps the
        // normal text style.
        stopText.setSpan(new ClickableSpan()
        {
            @Override
            public void onClick(View widget)
            {
                UpdateHelper.showUpdateDialogAfterChecked();
            }

            @Override
            public void updateDrawState(TextPaint ds)
            {
                ds.setColor(0xFFFE5C02);
                ds.setUnderlineText(false);
            }
        }, 0, stopText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.append(stopText);
        sb.append("升级]");

        holder.tv_content.setText(sb);
        // LinkMovementMethod routes touches to the ClickableSpan; without it the link word would
        // not react to taps.
        holder.tv_content.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 设置收到的订单消息
     */
    private void setReceiveOrderView(ReceiveOrderViewHolder holder, final ChatMessage chatMessage)
    {
        // The whole bind sits inside one try, so a failure such as bad JSON or a null field stops
        // the bind partway. The cell keeps whatever was set before the failure instead of crashing
        // the list.
        try
        {
            final ReceiveOrderMsg receiveOrderMsg = new ReceiveOrderMsg();
            // A null or empty body triggers a detail request through MessageHelper. Until the
            // message is updated, the card is bound with the empty model's default values.
            if (chatMessage.mediaFilePath != null && !chatMessage.mediaFilePath.equals(""))
                receiveOrderMsg.setModelByJson(chatMessage.mediaFilePath);
            else
                MessageHelper.getInstance().getOrderMsgDetail(chatMessage);

            holder.tv_time.setText(chatMessage.ctime != null ? YaoshitongUitl.formatContactTime(chatMessage.ctime) : "不知道什么时候了 T_T");
            ImageLoader.getInstance().displayImage(chatMessage.headurl, holder.iv_logo, mOption);
            holder.tv_orderID.setText(receiveOrderMsg.sn);
            // addTime is in seconds, and multiplying by 1000L makes the product long arithmetic.
            // For example, 1,700,000,000 seconds becomes 1,700,000,000,000 ms without int
            // overflow. A value of 0 shows the unknown-date text.
            holder.tv_orderDate.setText(receiveOrderMsg.addTime != 0 ?
                    DateUtil.TimeFormat(receiveOrderMsg.addTime * 1000L, "yyyy-MM-dd HH:mm:ss") :
                    "未知");
            holder.tv_price.setText(DecimalUtil.getRmbSymbol(mContext) + DecimalUtil.formatMoney(receiveOrderMsg.totalCost));
            ImageLoaderHelper.displayImage(receiveOrderMsg.drugLogo, holder.iv_image, R.drawable.drugdefault);
            // Exactly one category shows without a prefix, as in 1种商品; any other count, 0
            // included, gets the 等 prefix, as in 等4种商品.
            holder.tv_count.setText((receiveOrderMsg.categoryNum == 1 ? "" : "等") + receiveOrderMsg.categoryNum + "种商品");
            holder.btn_op.setText("申请售后");
            holder.btn_op.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the after-sale drug list for this order, passing the provider's full
                    // name from the parsed model.
                    AfterSaleManager.enterDrugList(mContext, receiveOrderMsg.orderId, 0, receiveOrderMsg.providerFullName);
                }
            });
            holder.iv_logo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BusinessStoreManager.startBusinessStore(mContext, chatMessage.fromid);
                }
            });
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return;
        }
    }

    /**
     * Follows the same pattern as setOrderView. The model comes from the JSON body, which is
     * cached under its wholeSaleId, or from cacheMap by mediakey. With neither, the method returns
     * and the cell keeps its earlier content.
     */
    private void setDrugConsultView(DrugConsultViewHolder holder, ChatMessage data_chat)
    {
        if(data_chat.mediatype == MediaTypeConstants.PRODUCT_CONSULT)
        {
            ProductConsultMsgModel productInfo = null;
            if(data_chat.mediaFilePath != null)
            {
                productInfo = new ProductConsultMsgModel();
                productInfo.setModelByJson(data_chat.mediaFilePath);
                cacheMap.put(productInfo.wholeSaleId, productInfo);
            }
            else if(cacheMap != null && cacheMap.containsKey(data_chat.mediakey))
                productInfo = (ProductConsultMsgModel) cacheMap.get(data_chat.mediakey);
            else
            {
                return;
            }

            ImageLoaderHelper.displayImage(productInfo.imgUrl, holder.iv_img, R.drawable.drugdefault);
            holder.tv_time.setText(data_chat.ctime != null ? YaoshitongUitl.formatContactTime(data_chat.ctime) : "不知道什么时候了 T_T");
            TextView tv_drugName = holder.tv_drugName;
            StringUtils.appendAndSet(new StringBuilder(), productInfo.name, "", tv_drugName);
            holder.tv_price.setText(DecimalUtil.getRmbSymbol(mContext) + DecimalUtil.formatMoney(productInfo.price));

            //设置按钮
            View.OnClickListener btnOpClickListener = null;
            Drawable btnBackground = null;
            int btnTextColor = 0;
            String btnText = "";
            // op_type 1 offers a send button that hands the message and product to the host. Any
            // other value shows the grey sent state with no listener, which also clears a listener
            // left on a recycled cell.
            switch (productInfo.op_type)
            {
                case 1:
                {
                    btnBackground = ViewBackgroundCreator.getBackground(0, 0xFFFE5C02, 8);
                    btnTextColor = 0xFFFE5C02;
                    btnText = "发送商品咨询";
                    // Copied to a final local because productInfo is assigned more than once
                    // above, so the inner class cannot capture it.
                    final ProductConsultMsgModel local_productInfo = productInfo;
                    btnOpClickListener = new OnClickListener()
                    {

                        @Override
                        public void onClick(View v)
                        {
                            if (_onItemOpClickListener != null)
                                _onItemOpClickListener.onProductConsultBtnClick(data_chat, local_productInfo);
                        }
                    };
                    break;
                }
                default:
                    btnBackground = ViewBackgroundCreator.getCornerBackground(0xFFCBCBCB, 8);
                    btnTextColor = 0xFFFFFFFF;
                    btnText = "已发送";
            }

            holder.btn_op.setBackground(btnBackground);
            holder.btn_op.setText(btnText);
            holder.btn_op.setTextColor(btnTextColor);
            holder.btn_op.setOnClickListener(btnOpClickListener);
        }

        return;
    }

    /**
     * Fills the header shared by bubble cells: the time, the avatar on the sender's side, the
     * bubble alignment and the send state. Each branch sets the visibility of both sides because
     * the cell may be recycled from a message going the other way.
     */
    private void setUniversalView(final BaseMsgViewHolder holder, final ChatMessage data_chat)
    {
        holder.tv_date.setText(data_chat.ctime != null ? YaoshitongUitl.formatContactTime(data_chat.ctime) : "不知道什么时候了 T_T");

        if (data_chat.isreceive)// 对方聊天
        {
            holder.iv_headLeft.setVisibility(View.VISIBLE);
            holder.iv_headRight.setVisibility(View.GONE);
            // Received messages show the contact's avatar. A tap on it opens the store of the
            // sender given by fromid.
            ImageLoader.getInstance().displayImage(mContact.headurl, holder.iv_headLeft, mOption);
            holder.iv_headLeft.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    BusinessStoreManager.startBusinessStore(mContext, data_chat.fromid);
                }
            });
        }
        else
        {
            holder.iv_headLeft.setVisibility(View.GONE);
            // On sent messages the left avatar is hidden and made non-clickable, because a
            // recycled cell may still carry the store listener.
            holder.iv_headLeft.setClickable(false);
            holder.iv_headRight.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(YSBUserManager.getUserHeadUrl(), holder.iv_headRight, mOption);
        }

        // The status frame appears only on the user's own messages; received ones never show
        // progress or resend.
        if (data_chat.isreceive)// 对方聊天
        {
            holder.ll_content_box.setGravity(Gravity.START);
            holder.fl_state.setVisibility(View.GONE);
        }
        else
        // 自己发送
        {
            holder.ll_content_box.setGravity(Gravity.END);
            holder.fl_state.setVisibility(View.VISIBLE);
        }

        // There are three states. A sent message hides both indicators. An unsent message that is
        // sending shows the progress bar. An unsent message that is not sending shows the resend
        // icon. For example, after resend sets issending, the next bind shows the progress bar.
        if(!data_chat.issend)
        {
            if(data_chat.issending)
            {
                holder.iv_resend.setVisibility(View.GONE);
                holder.pb_sending.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.pb_sending.setVisibility(View.GONE);
                holder.iv_resend.setVisibility(View.VISIBLE);
                holder.iv_resend.setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // The icon is hidden at once, so it cannot be tapped again before the list
                        // refreshes.
                        v.setVisibility(View.GONE);
                        resend(data_chat);
                    }
                });
            }
        }
        else
        {
            holder.iv_resend.setVisibility(View.GONE);
            holder.pb_sending.setVisibility(View.GONE);
        }
    }

    /**
     * 设置图片
     */
    private void setImage(final String path, final ImageView imageView)
    {
        // A null path leaves the placeholder that the caller has already set.
        if (path == null)
            return;

        try
        {
            Bitmap pathBitmap = bitmapLruCache.get(path);
            if (pathBitmap == null)
            {
                // The image is decoded at a quarter of the screen in each direction, to keep cache
                // entries small. For example, a 1080 by 1920 screen asks for 270 by 480.
                int screenWidth = AppConfig.getScreenWidth() / 4;
                int screenHeight = AppConfig.getScreenHeight() / 4;

                pathBitmap = ImageUtil.getOptBitmap(path, screenWidth, screenHeight);
                // A failed decode is not cached, so the next bind tries again.
                if (pathBitmap == null)
                    return;

                bitmapLruCache.put(path, pathBitmap);
            }

            imageView.setImageBitmap(pathBitmap);
        }
        catch (Exception e)
        {
            // Errors are only logged, and the placeholder stays in place.
            e.printStackTrace();
        }
    }

    /**
     * 播放音频
     */
    private void playAudio(String mediakey)
    {
        try
        {
            // reset returns the player to its idle state, the only state that accepts
            // setDataSource, and a clip that is playing is stopped first. prepare is synchronous,
            // so the file is opened on the calling thread before playback starts.
            if (!mPlayer.isPlaying())
            {
                mPlayer.reset();
                mPlayer.setDataSource(mediakey);
                mPlayer.prepare();
                mPlayer.start();
            }
            else
            {
                mPlayer.stop();
                mPlayer.reset();
                mPlayer.setDataSource(mediakey);
                mPlayer.prepare();
                mPlayer.start();
            }
        }
        catch (Exception e)
        {
            // A bad path or format only logs; the caller still starts the wave animation after
            // this returns.
            e.printStackTrace();
        }
    }

    /**
     * 设置声音时间
     */
    private int setAudioTime(String mediaKey, TextView tv_content_wave_time)
    {
        // Returns the length in milliseconds, or 0 on any failure. On failure the label keeps
        // whatever text it already had.
        int duration = 0;
        MediaPlayer mMediaPlayer = null;
        try
        {
            // A separate temporary player probes the duration so that the shared playback player
            // is not disturbed. It is released on success and on failure.
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setDataSource(mediaKey);
            mMediaPlayer.prepare();
            duration = mMediaPlayer.getDuration();
            mMediaPlayer.release();
            // The label shows whole seconds; for example, 12800 ms shows as 12".
            tv_content_wave_time.setText(duration / 1000 + "\"");
        }
        catch (Exception e)
        {
            duration = 0;
            if (mMediaPlayer != null)
                mMediaPlayer.release();
        }

        return duration;
    }

    /**
     * Marks the message as sending and refreshes the list before the send starts, so the row
     * switches from the resend icon to the progress bar.
     */
    private void resend(ChatMessage failMsg)
    {
        failMsg.issending = true;
        failMsg.issend = false;
        this.notifyDataSetChanged();
        MessageHelper.sendChatMessage(failMsg);
    }

    /**
     * Host callback for card buttons and question taps. It may stay null, and every use in this
     * adapter checks for null first.
     */
    public OnItemOpClickListener _onItemOpClickListener;

    public void setOnItemOpClickListener(OnItemOpClickListener listener)
    {
        this._onItemOpClickListener = listener;
    }

    /**
     * Callbacks for three host actions: sending an order card, sending a product-consult card, and
     * choosing a robot question by its id and text.
     */
    public interface OnItemOpClickListener
    {
        public void onOrderMsgSendBtnClick(ChatMessage chatMessage, OrderMsg orderMsg);

        public void onProductConsultBtnClick(ChatMessage chatMessage, ProductConsultMsgModel productModel);

        public void onQuestionClick(String qaId, String qa);
    }
}
