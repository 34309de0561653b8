/*
 * Shows the user's notes as a paged, swipeable list that is loaded from the server. Each note
 * offers delete, rename, share and, for some users, quote actions. onCreate runs init to bind the
 * views and the adapter, then set to wire every listener, then showGuide. showGuide decides
 * whether the guide, a login or a store-join step must come before the first load. Each onResume
 * refetches the side info (badge count, help link, recycle footer) and restarts the list from
 * empty. Paging is derived from the adapter's row count, and a DataSetObserver copies every
 * adapter change into the MyOosMemoManager singleton. A socket event refreshes only the side info.
 */
package pelrino.cn.personcenter.oosmemo.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.welvilio.method.g;
import com.welvilio.k.e;
import com.eltetor.baseview.widget.UniversalDialog;
import com.eltetor.baseview.widget.listview.interfaces.IPageList;
import com.eltetor.common.logger.LogUtil;
import com.eltetor.web.IModelResultListener;
import com.eltetor.web.model.NetResultModel;
import com.brivovik.im.model.SocketMessageModel;

import java.util.List;

import pelrino.cn.IM.OnReceiveSocketMessageListener;
import pelrino.cn.R;
import pelrino.cn.auth_v2.YSBAuthManager;
import pelrino.cn.auth_v2.YSBUserManager;
import pelrino.cn.base.BaseActivity;
import pelrino.cn.base.DensityUtil;
import pelrino.cn.base.FlexibleFrameLayout;
import pelrino.cn.base.PullToRefreshFrameLayout;
import pelrino.cn.config.AppConfig;
import pelrino.cn.joinstore.JoinStoreHelper;
import pelrino.cn.libs.widget.SharePopupWindow;
import pelrino.cn.libs.widget.swipemenulistview.OnSwipeMenuItemClickListener;
import pelrino.cn.libs.widget.swipemenulistview.SwipeMenu;
import pelrino.cn.libs.widget.swipemenulistview.SwipeMenuCreator;
import pelrino.cn.libs.widget.swipemenulistview.SwipeMenuItem;
import pelrino.cn.libs.widget.swipemenulistview.SwipeMenuListView;
import pelrino.cn.personcenter.oosmemo.OosMemoManager;
import pelrino.cn.personcenter.oosmemo.adpter.OosMemoAdapter;
import pelrino.cn.personcenter.oosmemo.dialog.OosMemoDeleteWSDialog;
import pelrino.cn.personcenter.oosmemo.model.AddNewWsNoteNetModel;
import pelrino.cn.personcenter.oosmemo.model.GetWsNoteListModel;
import pelrino.cn.personcenter.oosmemo.model.WsNoteDMLNetModel;
import pelrino.cn.personcenter.oosmemo.model.WsNoteOtherInfoModel;
import pelrino.cn.personcenter.oosmemo.net.OosMemoWebHelper;
import pelrino.cn.personcenter.oosmemo.util.MyOosMemoManager;
import pelrino.cn.personcenter.oosmemo.util.OosMemoTransPondManager;
import pelrino.cn.personcenter.oosmemo.widget.AddSupplyHintDialog;
import pelrino.cn.personcenter.oosmemo.widget.OosMemoGuideLayout;
import pelrino.cn.personcenter.oosmemo.widget.OosMemoNavigationBar;
import pelrino.cn.personcenter.oosmemo.widget.OosMemoRecycleItem;
import pelrino.cn.personcenter.oosmemo.widget.RenameSupplyHintDialog;

/**
 * Activity：缺货本（首页）
 */
public class OosMemoActivity extends BaseActivity implements OnReceiveSocketMessageListener {

    public LinearLayout ll_new;
    public LinearLayout ll_input;
    public LinearLayout ll_scan;
    public SwipeMenuListView lv_memo;
    public PullToRefreshFrameLayout pull_content;
    public FlexibleFrameLayout ff_list;

    public LinearLayout ll_flex;
    public LinearLayout ll_bottom;

    public OosMemoNavigationBar nav_oosmemo;
    public OosMemoAdapter oosMemoAdapter;
    /**
     * Built once in init and never rebuilt. It is added or removed as a list footer by
     * loadOtherInfo and deleteOneWS, and both first compare the footer count with the loading
     * view's share so it is never added twice.
     */
    public View recycleItem;

