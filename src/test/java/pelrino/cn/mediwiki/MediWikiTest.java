package pelrino.cn.mediwiki;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.eltetor.utils.FastClickDetectUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;

import pelrino.cn.IM.model.ChatMessage;
import pelrino.cn.auth_v2.Account;
import pelrino.cn.dispatchcenter.DispatchCenterActivity;
import pelrino.cn.mediwiki.activity.MWikiDrugInteractionDetailActivity;
import pelrino.cn.mediwiki.activity.MWikiDrugInteractionListActivity;
import pelrino.cn.mediwiki.activity.MWikiIllnessDetailActivity;
import pelrino.cn.mediwiki.activity.MWikiProductDetailActivity;
import pelrino.cn.mediwiki.activity.MediWikiActivity;
import pelrino.cn.mediwiki.component.illnessclassify.activity.IllnessClassifyActivity;
import pelrino.cn.mediwiki.component.interaction.activity.MWikiAddDrugInteractionActivity;
import pelrino.cn.mediwiki.component.medicineclassify.activity.MedicineClassifyActivity;
import pelrino.cn.mediwiki.component.interaction.activity.MWikiSearchDrugInteractionActivity;
import pelrino.cn.mediwiki.component.interaction.activity.MWikiShowDrugInteractionActivity;
import pelrino.cn.mediwiki.component.interaction.widget.InteractionExpandableLayout;
import pelrino.cn.mediwiki.component.overseasdrug.activity.MWikiOverseasDrugOnlineActivity;
import pelrino.cn.mediwiki.component.overseasdrug.activity.MediWikiOverseaProductDetailActivity;
import pelrino.cn.mediwiki.search.activity.MediWikiSearchActivity;
import pelrino.cn.start.AppRun;
import pelrino.cn.yaoshitong.ChatActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The drug encyclopedia 药知识: overseas drugs (their detail page from the router and from the chat's card, its online
 * consultation with the drug's supplier, the list by indication and by the filter drawer), the drug and disease pages
 * that a search and the catalogs lead to, a drug's interactions, and the interaction checker.
 */
@RunWith(RobolectricTestRunner.class)
public class MediWikiTest {
    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    /**
     * Opens the encyclopedia's own home by its manager's entry (home's 药知识 icon opens the H5 page that the server
     * names instead; nothing else in the app calls this entry).
     */
    private static MediWikiActivity openWiki(Account account) throws Exception {
        MediWikiManager.enterMediWikiHome(account.home);
        MediWikiActivity wiki = (MediWikiActivity) account.run.runUntil(MediWikiActivity.class, 3000);
        assertNotNull(wiki);
        return wiki;
    }

    /** Types the keyword into the encyclopedia's search, opened from its home, and waits for what it finds. */
    private static MediWikiSearchActivity search(Account account, String keyword) throws Exception {
        MediWikiActivity wiki = openWiki(account);
        assertTrue(wiki.rlSearch.performClick());
        MediWikiSearchActivity search = (MediWikiSearchActivity) account.run.runUntil(MediWikiSearchActivity.class, 3000);
        assertNotNull(search);
        search.edt_search.setText(keyword);
        account.run.settle(1500);
        return search;
    }

    /** Taps past the app's double-tap window (FastClickDetectUtil, of real time). */
    private static boolean tap(View view) {
        FastClickDetectUtil.lastClickTime = 0;
        return view.performClick();
    }

    /** Lets the screen's clock go on and draws it frame by frame, as a drawer's slide needs. */
    private static void frames(Account account, Activity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 20; i++) {
            account.run.settle(100);
            decor.draw(canvas);
        }
    }

    /** Taps the row once the list holds it. */
    private static void tapRow(Account account, ListView list, int position) throws Exception {
        account.run.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
        assertTrue(list.getAdapter().getCount() > position);
        assertTrue(list.performItemClick(list.getAdapter().getView(position, null, list), position, position));
    }

    @Test
    public void overseasDrugFromTheRouterLeadsToItsSupplierAndBackByTheChatCard() throws Exception {
        Account account = Account.openHome(Account.PHONE, Account.PASSWORD);
        String params = "{\"webType\":45,\"drugName\":\"吉非替尼片\",\"drugId\":901}";
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("websupport.pelrino://dispatch?params=" + URLEncoder.encode(params, "UTF-8")));
        link.setComponent(new ComponentName(RuntimeEnvironment.getApplication(), DispatchCenterActivity.class));
        RuntimeEnvironment.getApplication().startActivity(link.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        MediWikiOverseaProductDetailActivity detail =
                (MediWikiOverseaProductDetailActivity) account.run.runUntil(MediWikiOverseaProductDetailActivity.class, 3000);
        assertNotNull(detail);
        // the page's address comes with the server's setting
        account.run.waitFor(() -> shadowOf(detail.webview).getLastLoadedUrl() != null);
        assertEquals(AppRun.server().domain() + "mediwiki/overseadrug.html?drugId=901", shadowOf(detail.webview).getLastLoadedUrl());

        // 在线咨询: the chat with the drug's supplier opens with the drug's card sent
        assertTrue(detail.chatBtn.performClick());
        ChatActivity chat = (ChatActivity) account.run.runUntil(ChatActivity.class, 3000);
        assertNotNull(chat);
        account.run.settle(800);
        assertEquals(3001, chat.mContact.userid);
        int card = -1;
        for (int i = 0; i < chat.adapter.getCount(); i++) {
            if ("[咨询]吉非替尼片".equals(((ChatMessage) chat.adapter.getItem(i)).content)) {
                card = i;
            }
        }
        assertTrue("the drug's card is in the chat", card >= 0);
        assertTrue(chat.adapter.getView(card, null, chat.lv_message).performClick());
        MediWikiOverseaProductDetailActivity again =
                (MediWikiOverseaProductDetailActivity) account.run.runUntil(MediWikiOverseaProductDetailActivity.class, 3000);
        assertTrue("the card opens the drug's page again", again != null && again != detail);
        assertEquals(901, again.productId);
    }

    @Test
    public void overseasDrugsAreListedAndFoundByIndication() throws Exception {
        Account account = Account.openHome(Account.PHONE, Account.PASSWORD);
        MediWikiActivity wiki = openWiki(account);
        assertTrue(wiki.overseaDrugEnterLayout.performClick());
        MWikiOverseasDrugOnlineActivity all = (MWikiOverseasDrugOnlineActivity) account.run.runUntil(MWikiOverseasDrugOnlineActivity.class, 3000);
        assertNotNull(all);
        account.run.waitFor(() -> all.mDrugOnlineAdapter.getCount() == 2);
        assertEquals(2, all.mDrugOnlineAdapter.getCount());
        // the navigation bar's filter button opens the drawer, which offers the places; 完成 reloads the list
        assertTrue(all.mNavigationBar.getRightLayout().performClick());
        frames(account, all);
        assertTrue(all.drawerlayout.isDrawerOpen(Gravity.END));
        assertEquals(2, all.filterFragment.prodPlacesFl.getChildCount());
        assertTrue(all.filterFragment.prodPlacesFl.getChildAt(1).performClick());
        assertTrue(all.filterFragment.tvFinished.performClick());
        frames(account, all);
        account.run.waitFor(() -> all.mDrugOnlineAdapter.getCount() == 1);
        assertEquals(1, all.mDrugOnlineAdapter.getCount());
        assertEquals("德国", all.mDrugOnlineAdapter.getItem(0).prodPlace);

        MediWikiSearchActivity search = search(account, "乳腺癌");
        tapRow(account, search.overseasDiseaseLv, 0);
        MWikiOverseasDrugOnlineActivity found = (MWikiOverseasDrugOnlineActivity) account.run.runUntil(MWikiOverseasDrugOnlineActivity.class, 3000);
        assertTrue(found != null && found != all);
        account.run.waitFor(() -> found.mDrugOnlineAdapter.getCount() == 1);
        assertEquals(1, found.mDrugOnlineAdapter.getCount());
        assertEquals("帕博西尼胶囊", found.mDrugOnlineAdapter.getItem(0).drugName);
        tapRow(account, found.lvDrugs, 0);
        MediWikiOverseaProductDetailActivity detail =
                (MediWikiOverseaProductDetailActivity) account.run.runUntil(MediWikiOverseaProductDetailActivity.class, 3000);
        assertNotNull(detail);
        assertEquals(902, detail.productId);
    }

    @Test
    public void drugPageShowsItsInstructionsAndInteractions() throws Exception {
        Account account = Account.openHome(Account.PHONE, Account.PASSWORD);
        MediWikiSearchActivity search = search(account, "芬必得");
        tapRow(account, search.lv_search_autocomplete_tradedrugs, 0);
        MWikiProductDetailActivity drug = (MWikiProductDetailActivity) account.run.runUntil(MWikiProductDetailActivity.class, 3000);
        assertNotNull(drug);
        account.run.waitFor(() -> drug.tv_pregnacy_level.getText().length() > 0 && drug.wholesaleListAdapter.getCount() > 0);
        assertEquals("布洛芬缓释胶囊(芬必得)", drug.tv_name.getText().toString());
        assertEquals("中美天津史克制药有限公司", drug.tv_factory.getText().toString());
        assertEquals("C级（妊娠30周后为D级）", drug.tv_pregnacy_level.getText().toString());
        assertEquals(2, drug.ll_attributes.getChildCount());
        assertEquals(View.VISIBLE, drug.ll_effect.getVisibility());
        // the store's suppliers sell it: their products are recommended
        assertEquals(View.VISIBLE, drug.ll_recommend.getVisibility());
        assertEquals("布洛芬缓释胶囊", ((pelrino.cn.yaocaigou.model.WholesalesModel) drug.wholesaleListAdapter.getItem(0)).drugname);

        assertTrue(tap(drug.ll_effect));
        MWikiDrugInteractionListActivity list = (MWikiDrugInteractionListActivity) account.run.runUntil(MWikiDrugInteractionListActivity.class, 3000);
        assertNotNull(list);
        account.run.waitFor(() -> list.adapter.getCount() == 1);
        assertEquals(1, list.adapter.getCount());
        tapRow(account, list.lv_interaction, 0);
        MWikiDrugInteractionDetailActivity pair = (MWikiDrugInteractionDetailActivity) account.run.runUntil(MWikiDrugInteractionDetailActivity.class, 3000);
        assertNotNull(pair);
        account.run.waitFor(() -> pair.ll_content.getChildCount() == 1);
        assertEquals("阿司匹林", pair.subjectModel.name);
        assertEquals(1, pair.ll_content.getChildCount());
        assertTrue(Account.texts(pair.ll_content).contains("布洛芬可减弱阿司匹林的抗血小板作用"));
    }

    @Test
    public void diseasePageLeadsToTheDrugsUsedForIt() throws Exception {
        Account account = Account.openHome(Account.PHONE, Account.PASSWORD);
        MediWikiSearchActivity search = search(account, "感冒");
        tapRow(account, search.lv_search_autocomplete_disease, 0);
        MWikiIllnessDetailActivity illness = (MWikiIllnessDetailActivity) account.run.runUntil(MWikiIllnessDetailActivity.class, 3000);
        assertNotNull(illness);
        account.run.waitFor(() -> illness.ll_attributes.getChildCount() == 2 && illness.illnessDetailTradeDrugsAdapter.getCount() == 2);
        assertEquals("感冒", illness.diseasesModel.name);
        assertEquals(2, illness.ll_attributes.getChildCount());
        assertEquals(2, illness.illnessDetailTradeDrugsAdapter.getCount());

        // 布洛芬 has one trade drug: its page opens at once
        tapRow(account, illness.nc_list, 0);
        MWikiProductDetailActivity drug = (MWikiProductDetailActivity) account.run.runUntil(MWikiProductDetailActivity.class, 3000);
        assertNotNull(drug);
        assertEquals("布洛芬缓释胶囊", drug.tradeDrugsModel.name);
    }

    @Test
    public void catalogsLeadToTheDrugAndDiseasePages() throws Exception {
        Account account = Account.openHome(Account.PHONE, Account.PASSWORD);
        MediWikiActivity wiki = openWiki(account);
        assertTrue(tap(wiki.mCategoryEnterLayout.enterLayout.getChildAt(MediWikiActivity.DRUG_CATEGORY)));
        MedicineClassifyActivity drugs = (MedicineClassifyActivity) account.run.runUntil(MedicineClassifyActivity.class, 3000);
        assertNotNull(drugs);
        account.run.settle(1000);
        tapRow(account, drugs.fgm_level1.lv_list, 0);
        account.run.settle(600);
        tapRow(account, drugs.fgm_level2.lv_list, 0);
        account.run.waitFor(() -> drugs.fgm_level3._dataList != null && drugs.fgm_level3._dataList.size() == 2);
        assertEquals(2, drugs.fgm_level3._dataList.size());
        assertEquals("布洛芬缓释胶囊(芬必得)", drugs.fgm_level3._dataList.get(0).title);
        assertEquals("中美天津史克制药有限公司", drugs.fgm_level3._dataList.get(0).sub);
        tapRow(account, drugs.fgm_level3.lv_list, 0);
        MWikiProductDetailActivity drug = (MWikiProductDetailActivity) account.run.runUntil(MWikiProductDetailActivity.class, 3000);
        assertNotNull(drug);
        assertEquals(503, drug.tradeDrugsModel.id);

        assertTrue(tap(wiki.mCategoryEnterLayout.enterLayout.getChildAt(MediWikiActivity.ILLNESS_CATEGORY)));
        IllnessClassifyActivity illnesses = (IllnessClassifyActivity) account.run.runUntil(IllnessClassifyActivity.class, 3000);
        assertNotNull(illnesses);
        account.run.settle(1000);
        tapRow(account, illnesses.fgm_level1.lv_list, 0);
        account.run.settle(600);
        tapRow(account, illnesses.fgm_level2.lv_list, 0);
        account.run.waitFor(() -> illnesses.fgm_level3._dataList != null && !illnesses.fgm_level3._dataList.isEmpty());
        assertEquals("感冒", illnesses.fgm_level3._dataList.get(0).title);
        tapRow(account, illnesses.fgm_level3.lv_list, 0);
        MWikiIllnessDetailActivity illness = (MWikiIllnessDetailActivity) account.run.runUntil(MWikiIllnessDetailActivity.class, 3000);
        assertNotNull(illness);
        assertEquals(801, illness.diseasesModel.id);
    }

    @Test
    public void aWordTypedQuicklyListsOnlyWhatItFinds() throws Exception {
        Account account = Account.openHome(Account.PHONE, Account.PASSWORD);
        MediWikiActivity wiki = openWiki(account);
        assertTrue(wiki.rlSearch.performClick());
        MediWikiSearchActivity search = (MediWikiSearchActivity) account.run.runUntil(MediWikiSearchActivity.class, 3000);
        assertNotNull(search);
        // each letter typed asks the server; the earlier letters' answers come after the last one was asked
        search.edt_search.setText("布");
        search.edt_search.setText("布洛");
        search.edt_search.setText("布洛芬");
        account.run.settle(1500);
        assertEquals(1, search.tradeDrugsList.size());
        assertEquals("布洛芬缓释胶囊", search.tradeDrugsList.get(0).name);
    }

    @Test
    public void aCatalogLevelClosedByItsBackLeavesTheSystemBackToCloseTheCatalog() throws Exception {
        Account account = Account.openHome(Account.PHONE, Account.PASSWORD);
        MediWikiActivity wiki = openWiki(account);
        assertTrue(tap(wiki.mCategoryEnterLayout.enterLayout.getChildAt(MediWikiActivity.ILLNESS_CATEGORY)));
        IllnessClassifyActivity illnesses = (IllnessClassifyActivity) account.run.runUntil(IllnessClassifyActivity.class, 3000);
        assertNotNull(illnesses);
        account.run.settle(1000);
        tapRow(account, illnesses.fgm_level1.lv_list, 0);
        account.run.settle(600);
        // the level's own back, the left part of its bar, closes it
        assertTrue(tap(((ViewGroup) illnesses.fgm_level2.mNavigationBar.getChildAt(0)).getChildAt(0)));
        account.run.settle(600);
        assertFalse(illnesses.fgm_level2.isAdded());
        illnesses.onBackPressed();
        assertTrue(illnesses.isFinishing());
    }

    @Test
    public void interactionCheckerFindsTheInteractionOfTheDrugsAdded() throws Exception {
        Account account = Account.openHome(Account.PHONE, Account.PASSWORD);
        MediWikiActivity wiki = openWiki(account);
        assertTrue(tap(wiki.mCategoryEnterLayout.enterLayout.getChildAt(MediWikiActivity.INTERACTION_CATEGORY)));
        MWikiAddDrugInteractionActivity checker = (MWikiAddDrugInteractionActivity) account.run.runUntil(MWikiAddDrugInteractionActivity.class, 3000);
        assertNotNull(checker);
        account.run.waitFor(() -> checker.drugModels != null);
        assertEquals(5, checker.drugModels.size());

        // each slot's + opens the drug search; the drug tapped there fills the slot
        String[] keywords = {"布洛芬", "阿司匹林"};
        for (int slot = 0; slot < 2; slot++) {
            checker.drugRv.measure(0, 0);
            checker.drugRv.layout(0, 0, 720, 1280);
            View add = checker.drugRv.findViewHolderForAdapterPosition(slot).itemView.findViewById(pelrino.cn.R.id.add_drug_interacion_item);
            assertTrue(add.performClick());
            MWikiSearchDrugInteractionActivity search = (MWikiSearchDrugInteractionActivity) account.run.runUntil(MWikiSearchDrugInteractionActivity.class, 3000);
            assertNotNull(search);
            if (slot == 0) {
                // the clear icon that a word typed shows empties the search
                search.mSearchDrugInteractionBar.mSearchEditLayout.etSearchKey.setText("布");
                account.run.settle(200);
                assertTrue(tap(AppRun.reach(search.mSearchDrugInteractionBar.mSearchEditLayout.ivClear)));
                assertEquals("", search.mSearchDrugInteractionBar.mSearchEditLayout.getSearchText());
            }
            search.mSearchDrugInteractionBar.mSearchEditLayout.etSearchKey.setText(keywords[slot]);
            assertTrue(tap(search.mSearchDrugInteractionBar.searchGO));
            account.run.waitFor(() -> search.searchDrugInteractionAdapter.getCount() == 1);
            assertEquals(1, search.searchDrugInteractionAdapter.getCount());
            View row = search.searchDrugInteractionAdapter.getView(0, null, search.lvSearch);
            assertTrue(tap(row.findViewById(pelrino.cn.R.id.add_drug_interacion_item)));
            assertTrue(search.isFinishing());
            shadowOf(checker).receiveResult(search.getIntent(), shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
            account.run.settle(300);
        }
        assertEquals("阿司匹林", checker.drugModels.get(1).matterName);
        assertTrue(checker.tvSubmit.isEnabled());
        account.run.settle(600);
        assertTrue(tap(checker.tvSubmit));
        MWikiShowDrugInteractionActivity result = (MWikiShowDrugInteractionActivity) account.run.runUntil(MWikiShowDrugInteractionActivity.class, 3000);
        assertNotNull(result);
        account.run.waitFor(() -> result.showInteractionAdapter.getItemCount() == 1);
        assertEquals(1, result.showInteractionAdapter.getItemCount());

        // the lone pair shows open and says so; a tap on its head closes it
        result.interactionRv.measure(0, 0);
        result.interactionRv.layout(0, 0, 720, 1280);
        InteractionExpandableLayout pairRow = (InteractionExpandableLayout) result.interactionRv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.VISIBLE, pairRow.llContainer.getVisibility());
        assertTrue(pairRow.isOpen);
        assertTrue(tap(pairRow.rlContainer));
        assertEquals(View.GONE, pairRow.llContainer.getVisibility());
        assertFalse(pairRow.isOpen);
    }
}