    public OosMemoGuideLayout ll_oosmemo_guide;
    /**
     * Rows requested per page by loadData, which uses it for both the page number and the "more
     * data" decision. The modulo in deleteOneWS writes 10 directly, so a change here must be
     * matched there.
     */
    public static final int PAGESIZE = 10;

    /**
     * Wires every click, menu, scroll, paging, refresh and flex listener. It must run after init
     * because it dereferences the views and the adapter that init assigns.
     */
    private void set() {
        nav_oosmemo.setTitle(getResources().getString(R.string.title_oosmemo));
        nav_oosmemo.setRightVisibility(View.VISIBLE);

        // Before opening the manual-entry screen, asks the server whether any note exists, because
        // entry needs a note to add into.
        ll_input.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                g.a.a(v, OosMemoActivity.class);
                checkIsFirstAdd(new OnFirstTimeEvents() {

                    private void becomeFirst()
                    {
                        addNewWS(true, v.getId());
                    }

                    @Override
                    public void onFirstTime(int num) {
                        if (num > 0) {
                            // The note id comes from the first row currently held by the adapter,
                            // not from the five notes in the check's response.
                            OosMemoManager.enterOosNewProductActivity(OosMemoActivity.this, "", 1001, oosMemoAdapter.getItem(0).wsNoteId);
                        } else if (num == 0) {
                            // No notes yet: open the create dialog with the first-time flag and
                            // this button's id, so the same screen opens once the new note has
                            // loaded.
                            becomeFirst();
                        } else if (num == -1) {
                            // -1 is what checkIsFirstAdd passes on onFail or onError.
                            Toast.makeText(OosMemoActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                g.a.b(v, OosMemoActivity.class);
            }
        });

        // Same three-way check as the input button, but a positive count opens the scan screen,
        // which is given no note id.
        ll_scan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                g.a.a(v, OosMemoActivity.class);
                checkIsFirstAdd(new OnFirstTimeEvents() {

                    private void becomeFirst()
                    {
                        addNewWS(true, v.getId());
                    }

                    @Override
                    public void onFirstTime(int num) {
                        if (num > 0) {
                            OosMemoManager.enterOosScanActivity(OosMemoActivity.this, 1001);
                        } else if (num == 0) {
                            becomeFirst();
                        } else if (num == -1) {
                            Toast.makeText(OosMemoActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                g.a.b(v, OosMemoActivity.class);
            }
        });

        // Always opens the create dialog. isFirstTimeCheck is false, so after creation the list
        // reloads and no other screen opens.
        ll_new.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                g.a.a(v, OosMemoActivity.class);
                addNewWS(false, v.getId());
                g.a.b(v, OosMemoActivity.class);
            }
        });
        // The order in which items are added fixes the index that the click handler receives: 0
        // delete, 1 rename, 2 share, 3 quote. Each item is 70dp wide, converted to pixels for this
        // screen.
        lv_memo.setMenuCreator(new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                deleteItem.setBackground(R.color.BG9);
                deleteItem.setWidth(DensityUtil.dip2px(OosMemoActivity.this, 70));
                deleteItem.setTitle(getResources().getString(R.string.text_delete));
                deleteItem.setTitleSize(14);
                deleteItem.setTitleColor(getResources().getColor(R.color.gray3));
                menu.addMenuItem(deleteItem);

                SwipeMenuItem renameItem = new SwipeMenuItem(getApplicationContext());
                renameItem.setBackground(R.color.gray14);
                renameItem.setWidth(DensityUtil.dip2px(OosMemoActivity.this, 70));
                renameItem.setTitle(getResources().getString(R.string.text_rename));
                renameItem.setTitleSize(14);
                renameItem.setTitleColor(getResources().getColor(R.color.gray3));
                menu.addMenuItem(renameItem);

                SwipeMenuItem transmitItem = new SwipeMenuItem(getApplicationContext());
                transmitItem.setBackground(R.color._fc950f);
                transmitItem.setWidth(DensityUtil.dip2px(OosMemoActivity.this, 70));
                transmitItem.setTitle(getResources().getString(R.string.text_transmit));
                transmitItem.setTitleSize(14);
                transmitItem.setTitleColor(getResources().getColor(R.color.white));
                menu.addMenuItem(transmitItem);

                // The quote item, and so index 3, exists only when the user's conStatus is 1.
                if (YSBUserManager.getUserInfo().conStatus == 1) {
                    SwipeMenuItem quoteItem = new SwipeMenuItem(getApplicationContext());
                    quoteItem.setBackground(R.color.orange1);
                    quoteItem.setWidth(DensityUtil.dip2px(OosMemoActivity.this, 70));
                    quoteItem.setTitle(getResources().getString(R.string.view_quote_btn));
                    quoteItem.setTitleSize(14);
                    quoteItem.setTitleColor(getResources().getColor(R.color.white));
                    menu.addMenuItem(quoteItem);
                }

            }
        });
        lv_memo.setOnMenuItemClickListener(new OnSwipeMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Looks up the model by the swiped row's position before dispatching on the menu
                // index.
                GetWsNoteListModel model = oosMemoAdapter.getItem(position);
                switch (index) {
                    case 0:
                        showDeleteDialog(model, position);
                        break;
                    case 1:
                        reNameWS(model);
                        break;
                    case 2:
                        transmit(model);
                        break;
                    case 3:
                        OosMemoManager.enterQuoteActivity(OosMemoActivity.this, model);
                        break;
                }

                return false;
            }
        });

        lv_memo.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // The list may flex only when it is idle and scrolled fully to the top,
                    // meaning the first item is shown and its top is at 0.
                    if (view.getFirstVisiblePosition() == 0 && view.getChildAt(0).getTop() == 0)
                        ff_list.setFlexible(true);
                    else
                        ff_list.setFlexible(false);
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        // Paging reads the next page; loadData derives the page number from how many rows the
        // adapter already holds.
        lv_memo.setOnPageListener(new IPageList.OnPageListener() {

            @Override
            public void onLoadMoreItems() {
                loadData(null);
            }
        });

        lv_memo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                g.a.c(view, OosMemoActivity.class);
                // The tapped note is passed whole to the note-detail screen, which is started for
                // a result with request code 1001.
                GetWsNoteListModel model = (GetWsNoteListModel) parent.getAdapter().getItem(position);
                OosMemoManager.enterOosListActivity(OosMemoActivity.this, model, 1001);
                g.a.d(view, OosMemoActivity.class);
            }
        });

        // Runs whenever the adapter reports a change, so the singleton's note list always mirrors
        // the rows on screen, including edits made in place by a rename.
        oosMemoAdapter.registerDataSetObserver(new DataSetObserver() {

            @Override
            public void onChanged() {
                super.onChanged();
                MyOosMemoManager.mInstance.setWsNoteList(oosMemoAdapter.getAllItems());
            }
        });

        ff_list.enableMoveHorizontal();
        pull_content.enableMoveHorizontal();
        // Pull-to-refresh discards all rows and pages again from the start.
        pull_content.setOnPullToRefreshListener(new PullToRefreshFrameLayout.OnPullToRefreshListener() {

            @Override
            public void onRefresh() {
                reLoad();
            }
        });

        // Pull-to-refresh is allowed only while the flexible header reports it is at the top, so a
        // pull lower down moves the header instead of starting a refresh.
        ff_list.setOnFlexChangeListener(new FlexibleFrameLayout.OnFlexChangeListener() {

            @Override
            public void onFlexChange(int oldHeight, int newHeight, boolean isTop, boolean isFlexImmediately) {
                if (isTop) {
                    pull_content.setPullEnable(true);
                } else {
                    pull_content.setPullEnable(false);
                }
            }
        });
    }

    /**
     * The order matters: showGuide may call lv_memo.startLoad, so the paging listener from set
     * must already be in place.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        e.a.a(OosMemoActivity.class.getName());
        super.onCreate(savedInstanceState);
        init();
        set();
        showGuide();
        e.a.b(OosMemoActivity.class.getName());
    }

    /**
     * Result of the latest checkIsFirstAdd: the size of the returned list, or -1 after onFail or
     * onError. It is written from the network callbacks.
     */
    public int addedNum = 0;
    /**
     * Asks for up to 5 notes from page 0 only to learn whether the user has any note yet. On
     * success with a non-null list the callback gets its size: a positive size means notes exist,
     * and 0 means this is the first add. On a failure or error it gets -1.
     */
    private int checkIsFirstAdd(final OnFirstTimeEvents onFirstTimeEvents) {
        OosMemoWebHelper.getWsNoteList(0, 5, new IModelResultListener<GetWsNoteListModel>() {

            @Override
            public boolean onGetResultModel(NetResultModel netResultModel) {
                return true;
            }

            @Override
            public void onSuccess(String method, GetWsNoteListModel resultModel, List<GetWsNoteListModel> modelList, String allTheTextReturned, String statusCodeDescription) {
                // A successful response with a null list leaves addedNum unchanged and never calls
                // back, so the tapped button then does nothing.
                if (null != modelList) {
                    addedNum = modelList.size();
                    if (null != onFirstTimeEvents) {
                        onFirstTimeEvents.onFirstTime(addedNum);
                    }
                }
            }

            @Override
            public void onFail(String method, String errorCode, String errorMsg) {
                addedNum = -1;
                if (null != onFirstTimeEvents) {
                    onFirstTimeEvents.onFirstTime(addedNum);
                }
            }

            @Override
            public void onError(String exceptionMsg) {
                addedNum = -1;
                if (null != onFirstTimeEvents) {
                    onFirstTimeEvents.onFirstTime(addedNum);
                }
            }
        });
        return addedNum;
    }

    /**
     * Callback for checkIsFirstAdd; the input and scan buttons branch on its count.
     */
    interface OnFirstTimeEvents {

        void onFirstTime(int num);
    }

    /**
     * Runs on every return to this screen, including after the screens started with code 1001.
     * Side info and the list are both refetched, and on first start this comes in addition to any
     * load started by showGuide.
     */
    @Override
    public void onResume() {
        e.a.e(OosMemoActivity.class.getName());
        super.onResume();
        loadOtherInfo();
        reLoad();
        e.a.f(OosMemoActivity.class.getName());
    }

    /**
     * Shows the create dialog. On OK it sends the typed title with 0 as the second argument.
     * isFirstTimeCheck and id decide whether a follow-up screen opens after the list reloads.
     */
    private void addNewWS(final boolean isFirstTimeCheck, final int id) {
        final AddSupplyHintDialog addSupplydialog = new AddSupplyHintDialog(OosMemoActivity.this);
        addSupplydialog.setOkClickListener(new UniversalDialog.OnClickListener() {

            @Override
            public void onClick(UniversalDialog dialog, View view) {
                OosMemoWebHelper.addNewWsNote(addSupplydialog.getTypedText(), 0, new IModelResultListener<AddNewWsNoteNetModel>() {

                    @Override
                    public boolean onGetResultModel(NetResultModel netResultModel) {
                        return true;
                    }

                    @Override
                    public void onSuccess(String method, AddNewWsNoteNetModel resultModel, List<AddNewWsNoteNetModel> modelList, String allTheTextReturned, String statusCodeDescription) {
                        // success 0 means the note was created. Any other value shows the server's
                        // msg and leaves the dialog open for another try.
                        if (resultModel.success == 0) {
                            addSupplydialog.dismiss();
                            // Sets the current note id in the singleton to -1 before the list is
                            // rebuilt.
                            MyOosMemoManager.mInstance.setCurrentOosMemoId(-1);
                            oosMemoAdapter.clear();
                            lv_memo.setHaveMoreData(true);
                            // After clear the adapter holds 0 rows, so loadData requests page 0 /
                            // 10 + 1 = 1, and the new note is among the rows read back.
                            loadData(new LoadDataEvent() {

                                @Override
                                public void onSuccess() {
                                    if (isFirstTimeCheck) {
                                        if (id == R.id.ll_scan) {
                                            OosMemoManager.enterOosScanActivity(OosMemoActivity.this, 1001);
                                        } else if (id == R.id.ll_input) {
                                            // Reads the first row of the reloaded page. This
                                            // relies on that page being non-empty, which the note
                                            // just created should ensure.
                                            OosMemoManager.enterOosNewProductActivity(OosMemoActivity.this, "", 1001, oosMemoAdapter.getItem(0).wsNoteId);
                                        }
                                    }
                                }
                            });
                        } else
                            showToast(resultModel.msg);
                    }

                    @Override
                    public void onFail(String method, String errorCode, String errorMsg) {
                        // Both a failure and an error keep the dialog open. A failure shows the
                        // error code, while an error is only logged.
                        showToast(errorCode);
                    }

                    @Override
                    public void onError(String exceptionMsg) {
                        LogUtil.LogErr(OosMemoActivity.class, exceptionMsg, null);
                    }
                });
            }
        });
        addSupplydialog.show();
    }

    /**
     * Shows the share popup for one note. tempModel is final so the listener can read the note's
     * id later.
     */
    private void transmit(GetWsNoteListModel model) {
        final SharePopupWindow window = new SharePopupWindow(this);
        final GetWsNoteListModel tempModel = model;
        window.setOnSelectShareListener(new SharePopupWindow.OnSelectShareListener() {
            @Override
            public void onClick(int platform) {
                // Platforms 0, 1 and 2 are forwarded unchanged to transPond. Any other value
                // returns early and leaves the popup open.
                if(0 == platform)
                	OosMemoTransPondManager.transPond(OosMemoActivity.this, 0, tempModel.wsNoteId);
                else if(1 == platform)
                    OosMemoTransPondManager.transPond(OosMemoActivity.this, 1, tempModel.wsNoteId);
                else if(2 == platform)
                	OosMemoTransPondManager.transPond(OosMemoActivity.this, 2, tempModel.wsNoteId);
                else
                    return;
                window.dismiss();
            }
            
        });
        window.show();
    }

    /**
     * Clearing first makes the next loadData request page 1, and setHaveMoreData(true) lets the
     * list page again even after an earlier short page had stopped it.
     */
    private void reLoad() {
        oosMemoAdapter.clear();
        lv_memo.setHaveMoreData(true);
        lv_memo.startLoad();

    }

    /**
     * Opens the rename dialog prefilled with the current title. The server is asked to update the
     * title of the note with this note's id.
     */
    private void reNameWS(GetWsNoteListModel model) {
        final RenameSupplyHintDialog renameDialog = new RenameSupplyHintDialog(OosMemoActivity.this);
        renameDialog.setDefaultName(model.title);
        final GetWsNoteListModel ws = model;
        UniversalDialog.OnClickListener listener = new UniversalDialog.OnClickListener() {

            @Override
            public void onClick(final UniversalDialog dialog, View view) {
                final String title = renameDialog.getTypedText();
                OosMemoWebHelper.updateWsNoteTitle(title, ws.wsNoteId, new IModelResultListener<WsNoteDMLNetModel>() {

                    @Override
                    public boolean onGetResultModel(NetResultModel netResultModel) {
                        return true;
                    }

                    @Override
                    public void onSuccess(String method, WsNoteDMLNetModel resultModel, List<WsNoteDMLNetModel> modelList, String allTheTextReturned, String statusCodeDescription) {
                        if (resultModel.success == 0) {
                            // ws is the same object the adapter holds, so setting its title and
                            // notifying redraws the row and, through the observer, updates the
                            // singleton without a reload.
                            ws.title = title;
                            oosMemoAdapter.notifyDataSetChanged();
                            renameDialog.dismiss();
                        } else
                            Toast.makeText(OosMemoActivity.this, resultModel.msg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFail(String method, String errorCode, String errorMsg) {
                        Toast.makeText(OosMemoActivity.this, errorCode, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(String exceptionMsg) {
                        Toast.makeText(OosMemoActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    }
                });

            }
        };
        renameDialog.setOkClickListener(listener);
        renameDialog.show();
    }

    /**
     * Asks the server to delete one note. Only success 0 removes the row locally, and any other
     * success value is ignored without a message.
     */
    private void deleteWs(final GetWsNoteListModel wsNoteListModel, final int position) {


        OosMemoWebHelper.deleteWsNote(wsNoteListModel.wsNoteId, new IModelResultListener<WsNoteDMLNetModel>() {


            @Override
            public boolean onGetResultModel(NetResultModel netResultModel) {
                return true;
            }

            @Override
            public void onSuccess(String method, WsNoteDMLNetModel resultModel, List<WsNoteDMLNetModel> modelList, String allTheTextReturned, String statusCodeDescription) {
                if (resultModel.success == 0) {
                    deleteOneWS(position);
                }
            }

            @Override
            public void onFail(String method, String errorCode, String errorMsg) {
                Toast.makeText(OosMemoActivity.this, errorCode, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(String exceptionMsg) {
                Toast.makeText(OosMemoActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void showDeleteDialog(final GetWsNoteListModel model, final int position) {
        final OosMemoDeleteWSDialog dialog = new OosMemoDeleteWSDialog(OosMemoActivity.this);
        // The prompt embeds the note's title so the user can confirm which note is meant.
        dialog.setContent("确定要删除“" + model.title + "”中所有登记内容吗？");
        dialog.setOkListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                g.a.a(v, OosMemoActivity.class);
                deleteWs(model, position);
                g.a.b(v, OosMemoActivity.class);
            }
        });
        dialog.show();
    }

    /**
     * Removes the deleted row, then fetches one row to fill the gap so the loaded count stays a
     * multiple of a page where it can.
     */
    private void deleteOneWS(final int position) {
        showLoadingView();
        // Paging is turned off while the single-row refill is in flight. finishLoading then
        // decides from the new count whether it resumes.
        lv_memo.setHaveMoreData(false);
        oosMemoAdapter.remove(oosMemoAdapter.getItem(position));

        // The loading view counts as a footer, so size is the footer count when the recycle footer
        // is absent.
        int size = lv_memo.hasLoadingView() ? 1 : 0;
        // After a delete the recycle footer is added if it is not there yet, without waiting for
        // loadOtherInfo.
        if (lv_memo.getFooterViewsCount() == size) {
            lv_memo.addFooterView(recycleItem, null, false);
            oosMemoAdapter.setHasRecycle(true);
        }
        // With a page size of 1, page n is the nth note, so count + 1 is the first note not yet
        // shown. Example: 20 rows, one deleted leaves 19, and page 20 returns what was the 21st
        // note.
        OosMemoWebHelper.getWsNoteList(oosMemoAdapter.getCount() + 1, 1, new IModelResultListener<GetWsNoteListModel>() {

            @Override
            public boolean onGetResultModel(NetResultModel netResultModel) {
                // The loading view is hidden here, in onGetResultModel, rather than in onSuccess.
                hideLoadingView();
                return true;
            }

            @Override
            public void onSuccess(String method, GetWsNoteListModel resultModel, List<GetWsNoteListModel> modelList, String allTheTextReturned, String statusCodeDescription) {
                oosMemoAdapter.addAll(modelList);
                // Paging resumes only when the count lands on a multiple of 10. Example: 19 + 1
                // refilled = 20 gives true, and 19 with nothing returned gives false.
                lv_memo.finishLoading(oosMemoAdapter.getCount() % 10 == 0);
            }

            // On failure or error the deleted row stays removed and paging stays off until a
            // reload.
            @Override
            public void onFail(String method, String errorCode, String errorMsg) {
            }

            @Override
            public void onError(String exceptionMsg) {
            }
        });
    }

    /**
     * Fetches the side info: the badge count from shareNum and the help link from helpInfo.
     * wsNoteRecycleNum decides whether the recycle footer is shown.
     */
    private void loadOtherInfo() {
        OosMemoWebHelper.getWsNoteOtherInfo(new IModelResultListener<WsNoteOtherInfoModel>() {

            @Override
            public boolean onGetResultModel(NetResultModel netResultModel) {
                return true;
            }

            @Override
            public void onSuccess(String method, WsNoteOtherInfoModel resultModel, List<WsNoteOtherInfoModel> modelList, String allTheTextReturned, String statusCodeDescription) {
                nav_oosmemo.setRedpointCount(resultModel.shareNum);
                nav_oosmemo.setOosMemoHelpUrl(resultModel.helpInfo);

                int size = lv_memo.hasLoadingView() ? 1 : 0;
                // Adds the footer only when recycled notes exist and the only footer is the
                // loading view. It removes the footer only when the count is 0 and an extra footer
                // exists, so a repeated call changes nothing.
                if (resultModel.wsNoteRecycleNum > 0 && lv_memo.getFooterViewsCount() == size) {
                    lv_memo.addFooterView(recycleItem, null, false);
                    oosMemoAdapter.setHasRecycle(true);
                } else if (resultModel.wsNoteRecycleNum == 0 && lv_memo.getFooterViewsCount() > size) {
                    lv_memo.removeFooterView(recycleItem);
                    oosMemoAdapter.setHasRecycle(false);
                }
            }

            @Override
            public void onFail(String method, String errorCode, String errorMsg) {
            }

            @Override
            public void onError(String exceptionMsg) {
            }
        });
    }

    @Override
    public int[] getEventIds() {
        // The single event id this screen subscribes to for socket messages, which arrive in
        // getData.
        int ids[] = {12};
        return ids;
    }

    @Override
    public int[] getMsgTypes() {
        // An empty array: no message types are requested.
        return new int[]{};
    }

    @Override
    public void getData(SocketMessageModel resultModel, Object obj) {
        // Any received message refreshes only the side info; the note list is not reloaded.
        loadOtherInfo();
    }

    /**
     * Builds the same menu as the creator in set, in the same order, so the indexes seen by the
     * click handler stay 0 to 3.
     */
    private SwipeMenuCreator getCreator() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                deleteItem.setBackground(R.color.BG9);
                deleteItem.setWidth(DensityUtil.dip2px(OosMemoActivity.this, 70));
                deleteItem.setTitle(getResources().getString(R.string.text_delete));
                deleteItem.setTitleSize(14);
                deleteItem.setTitleColor(getResources().getColor(R.color.gray3));
                menu.addMenuItem(deleteItem);

                SwipeMenuItem renameItem = new SwipeMenuItem(getApplicationContext());
                renameItem.setBackground(R.color.gray14);
                renameItem.setWidth(DensityUtil.dip2px(OosMemoActivity.this, 70));
                renameItem.setTitle(getResources().getString(R.string.text_rename));
                renameItem.setTitleSize(14);
                renameItem.setTitleColor(getResources().getColor(R.color.gray3));
                menu.addMenuItem(renameItem);

                SwipeMenuItem transmitItem = new SwipeMenuItem(getApplicationContext());
                transmitItem.setBackground(R.color._fc950f);
                transmitItem.setWidth(DensityUtil.dip2px(OosMemoActivity.this, 70));
                transmitItem.setTitle(getResources().getString(R.string.text_transmit));
                transmitItem.setTitleSize(14);
                transmitItem.setTitleColor(getResources().getColor(R.color.white));
                menu.addMenuItem(transmitItem);

                if (YSBUserManager.getUserInfo().conStatus == 1) {
                    SwipeMenuItem quoteItem = new SwipeMenuItem(getApplicationContext());
                    quoteItem.setBackground(R.color.orange1);
                    quoteItem.setWidth(DensityUtil.dip2px(OosMemoActivity.this, 70));
                    quoteItem.setTitle(getResources().getString(R.string.view_quote_btn));
                    quoteItem.setTitleSize(14);
                    quoteItem.setTitleColor(getResources().getColor(R.color.white));
                    menu.addMenuItem(quoteItem);
                }

            }
        };
        return creator;
    }

    /**
     * Inflates the layout, binds the views and attaches a fresh adapter. The empty view and flex
     * view are registered, and the recycle footer is built here but not yet added.
     */
    private void init() {
        setContentView(R.layout.oosmemo_main);
        nav_oosmemo = (OosMemoNavigationBar) findViewById(R.id.nav_oosmemo_main);
        ll_input = (LinearLayout) findViewById(R.id.ll_input);
        ll_scan = (LinearLayout) findViewById(R.id.ll_scan);
        lv_memo = (SwipeMenuListView) findViewById(R.id.list_register);
        ll_new = (LinearLayout) findViewById(R.id.ll_new);
        pull_content = (PullToRefreshFrameLayout) findViewById(R.id.pull_content);
        ff_list = (FlexibleFrameLayout) findViewById(R.id.ff_list);
        ll_flex = (LinearLayout) findViewById(R.id.ll_flex);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        ll_oosmemo_guide = (OosMemoGuideLayout) findViewById(R.id.ll_oosmemo_guide);
        oosMemoAdapter = new OosMemoAdapter(this);
        lv_memo.setAdapter(oosMemoAdapter);

        LinearLayout ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
        // ll_empty is shown by the list whenever the adapter holds no rows.
        lv_memo.setEmptyView(ll_empty);
        ff_list.setFlexView(ll_flex);

        recycleItem = createRecycleView();
    }

    /**
     * Builds the recycle footer; tapping it opens the recycle screen.
     */
    private View createRecycleView() {
        OosMemoRecycleItem item = new OosMemoRecycleItem(this);
        item.tv_oosmemo_recycle_item.setBackgroundResource(R.drawable.pressed_solid_white_gray13_stroke_gray14_corner);
        item.setRecycleListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                g.a.a(v, OosMemoActivity.class);
                OosMemoManager.enterWSRecycleActivity(OosMemoActivity.this);
                g.a.b(v, OosMemoActivity.class);
            }
        });
        return item;
    }

    /**
     * Callback that loadData runs after a successful page has been appended.
     */
    interface LoadDataEvent {

        void onSuccess();
    }

    /**
     * Appends the next page. The page number is count / PAGESIZE + 1, which uses integer division
     * and starts at 1. Examples: 0 rows gives page 1, 20 gives page 3, and 15 gives page 2, which
     * reads rows 11 to 20 again.
     */
    final void loadData(final LoadDataEvent loadDataEvent) {
        OosMemoWebHelper.getWsNoteList(oosMemoAdapter.getCount() / PAGESIZE + 1, PAGESIZE, new IModelResultListener<GetWsNoteListModel>() {

            @Override
            public boolean onGetResultModel(NetResultModel netResultModel) {
                return true;
            }

            @Override
            public void onSuccess(String method, GetWsNoteListModel resultModel, List<GetWsNoteListModel> modelList, String allTheTextReturned, String statusCodeDescription) {
                oosMemoAdapter.addAll(modelList);
                // Makes the header flexible after the first page arrives with rows, since a short
                // list starts at the top.
                if (oosMemoAdapter.getCount() <= PAGESIZE && modelList.size() != 0) {
                    ff_list.setFlexible(true);
                }
                // The callback runs before finishLoading, so it sees the new rows already in the
                // adapter.
                if (null != loadDataEvent) {
                    loadDataEvent.onSuccess();
                }
                pull_content.endRefresh(true);
                // Only a full page implies more. Example: 7 rows returned stops paging, and 10
                // keeps it on.
                lv_memo.finishLoading(modelList.size() == PAGESIZE);
            }

            @Override
            public void onFail(String method, String errorCode, String errorMsg) {
                // A failed or erroring page stops paging and ends any pull-to-refresh, so the
                // spinner never stays stuck.
                lv_memo.finishLoading(false);
                pull_content.endRefresh(true);
            }

            @Override
            public void onError(String exceptionMsg) {
                lv_memo.finishLoading(false);
                pull_content.endRefresh(true);
            }
        });

    }

    /**
     * The guide is shown when the "myorder_guide" flag is unset or the user is not logged in.
     * Otherwise the first load waits only on isLogin and checkAddStore.
     */
    private void showGuide() {

        if (!AppConfig.getUserDefault("myorder_guide", boolean.class) || !YSBAuthManager.isLogin()) {
            ll_oosmemo_guide.setOnLastClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    g.a.a(v, OosMemoActivity.class);
                    // If isLogin returns false the guide stays visible and the flag stays unset.
                    if (!isLogin()) {
                        g.a.b(v, OosMemoActivity.class);
                        return;
                    }
                    // The flag is saved before the store check, so the guide is skipped next time
                    // even if the user does not join a store now.
                    AppConfig.setUserDefault("myorder_guide", true);
                    if (!checkAddStore()) {
                        g.a.b(v, OosMemoActivity.class);
                        return;
                    }
                    ll_oosmemo_guide.setVisibility(View.GONE);
                    lv_memo.startLoad();
                    g.a.b(v, OosMemoActivity.class);
                }
            });
            ll_oosmemo_guide.setVisibility(View.VISIBLE);
        } else {
            // Both gates return without loading. Loading then continues only from
            // onActivityResult.
            if (!isLogin()) {
                return;
            }
            if (!checkAddStore()) {
                return;
            }
            lv_memo.startLoad();

        }

    }

    /**
     * Resumes the first load after an outside step. Request 9008 is the one checkAddStore passes
     * to the join flow.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 9001, RESULT_OK saves the guide flag, runs the store gate, then hides the
        // guide and loads. Any other result closes the screen.
        if (requestCode == 9001) {
            if (resultCode == Activity.RESULT_OK) {
                AppConfig.setUserDefault("myorder_guide", true);
                if (!checkAddStore()) {
                    return;
                }
                ll_oosmemo_guide.setVisibility(View.GONE);
                lv_memo.startLoad();
            } else
                finish();
        } else if (requestCode == 9008) {
            // After the join flow, the store state is read again rather than the result code.
            // Still not joined closes the screen.
            if (JoinStoreHelper.isAddStore()) {
                AppConfig.setUserDefault("myorder_guide", true);
                ll_oosmemo_guide.setVisibility(View.GONE);
                lv_memo.startLoad();
            } else {
                finish();
            }
        }

    }

    /**
     * Returns true when a store is already joined. Otherwise it starts the join flow with request
     * 9008, whose cancel action closes this screen, and returns false so the caller skips loading.
     */
    private boolean checkAddStore() {
        if (!JoinStoreHelper.isAddStore()) {
            JoinStoreHelper.addStore(this, getResources().getString(R.string.oosmemo_hint_join_shop), 9008, new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    g.a.a(view, OosMemoActivity.class);
                    finish();
                    g.a.b(view, OosMemoActivity.class);
                }
            });
            return false;
        } else {
            return true;
        }
    }
}
