package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Part of the stand-in server: purchasing (pelrino.cn.yaocaigou) — shop home, search and lists, product detail,
 * supplier store, cart, confirm order, my orders, coupons. Products ("wholesales"), suppliers ("providers") and
 * coupons come from data.json; carts and orders live in State.
 */
public final class PurchasePart {
    private PurchasePart() {
    }

    // ---------------------------------------------------------------- shop home

    /** checkCaigouPrivilege: a signed-in user of a joined store may buy. */
    static JSONObject checkCaigouPrivilege(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        boolean joined = "1".equals(user.optString("isjoindrugstore"));
        JSONObject data = new JSONObject();
        data.put("status", joined ? 1 : 0);
        // the purchase home reads 0 as "licences in order"; a store whose qualifications are not certified (verifystate 2) has none uploaded
        data.put("certStatus", joined && user.optInt("verifystate") == 2 ? 0 : 22001);
        data.put("privMsg", joined ? "" : "加入门店后才能采购");
        return Reply.ok(data);
    }

    /**
     * hasProviders: whether suppliers serve the user's store; with a single supplier (no dealers) its id, which
     * the app opens directly.
     */
    static JSONObject hasProviders(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        JSONObject refusal = StorePart.purchaseRefusal(state, user);
        if (refusal != null) {
            return refusal;
        }
        JSONArray providers = state.list("providers");
        JSONObject data = new JSONObject();
        data.put("have_providers", providers.length() > 0 ? 1 : 0);
        data.put("have_brands", providers.length() > 0 ? 1 : 0);
        data.put("have_dealers", providers.length() > 1 ? 1 : 0);
        data.put("providerid", providers.length() == 1 ? providers.getJSONObject(0).optString("providerId") : "");
        return Reply.ok(data);
    }

    /** getSysDict: the entries of a dictionary (clsCode, e.g. BUSINESS_SCOPE); an unknown one fails. */
    static JSONObject getSysDict(State state, Request request) throws Exception {
        JSONObject dict = state.data.optJSONObject("sysDict");
        JSONArray entries = dict == null ? null : dict.optJSONArray(request.string("clsCode"));
        if (entries == null) {
            return Reply.fail(Reply.INVALID_PARAM, "没有该字典");
        }
        return Reply.ok(entries);
    }

    /** getExcellentTags: the names of the service tags a search can filter by (the app reads a list of strings). */
    static JSONObject getExcellentTags(State state, Request request) throws Exception {
        JSONArray names = new JSONArray();
        JSONArray tags = state.list("excellentTags");
        for (int i = 0; i < tags.length(); i++) {
            names.put(tags.getJSONObject(i).optString("name"));
        }
        return Reply.ok(names);
    }

    /** getWholesaleStatistics: products on sale and the suppliers taking part. */
    static JSONObject getWholesaleStatistics(State state, Request request) throws Exception {
        JSONObject data = new JSONObject();
        data.put("inwares", "" + state.list("products").length());
        data.put("takepart", "" + state.list("providers").length());
        return Reply.ok(data);
    }

    /** getHomeList: the recommended products, 12 a page, each a card of elementType 0 with its sale. */
    static JSONObject getHomeList(State state, Request request) throws Exception {
        List<JSONObject> all = new ArrayList<>();
        JSONArray products = state.list("products");
        for (int i = 0; i < products.length(); i++) {
            JSONObject card = new JSONObject();
            card.put("elementType", 0);
            card.put("sale", wholesale(state, state.user(request), products.optJSONObject(i)));
            all.add(card);
        }
        return Reply.ok(new JSONArray(page(all, request.page(), 12)));
    }

    /**
     * getSpecSecKill: the next timed sale (a product with an activitytype and a daily saleEndTime) after
     * lastWholesaleId, round the list, as the home's limited-time card reads it: the time left in seconds
     * (leavetime), the amount offered (total, the stock and what was sold) and sold (alreadysales).
     */
    static JSONObject getSpecSecKill(State state, Request request) throws Exception {
        List<JSONObject> sales = new ArrayList<>();
        for (JSONObject product : products(state)) {
            if (product.has("saleEndTime")) {
                sales.add(product);
            }
        }
        if (sales.isEmpty()) {
            return Reply.fail(Reply.UNKNOWN, "暂无活动");
        }
        int last = request.integer("lastWholesaleId", -1);
        int next = 0;
        for (int i = 0; i < sales.size(); i++) {
            if (sales.get(i).optInt("wholesaleId") == last) {
                next = (i + 1) % sales.size();
            }
        }
        JSONObject product = sales.get(next);
        JSONObject w = wholesale(state, state.user(request), product);
        w.put("total", w.optInt("alreadysales") + product.optInt("stock")).put("sameRankNum", sales.size());
        return Reply.ok(w);
    }

    /** Seconds until the timed sale ends today (its saleEndTime, HH:mm:ss); 0 once it has ended. */
    static long leaveTime(JSONObject product) {
        java.time.LocalTime end = java.time.LocalTime.parse(product.optString("saleEndTime", "00:00:00"));
        return Math.max(0, java.time.Duration.between(java.time.LocalTime.now(), end).getSeconds() + 1);
    }

    /** getProviderList / getBrandList: the suppliers, a page at a time, each with a few of its products. */
    static JSONObject getProviderList(State state, Request request) throws Exception {
        int size = request.integer("pagesize", request.integer("pageSize", 10));
        List<JSONObject> all = new ArrayList<>();
        JSONArray providers = state.list("providers");
        JSONArray ids = request.array("providerIds");
        // type 3: the herbal market's suppliers, with their herbal products (approved as Chinese medicine) only
        boolean herbal = request.integer("type", 0) == 3;
        for (int i = 0; i < providers.length(); i++) {
            JSONObject p = providers.optJSONObject(i);
            if (ids.length() > 0 && !ids.toString().matches(".*\\b" + p.optInt("providerId") + "\\b.*")) {
                continue;
            }
            JSONObject item = new JSONObject();
            item.put("provider_id", p.optInt("providerId"));
            item.put("provider_name", p.optString("name"));
            item.put("pname", p.optString("shortName"));
            item.put("provider_logo", p.optString("logo", ""));
            item.put("openTime", p.optString("openTime"));
            JSONArray wholesales = new JSONArray();
            int count = 0;
            for (JSONObject product : products(state)) {
                if (product.optInt("providerId") == p.optInt("providerId") && (!herbal || product.optString("approval").startsWith("国药准字Z"))) {
                    count++;
                    if (wholesales.length() < 3) {
                        wholesales.put(new JSONObject().put("wholesale_id", product.optInt("wholesaleId"))
                                .put("price", product.optDouble("price")).put("imageurl", product.optString("imageUrl")));
                    }
                }
            }
            if (herbal && count == 0) {
                continue;
            }
            item.put("wholesales", wholesales);
            item.put("provider_inware_sold2", "在售" + count + "个品种");
            item.put("business_scope", new JSONArray().put("中成药").put("化学药制剂"));
            item.put("excellentTags", new JSONArray());
            item.put("providerDisInfo", new JSONArray());
            all.add(item);
        }
        JSONObject data = new JSONObject();
        data.put("providers", new JSONArray(page(all, request.page(), size)));
        data.put("totalPage", pages(all.size(), size));
        return Reply.ok(data);
    }

    /** getClassifyWholesaleList: the product classes (level 1), each with the count of its products on sale. */
    static JSONObject getClassifyWholesaleList(State state, Request request) throws Exception {
        JSONArray list = new JSONArray();
        JSONArray classes = state.list("classifies");
        for (int i = 0; i < classes.length(); i++) {
            JSONObject c = classes.getJSONObject(i);
            int count = 0;
            for (JSONObject product : products(state)) {
                count += product.optInt("classifyId") == c.optInt("classifyId") ? 1 : 0;
            }
            list.put(new JSONObject().put("classify_id", c.optString("classifyId")).put("classify_name", c.optString("name"))
                    .put("level", 1).put("count", count).put("nextlevel", new JSONArray()));
        }
        return Reply.ok(list);
    }

    // ---------------------------------------------------------------- search and lists

    /**
     * getWholesaleListByType (also getProviderRecommendations, getWholeSaleListByLabel): products filtered by
     * searchkey (name, maker, approval or the bar code), classify_id, provider_id, drugId, factoryNames, mustStockAvailable,
     * a label (tagId: its products), the filters (brandFilter makers, classifyFilter classes, deliverTypeFilter, prodPlaceFilter),
     * operationtype 5 (global purchase: the flagship suppliers' products only, data.json's glogo), sorted by sort (1 price up, 2 price down, else as seeded), paged by page/pagesize. With a provider_id the
     * supplier's own fields come too (its store page), with its marks.
     */
    static JSONObject getWholesaleListByType(State state, Request request) throws Exception {
        // the team purchases (group buy), the products of a promotion (spend-and-save)
        if ("6".equals(request.string("operationtype"))) {
            return OrderPart.getGrouponList(state, request);
        }
        if (State.find(state.list("fullCuts"), "tagId", request.string("tagId")) != null) {
            return OrderPart.getFullCutWholesales(state, request);
        }
        String key = request.string("searchkey").trim();
        String classify = request.string("classify_id");
        int providerId = request.integer("provider_id", 0);
        int drugId = request.integer("drugId", -1);
        String factories = request.string("factoryNames");
        boolean inStock = request.integer("mustStockAvailable", 0) == 1;
        String specs = request.string("specs");
        List<String> places = java.util.Arrays.asList(request.string("prodPlaceFilter").split(","));
        List<String> brands = java.util.Arrays.asList(request.string("brandFilter").split(","));
        List<String> classes = java.util.Arrays.asList(request.string("classifyFilter").split(","));
        List<String> deliveries = java.util.Arrays.asList(request.string("deliverTypeFilter").split(","));
        JSONObject label = State.find(state.list("labels"), "tagId", request.string("tagId"));
        JSONObject glogo = state.data.optJSONObject("glogo");
        JSONArray flagships = request.integer("operationtype", 0) != 5 ? null
                : glogo == null || glogo.optJSONArray("flagshipProviderIds") == null ? new JSONArray() : glogo.optJSONArray("flagshipProviderIds");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject product : products(state)) {
            if (flagships != null && !flagships.toString().matches(".*\\b" + product.optInt("providerId") + "\\b.*")) {
                continue;
            }
            if (!key.isEmpty() && !(product.optString("drugName").contains(key) || key.equals(product.optString("barcode"))
                    || product.optString("manufacturer").contains(key) || product.optString("approval").contains(key))) {
                continue;
            }
            if (!classify.isEmpty() && !classify.equals("0") && !classify.equals(product.optString("classifyId"))) {
                continue;
            }
            if (providerId > 0 && product.optInt("providerId") != providerId) {
                continue;
            }
            if (drugId > 0 && product.optInt("drugId") != drugId) {
                continue;
            }
            if (!factories.isEmpty() && !factories.contains(product.optString("manufacturer"))) {
                continue;
            }
            if (inStock && product.optInt("stock") <= 0) {
                continue;
            }
            if (!specs.isEmpty() && !specs.contains("\"" + product.optString("specification") + "\"")) {
                continue;
            }
            if (!request.string("prodPlaceFilter").isEmpty() && !places.contains(product.optString("prodPlace"))) {
                continue;
            }
            if (!request.string("brandFilter").isEmpty() && !brands.contains(product.optString("manufacturer"))) {
                continue;
            }
            if (!request.string("classifyFilter").isEmpty() && !classes.contains(product.optString("classifyId"))) {
                continue;
            }
            if (!request.string("deliverTypeFilter").isEmpty() && !deliveries.contains(product.optString("deliverType"))) {
                continue;
            }
            if (label != null && !label.getJSONArray("wholesaleIds").toString().matches(".*\\b" + product.optInt("wholesaleId") + "\\b.*")) {
                continue;
            }
            found.add(product);
        }
        String sort = request.string("sort");
        if ("1".equals(sort)) {
            found.sort((a, b) -> Double.compare(a.optDouble("price"), b.optDouble("price")));
        } else if ("2".equals(sort)) {
            found.sort((a, b) -> Double.compare(b.optDouble("price"), a.optDouble("price")));
        }
        int size = request.integer("pagesize", 10);
        JSONArray wholesales = new JSONArray();
        for (JSONObject product : page(found, request.page(), size)) {
            wholesales.put(wholesale(state, state.user(request), product));
        }
        JSONObject data = new JSONObject();
        data.put("queryNum", found.size());
        data.put("totalPage", pages(found.size(), size));
        data.put("inwares", state.list("products").length());
        data.put("takepart", state.list("providers").length());
        data.put("wholesales", wholesales);
        JSONArray providers = new JSONArray();
        Map<Integer, Integer> counts = new LinkedHashMap<>();
        for (JSONObject product : found) {
            counts.merge(product.optInt("providerId"), 1, Integer::sum);
        }
        for (Map.Entry<Integer, Integer> e : counts.entrySet()) {
            JSONObject p = state.provider("" + e.getKey());
            providers.put(new JSONObject().put("id", e.getKey()).put("num", e.getValue())
                    .put("name", p == null ? "" : p.optString("name")));
        }
        data.put("providers", providers);
        if (providerId > 0) {
            JSONObject p = state.provider("" + providerId);
            if (p == null) {
                return Reply.fail(Reply.INVALID_PARAM, "商家不存在");
            }
            data.put("provider_id", "" + providerId);
            data.put("provider_name", p.optString("name"));
            data.put("provider_shortname", p.optString("shortName"));
            data.put("provider_note", p.optString("note"));
            data.put("provider_logo", p.optString("logo", ""));
            data.put("deliveryPolicy", p.optString("note"));
            data.put("provider_inware_sold", "" + counts.getOrDefault(providerId, 0));
            // 联系商家: the chat with the supplier, which the IM relay serves for every supplier (as the product's imInfo)
            data.put("is_im", true);
            data.put("unitedAssess", assess(state, providerId, "goods", "delivery", "services"));
            data.put("userAssess", assess(state, providerId, "goods"));
        }
        return Reply.ok(data);
    }

    /**
     * facetWholesaleList: what the search's filter drawer offers for the products that getWholesaleListByType
     * finds with the same parameters: their makers (factories) and packings (specs), each with its count.
     */
    static JSONObject facetWholesaleList(State state, Request request) throws Exception {
        JSONObject params = new JSONObject(request.params.toString()).put("page", "1").put("pagesize", "1000");
        JSONObject found = getWholesaleListByType(state, new Request(request.path, params));
        if (!Reply.SUCCESS.equals(found.optString("code"))) {
            return found;
        }
        Map<String, Integer> factories = new LinkedHashMap<>();
        Map<String, Integer> specs = new LinkedHashMap<>();
        JSONArray wholesales = found.getJSONObject("data").getJSONArray("wholesales");
        for (int i = 0; i < wholesales.length(); i++) {
            factories.merge(wholesales.getJSONObject(i).optString("manufacturer"), 1, Integer::sum);
            specs.merge(wholesales.getJSONObject(i).optString("spec_logo"), 1, Integer::sum);
        }
        JSONObject data = new JSONObject().put("factories", new JSONArray()).put("specs", new JSONArray());
        for (Map.Entry<String, Integer> e : factories.entrySet()) {
            data.getJSONArray("factories").put(new JSONObject().put("name", e.getKey()).put("num", e.getValue()));
        }
        for (Map.Entry<String, Integer> e : specs.entrySet()) {
            data.getJSONArray("specs").put(new JSONObject().put("name", e.getKey()).put("num", e.getValue()));
        }
        return Reply.ok(data);
    }

    /**
     * autoComplete: the product names holding the typed text (of the supplier provider_id, when given), and the
     * suppliers whose name holds it (a search of all suppliers only).
     */
    static JSONObject autoComplete(State state, Request request) throws Exception {
        String key = request.string("searchkey").isEmpty() ? request.string("keyword") : request.string("searchkey");
        int providerId = request.integer("provider_id", 0);
        JSONArray words = new JSONArray();
        List<String> seen = new ArrayList<>();
        for (JSONObject product : products(state)) {
            String name = product.optString("drugName");
            if (!key.isEmpty() && name.contains(key) && !seen.contains(name) && (providerId <= 0 || product.optInt("providerId") == providerId)) {
                seen.add(name);
                words.put(name);
            }
        }
        JSONArray providers = new JSONArray();
        JSONArray all = state.list("providers");
        for (int i = 0; providerId <= 0 && !key.isEmpty() && i < all.length(); i++) {
            JSONObject p = all.getJSONObject(i);
            if (p.optString("name").contains(key) || p.optString("shortName").contains(key)) {
                providers.put(new JSONObject().put("providerId", p.optInt("providerId")).put("name", p.optString("name")));
            }
        }
        return Reply.ok(new JSONObject().put("list", words).put("keys", words).put("providers", providers));
    }

    /** disconveryMore: more products like the one shown (wholesale_id): same class or same supplier, paged. */
    static JSONObject discoveryMore(State state, Request request) throws Exception {
        JSONObject shown = state.product(request.string("wholesale_id"));
        if (shown == null) {
            return Reply.fail(Reply.INVALID_PARAM, "商品不存在或已下架");
        }
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject product : products(state)) {
            if (product != shown && (product.optInt("classifyId") == shown.optInt("classifyId")
                    || product.optInt("providerId") == shown.optInt("providerId"))) {
                found.add(product);
            }
        }
        int size = request.integer("pagesize", 10);
        JSONArray wholesales = new JSONArray();
        for (JSONObject product : page(found, request.page(), size)) {
            wholesales.put(wholesale(state, state.user(request), product));
        }
        return Reply.ok(new JSONObject().put("wholesales", wholesales).put("queryNum", found.size())
                .put("totalPage", pages(found.size(), size)));
    }

    /** getWholesaleDrugFavor: the user's favourite products. */
    static JSONObject getWholesaleDrugFavor(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        List<JSONObject> found = new ArrayList<>();
        for (Integer id : favourites(state, user)) {
            // providerType: 1 a supplier's own product (my favourites then offer its store's search)
            found.add(wholesale(state, user, state.product("" + id)).put("providerType", "1"));
        }
        int size = request.integer("pagesize", 10);
        return Reply.ok(new JSONObject().put("wholesales", new JSONArray(page(found, request.page(), size)))
                .put("queryNum", found.size()).put("totalPage", pages(found.size(), size)));
    }

    /** changeWholesaleDrugFavor: adds (add 1) or removes (add 0) the products wholesaleIds ("1,2") to the favourites. */
    static JSONObject changeWholesaleDrugFavor(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        JSONArray ids = request.array("wholesaleIds");
        java.util.Set<Integer> favourites = favourites(state, user);
        synchronized (favourites) {
            for (int i = 0; i < ids.length(); i++) {
                JSONObject product = state.product(ids.optString(i));
                if (product == null) {
                    return Reply.fail(Reply.INVALID_PARAM, "商品不存在或已下架");
                }
                if (request.integer("add", 1) == 1) {
                    favourites.add(product.optInt("wholesaleId"));
                } else {
                    favourites.remove(product.optInt("wholesaleId"));
                }
            }
        }
        return Reply.ok(new JSONObject().put("count", favourites.size()));
    }

    /** getWholesaleViewHistory: the products the user opened (getPreferenceDetail), the last viewed first, limit of them from offset. */
    static JSONObject getWholesaleViewHistory(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        List<JSONObject> found = new ArrayList<>();
        Map<Integer, String> views = viewHistory(state, user);
        synchronized (views) {
            for (Map.Entry<Integer, String> view : views.entrySet()) {
                // date: the day of the view, which the screen heads its rows with
                found.add(0, wholesale(state, user, state.product("" + view.getKey())).put("date", view.getValue()));
            }
        }
        int from = Math.min(found.size(), request.integer("offset", 0));
        return Reply.ok(new JSONObject().put("wholesales", new JSONArray(found.subList(from, Math.min(found.size(), from + request.integer("limit", 10)))))
                .put("queryNum", found.size()));
    }

    /** deleteWholesaleViewHistory: the product wholesaleId leaves the user's view history. */
    static JSONObject deleteWholesaleViewHistory(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        viewHistory(state, user).remove(request.integer("wholesaleId", 0));
        return Reply.ok(new JSONObject());
    }

    // ---------------------------------------------------------------- product detail and store

    /** getPreferenceDetail: one product (wholesaleid) as ProductDetail reads it; an unknown id fails. */
    static JSONObject getPreferenceDetail(State state, Request request) throws Exception {
        JSONObject product = state.product(request.string("wholesaleid"));
        if (product == null) {
            return Reply.fail(Reply.INVALID_PARAM, "商品不存在或已下架");
        }
        JSONObject provider = state.provider(product.optString("providerId"));
        JSONObject data = new JSONObject();
        data.put("wholesaleid", product.optString("wholesaleId"));
        data.put("wholesalename", product.optString("drugName") + " " + product.optString("specification"));
        data.put("price", product.optDouble("price"));
        data.put("priceWithoutTax", product.optDouble("price"));
        data.put("old_price", product.optDouble("oldPrice"));
        data.put("unit", product.optString("unit"));
        data.put("minamount", product.optString("minAmount"));
        data.put("providerid", product.optInt("providerId"));
        data.put("providername", provider == null ? "" : provider.optString("name"));
        data.put("providerlogo", provider == null ? "" : provider.optString("logo", ""));
        // a supplier with its own store (providertype 1): the detail shows it and leads to the store
        data.put("providertype", provider == null ? 0 : 1);
        data.put("provider_inware_sold2", provider == null ? "" : "在售" + providerCount(state, product.optInt("providerId")) + "个品种");
        data.put("unitedAssess", assess(state, product.optInt("providerId"), "goods", "delivery", "services"));
        data.put("userAssess", assess(state, product.optInt("providerId"), "goods"));
        data.put("delivery_policy", provider == null ? "" : provider.optString("note"));
        data.put("normal_state", product.optInt("stock") > 0 ? 0 : 1);
        data.put("alreadyInware", product.optString("stock"));
        data.put("alreadySold", "" + sold(state, product.optInt("wholesaleId")));
        data.put("alreadysales", "0");
        data.put("imageurl", product.optString("imageUrl"));
        // the product's pictures (data.json's images, served under PICTURE_PATH)
        JSONArray images = new JSONArray();
        JSONArray seeded = product.optJSONArray("images");
        for (int i = 0; seeded != null && i < seeded.length(); i++) {
            images.put(state.domain + PICTURE_PATH + seeded.optString(i));
        }
        data.put("imagelist", images);
        // a package (sale_type 2): what it holds
        data.put("sale_type", product.optInt("sale_type", 1));
        JSONArray packageInfo = new JSONArray();
        JSONArray members = product.optJSONArray("package");
        for (int i = 0; members != null && i < members.length(); i++) {
            JSONObject member = state.product(members.getJSONObject(i).optString("wholesaleId"));
            packageInfo.put(new JSONObject().put("wholesaleId", member.optInt("wholesaleId")).put("logo", member.optString("imageUrl"))
                    .put("drugName", member.optString("drugName") + " " + member.optString("specification"))
                    .put("drugFactoryName", member.optString("manufacturer")).put("drugPrice", member.optDouble("price"))
                    .put("drugAmount", members.getJSONObject(i).optInt("amount")).put("drugDisplayAmount", members.getJSONObject(i).optInt("amount")));
        }
        data.put("packageinfo", packageInfo);
        data.put("wholesaleprices", new JSONArray());
        data.put("couponTitles", new JSONArray());
        data.put("excellentTags", new JSONArray());
        data.put("promotionalLabels", new JSONArray());
        data.put("saleinfo", saleInfo(state, product, 1, 5));
        JSONObject drug = new JSONObject();
        drug.put("drugname", product.optString("drugName"));
        drug.put("manufacturer", product.optString("manufacturer"));
        drug.put("specification", product.optString("specification"));
        drug.put("approval", product.optString("approval"));
        drug.put("indication", product.optString("indication"));
        drug.put("drugimageurl", product.optString("imageUrl"));
        drug.put("drugreports", new JSONArray());
        data.put("druginfo", drug);
        // the parts the detail screen reads without a check: the amount popup (joinCarMap) and the labels
        JSONObject user = state.user(request);
        if (user != null) {
            // the detail opened is a view, which 浏览记录 lists (getWholesaleViewHistory)
            Map<Integer, String> views = viewHistory(state, user);
            synchronized (views) {
                views.remove(product.optInt("wholesaleId"));
                views.put(product.optInt("wholesaleId"), java.time.LocalDate.now().toString());
            }
        }
        JSONObject line = user == null ? null : state.cart(user).get(product.optInt("wholesaleId"));
        data.put("activitytype", "0");
        data.put("busiScopeInStore", StorePart.busiScopeInStore(state, user, product.optString("wholesaleId")));
        data.put("disPriceInfo", disPriceInfo(state, user, product));
        data.put("state", product.optInt("stock") > 0 ? "0" : "1");
        data.put("joinCarMap", joinCarMap(state, user, product));
        data.put("bottomprice", new JSONObject().put("leavetime", 0).put("joinstatus", line == null ? 0 : 1)
                .put("maxamount", product.optInt("stock")));
        data.put("specialOfferLabelInfo", new JSONObject().put("bgColor", "").put("word", ""));
        data.put("wholesaleCashBack", new JSONObject().put("tags", new JSONArray()).put("forbiddenTags", new JSONArray()).put("note", ""));
        data.put("seckill", new JSONObject().put("leaveBeginTime", 0).put("leavetime", "0"));
        if (product.has("saleEndTime")) {
            // a timed sale (activitytype 2 limited time, 8 集采): its time left, its state (0 on, 2 ended, 3 sold
            // out) and what each store may buy
            long left = leaveTime(product);
            int sold = sold(state, product.optInt("wholesaleId"));
            String tips2 = "已抢" + sold + product.optString("unit") + "，每店限购" + product.optInt("perStore") + product.optString("unit");
            data.put("activitytype", product.optString("activitytype"));
            data.put("state", left == 0 ? "2" : product.optInt("stock") <= 0 ? "3" : "0");
            data.put("seckill", new JSONObject().put("leaveBeginTime", 0).put("leavetime", "" + left).put("total", "" + (sold + product.optInt("stock")))
                    .put("leave", product.optString("stock")).put("note", "每店限购" + product.optInt("perStore") + product.optString("unit"))
                    .put("tips1", "距结束").put("tips2", tips2));
            data.put("bottomprice", new JSONObject().put("leavetime", left).put("tips1", "距结束").put("tips2", tips2)
                    .put("maxamount", Math.min(product.optInt("perStore"), product.optInt("stock"))).put("joinstatus", 0));
        }
        data.put("providerDisInfo", new JSONObject().put("couponTypeGroupIds", new JSONArray()).put("couponTitles", new JSONArray()));
        // 联系客服 (ProductDetail.IMKefu): the chat with the product's supplier, which the IM relay serves for every
        // supplier; the consult message carries the product's picture
        if (provider != null) {
            data.put("imInfo", new JSONObject().put("is_im", true).put("providerId", provider.optInt("providerId"))
                    .put("providerFullName", provider.optString("name")).put("providerName", provider.optString("shortName"))
                    .put("providerLogo", provider.optString("logo", "")).put("drugLogo", product.optString("imageUrl")));
        }
        return Reply.ok(data);
    }

    /**
     * The detail's discount (DisPriceInfoModel) where the user holds coupons that the product can take, as the confirm
     * order takes them (heldCoupons of its supplier and the platform's that name it, unusableReason on the least amount
     * that reaches each): a row per coupon, the largest cut first, and what a unit comes to once the least amount that
     * reaches the best (the largest cut) is bought with it; null (no discount) where none applies.
     */
    static JSONObject disPriceInfo(State state, JSONObject user, JSONObject product) throws Exception {
        double price = product.optDouble("price");
        int step = product.optInt("minAmount", 1);
        List<JSONObject> held = heldCoupons(state, user, product.optInt("providerId"));
        held.addAll(heldCoupons(state, user, 0));
        held.sort(java.util.Comparator.comparingDouble(c -> -c.optDouble("maxCash")));
        JSONArray rows = new JSONArray();
        JSONObject best = null;
        int amount = 0;
        for (JSONObject coupon : held) {
            // the least amount, in steps of the product's least, whose cost reaches the coupon's minPay
            int least = step * (int) Math.max(1, Math.ceil(coupon.optDouble("minPay") / (price * step) - 1e-9));
            if (!names(coupon, product.optInt("providerId"))
                    || unusableReason(state, user, coupon, Map.of(product.optInt("wholesaleId"), price * least)) != null) {
                continue;
            }
            rows.put(new JSONObject().put("couponTypeName", coupon.optString("name")).put("minusPrice", money(coupon.optDouble("maxCash")))
                    .put("couponNote", "满" + money(coupon.optDouble("minPay")) + "元减" + money(coupon.optDouble("maxCash")) + "元").put("sign", false));
            if (best == null) {
                best = coupon;
                amount = least;
            }
        }
        if (best == null) {
            return null;
        }
        String disPrice = money((price * amount - best.optDouble("maxCash")) / amount);
        String unit = product.optString("unit");
        return new JSONObject().put("minPrice", money(price)).put("disPrice", disPrice).put("couponDisInfoItemListNew", rows)
                .put("disPriceStr", "券后约¥" + disPrice + "/" + unit + "（采购" + amount + unit + "）")
                .put("priceDisNote", "预计采购" + amount + unit + "用" + best.optString("name") + "后每" + unit + "¥" + disPrice);
    }

    /** Where the products' pictures are fetched (GET img/<file>), from stubs/server/img; StandInServer routes it here. */
    static final String PICTURE_PATH = "img/";

    static void picture(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(PICTURE_PATH.length() + 1);
        Path file = StandInServer.dataFile().resolveSibling("img").resolve(name).normalize();
        byte[] answer = name.contains("/") || !Files.isRegularFile(file) ? new byte[0] : Files.readAllBytes(file);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(answer.length == 0 ? 404 : 200, answer.length == 0 ? -1 : answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    /** getMoreRecords: who bought the product (wholesaleid), from the paid orders, a page (page, pagesize) of them. */
    static JSONObject getMoreRecords(State state, Request request) throws Exception {
        JSONObject product = state.product(request.string("wholesaleid"));
        if (product == null) {
            return Reply.fail(Reply.INVALID_PARAM, "商品不存在或已下架");
        }
        // the records screen reads them under saleinfo, as the detail's saleinfo
        return Reply.ok(new JSONObject().put("saleinfo", saleInfo(state, product, request.page(), request.integer("pagesize", 10))));
    }

    /** Who bought the product, from the paid and received orders: the purchases (a page of them), their count and the units. */
    static JSONObject saleInfo(State state, JSONObject product, int page, int size) throws Exception {
        List<JSONObject> records = new ArrayList<>();
        int count = 0;
        synchronized (state) {
            for (JSONObject order : state.orders) {
                if (!"paid".equals(order.optString("status")) && !"received".equals(order.optString("status"))) {
                    continue;
                }
                JSONArray items = order.getJSONArray("items");
                for (int i = 0; i < items.length(); i++) {
                    if (items.getJSONObject(i).optInt("wholesaleId") == product.optInt("wholesaleId")) {
                        JSONObject buyer = State.find(state.list("accounts"), "userId", order.optString("userId"));
                        JSONObject store = buyer == null ? null : state.store(buyer.optString("drugstoreid"));
                        String phone = buyer == null ? "" : buyer.optString("phone");
                        records.add(new JSONObject().put("phone", phone.length() > 7 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone)
                                .put("store", store == null ? "" : store.optString("storetitle"))
                                .put("amount", "" + items.getJSONObject(i).optInt("amount")).put("time", order.optString("time")));
                        count += items.getJSONObject(i).optInt("amount");
                    }
                }
            }
        }
        JSONObject data = new JSONObject();
        // count: the purchases (the record bar's "(n)"), num: the units bought
        data.put("count", "" + records.size());
        data.put("num", "" + count);
        data.put("unit", product.optString("unit"));
        data.put("records", new JSONArray(page(records, page, size)));
        return data;
    }

    /** wholesaleDetailErrorCorrection: the user reports what is wrong on a product's page; kept with the product. */
    static JSONObject wholesaleDetailErrorCorrection(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        JSONObject product = state.product(request.string("wholesaleId"));
        if (product == null) {
            return Reply.fail(Reply.INVALID_PARAM, "商品不存在或已下架");
        }
        synchronized (state) {
            if (product.optJSONArray("corrections") == null) {
                product.put("corrections", new JSONArray());
            }
            product.getJSONArray("corrections").put(new JSONObject().put("userId", user.optString("userId"))
                    .put("isDrugName", request.integer("isDrugName", 0)).put("isFactoryName", request.integer("isFactoryName", 0))
                    .put("isPack", request.integer("isPack", 0)).put("picUrl", request.string("picUrl")).put("others", request.string("others")));
        }
        return Reply.ok(new JSONObject());
    }

    /** canAccessProvider: a known supplier may be seen and bought from (1); an unknown one not (0). */
    static JSONObject canAccessProvider(State state, Request request) throws Exception {
        return Reply.ok(new JSONObject().put("access", state.provider(request.string("providerId")) == null ? 0 : 1));
    }

    /** getProviderLableInfo: the supplier's tags (its delivery note). */
    static JSONObject getProviderLableInfo(State state, Request request) throws Exception {
        JSONObject p = state.provider(request.string("providerId"));
        if (p == null) {
            return Reply.fail(Reply.INVALID_PARAM, "商家不存在");
        }
        JSONObject data = new JSONObject();
        data.put("excellentTags", new JSONArray());
        data.put("tagDetails", new JSONArray().put(new JSONObject().put("name", "配送").put("note", p.optString("note"))));
        return Reply.ok(data);
    }

    /**
     * getProviderLabel, getUserProviderLabels (a supplier's store and its search and 分类 filter, providerId) and
     * getGlobalLabel (no supplier): the labels (data.json's labels) of the supplier or, without one, the platform's
     * (providerId 0); an unknown supplier fails. A label lists its products in getWholesaleListByType (tagId).
     */
    static JSONObject getLabels(State state, Request request) throws Exception {
        int providerId = request.integer("providerId", 0);
        if (providerId != 0 && state.provider("" + providerId) == null) {
            return Reply.fail(Reply.INVALID_PARAM, "商家不存在");
        }
        JSONArray list = new JSONArray();
        JSONArray labels = state.list("labels");
        for (int i = 0; i < labels.length(); i++) {
            JSONObject label = labels.getJSONObject(i);
            if (label.optInt("providerId") == providerId) {
                list.put(new JSONObject().put("tagId", label.optInt("tagId")).put("tagName", label.optString("tagName"))
                        .put("tagDesc", label.optString("tagDesc")).put("img", "").put("logo", ""));
            }
        }
        return Reply.ok(list);
    }

    /** getShopSignboardInfo: the store's sign (names, delivery note, products on sale). */
    static JSONObject getShopSignboardInfo(State state, Request request) throws Exception {
        JSONObject p = state.provider(request.string("providerId"));
        if (p == null) {
            return Reply.fail(Reply.INVALID_PARAM, "商家不存在");
        }
        int count = 0;
        for (JSONObject product : products(state)) {
            if (product.optInt("providerId") == p.optInt("providerId")) {
                count++;
            }
        }
        JSONObject data = new JSONObject();
        data.put("providerId", p.optInt("providerId"));
        data.put("providerName", p.optString("name"));
        data.put("providerShortName", p.optString("shortName"));
        data.put("providerLogo", p.optString("logo", ""));
        data.put("deliveryPolicy", p.optString("note"));
        data.put("providerInwareSold", "在售" + count + "个品种");
        data.put("unitedAssess", assess(state, p.optInt("providerId"), "goods", "delivery", "services"));
        data.put("userAccess", assess(state, p.optInt("providerId"), "goods"));
        data.put("wordColorCode", 1);
        data.put("excellentTags", new JSONArray());
        return Reply.ok(data);
    }

    // ---------------------------------------------------------------- cart

    /**
     * joinShoppingCart: adds wholesaleId x amount (or each of wholesaleIds x its minimum) to the user's cart;
     * an unknown product, one out of stock, or more than the stock fails.
     */
    static JSONObject joinShoppingCart(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        JSONObject denied = purchaseDenied(state, user);
        if (denied != null) {
            return denied;
        }
        JSONArray ids = request.array("wholesaleIds");
        if (ids.length() == 0) {
            ids.put(request.string("wholesaleId"));
        }
        Map<Integer, JSONObject> cart = state.cart(user);
        synchronized (cart) {
            for (int i = 0; i < ids.length(); i++) {
                JSONObject product = state.product(ids.optString(i));
                if (product == null) {
                    return Reply.fail(Reply.INVALID_PARAM, "商品不存在或已下架");
                }
                int id = product.optInt("wholesaleId");
                int amount = ids.length() == 1 ? request.integer("amount", product.optInt("minAmount", 1))
                        : product.optInt("minAmount", 1);
                JSONObject line = cart.get(id);
                if (line == null && cart.size() >= state.data.optInt("cartLimit", 100)) {
                    // the cart holds all the kinds it may: the user is to clear some first (ClearShoppingCartActivity)
                    return Reply.fail("40041", "购物车已满" + state.data.optInt("cartLimit", 100) + "种商品，请清理后再加购")
                            .put("data", new JSONObject().put("subCode", "101"));
                }
                int total = amount + (line == null ? 0 : line.optInt("amount"));
                if (amount <= 0) {
                    return Reply.fail(Reply.INVALID_PARAM, "采购数量有误");
                }
                if (total > product.optInt("stock")) {
                    return Reply.fail(Reply.UNKNOWN, product.optString("drugName") + "库存不足");
                }
                // isChosen as the app codes it: 2 chosen, 0 not (CartHelper.selectAllItemFromProvider)
                cart.put(id, new JSONObject().put("amount", total).put("isChosen", 2));
            }
        }
        JSONObject data = new JSONObject();
        data.put("count", cartCount(cart));
        data.put("successMessage", "已加入购物车");
        data.put("invalidMessage", "");
        return Reply.ok(data);
    }

    /** getWholesNumOfCart: the number of products in the cart. */
    static JSONObject getWholesNumOfCart(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        return Reply.ok(new JSONObject().put("count", cartCount(state.cart(user))));
    }

    /** getShoppingCartInfo: the cart grouped by supplier, as CartDataModel reads it. */
    static JSONObject getShoppingCartInfo(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        Map<Integer, JSONObject> cart = state.cart(user);
        Map<Integer, JSONObject> groups = new LinkedHashMap<>();
        Map<Integer, JSONObject> tags = new LinkedHashMap<>();
        JSONArray invalid = new JSONArray();
        synchronized (cart) {
            for (Map.Entry<Integer, JSONObject> e : cart.entrySet()) {
                JSONObject product = state.product("" + e.getKey());
                JSONObject provider = state.provider(product.optString("providerId"));
                JSONObject item = cartItem(product, provider, e.getValue());
                if (product.optInt("stock") <= 0) {
                    item.put("isValid", false).put("invalidReason", "库存不足");
                    invalid.put(item);
                    continue;
                }
                JSONObject group = groups.get(provider.optInt("providerId"));
                if (group == null) {
                    group = new JSONObject();
                    group.put("providerId", provider.optInt("providerId"));
                    group.put("jumpProviderId", provider.optInt("providerId"));
                    group.put("providerName", provider.optString("name"));
                    group.put("providerSimpleName", provider.optString("shortName"));
                    group.put("providerLogo", provider.optString("logo", ""));
                    group.put("deliveryFloor", provider.optDouble("deliveryFloor"));
                    group.put("deliveryMessage", provider.optString("note"));
                    group.put("drugInfo", new JSONArray());
                    group.put("totalPrice", 0.0);
                    groups.put(provider.optInt("providerId"), group);
                }
                JSONObject coupon = claimedCoupon(state, user, provider.optInt("providerId"));
                if (coupon != null) {
                    item.put("couponTagId", coupon.optInt("couponTypeGroupId"));
                    tags.put(coupon.optInt("couponTypeGroupId"), coupon);
                }
                group.getJSONArray("drugInfo").put(item);
                group.put("providerSize", group.getJSONArray("drugInfo").length());
                if (item.optInt("isChosen") != 0) {
                    group.put("totalPrice", round(group.optDouble("totalPrice") + item.optDouble("unitPrice") * item.optInt("drugAmount")));
                    group.put("checkSize", group.optInt("checkSize") + 1);
                }
            }
        }
        JSONArray providers = new JSONArray();
        for (JSONObject group : groups.values()) {
            double remaining = group.optDouble("deliveryFloor") - group.optDouble("totalPrice");
            group.put("totalPriceRemaining", remaining > 0 ? round(remaining) : 0);
            group.put("isSelected", group.optInt("checkSize") == group.optInt("providerSize"));
            providers.put(group);
        }
        JSONObject data = new JSONObject();
        data.put("providerDrugInfoList", providers);
        data.put("invalidDrugInfoList", invalid);
        data.put("needClear", false);
        data.put("clearMsg", "");
        data.put("providerDeliveryInfoList", new JSONArray());
        // the coupons the user holds for suppliers in the cart: the lines they apply to add up towards them
        JSONArray couponTags = new JSONArray();
        for (JSONObject c : tags.values()) {
            couponTags.put(new JSONObject().put("couponTagId", c.optInt("couponTypeGroupId")).put("word", "券").put("bgColor", "#fd5c02")
                    .put("couponTypeGroupName", c.optString("name")).put("couponTypeGroupDesc", "满" + money(c.optDouble("minPay")) + "元减" + money(c.optDouble("maxCash")) + "元")
                    .put("couponMinPayList", new JSONArray().put(c.optDouble("minPay")))
                    .put("couponSimplifyInfoList", new JSONArray().put(new JSONObject().put("type", 22).put("minPay", c.optDouble("minPay"))
                            .put("couponPrice", c.optDouble("maxCash")).put("maxCash", c.optDouble("maxCash")))));
        }
        data.put("couponTagList", couponTags);
        data.put("tabWholesaleTagList", new JSONArray());
        return Reply.ok(data);
    }

    /** updateDrugAmount: cartModifyList [{wholesaleId, drugAmount, isChosen}] sets amounts and choices. */
    static JSONObject updateDrugAmount(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        JSONArray changes = request.array("cartModifyList");
        Map<Integer, JSONObject> cart = state.cart(user);
        synchronized (cart) {
            for (int i = 0; i < changes.length(); i++) {
                JSONObject change = changes.optJSONObject(i);
                JSONObject line = change == null ? null : cart.get(change.optInt("wholesaleId"));
                if (line == null) {
                    return Reply.fail(Reply.INVALID_PARAM, "购物车中没有该商品");
                }
                JSONObject product = state.product(change.optString("wholesaleId"));
                int amount = change.optInt("drugAmount", line.optInt("amount"));
                if (amount <= 0 || amount > product.optInt("stock")) {
                    return Reply.fail(Reply.UNKNOWN, product.optString("drugName") + "库存不足");
                }
                line.put("amount", amount);
                line.put("isChosen", change.optInt("isChosen", line.optInt("isChosen")));
            }
        }
        return Reply.ok(new JSONObject().put("count", cartCount(cart)));
    }

    /** deleteDrug: removes the wholesaleIds from the cart. */
    static JSONObject deleteDrug(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        JSONArray ids = request.array("wholesaleIds");
        Map<Integer, JSONObject> cart = state.cart(user);
        int removed = 0;
        synchronized (cart) {
            for (int i = 0; i < ids.length(); i++) {
                if (cart.remove(Integer.parseInt(ids.optString(i).trim())) != null) {
                    removed++;
                }
            }
        }
        if (removed == 0) {
            return Reply.fail(Reply.INVALID_PARAM, "购物车中没有该商品");
        }
        return Reply.ok(new JSONObject().put("count", cartCount(cart)));
    }

    /**
     * getWholesaleClassClearList: the cart's lines by supplier (type: its id), for the user to clear some; the cart must
     * be cleared (overLimitType 3) once it holds data.json's cartLimit kinds, may be (0) otherwise, and needs none
     * (1) when empty.
     */
    static JSONObject getWholesaleClassClearList(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        return Reply.ok(clearList(state, state.cart(user)));
    }

    /**
     * clearShoppingCart: takes the lines of the suppliers in typeList out of the cart (type 2 keeps them in the
     * favourites first); answers the classes left.
     */
    static JSONObject clearShoppingCart(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        JSONArray types = request.array("typeList");
        if (types.length() == 0) {
            return Reply.fail(Reply.INVALID_PARAM, "请选择要清理的商品");
        }
        Map<Integer, JSONObject> cart = state.cart(user);
        int removed = 0;
        synchronized (cart) {
            for (java.util.Iterator<Integer> it = cart.keySet().iterator(); it.hasNext(); ) {
                Integer id = it.next();
                if (types.toString().matches(".*\\b" + state.product("" + id).optInt("providerId") + "\\b.*")) {
                    if (request.integer("type", 1) == 2) {
                        favourites(state, user).add(id);
                    }
                    it.remove();
                    removed++;
                }
            }
        }
        return Reply.ok(clearList(state, cart)).put("message", request.integer("type", 1) == 2 ? "已移入收藏" : "已删除" + removed + "种商品");
    }

    /** moveToFavorWholesale: the cart's lines wholesaleIds leave the cart and join the user's favourites. */
    static JSONObject moveToFavorWholesale(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        JSONArray ids = request.array("wholesaleIds");
        if (ids.length() == 0) {
            return Reply.fail(Reply.INVALID_PARAM, "请选择要移入收藏的商品");
        }
        Map<Integer, JSONObject> cart = state.cart(user);
        synchronized (cart) {
            for (int i = 0; i < ids.length(); i++) {
                if (!cart.containsKey(Integer.parseInt(ids.optString(i).trim()))) {
                    return Reply.fail(Reply.INVALID_PARAM, "购物车中没有该商品");
                }
            }
            for (int i = 0; i < ids.length(); i++) {
                Integer id = Integer.parseInt(ids.optString(i).trim());
                cart.remove(id);
                favourites(state, user).add(id);
            }
        }
        return Reply.ok(new JSONObject().put("count", cartCount(cart))).put("message", "已移入收藏");
    }

    private static JSONObject clearList(State state, Map<Integer, JSONObject> cart) throws Exception {
        Map<Integer, JSONObject> classes = new LinkedHashMap<>();
        synchronized (cart) {
            for (Integer id : cart.keySet()) {
                JSONObject product = state.product("" + id);
                JSONObject provider = state.provider(product.optString("providerId"));
                JSONObject c = classes.get(provider.optInt("providerId"));
                if (c == null) {
                    c = new JSONObject().put("type", provider.optInt("providerId")).put("name", provider.optString("shortName"))
                            .put("amount", 0).put("logoList", new JSONArray()).put("wholesaleIdList", new JSONArray());
                    classes.put(provider.optInt("providerId"), c);
                }
                c.put("amount", c.optInt("amount") + 1);
                c.getJSONArray("logoList").put(product.optString("imageUrl"));
                c.getJSONArray("wholesaleIdList").put(id);
            }
        }
        int limit = state.data.optInt("cartLimit", 100);
        int kinds = cartCount(cart);
        JSONObject data = new JSONObject();
        data.put("overLimitType", kinds == 0 ? 1 : kinds >= limit ? 3 : 0);
        data.put("clearMessage", kinds == 0 ? "购物车是空的，无需清理" : kinds >= limit ? "购物车已满" + limit + "种商品，请清理后再加购"
                : "购物车共" + kinds + "种商品，可按商家清理");
        data.put("wholesaleClassList", new JSONArray(classes.values()));
        return data;
    }

    /** getPackageDrugInfoList: what a package (wholesaleId, a product sold as a set) holds for cartAmount of it. */
    static JSONObject getPackageDrugInfoList(State state, Request request) throws Exception {
        JSONObject product = state.product(request.string("wholesaleId"));
        if (product == null || product.optJSONArray("package") == null) {
            return Reply.fail(Reply.INVALID_PARAM, "套装不存在");
        }
        int amount = Math.max(1, request.integer("cartAmount", 1));
        JSONArray details = new JSONArray();
        JSONArray members = product.getJSONArray("package");
        for (int i = 0; i < members.length(); i++) {
            JSONObject member = state.product(members.getJSONObject(i).optString("wholesaleId"));
            int each = members.getJSONObject(i).optInt("amount");
            details.put(new JSONObject().put("wholesaleId", member.optInt("wholesaleId")).put("logo", member.optString("imageUrl"))
                    .put("drugName", member.optString("drugName") + " " + member.optString("specification"))
                    .put("drugFactoryName", member.optString("manufacturer")).put("drugPrice", member.optDouble("price"))
                    .put("drugAmount", each * amount).put("drugDisplayAmount", each * amount));
        }
        return Reply.ok(new JSONObject().put("packageDetails", details));
    }

    /**
     * getDisCountedPrice: for each line of the orders asked (providerWholeSaleOrderList), its unit price once the
     * supplier's coupon chosen (providerCouponId) is shared out by value over the lines it is for (a 专品券's products).
     */
    static JSONObject getDisCountedPrice(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        JSONArray prices = new JSONArray();
        JSONArray groups = request.array("providerWholeSaleOrderList");
        for (int i = 0; i < groups.length(); i++) {
            JSONObject group = groups.getJSONObject(i);
            JSONArray items = group.optJSONArray("wholeSaleOrderList");
            Map<Integer, Double> lines = new LinkedHashMap<>();
            for (int j = 0; items != null && j < items.length(); j++) {
                JSONObject product = state.product(items.getJSONObject(j).optString("wholeSaleId"));
                if (product != null) {
                    lines.put(product.optInt("wholesaleId"), product.optDouble("price") * items.getJSONObject(j).optInt("amount"));
                }
            }
            JSONObject coupon = usableCoupon(state, user, group.optInt("providerId"), group.optString("providerCouponId"), lines);
            double base = coupon == null ? 0 : couponBase(coupon, lines);
            for (int id : lines.keySet()) {
                JSONObject product = state.product("" + id);
                boolean cut = coupon != null && couponFor(coupon, id);
                prices.put(new JSONObject().put("wholesaleId", id)
                        .put("zkUnitPrice", cut ? round(product.optDouble("price") * (1 - coupon.optDouble("maxCash") / base)) : 0));
            }
        }
        return Reply.ok(prices);
    }

    /**
     * The coupon chosen (couponTypeId) if the user holds it of the supplier (heldCoupons) and the order of these lines
     * (wholesaleId -> what they cost) meets its rule; else null.
     */
    static JSONObject usableCoupon(State state, JSONObject user, int providerId, String couponTypeId, Map<Integer, Double> lines) {
        for (JSONObject coupon : heldCoupons(state, user, providerId)) {
            if (coupon.optString("couponTypeId").equals(couponTypeId) && unusableReason(state, user, coupon, lines) == null) {
                return coupon;
            }
        }
        return null;
    }

    /**
     * The coupons of the supplier (the platform's: 0) that the user still holds (stillHeld), the largest cut first.
     */
    static List<JSONObject> heldCoupons(State state, JSONObject user, int providerId) {
        List<JSONObject> held = new ArrayList<>();
        JSONArray coupons = state.list("coupons");
        for (int i = 0; i < coupons.length(); i++) {
            JSONObject c = coupons.optJSONObject(i);
            if (c.optInt("providerId") == providerId && stillHeld(state, user, c)) {
                held.add(c);
            }
        }
        held.sort(java.util.Comparator.comparingDouble(c -> -c.optDouble("maxCash")));
        return held;
    }

    /**
     * Whether the user claimed the coupon and used it in no live order (as its supplier's coupon, couponTypeId, or as
     * one of its platform and variety coupons, platformCouponIds).
     */
    static boolean stillHeld(State state, JSONObject user, JSONObject c) {
        if (!holds(state, user, c)) {
            return false;
        }
        synchronized (state) {
            for (JSONObject order : state.orders) {
                if (order.optString("userId").equals(user.optString("userId")) && !"cancelled".equals(order.optString("status"))
                        && (order.optInt("couponTypeId") == c.optInt("couponTypeId") || listed(order.optJSONArray("platformCouponIds"), c.optInt("couponTypeId")))) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Why the order of these lines (wholesaleId -> what they cost) can't take the coupon, or null where it meets its rule:
     * a 首单券 (firstOrder) is for the store's first order from its supplier (the user's live orders standing for the
     * store's, as its purchase limits do); a 专品券 (wholesaleIds) is only for its products, whose amount alone counts
     * towards its minPay; any other, the whole amount.
     */
    static String unusableReason(State state, JSONObject user, JSONObject coupon, Map<Integer, Double> lines) {
        if (coupon.optBoolean("firstOrder")) {
            synchronized (state) {
                for (JSONObject order : state.orders) {
                    if (order.optString("userId").equals(user.optString("userId")) && !"cancelled".equals(order.optString("status"))
                            && order.optInt("providerId") == coupon.optInt("providerId")) {
                        return "仅限在该商家首次下单使用";
                    }
                }
            }
        }
        return shortOf(coupon, couponBase(coupon, lines));
    }

    /** Why the amount that counts towards the coupon (base) can't take it, or null where it reaches its minPay. */
    static String shortOf(JSONObject coupon, double base) {
        if (base == 0) {
            return "订单中没有该券适用的商品";
        }
        return base < coupon.optDouble("minPay") ? "还差" + money(coupon.optDouble("minPay") - base) + "元可用" : null;
    }

    /** What of the lines (wholesaleId -> what they cost) counts towards the coupon: those it is for (couponFor). */
    static double couponBase(JSONObject coupon, Map<Integer, Double> lines) {
        double base = 0;
        for (Map.Entry<Integer, Double> line : lines.entrySet()) {
            base += couponFor(coupon, line.getKey()) ? line.getValue() : 0;
        }
        return round(base);
    }

    /** Whether the coupon is for the product: a 专品券 (wholesaleIds) for its products only, any other for all. */
    static boolean couponFor(JSONObject coupon, int wholesaleId) {
        JSONArray only = coupon.optJSONArray("wholesaleIds");
        return only == null || listed(only, wholesaleId);
    }

    /** Whether the list of ids (maybe null) holds the id. */
    static boolean listed(JSONArray ids, int id) {
        return ids != null && ids.toString().matches(".*\\b" + id + "\\b.*");
    }

    /** The coupon of the supplier that the user claimed, or null. */
    private static JSONObject claimedCoupon(State state, JSONObject user, int providerId) {
        JSONArray coupons = state.list("coupons");
        for (int i = 0; i < coupons.length(); i++) {
            JSONObject c = coupons.optJSONObject(i);
            if (c.optInt("providerId") == providerId && state.claimedCoupons.contains(user.optString("userId") + ":" + c.optString("couponTypeId"))) {
                return c;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- confirm order

    /**
     * loadPreferenceBeforeSubmitV3: the products asked for (wholesales [{wholesaleId, amount}]), grouped by
     * supplier with their prices and totals, the user's balance not held (WealthPart.unheld) and delivery address.
     */
    static JSONObject loadPreferenceBeforeSubmitV3(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        Map<Integer, List<JSONObject>> byProvider = new LinkedHashMap<>();
        JSONArray asked = request.array("wholesales");
        List<JSONObject> glogo = MarketPart.glogoProducts(state);
        int global = 0;
        for (int i = 0; i < asked.length(); i++) {
            Object one = asked.opt(i);
            String id;
            int amount;
            if (one instanceof JSONObject) {
                id = ((JSONObject) one).optString("wholesaleId");
                amount = ((JSONObject) one).optInt("amount");
            } else {
                // "id@amount", as the request model's comment gives it
                String[] parts = one.toString().replace("(", "").replace(")", "").split("@");
                id = parts[0].trim();
                try {
                    amount = parts.length > 1 ? Integer.parseInt(parts[1].trim()) : 1;
                } catch (NumberFormatException e) {
                    return Reply.fail(Reply.INVALID_PARAM, "商品参数有误: " + one);
                }
            }
            JSONObject product = state.product(id);
            if (product == null) {
                return Reply.fail(Reply.INVALID_PARAM, "商品不存在或已下架");
            }
            if (amount <= 0 || amount > product.optInt("stock")) {
                return Reply.fail(Reply.UNKNOWN, product.optString("drugName") + "库存不足");
            }
            global += glogo.contains(product) ? 1 : 0;
            byProvider.computeIfAbsent(product.optInt("providerId"), k -> new ArrayList<>())
                    .add(new JSONObject().put("product", product).put("amount", amount));
        }
        if (byProvider.isEmpty()) {
            return Reply.fail(Reply.INVALID_PARAM, "请选择要采购的商品");
        }
        JSONArray providers = new JSONArray();
        JSONArray providerOrders = new JSONArray();
        JSONArray drugOrders = new JSONArray();
        JSONArray cashBack = new JSONArray();
        double total = 0;
        for (Map.Entry<Integer, List<JSONObject>> e : byProvider.entrySet()) {
            JSONObject provider = state.provider("" + e.getKey());
            JSONArray drugs = new JSONArray();
            Map<Integer, Double> lines = new LinkedHashMap<>();
            double sum = 0;
            int amountSum = 0;
            for (JSONObject line : e.getValue()) {
                JSONObject product = line.getJSONObject("product");
                int amount = line.getInt("amount");
                lines.put(product.optInt("wholesaleId"), product.optDouble("price") * amount);
                drugs.put(new JSONObject().put("wholesaleid", product.optInt("wholesaleId")).put("amount", amount)
                        .put("wholesalename", product.optString("drugName") + " " + product.optString("specification"))
                        .put("price", product.optDouble("price")).put("unit", product.optString("unit"))
                        .put("manufacturer", product.optString("manufacturer")).put("logo", product.optString("imageUrl"))
                        .put("sale_type", 1));
                sum += product.optDouble("price") * amount;
                amountSum += amount;
                drugOrders.put(new JSONObject().put("providerId", e.getKey()).put("wholesaleId", product.optInt("wholesaleId"))
                        .put("drugTotalPrice", round(product.optDouble("price") * amount)));
            }
            sum = round(sum);
            providerOrders.put(new JSONObject().put("providerId", e.getKey()).put("orderPrice", sum));
            double fee = sum >= provider.optDouble("deliveryFloor") ? 0 : provider.optDouble("deliveryFee");
            JSONObject item = new JSONObject();
            item.put("providerId", provider.optInt("providerId"));
            item.put("providerName", provider.optString("name"));
            item.put("providerShortName", provider.optString("shortName"));
            item.put("providerLogo", provider.optString("logo", ""));
            item.put("orderPrice", sum);
            item.put("orderPriceWithDiscount", sum);
            item.put("lastOrderPrice", round(sum + fee));
            item.put("providerDeliverFee", fee);
            item.put("providerTotalAmount", amountSum);
            item.put("areaDeliveryNote", provider.optString("note"));
            // every supplier sends the qualifications the store asks for with the goods (随货资质)
            item.put("showFollowUpCert", true);
            // month pay (月结) with the supplier, where the user's is open: the credit left, its limit less what is owed
            JSONObject month = WealthPart.openMonthPay(state, user, "" + e.getKey());
            item.put("monthPayInfo", new JSONObject().put("hasMonthPay", month != null)
                    .put("availAmount", month == null ? "0.00" : money(month.optDouble("limit") - month.optDouble("all_waite_pay"))));
            // the supplier's coupons the user holds: usable where the order meets its rule, the largest cut the best
            JSONArray available = new JSONArray();
            JSONArray unavailable = new JSONArray();
            for (JSONObject held : heldCoupons(state, user, e.getKey())) {
                String reason = unusableReason(state, user, held, lines);
                (reason == null ? available : unavailable).put(couponItem(held, reason));
            }
            JSONObject couponInfo = new JSONObject().put("availableCoupons", available).put("unavailableCoupons", unavailable);
            item.put("couponInfo", available.length() > 0 ? couponInfo.put("bestCoupon", available.get(0)) : couponInfo);
            JSONObject balances = user.optJSONObject("cashBack");
            if (balances != null && balances.optDouble("" + e.getKey(), 0) > 0) {
                // the store's cashback with the supplier may pay for all its lines
                JSONArray ids = new JSONArray();
                for (JSONObject line : e.getValue()) {
                    ids.put(line.getJSONObject("product").optInt("wholesaleId"));
                }
                item.put("providerCashBackPayMap", new JSONObject().put("wholesaleIdListForUseCashBack", ids));
                cashBack.put(new JSONObject().put("providerId", e.getKey()).put("providerName", provider.optString("name"))
                        .put("providerLogo", provider.optString("logo", "")).put("cashBackAmount", money(balances.optDouble("" + e.getKey())))
                        .put("cashBackPayBase", sum).put("canUseAmount", Math.min(sum, balances.optDouble("" + e.getKey()))));
            }
            item.put("deliveryMsgList", new JSONArray().put(sum >= provider.optDouble("deliveryFloor") ? "已满足包邮条件"
                    : "还差" + round(provider.optDouble("deliveryFloor") - sum) + "元包邮"));
            item.put("wholesales", new JSONArray().put(new JSONObject().put("deliveryName", "商家配送")
                    .put("deliveryPolicy", provider.optString("note")).put("deliveryTotalAmount", e.getValue().size())
                    .put("wholesaleDrugList", drugs)));
            // the warehouse ("dian") list the confirm screen draws each supplier from (amounts, totals, delivery
            // groups): here one warehouse, the supplier itself
            item.put("dianList", new JSONArray().put(new JSONObject(item.toString())));
            providers.put(item);
            total += sum + fee;
        }
        JSONObject data = new JSONObject();
        data.put("providers", providers);
        data.put("totalPrice", round(total));
        data.put("totalSubPay", 0.0);
        data.put("totalDeliverDeliverFee", 0.0);
        data.put("balance", WealthPart.unheld(state, user));
        data.put("orderPayParams", "");
        data.put("providerOrderInfoInModels", providerOrders);
        // the platform coupons (qc: the best, all usable, the unusable) and the variety coupons (voc) the user holds
        JSONArray[] platform = platformCoupons(state, user, providerOrders);
        data.put("qc", new JSONObject().put("availableCoupons", platform[0]).put("unavailableCoupons", platform[1]));
        if (platform[0].length() > 0) {
            data.getJSONObject("qc").put("bestCoupon", platform[0].get(0));
        }
        data.put("voc", varietyCoupons(state, user, drugOrders));
        data.put("orderDrugInfoInList", drugOrders);
        data.put("providerCashBackPayList", cashBack);
        // goods of 全球购 (MarketPart's) make it a cross-border order: the buyer's name and ID card are asked for
        data.put("isGlobal", global > 0).put("isAllGlobal", global == asked.length());
        invoiceEntry(state, user, data);
        JSONObject address = address(state, user);
        if (address != null) {
            // as YCGDeliveryUserinfoLayout reads it: consignee after "收货人", addressee as the address line, storetitle
            // the store (none: the screen asks for an address)
            data.put("takeoverinfo", takeoverInfo(state, user, address));
        }
        return Reply.ok(data);
    }

    /**
     * A held coupon as the confirm order's CouponItem reads it, with its dates in seconds (BaseCouponAdapter): a
     * supplier's of type 11, a platform one of the suppliers it names (providerIds) 20, of all 5, and a variety one (a
     * platform coupon on some products, wholesaleIds) 22.
     */
    static JSONObject couponItem(JSONObject held, String reason) throws Exception {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        JSONArray providers = held.optInt("providerId") != 0 ? new JSONArray().put(held.optInt("providerId")) : held.optJSONArray("providerIds");
        JSONArray ids = new JSONArray();
        for (int i = 0; providers != null && i < providers.length(); i++) {
            ids.put(providers.optString(i));
        }
        int type = held.optInt("providerId") != 0 ? 11 : held.has("wholesaleIds") ? 22 : providers != null ? 20 : 5;
        return new JSONObject().put("couponId", held.optString("couponTypeId")).put("type", type)
                .put("couponPrice", held.optDouble("maxCash")).put("maxCash", held.optDouble("maxCash"))
                .put("minPay", held.optDouble("minPay")).put("couponDesc", held.optString("name")).put("realDiscountMoney", held.optDouble("maxCash"))
                .put("validDate", held.optString("endTime")).put("beginTime", day.parse(held.optString("beginTime")).getTime() / 1000)
                .put("endTime", day.parse(held.optString("endTime")).getTime() / 1000).put("providerIdList", ids)
                .put("varietyWholesaleIdList", held.optJSONArray("wholesaleIds") == null ? new JSONArray() : held.optJSONArray("wholesaleIds"))
                .put("unavailableReason", reason == null ? "" : reason);
    }

    /**
     * The platform coupons that the user holds (heldCoupons of providerId 0, not on products) on the suppliers' amounts
     * (providerOrderInfoInModels: providerId, orderPrice): each on the amount of the suppliers it names (providerIds),
     * or of all, usable where that reaches its minPay. Answers the usable, the largest cut first, and the unusable.
     */
    private static JSONArray[] platformCoupons(State state, JSONObject user, JSONArray amounts) throws Exception {
        JSONArray[] found = {new JSONArray(), new JSONArray()};
        for (JSONObject held : heldCoupons(state, user, 0)) {
            if (held.has("wholesaleIds")) {
                continue;
            }
            double base = 0;
            for (int i = 0; i < amounts.length(); i++) {
                JSONObject amount = amounts.getJSONObject(i);
                base += names(held, amount.optInt("providerId")) ? amount.optDouble("orderPrice") : 0;
            }
            String reason = shortOf(held, round(base));
            found[reason == null ? 0 : 1].put(couponItem(held, reason).put("canUseCouponOrderMoney", round(base)));
        }
        return found;
    }

    /** Whether a platform coupon is for the supplier: the suppliers it names (providerIds), or all. */
    private static boolean names(JSONObject coupon, int providerId) {
        return !coupon.has("providerIds") || listed(coupon.optJSONArray("providerIds"), providerId);
    }

    /** The platform coupons for the confirm order's choice, as PlatformOptimalCoupons reads them, each kind a group. */
    private static JSONObject platformChoice(JSONArray[] found) throws Exception {
        JSONObject data = new JSONObject();
        if (found[0].length() > 0) {
            data.put("systemAdviceCoupon", found[0].remove(0));
        }
        for (int i = 0; i < 2; i++) {
            // a group of those of some suppliers (7, 部分商家可用券) and one of those of all (1)
            Map<Integer, JSONObject> groups = new LinkedHashMap<>();
            for (int j = 0; j < found[i].length(); j++) {
                JSONObject c = found[i].getJSONObject(j);
                int type = c.optInt("type") == 20 ? 7 : 1;
                if (!groups.containsKey(type)) {
                    groups.put(type, new JSONObject().put("type", type).put("orderPrice", c.optDouble("canUseCouponOrderMoney")).put("coupons", new JSONArray()));
                }
                groups.get(type).getJSONArray("coupons").put(c);
            }
            data.put(i == 0 ? "otherAvailableCoupons" : "unavailableCoupons", new JSONArray(groups.values()));
        }
        return data;
    }

    /**
     * The variety coupons that the user holds (heldCoupons of providerId 0 on products, wholesaleIds) on the products'
     * amounts (orderDrugInfoInList: wholesaleId, drugTotalPrice), by the rule of a 专品券 (unusableReason): the largest
     * usable cut the advice, the other usable ones, those short of their minPay and those without their products.
     */
    private static JSONObject varietyCoupons(State state, JSONObject user, JSONArray drugs) throws Exception {
        Map<Integer, Double> lines = new LinkedHashMap<>();
        for (int i = 0; i < drugs.length(); i++) {
            lines.merge(drugs.getJSONObject(i).optInt("wholesaleId"), drugs.getJSONObject(i).optDouble("drugTotalPrice"), Double::sum);
        }
        JSONObject voc = new JSONObject().put("otherAvailableCoupons", new JSONArray()).put("systemAdviceCoupons", new JSONArray())
                .put("notToMinPayCoupons", new JSONArray()).put("noneWholesaleDrugCoupons", new JSONArray());
        for (JSONObject held : heldCoupons(state, user, 0)) {
            if (!held.has("wholesaleIds")) {
                continue;
            }
            String reason = unusableReason(state, user, held, lines);
            String list = reason == null ? voc.getJSONArray("systemAdviceCoupons").length() == 0 ? "systemAdviceCoupons" : "otherAvailableCoupons"
                    : couponBase(held, lines) == 0 ? "noneWholesaleDrugCoupons" : "notToMinPayCoupons";
            voc.getJSONArray(list).put(couponItem(held, reason).put("canUseCouponOrderMoney", couponBase(held, lines)));
        }
        return voc;
    }

    /**
     * getPlatformOptimalCouponsInfo: the platform coupons for the amounts that ticking month pay (月结) leaves
     * (providerOrderInfoInModels), as the confirm order offers them.
     */
    static JSONObject getPlatformOptimalCouponsInfo(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        return Reply.ok(platformChoice(platformCoupons(state, user, request.array("providerOrderInfoInModels"))));
    }

    /** getVarietyOptimalCouponsInfo: the same for the variety coupons (orderDrugInfoInList). */
    static JSONObject getVarietyOptimalCouponsInfo(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        return Reply.ok(varietyCoupons(state, user, request.array("orderDrugInfoInList")));
    }

    /** The words of the invoice types (invoice_type 1, 2, 3), as the invoice dialog names them. */
    private static final String[] INVOICE_TYPES = {"", "普通发票", "增值税专用发票", "不需要发票"};

    /** The store whose invoice the user sets (the store joined), or null. */
    private static JSONObject taxStore(State state, JSONObject user) {
        return "1".equals(user.optString("isjoindrugstore")) ? state.store(user.optString("drugstoreid")) : null;
    }

    /** The confirm order's invoice row: offered to a user of a store, naming the invoice it saved, else 未设置. */
    private static void invoiceEntry(State state, JSONObject user, JSONObject data) throws Exception {
        JSONObject saved = state.storeTaxInfo.get(user.optString("drugstoreid"));
        data.put("hasInVoiceInfoEnter", taxStore(state, user) != null).put("isSetInvoiceInfo", saved != null);
        data.put("invocieInfoMessage", saved == null ? "" : INVOICE_TYPES[saved.optInt("invoice_type")]
                + (saved.optInt("invoice_type") == 1 && saved.optInt("isEInvoice") == 1 ? "(接收电子发票)" : ""));
    }

    /**
     * getStoreTaxNoInfo: the invoice and tax number that the user's store saved, else none chosen yet (invoice_type
     * "") with the store's name and address.
     */
    static JSONObject getStoreTaxNoInfo(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        JSONObject store = taxStore(state, user);
        if (store == null) {
            return Reply.fail(Reply.INVALID_PARAM, "请先加入门店");
        }
        JSONObject saved = state.storeTaxInfo.get(store.optString("storeId"));
        return Reply.ok(saved != null ? saved : new JSONObject().put("invoice_type", "").put("taxFlag", 1).put("isEInvoice", 1)
                .put("storeTitle", store.optString("storeFullName")).put("storeAddress", store.optString("address")));
    }

    /**
     * saveOrUpdateStoreTaxNoInfo: the user's store keeps the invoice chosen (invoice_type 1 普通, 2 增值税专用, 3 none)
     * with its tax number, bank and the special invoice's details or picture; shown again by getStoreTaxNoInfo and
     * named on the confirm orders.
     */
    static JSONObject saveOrUpdateStoreTaxNoInfo(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        JSONObject store = taxStore(state, user);
        if (store == null || !request.string("invoice_type").matches("[123]")) {
            return Reply.fail(Reply.INVALID_PARAM, store == null ? "请先加入门店" : "请选择发票类型");
        }
        JSONObject saved = new JSONObject().put("taxFlag", request.integer("taxFlag", 1)).put("isEInvoice", request.integer("isEInvoice", 0))
                .put("storeTitle", store.optString("storeFullName")).put("storeAddress", store.optString("address"));
        for (String key : new String[]{"invoice_type", "taxNo", "bankName", "bankCardNum", "picName", "picAddress", "picPhone", "picUrl", "dbPicUrl"}) {
            saved.put(key, request.string(key));
        }
        state.storeTaxInfo.put(store.optString("storeId"), saved);
        return Reply.ok(new JSONObject()).put("message", "保存成功");
    }

    /**
     * loadUserGlobalIdentificationInfo: the cross-border buyer that the user registered, else the user's verified real
     * name and ID card number (realNameStatus 3 on), else none (the confirm order asks for them).
     */
    static JSONObject loadUserGlobalIdentificationInfo(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        JSONObject saved = state.globalIdentities.get(user.optString("userId"));
        boolean verified = user.optInt("realNameStatus") >= 3;
        return Reply.ok(saved != null ? saved : new JSONObject().put("name", verified ? user.optString("realname") : "")
                .put("identity", verified ? user.optString("idNo") : ""));
    }

    /** saveOrUpdateUserGlobalIdentificationInfo: registers the cross-border buyer's name and ID card number (name, identity). */
    static JSONObject saveOrUpdateUserGlobalIdentificationInfo(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        String message = AuthPart.checkNameAndId(request.string("name"), request.string("identity"));
        if (message != null) {
            return Reply.fail(Reply.INVALID_PARAM, message);
        }
        state.globalIdentities.put(user.optString("userId"), new JSONObject().put("name", request.string("name"))
                .put("identity", request.string("identity")));
        return Reply.ok(new JSONObject()).put("message", "身份信息已保存");
    }

    private static JSONObject takeoverInfo(State state, JSONObject user, JSONObject address) throws Exception {
        JSONObject store = state.store(user.optString("drugstoreid"));
        return new JSONObject(address.toString()).put("storeid", user.optString("drugstoreid"))
                .put("storetitle", store == null ? "" : store.optString("storetitle")).put("gsp_certification", 2);
    }

    /**
     * loadPreferenceBeforeSubmit (a limited-time sale, activitytype 2) and loadPreferenceForFreeShipping (集采,
     * activitytype 8): what the confirm screen of one timed sale (wholesaleid) needs: how many the user's store may
     * still buy of it (its perStore less what it bought), how many are left, the balance not held and the address.
     */
    static JSONObject loadPreferenceBeforeSubmit(State state, Request request) throws Exception {
        return timedSalePreference(state, request, 2);
    }

    static JSONObject loadPreferenceForFreeShipping(State state, Request request) throws Exception {
        return timedSalePreference(state, request, 8);
    }

    private static JSONObject timedSalePreference(State state, Request request, int activityType) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        JSONObject product = state.product(request.string("wholesaleid"));
        if (product == null || product.optInt("activitytype") != activityType) {
            return Reply.fail(Reply.INVALID_PARAM, "活动商品不存在");
        }
        if (leaveTime(product) == 0) {
            return Reply.fail(Reply.UNKNOWN, "活动已结束");
        }
        int bought = bought(state, user, product.optInt("wholesaleId"));
        int may = Math.max(0, product.optInt("perStore") - bought);
        String unit = product.optString("unit");
        JSONObject limits = new JSONObject().put("peramount", product.optInt("perStore")).put("storeamount", may)
                .put("leave", product.optInt("stock")).put("alreadysales", sold(state, product.optInt("wholesaleId")))
                .put("limitMessage", "每店限购" + product.optInt("perStore") + unit + "，已购" + bought + unit);
        JSONObject data = new JSONObject(limits.toString());
        data.put("seckill", limits);
        data.put("activitytype", activityType);
        data.put("balance", WealthPart.unheld(state, user));
        data.put("isGlobal", MarketPart.glogoProducts(state).contains(product));
        data.put("buyMsg", "每店限购" + product.optInt("perStore") + unit + "，还可购买" + may + unit);
        invoiceEntry(state, user, data);
        JSONObject address = address(state, user);
        if (address != null) {
            data.put("takeoverinfo", takeoverInfo(state, user, address));
        }
        return Reply.ok(data);
    }

    /**
     * updateUserAddress: the user saves the delivery address (takeoverid, or 0 for a new one): the person
     * (consignee), the address line (addressee) and the phone; what the confirm screens deliver to from then on.
     */
    static JSONObject updateUserAddress(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        String addressee = request.string("addressee").trim();
        String consignee = request.string("consignee").trim();
        String phone = request.string("phone").trim();
        if (addressee.length() < 2 || consignee.length() < 2 || !phone.matches("1\\d{10}|0\\d{2,3}-?\\d{7,8}")) {
            return Reply.fail(Reply.INVALID_PARAM, "收货信息有误");
        }
        JSONObject current = address(state, user);
        String id = request.string("takeoverid");
        if (!id.isEmpty() && !id.equals("0") && (current == null || !id.equals(current.optString("takeoverid")))) {
            return Reply.fail(Reply.INVALID_PARAM, "收货地址不存在");
        }
        JSONObject saved = current == null ? new JSONObject().put("takeoverid", "" + state.nextId()).put("postcode", "").put("invoice_type", "")
                : new JSONObject(current.toString());
        synchronized (state) {
            user.put("takeover", saved.put("addressee", addressee).put("consignee", consignee).put("phone", phone));
        }
        return Reply.ok(new JSONObject().put("takeoverid", saved.optString("takeoverid")));
    }

    /**
     * getSystemTime: the server's clock in seconds. YSBWebHelper.getServerTime(Async) (times of chat messages, the
     * sign-in calendar) read "systemTime" from the top of the reply, not from data, so it stands in both.
     */
    static JSONObject getSystemTime(State state, Request request) throws Exception {
        long seconds = System.currentTimeMillis() / 1000;
        return Reply.ok(new JSONObject().put("systemTime", seconds)).put("systemTime", seconds);
    }

    /**
     * loadUserAddressV4: the user's delivery address as TakeOverAddressModel reads it (confirm order's global
     * purchase address, my orders, the address editors): a user of a joined store has the seeded takeover, with
     * consignee the person and addressee the address line as loadPreferenceBeforeSubmitV3 gives them, and the
     * store; a user of no store has no address (joinStore false).
     */
    static JSONObject loadUserAddressV4(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        boolean joined = "1".equals(user.optString("isjoindrugstore"));
        JSONObject data = new JSONObject();
        data.put("joinStore", joined);
        JSONObject address = address(state, user);
        if (address != null) {
            JSONObject store = state.store(user.optString("drugstoreid"));
            data.put("takeoverid", address.optString("takeoverid")).put("consignee", address.optString("consignee"))
                    .put("addressee", address.optString("addressee")).put("phone", address.optString("phone"))
                    .put("storeid", user.optString("drugstoreid")).put("storetitle", store == null ? "" : store.optString("storetitle"))
                    .put("gsp_certification", 2);
        }
        return Reply.ok(data);
    }

    /**
     * Makes one order per supplier from the request of getPaymentId (providerWholeSaleOrderList, or
     * wholeSaleOrderList) and takes the items out of the cart; answers the order ids and the price (less what month pay
     * takes).
     */
    static JSONObject makeOrders(State state, JSONObject user, Request request) throws Exception {
        Map<Integer, JSONObject> lines = new LinkedHashMap<>();
        JSONArray groups = request.array("providerWholeSaleOrderList");
        for (int i = 0; i < groups.length(); i++) {
            JSONArray items = groups.optJSONObject(i) == null ? null : groups.optJSONObject(i).optJSONArray("wholeSaleOrderList");
            for (int j = 0; items != null && j < items.length(); j++) {
                addLine(lines, items.optJSONObject(j));
            }
        }
        JSONArray items = request.array("wholeSaleOrderList");
        for (int j = 0; lines.isEmpty() && j < items.length(); j++) {
            addLine(lines, items.optJSONObject(j));
        }
        Map<Integer, JSONObject> cart = state.cart(user);
        if (lines.isEmpty()) {
            // nothing named: the chosen lines of the cart
            synchronized (cart) {
                for (Map.Entry<Integer, JSONObject> e : cart.entrySet()) {
                    if (e.getValue().optInt("isChosen") != 0) {
                        lines.put(e.getKey(), new JSONObject().put("wholeSaleId", e.getKey()).put("amount", e.getValue().optInt("amount")));
                    }
                }
            }
        }
        if (lines.isEmpty()) {
            return null;
        }
        Map<Integer, JSONObject> orders = new LinkedHashMap<>();
        double price = 0;
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        synchronized (state) {
            for (JSONObject line : lines.values()) {
                JSONObject product = state.product(line.optString("wholeSaleId"));
                int amount = line.optInt("amount");
                if (product == null || amount <= 0) {
                    throw new IllegalArgumentException("商品不存在");
                }
                if (amount > product.optInt("stock")) {
                    // sold out meanwhile: PaymentPart answers 40040 with errorCode 601, which leads back to the cart
                    throw new IllegalStateException(product.optString("drugName") + "库存不足");
                }
                if (product.has("saleEndTime") && leaveTime(product) == 0) {
                    throw new IllegalArgumentException(product.optString("drugName") + "活动已结束");
                }
                if (product.has("perStore") && amount + bought(state, user, product.optInt("wholesaleId")) > product.optInt("perStore")) {
                    throw new IllegalArgumentException(product.optString("drugName") + "每店限购" + product.optInt("perStore") + product.optString("unit"));
                }
            }
            // a supplier's part on month pay (isUseMonthPay, monthPayPrice) needs the user's month pay with it open and
            // its credit left to cover it
            for (int i = 0; i < groups.length(); i++) {
                JSONObject group = groups.optJSONObject(i);
                if (group != null && group.optBoolean("isUseMonthPay")) {
                    JSONObject month = WealthPart.openMonthPay(state, user, group.optString("providerId"));
                    double left = month == null ? 0 : round(month.optDouble("limit") - month.optDouble("all_waite_pay"));
                    if (month == null || group.optDouble("monthPayPrice") > left) {
                        throw new IllegalArgumentException(month == null ? "未开通该供应商的月结" : "月结可用额度不足，可用额度￥" + money(left));
                    }
                }
            }
            for (JSONObject line : lines.values()) {
                JSONObject product = state.product(line.optString("wholeSaleId"));
                int amount = line.optInt("amount");
                product.put("stock", product.optInt("stock") - amount);
                JSONObject provider = state.provider(product.optString("providerId"));
                JSONObject order = orders.get(provider.optInt("providerId"));
                if (order == null) {
                    int id = state.nextId();
                    order = new JSONObject().put("orderId", id).put("sn", "YSB" + id).put("userId", user.optString("userId"))
                            .put("providerId", provider.optInt("providerId")).put("providerName", provider.optString("name"))
                            .put("status", "unpaid").put("time", time).put("items", new JSONArray()).put("total", 0.0)
                            .put("message", request.string("message")).put("address", address(state, user));
                    // the qualifications the store asked to come with the goods (随货资质): the supplier's documents,
                    // the products' first-sale documents (drugDoc) and test reports (drugReport)
                    JSONObject group = State.find(groups, "providerId", provider.optString("providerId"));
                    if (group != null) {
                        order.put("providerDoc", group.optString("providerDoc")).put("drugDoc", group.optString("drugDoc"))
                                .put("drugReport", group.optString("drugReport"));
                    }
                    orders.put(provider.optInt("providerId"), order);
                }
                order.getJSONArray("items").put(new JSONObject().put("wholesaleId", product.optInt("wholesaleId"))
                        .put("drugName", product.optString("drugName")).put("specification", product.optString("specification"))
                        .put("manufacturer", product.optString("manufacturer")).put("unit", product.optString("unit"))
                        .put("price", product.optDouble("price")).put("amount", amount).put("logo", product.optString("imageUrl")));
                order.put("total", round(order.optDouble("total") + product.optDouble("price") * amount));
            }
            // the platform coupon (couponIdList) and the variety coupons (specialCouponIdList) chosen, on the orders not
            // on month pay as the confirm order offers them: each that meets its rule is taken once, by the order with
            // the most of what counts towards it
            JSONArray chosen = request.array("couponIdList");
            JSONArray varieties = request.array("specialCouponIdList");
            for (JSONObject held : heldCoupons(state, user, 0)) {
                JSONObject taker = null;
                double base = 0;
                for (JSONObject order : orders.values()) {
                    JSONObject group = State.find(groups, "providerId", order.optString("providerId"));
                    double part = group != null && group.optBoolean("isUseMonthPay") || !names(held, order.optInt("providerId")) ? 0 : couponBase(held, goods(order));
                    taker = part > 0 && (taker == null || part > couponBase(held, goods(taker))) ? order : taker;
                    base += part;
                }
                if (taker != null && (listed(chosen, held.optInt("couponTypeId")) || listed(varieties, held.optInt("couponTypeId"))) && shortOf(held, round(base)) == null) {
                    double cut = Math.min(held.optDouble("maxCash"), taker.optDouble("total"));
                    taker.append("platformCouponIds", held.optInt("couponTypeId")).put("couponCut", round(taker.optDouble("couponCut", 0) + cut))
                            .put("total", round(taker.optDouble("total") - cut));
                }
            }
            // a supplier's coupon (providerCouponId) and the store's cashback with it (providerCashBackPayList) lower what
            // its order costs
            JSONArray cashBackPay = request.array("providerCashBackPayList");
            for (JSONObject order : orders.values()) {
                JSONObject group = State.find(groups, "providerId", order.optString("providerId"));
                JSONObject coupon = group == null ? null : usableCoupon(state, user, order.optInt("providerId"), group.optString("providerCouponId"), goods(order));
                if (coupon != null) {
                    order.put("couponTypeId", coupon.optInt("couponTypeId")).put("couponCut", round(order.optDouble("couponCut", 0) + coupon.optDouble("maxCash")))
                            .put("total", round(order.optDouble("total") - coupon.optDouble("maxCash")));
                }
                JSONObject useCashBack = State.find(cashBackPay, "providerId", order.optString("providerId"));
                JSONObject balances = user.optJSONObject("cashBack");
                double balance = balances == null ? 0 : balances.optDouble(order.optString("providerId"), 0);
                if (useCashBack != null && useCashBack.optInt("canUseCashBackBalance") == 1 && balance > 0) {
                    double used = round(Math.min(balance, order.optDouble("total")));
                    balances.put(order.optString("providerId"), round(balance - used));
                    order.put("cashBackPay", used).put("total", round(order.optDouble("total") - used));
                }
                // on month pay: what is owed grows by it, and an order it covers is paid (the payment asks only the rest)
                JSONObject month = group != null && group.optBoolean("isUseMonthPay") ? WealthPart.monthPay(state, user, order.optString("providerId")) : null;
                if (month != null) {
                    double put = round(Math.min(group.optDouble("monthPayPrice"), order.optDouble("total")));
                    month.put("all_waite_pay", round(month.optDouble("all_waite_pay") + put));
                    order.put("monthPay", put).put("status", put < order.optDouble("total") ? "unpaid" : "paid");
                }
                price += leftToPay(order);
            }
            state.orders.addAll(orders.values());
        }
        synchronized (cart) {
            for (Integer id : lines.keySet()) {
                cart.remove(id);
            }
        }
        JSONArray ids = new JSONArray();
        for (JSONObject order : orders.values()) {
            ids.put(order.optString("orderId"));
        }
        return new JSONObject().put("orderIds", ids).put("price", round(price));
    }

    /** The order's lines: wholesaleId -> what they cost. */
    static Map<Integer, Double> goods(JSONObject order) throws Exception {
        Map<Integer, Double> goods = new LinkedHashMap<>();
        JSONArray bought = order.getJSONArray("items");
        for (int i = 0; i < bought.length(); i++) {
            goods.put(bought.getJSONObject(i).optInt("wholesaleId"), bought.getJSONObject(i).optDouble("price") * bought.getJSONObject(i).optInt("amount"));
        }
        return goods;
    }

    /** What is left of the order to pay by a third party: its total less what month pay and the balance take. */
    static double leftToPay(JSONObject order) {
        return round(order.optDouble("total") - order.optDouble("monthPay", 0) - order.optDouble("balancePay", 0));
    }

    private static void addLine(Map<Integer, JSONObject> lines, JSONObject item) throws Exception {
        if (item != null) {
            lines.put(item.optInt("wholeSaleId"), item);
        }
    }

    // ---------------------------------------------------------------- my orders

    /**
     * getWholesaleOrdersV4270: the user's orders by operationType (0 all, 1 to pay, 2 to receive, 3 to review: received
     * without marks), paged.
     */
    static JSONObject getWholesaleOrders(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        String type = request.string("operationType");
        String key = request.string("searchKey");
        String provider = request.string("searchProvider");
        List<JSONObject> found = new ArrayList<>();
        synchronized (state) {
            for (int i = state.orders.size() - 1; i >= 0; i--) {
                JSONObject order = state.orders.get(i);
                if (!order.optString("userId").equals(user.optString("userId"))) {
                    continue;
                }
                String status = order.optString("status");
                if (("1".equals(type) && !"unpaid".equals(status)) || ("2".equals(type) && !"paid".equals(status))
                        || ("3".equals(type) && (!"received".equals(status) || order.has("assess")))) {
                    continue;
                }
                if (!key.isEmpty() && !key.equals("null") && !order.toString().contains(key)) {
                    continue;
                }
                if (!provider.isEmpty() && !provider.equals("null") && !provider.equals(order.optString("providerId"))) {
                    continue;
                }
                found.add(orderItem(state, order));
            }
        }
        int size = request.integer("pageSize", 10);
        return Reply.ok(new JSONObject().put("orderInfo", new JSONArray(page(found, request.page(), size))));
    }

    /** getWholesaleOrderHeadInfo: the head of my orders (store name, favourites, products bought). */
    static JSONObject getWholesaleOrderHeadInfo(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        java.util.Set<Integer> bought = new java.util.HashSet<>();
        java.util.Set<Integer> drugs = new java.util.HashSet<>();
        synchronized (state) {
            for (JSONObject order : state.orders) {
                if (order.optString("userId").equals(user.optString("userId")) && !"cancelled".equals(order.optString("status"))) {
                    JSONArray items = order.getJSONArray("items");
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject product = state.product(items.getJSONObject(i).optString("wholesaleId"));
                        bought.add(product.optInt("wholesaleId"));
                        drugs.add(product.optInt("drugId"));
                    }
                }
            }
        }
        JSONObject store = state.store(user.optString("drugstoreid"));
        JSONObject data = new JSONObject();
        data.put("storeName", store == null ? "" : store.optString("storeFullName"));
        data.put("favorWholesales", favourites(state, user).size());
        data.put("favorProviders", SupplierPart.followed(state, user).size());
        data.put("historyWholesales", 0);
        data.put("numberOfPurchasedProducts", drugs.size());
        data.put("numberOfVarieties", bought.size());
        data.put("gsp_certification", 2);
        return Reply.ok(data);
    }

    /** orderTakeover2: the user confirms receipt of a paid order, with the marks given. */
    static JSONObject orderTakeover(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        synchronized (state) {
            JSONObject order = state.order(request.string("orderid"));
            if (order == null || !order.optString("userId").equals(user.optString("userId"))) {
                return Reply.fail(Reply.INVALID_PARAM, "订单不存在");
            }
            if (!"paid".equals(order.optString("status"))) {
                return Reply.fail(Reply.UNKNOWN, "该订单不能确认收货");
            }
            order.put("status", "received");
            order.put("assess", OrderPart.marks(request));
        }
        return Reply.ok(new JSONObject());
    }

    /** deleteWholesaleOrder: a cancelled or finished order of the user leaves the list. */
    static JSONObject deleteWholesaleOrder(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        synchronized (state) {
            JSONObject order = state.order(request.string("orderId"));
            if (order == null || !order.optString("userId").equals(user.optString("userId"))) {
                return Reply.fail(Reply.INVALID_PARAM, "订单不存在");
            }
            if (!"cancelled".equals(order.optString("status")) && !"received".equals(order.optString("status"))) {
                return Reply.fail(Reply.UNKNOWN, "该订单不能删除");
            }
            state.orders.remove(order);
        }
        return Reply.ok(new JSONObject().put("success", 1).put("msg", "删除成功"));
    }

    /** getUnPayAndUnTokenOrderNum: orders waiting to be paid and to be received. */
    static JSONObject getUnPayAndUnTakeOverOrderNum(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        int unpaid = 0;
        int toReceive = 0;
        synchronized (state) {
            for (JSONObject order : state.orders) {
                if (order.optString("userId").equals(user.optString("userId"))) {
                    unpaid += "unpaid".equals(order.optString("status")) ? 1 : 0;
                    toReceive += "paid".equals(order.optString("status")) ? 1 : 0;
                }
            }
        }
        return Reply.ok(new JSONObject().put("unPayNum", unpaid).put("unTakeOverNum", toReceive));
    }

    /**
     * getUserCertLack: what my orders warns of (CertLackDialog): a store not joined, or one whose qualifications are
     * not certified (verifystate 2), lacks them, and the warning names the user's latest live order (orderId, its
     * time in seconds as addTime, which the app keeps to warn once an order); nothing lacks: no message.
     */
    static JSONObject getUserCertLack(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        String lack = !"1".equals(user.optString("isjoindrugstore")) ? "您还没有加入门店，供应商无法审核您的采购资质，请先加入门店。"
                : user.optInt("verifystate") == 2 ? "" : "您的门店资质证照不全，供应商审核通过前订单暂不发货，请尽快上传资质证照。";
        JSONObject data = new JSONObject();
        data.put("certLackMsg", lack);
        data.put("providerOpenAcctTips", new JSONArray());
        data.put("openAcctTipsForOrderDetail", "");
        data.put("orderId", 0);
        data.put("addTime", 0);
        synchronized (state) {
            for (JSONObject order : state.orders) {
                if (!lack.isEmpty() && order.optString("userId").equals(user.optString("userId"))
                        && !"cancelled".equals(order.optString("status"))) {
                    Date time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(order.optString("time"));
                    data.put("orderId", order.optInt("orderId")).put("addTime", time.getTime() / 1000);
                }
            }
        }
        return Reply.ok(data);
    }

    /**
     * getOrderExtraInfo: for each of the user's orders asked (extraInModelList [{orderId, providerId, storeId}]),
     * keyed by the order id, whether its supplier gives the store drug reports (dqAcctState 1 when the supplier's
     * dqAcctStoreIds names the store); my orders and order detail then offer the reports of an order on its way.
     * Orders not the user's are left out.
     */
    static JSONObject getOrderExtraInfo(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        JSONArray asked = request.array("extraInModelList");
        JSONObject data = new JSONObject();
        for (int i = 0; i < asked.length(); i++) {
            JSONObject one = asked.optJSONObject(i);
            JSONObject order = one == null ? null : state.order(one.optString("orderId"));
            if (order == null || !order.optString("userId").equals(user.optString("userId"))) {
                continue;
            }
            JSONObject provider = state.provider(order.optString("providerId"));
            JSONArray stores = provider == null ? null : provider.optJSONArray("dqAcctStoreIds");
            boolean reports = stores != null && stores.toString().contains("\"" + one.optString("storeId") + "\"");
            data.put(order.optString("orderId"), new JSONObject().put("orderId", order.optInt("orderId"))
                    .put("providerId", order.optInt("providerId")).put("providerCode", "" + order.optInt("providerId"))
                    .put("dqAcctState", reports ? 1 : 0));
        }
        return Reply.ok(data);
    }

    /**
     * getWholesaleOrderDetail: one order of the user (orderid) as OrderDetail reads it: its state and the buttons that
     * state offers, the receiver, the products, the payment, and once paid its delivery and after-sales; another's or
     * an unknown id fails.
     */
    static JSONObject getWholesaleOrderDetail(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        JSONObject order = state.order(request.string("orderid").isEmpty() ? request.string("orderId") : request.string("orderid"));
        if (order == null || !order.optString("userId").equals(user.optString("userId"))) {
            return Reply.fail(Reply.INVALID_PARAM, "订单不存在");
        }
        String status = order.optString("status");
        boolean shipped = "paid".equals(status) || "received".equals(status);
        JSONObject info = new JSONObject();
        info.put("orderId", order.optInt("orderId"));
        info.put("orderSn", order.optString("sn"));
        info.put("orderAddTime", order.optString("time"));
        info.put("status", statusText(status));
        info.put("isUnPay", "unpaid".equals(status));
        info.put("hasDxQualified", OrderPart.needsDocs(state, user, order.optInt("providerId")));
        // an unpaid order may be paid within a day of being placed: the seconds left
        long placed = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(order.optString("time")).getTime();
        info.put("leaveTime", Math.max(0, (placed + 24 * 3600 * 1000L - System.currentTimeMillis()) / 1000));
        JSONArray drugs = new JSONArray();
        JSONArray items = order.getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            drugs.put(new JSONObject().put("wholesaleId", item.optInt("wholesaleId")).put("drugName", item.optString("drugName"))
                    .put("specification", item.optString("specification")).put("drugFactoryName", item.optString("manufacturer"))
                    .put("unit", item.optString("unit")).put("drugAmount", item.optInt("amount"))
                    .put("drugDisplayAmount", item.optInt("amount")).put("drugPrice", item.optDouble("price"))
                    .put("logo", item.optString("logo")).put("refundMaxAmount", item.optInt("amount")));
            JSONObject afterSale = OrderPart.openAfterSale(state, order, item.optInt("wholesaleId"));
            if (afterSale != null) {
                drugs.getJSONObject(i).put("afterSaleId", afterSale.optInt("afterSaleId")).put("buttonStatus", 2).put("afterSaleButtonName", "售后详情");
            }
        }
        JSONObject provider = new JSONObject().put("providerId", order.optInt("providerId"))
                .put("providerName", order.optString("providerName")).put("drugNum", items.length())
                .put("totalPrice", order.optDouble("total")).put("isCanJumpToStore", true)
                .put("deliveryList", new JSONArray().put(new JSONObject().put("deliveryName", "商家配送")
                        .put("deliveryTotalAmount", items.length()).put("wholesaleDrugList", drugs)));
        JSONObject drugInfo = new JSONObject().put("drugNum", items.length()).put("kind", items.length())
                .put("message", order.optString("message")).put("list", new JSONArray().put(provider));
        // the goods, a row for each part the order took (its coupon, the supplier's cashback, month pay, the balance),
        // and what is left for the third party
        double goods = round(order.optDouble("total") + order.optDouble("couponCut", 0) + order.optDouble("cashBackPay", 0));
        double rest = leftToPay(order);
        JSONArray head = new JSONArray().put(new JSONObject().put("key", "商品金额").put("value", "￥" + money(goods)));
        String[][] parts = {{"couponCut", "优惠券"}, {"cashBackPay", "商家返利"}, {"monthPay", "月结"}, {"balancePay", "余额"}};
        for (String[] part : parts) {
            if (order.optDouble(part[0], 0) > 0) {
                head.put(new JSONObject().put("key", part[1]).put("value", "￥" + money(order.optDouble(part[0]))));
            }
        }
        JSONObject payInfo = new JSONObject().put("total_cost", goods).put("third_party_pay", rest).put("head", head)
                .put("foot", new JSONArray().put(new JSONObject().put("key", "unpaid".equals(status) ? "需付款" : "实付款")
                        .put("value", "￥" + money(rest))));
        JSONObject takeover = state.data.optJSONObject("takeover");
        JSONObject store = state.store(user.optString("drugstoreid"));
        JSONObject providerData = state.provider(order.optString("providerId"));
        JSONObject data = new JSONObject();
        data.put("orderInfo", info);
        data.put("drugInfo", drugInfo);
        data.put("payInfo", payInfo);
        data.put("takeOverInfo", new JSONObject().put("userName", takeover.optString("addressee")).put("phone", takeover.optString("phone"))
                .put("addr", takeover.optString("consignee")).put("storetitle", store == null ? "" : store.optString("storeFullName"))
                .put("gsp_certification", 1));
        data.put("btnInfo", new JSONObject().put("hasPay", "unpaid".equals(status)).put("hasTakeOver", "paid".equals(status))
                .put("hasShowProcess", "paid".equals(status)).put("hasEvaluateBtn", "received".equals(status))
                .put("isAlreadyEvaluate", order.has("assess")));
        data.put("imInfo", new JSONObject().put("ps_providerid", order.optInt("providerId")).put("ps_providername", order.optString("providerName"))
                .put("ps_providershortname", providerData == null ? "" : providerData.optString("shortName")).put("ps_logo_url", ""));
        data.put("is_im", true);
        data.put("hasAfter", shipped);
        data.put("hasProcess", shipped);
        data.put("processInfo", new JSONObject().put("logistics_name", "").put("logistics_no", "").put("createTime", order.optString("time")));
        // once shipped: the supplier's invoice, the drug reports of a supplier that gives the store them, the bank's receipt
        data.put("drugReportInfo", new JSONObject().put("hasDrugRport", OrderPart.hasReports(state, user, order)));
        if (shipped) {
            data.put("invoiceTypeInfo", new JSONObject().put("invs", OrderPart.invoices(state, order)));
            payInfo.put("showMyBankEntrance", true);
        }
        data.put("cashBackInfo", OrderPart.cashBackInfo(state, order));
        data.put("recommendation", new JSONArray());
        data.put("delivering", "paid".equals(status));
        OrderPart.detailActions(state, order, data);
        return Reply.ok(data);
    }

    /** orderCancel: an unpaid order of the user is cancelled and its stock given back. */
    static JSONObject orderCancel(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        synchronized (state) {
            JSONObject order = state.order(request.string("orderid"));
            if (order == null || !order.optString("userId").equals(user.optString("userId"))) {
                return Reply.fail(Reply.INVALID_PARAM, "订单不存在");
            }
            if (!"unpaid".equals(order.optString("status"))) {
                return Reply.fail(Reply.UNKNOWN, "该订单不能取消");
            }
            JSONArray items = order.getJSONArray("items");
            for (int i = 0; i < items.length(); i++) {
                JSONObject product = state.product(items.getJSONObject(i).optString("wholesaleId"));
                product.put("stock", product.optInt("stock") + items.getJSONObject(i).optInt("amount"));
            }
            order.put("status", "cancelled");
        }
        return Reply.ok(new JSONObject());
    }

    // ---------------------------------------------------------------- coupons

    /** getUnclaimedCouponsList(V4): the coupons of the suppliers (providerId, or all), marked when claimed. */
    static JSONObject getUnclaimedCouponsList(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        String providerId = request.string("providerId");
        JSONArray groups = request.array("couponTypeGroupIds");
        JSONArray list = new JSONArray();
        JSONArray coupons = state.list("coupons");
        for (int i = 0; i < coupons.length(); i++) {
            JSONObject c = coupons.getJSONObject(i);
            if (!providerId.isEmpty() && !providerId.equals(c.optString("providerId")) || c.has("couponGrabId")) {
                continue;
            }
            if (groups.length() > 0 && !groups.toString().contains(c.optString("couponTypeGroupId"))) {
                continue;
            }
            list.put(coupon(state, user, c));
        }
        JSONObject data = new JSONObject();
        data.put("plateformCouponList", new JSONArray());
        data.put("providerCoupons", new JSONObject().put("couponList", list)
                .put("providerId", providerId.isEmpty() ? 0 : Integer.parseInt(providerId)).put("describe", ""));
        data.put("distributorProviderCoupons", new JSONArray());
        data.put("title", "领取优惠券");
        return Reply.ok(data);
    }

    /** userClaimWholesaleCoupon: claims a coupon (couponTypeId) once, while some remain. */
    static JSONObject userClaimWholesaleCoupon(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        synchronized (state) {
            JSONObject c = State.find(state.list("coupons"), "couponTypeId", request.string("couponTypeId"));
            if (c == null) {
                return Reply.fail(Reply.INVALID_PARAM, "优惠券不存在");
            }
            String key = user.optString("userId") + ":" + c.optString("couponTypeId");
            if (state.claimedCoupons.contains(key)) {
                return Reply.fail(Reply.UNKNOWN, "您已领取过该优惠券");
            }
            if (c.optInt("remainAmount") <= 0) {
                return Reply.fail(Reply.UNKNOWN, "优惠券已领完");
            }
            c.put("remainAmount", c.optInt("remainAmount") - 1);
            state.claimedCoupons.add(key);
            return Reply.ok(coupon(state, user, c).put("message", "领取成功"));
        }
    }

    /**
     * getAllTabCouponList / getProviderCouponList: the coupon center, one card per coupon with its state for the user (the
     * timed grab's coupons apart, in grapCouponInfoMap while it runs); the first-order and variety tabs where data.json
     * has such coupons, the first-order block with the cards of its tab; the recommended block, for each supplier with a
     * coupon of its own, its first product in stock with that coupon; the featured suppliers' first screen.
     */
    static JSONObject getAllTabCouponList(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        JSONArray cards = new JSONArray();
        JSONArray firstOrderCards = new JSONArray();
        boolean firstOrder = false;
        boolean variety = false;
        JSONArray coupons = state.list("coupons");
        for (int i = 0; i < coupons.length(); i++) {
            JSONObject c = coupons.getJSONObject(i);
            if (!c.has("couponGrabId")) {
                cards.put(card(state, user, c));
            }
            if (c.optBoolean("firstOrder")) {
                firstOrderCards.put(card(state, user, c));
            }
            firstOrder |= c.optBoolean("firstOrder");
            variety |= c.has("wholesaleIds");
        }
        JSONObject data = new JSONObject();
        data.put("allTabCouponList", cards);
        data.put("providerCouponList", cards);
        data.put("recommendedCouponList", recommended(state, user));
        data.put("hotCouponList", new JSONArray());
        data.put("firstOrderCouponList", firstOrderCards);
        data.put("varietyCouponList", new JSONArray());
        data.put("hasFirstOrderCoupons", firstOrder).put("hasVarietyCoupons", variety);
        data.put("selectedCouponDTO", featured(state, user, request, 1, 2));
        data.put("grapCouponInfoMap", grab(state, user));
        return Reply.ok(data);
    }

    /**
     * The coupon center's recommended block: for each supplier with a coupon of its own (not the timed grab's, not a
     * first order's), its first product in stock, with that coupon's card and the product's least amount to buy.
     */
    private static JSONArray recommended(State state, JSONObject user) throws Exception {
        JSONArray list = new JSONArray();
        JSONArray providers = state.list("providers");
        for (int i = 0; i < providers.length(); i++) {
            int providerId = providers.getJSONObject(i).optInt("providerId");
            JSONObject own = null;
            JSONArray coupons = state.list("coupons");
            for (int j = 0; own == null && j < coupons.length(); j++) {
                JSONObject c = coupons.getJSONObject(j);
                own = c.optInt("providerId") == providerId && !c.has("couponGrabId") && !c.optBoolean("firstOrder") ? c : null;
            }
            JSONObject product = null;
            for (JSONObject p : products(state)) {
                if (p.optInt("providerId") == providerId && p.optInt("stock") > 0) {
                    product = p;
                    break;
                }
            }
            if (own != null && product != null) {
                JSONObject card = card(state, user, own).put("providerLogo", providers.getJSONObject(i).optString("logo", ""));
                list.put(new JSONObject().put("providerId", providerId).put("couponSummary", own.optString("name"))
                        .put("drugName", product.optString("drugName")).put("wholesaleId", product.optInt("wholesaleId"))
                        .put("wholesaleNum", product.optInt("minAmount", 1)).put("price", product.optDouble("price"))
                        .put("imageUrl", product.optString("imageUrl")).put("excellentTags", new JSONArray())
                        .put("providerCouponGroupInfo", card));
            }
        }
        return list;
    }

    /**
     * getHotCouponList / getFirstOrderCouponList / getVatietyCouponList: a tab of the coupon center, by the path: 热门券
     * the coupons still to be had or the user's, the fewest left first; 首单券 those for a first order (firstOrder); 专品券
     * those on some products (wholesaleIds), tagged with their group.
     */
    static JSONObject getCouponTab(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        boolean hot = "getHotCouponList".equals(request.path);
        boolean firstOrder = "getFirstOrderCouponList".equals(request.path);
        List<JSONObject> found = new ArrayList<>();
        JSONArray coupons = state.list("coupons");
        for (int i = 0; i < coupons.length(); i++) {
            JSONObject c = coupons.getJSONObject(i);
            if (hot ? !c.has("couponGrabId") && (c.optInt("remainAmount") > 0 || holds(state, user, c))
                    : firstOrder ? c.optBoolean("firstOrder") : c.has("wholesaleIds")) {
                found.add(c);
            }
        }
        if (hot) {
            found.sort(java.util.Comparator.comparingInt(c -> c.optInt("remainAmount")));
        }
        JSONArray list = new JSONArray();
        for (JSONObject c : found) {
            list.put(card(state, user, c));
        }
        return Reply.ok(new JSONObject().put(hot ? "hotCouponList" : firstOrder ? "firstOrderCouponList" : "varietyCouponList", list));
    }

    /**
     * getSelectedProviderCouponList: the featured suppliers' page selectedCouponPageNo (the center's first screen held
     * pages 1 and 2), less those shown (displayedProviderIds).
     */
    static JSONObject getSelectedProviderCouponList(State state, Request request) throws Exception {
        int page = Math.max(1, request.integer("selectedCouponPageNo", 1));
        return Reply.ok(new JSONObject().put("selectedCouponDTO", featured(state, state.user(request), request, page, page)));
    }

    /**
     * The featured suppliers (平台精选): the first supplier with a coupon of its own is the pick (strongPush, with its count
     * of products), each other one's first coupon a card; pages first..last of these cards (selectedCouponPageSize, counted
     * from 1), the pick with page 1.
     */
    private static JSONObject featured(State state, JSONObject user, Request request, int first, int last) throws Exception {
        List<JSONObject> cards = new ArrayList<>();
        JSONArray providers = state.list("providers");
        for (int i = 0; i < providers.length(); i++) {
            JSONObject own = State.find(state.list("coupons"), "providerId", providers.getJSONObject(i).optString("providerId"));
            if (own != null) {
                cards.add(card(state, user, own));
            }
        }
        int size = Math.max(1, request.integer("selectedCouponPageSize", 9));
        JSONArray shown = request.array("displayedProviderIds");
        JSONArray list = new JSONArray();
        for (JSONObject card : cards.subList(Math.min(cards.size(), 1 + (first - 1) * size), Math.min(cards.size(), 1 + last * size))) {
            if (!shown.toString().matches(".*\\b" + card.optInt("providerId") + "\\b.*")) {
                list.put(card);
            }
        }
        JSONArray pick = new JSONArray();
        if (first == 1 && !cards.isEmpty()) {
            int count = 0;
            for (JSONObject product : products(state)) {
                count += product.optInt("providerId") == cards.get(0).optInt("providerId") ? 1 : 0;
            }
            pick.put(new JSONObject().put("providerCouponGroupInfo", cards.get(0)).put("wholesaleNum", count).put("excellentTags", new JSONArray()));
        }
        return new JSONObject().put("providerCouponGroupInfoList", list).put("strongPushProviderCouponGroupInfo", pick);
    }

    /**
     * The timed grab (data.json couponGrab) while it runs, else null: its coupons (couponGrabId), each with how many are
     * taken of maxAmount and its state for the user (takeStatus 0 not begun, 1 to grab, 2 gone, 3 the user's).
     */
    private static JSONObject grab(State state, JSONObject user) throws Exception {
        JSONObject grab = state.data.optJSONObject("couponGrab");
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        long now = System.currentTimeMillis() / 1000;
        if (grab == null || now > time.parse(grab.optString("endTime")).getTime() / 1000) {
            return null;
        }
        long begin = time.parse(grab.optString("beginTime")).getTime() / 1000;
        JSONArray list = new JSONArray();
        JSONArray coupons = state.list("coupons");
        for (int i = 0; i < coupons.length(); i++) {
            JSONObject c = coupons.getJSONObject(i);
            if (c.optInt("couponGrabId") != grab.optInt("couponGrabId")) {
                continue;
            }
            int taken = c.optInt("maxAmount") - c.optInt("remainAmount");
            list.put(new JSONObject().put("couponTypeId", c.optInt("couponTypeId")).put("grabCouponId", grab.optInt("couponGrabId"))
                    .put("name", c.optString("name")).put("type", 11).put("price", c.optDouble("maxCash")).put("minPay", c.optDouble("minPay"))
                    .put("getAmount", taken).put("maxAmount", c.optInt("maxAmount")).put("takeRate", (double) taken / c.optInt("maxAmount"))
                    .put("beginTime", time.parse(c.optString("beginTime") + " 00:00:00").getTime() / 1000)
                    .put("endTime", time.parse(c.optString("endTime") + " 23:59:59").getTime() / 1000)
                    .put("takeStatus", now < begin ? 0 : holds(state, user, c) ? 3 : c.optInt("remainAmount") <= 0 ? 2 : 1));
        }
        return new JSONObject().put("couponGrabId", grab.optInt("couponGrabId")).put("grabStatus", now < begin ? 0 : 1)
                .put("activeTime", begin).put("grabTimeDistance", Math.max(0, begin - now))
                .put("grabEndTime", time.parse(grab.optString("endTime")).getTime() / 1000).put("grabCouponInfoList", list);
    }

    /**
     * userGrabCoupon: grabs a coupon of the timed grab (couponGrabId, couponTypeId) while it runs: grabStatus 1 got (now
     * the user's, one fewer left), 2 gone, 3 the user has it already.
     */
    static JSONObject userGrabCoupon(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        synchronized (state) {
            JSONObject c = State.find(state.list("coupons"), "couponTypeId", request.string("couponTypeId"));
            JSONObject grab = grab(state, user);
            if (c == null || grab == null || grab.optInt("grabStatus") != 1 || !c.optString("couponGrabId").equals(request.string("couponGrabId"))) {
                return Reply.fail(Reply.INVALID_PARAM, "抢券未开始或已结束");
            }
            int status = holds(state, user, c) ? 3 : c.optInt("remainAmount") <= 0 ? 2 : 1;
            if (status == 1) {
                c.put("remainAmount", c.optInt("remainAmount") - 1);
                state.claimedCoupons.add(user.optString("userId") + ":" + c.optString("couponTypeId"));
            }
            return Reply.ok(new JSONObject().put("grabStatus", status).put("grapMessage", status == 1 ? "抢券成功" : status == 2 ? "优惠券已抢光" : "您已抢过该优惠券"));
        }
    }

    /**
     * getEmptyCartCouponInfo: the empty cart's coupon, of a supplier, whose products the cart then lists: the first the
     * user may claim, else the first (status 1: none to claim, the block leads to the store).
     */
    static JSONObject getEmptyCartCouponInfo(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        JSONObject shown = null;
        JSONArray coupons = state.list("coupons");
        for (int i = 0; i < coupons.length(); i++) {
            JSONObject c = coupons.getJSONObject(i);
            if (c.optInt("providerId") <= 0 || c.has("couponGrabId")) {
                continue;
            }
            shown = shown == null ? c : shown;
            if (card(state, user, c).optInt("status") == 0) {
                shown = c;
                break;
            }
        }
        JSONObject data = new JSONObject().put("pageSize", 20);
        if (shown != null) {
            JSONObject card = card(state, user, shown);
            data.put("providerCouponGroupInfo", card.put("status", card.optInt("status") == 0 ? 0 : 1)
                    .put("couponUseNote", "仅限" + card.optString("providerName") + "商品使用"));
        }
        return Reply.ok(data);
    }

    /** receiveAllGroupCoupons: claims every coupon of the group (couponTypeGroupId) the user has not got yet. */
    static JSONObject receiveAllGroupCoupons(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        int got = 0;
        boolean known = false;
        synchronized (state) {
            JSONArray coupons = state.list("coupons");
            for (int i = 0; i < coupons.length(); i++) {
                JSONObject c = coupons.getJSONObject(i);
                if (!c.optString("couponTypeGroupId").equals(request.string("couponTypeGroupId"))) {
                    continue;
                }
                known = true;
                String key = user.optString("userId") + ":" + c.optString("couponTypeId");
                if (!state.claimedCoupons.contains(key) && c.optInt("remainAmount") > 0) {
                    c.put("remainAmount", c.optInt("remainAmount") - 1);
                    state.claimedCoupons.add(key);
                    got++;
                }
            }
        }
        if (!known) {
            return Reply.fail(Reply.INVALID_PARAM, "优惠券不存在");
        }
        if (got == 0) {
            return Reply.fail(Reply.UNKNOWN, "您已领取过或优惠券已领完");
        }
        return Reply.ok(new JSONObject().put("status", 1).put("message", "成功领取" + got + "张优惠券"));
    }

    private static java.util.Set<Integer> favourites(State state, JSONObject user) {
        return state.favourites.computeIfAbsent(user.optString("userId"), k -> java.util.Collections.synchronizedSet(new java.util.LinkedHashSet<>()));
    }

    private static Map<Integer, String> viewHistory(State state, JSONObject user) {
        return state.viewHistory.computeIfAbsent(user.optString("userId"), k -> java.util.Collections.synchronizedMap(new LinkedHashMap<>()));
    }

    // ---------------------------------------------------------------- helpers

    /** Whether the user (maybe null) holds the coupon. */
    static boolean holds(State state, JSONObject user, JSONObject c) {
        return user != null && state.claimedCoupons.contains(user.optString("userId") + ":" + c.optString("couponTypeId"));
    }

    /**
     * A coupon's card in the coupon center, with its state for the user (0 to claim, 1 none left, 2 claimed); a coupon of
     * several suppliers (providerIds) is a group of type 7, its stores listed; one on some products (wholesaleIds) of
     * type 22, its group the tag of their search.
     */
    private static JSONObject card(State state, JSONObject user, JSONObject c) throws Exception {
        JSONObject provider = state.provider(c.optString("providerId"));
        int status = holds(state, user, c) ? 2 : c.optInt("remainAmount") <= 0 ? 1 : 0;
        JSONArray stores = new JSONArray();
        for (int j = 0; c.optJSONArray("providerIds") != null && j < c.optJSONArray("providerIds").length(); j++) {
            stores.put(c.optJSONArray("providerIds").optString(j));
        }
        int type = stores.length() > 0 ? 7 : c.has("wholesaleIds") ? 22 : 0;
        return new JSONObject().put("providerId", c.optInt("providerId"))
                .put("couponTypeGroupType", type).put("providerIdList", stores)
                .put("providerName", provider == null ? "" : provider.optString("name"))
                .put("couponTypeGroupId", c.optInt("couponTypeGroupId")).put("couponName", c.optString("name"))
                .put("tagId", type == 22 ? c.optInt("couponTypeGroupId") : 0).put("couponTagId", type == 22 ? c.optInt("couponTypeGroupId") : 0)
                .put("tagName", type == 22 ? c.optString("name") : "")
                .put("couponSize", money(c.optDouble("maxCash"))).put("couponUnit", "元")
                .put("couponNote", "满" + money(c.optDouble("minPay")) + "元可用").put("status", status).put("state", status)
                .put("beginDate", c.optString("beginTime")).put("endDate", c.optString("endTime")).put("isProviderCoupons", 1);
    }

    private static JSONObject coupon(State state, JSONObject user, JSONObject c) throws Exception {
        boolean claimed = user != null && state.claimedCoupons.contains(user.optString("userId") + ":" + c.optString("couponTypeId"));
        return new JSONObject().put("couponTypeId", c.optInt("couponTypeId")).put("couponTypeGroupId", c.optInt("couponTypeGroupId"))
                .put("providerId", c.optInt("providerId")).put("name", c.optString("name"))
                .put("note", "满" + money(c.optDouble("minPay")) + "元可用").put("minPay", c.optDouble("minPay"))
                .put("maxCash", c.optDouble("maxCash")).put("price", money(c.optDouble("maxCash")))
                .put("remainAmount", c.optInt("remainAmount")).put("getMax", c.optInt("getMax"))
                .put("beginTimeStr", c.optString("beginTime")).put("endTimeStr", c.optString("endTime"))
                .put("type", claimed ? 1 : 0).put("tagName", claimed ? "已领取" : "");
    }

    private static JSONObject orderItem(State state, JSONObject order) throws Exception {
        String status = order.optString("status");
        JSONArray items = order.getJSONArray("items");
        JSONObject item = new JSONObject();
        item.put("orderId", order.optInt("orderId"));
        item.put("sn", order.optString("sn"));
        item.put("orderTitle", items.length() > 0 ? items.getJSONObject(0).optString("drugName") : "");
        item.put("status", statusText(status));
        item.put("totalCost", money(order.optDouble("total")));
        item.put("orderTime", order.optString("time"));
        item.put("provider_name", order.optString("providerName"));
        item.put("providerId", order.optInt("providerId"));
        item.put("drugNum", items.length());
        item.put("hasCancelBtn", "unpaid".equals(status));
        item.put("hasPayNowBtn", "unpaid".equals(status));
        item.put("hasDeleteBtn", "cancelled".equals(status));
        item.put("hasTakeOverBtn", "paid".equals(status));
        item.put("hasProcessBtn", "paid".equals(status));
        item.put("hasEvaluateBtn", "received".equals(status));
        item.put("alreadyEvaluate", order.has("assess"));
        item.put("hasBuyAgainBtn", !"unpaid".equals(status));
        item.put("delivering", "paid".equals(status));
        boolean docs = OrderPart.needsDocs(state, State.find(state.list("accounts"), "userId", order.optString("userId")), order.optInt("providerId"));
        item.put("hasDxQualified", docs);
        // where to mail them instead: the supplier's account opening page (WebPart's providerOpenAccountProcess)
        item.put("showGoToOpenAcctBtn", docs);
        if ("paid".equals(status)) {
            item.put("deliveryStatusDTO", new JSONObject().put("status", "商家备货配送中").put("time", order.optString("time")));
        }
        // the products (refundStatus: the state of an open after-sale, -1 none) and the counts of my orders' rows
        JSONArray shown = new JSONArray();
        int quantity = 0;
        for (int i = 0; i < items.length(); i++) {
            JSONObject line = items.getJSONObject(i);
            JSONObject afterSale = OrderPart.openAfterSale(state, order, line.optInt("wholesaleId"));
            quantity += line.optInt("amount");
            shown.put(new JSONObject().put("wholeSaleId", line.optInt("wholesaleId")).put("productName", line.optString("drugName"))
                    .put("unit", line.optString("unit")).put("productQuantity", "" + line.optInt("amount"))
                    .put("thumbnailsUrl", line.optString("logo")).put("refundStatus", afterSale == null ? "-1" : afterSale.optString("status"))
                    .put("refundAmount", money(afterSale == null ? 0 : line.optDouble("price") * afterSale.optInt("amount"))));
        }
        item.put("merchandiseDisplayList", shown);
        item.put("merchandiseStatisticsVO", new JSONObject().put("productQuantity", "" + quantity)
                .put("numberOfVarieties", "" + items.length()).put("totalOrderAmount", money(order.optDouble("total")))
                .put("actualPayments", money("unpaid".equals(status) || "cancelled".equals(status) ? 0 : order.optDouble("total"))));
        return item;
    }

    private static String statusText(String status) {
        switch (status) {
            case "unpaid":
                return "等待您付款";
            case "paid":
                return "等待收货";
            case "received":
                return "已完成";
            default:
                return "已取消";
        }
    }

    private static JSONObject cartItem(JSONObject product, JSONObject provider, JSONObject line) throws Exception {
        JSONObject item = new JSONObject();
        item.put("cartId", product.optString("wholesaleId"));
        item.put("wholesaleId", product.optString("wholesaleId"));
        item.put("drugName", product.optString("drugName"));
        item.put("drugSpec", product.optString("specification"));
        item.put("drugFactoryName", product.optString("manufacturer"));
        item.put("logo", product.optString("imageUrl"));
        item.put("unitPrice", product.optDouble("price"));
        item.put("unit", product.optString("unit"));
        item.put("drugAmount", line.optInt("amount"));
        item.put("orignalAmount", line.optInt("amount"));
        item.put("drugMinAmount", product.optInt("minAmount", 1));
        item.put("maxAmount", product.optInt("stock"));
        item.put("isChosen", line.optInt("isChosen"));
        item.put("isValid", true);
        item.put("canConfirm", true);
        item.put("providerId", provider.optInt("providerId"));
        item.put("providerName", provider.optString("name"));
        item.put("provider", provider.optString("shortName"));
        item.put("deliveryFloor", provider.optDouble("deliveryFloor"));
        item.put("step", product.optInt("minAmount", 1));
        item.put("stepCnt", stepCnt(product));
        item.put("stepPrice", stepPrice(product));
        item.put("wholesaleCashBack", new JSONObject().put("cashBackTags", new JSONArray()));
        item.put("saleType", product.optInt("sale_type", 1));
        item.put("jumpProviderId", provider.optInt("providerId"));
        item.put("jumpingProviderId", provider.optInt("providerId"));
        return item;
    }

    /** The amount popup's (BuyPopupWindow) product: its least amount, step, stock, tier prices and what the user's (null: none) cart holds of it. */
    static JSONObject joinCarMap(State state, JSONObject user, JSONObject product) throws Exception {
        JSONObject line = user == null ? null : state.cart(user).get(product.optInt("wholesaleId"));
        return new JSONObject().put("logo", product.optString("imageUrl")).put("drugName", product.optString("drugName"))
                .put("unit", product.optString("unit")).put("joinedAmount", line == null ? 0 : line.optInt("amount"))
                .put("drugMinAmount", product.optInt("minAmount", 1)).put("maxAmount", product.optInt("stock"))
                .put("step", product.optInt("minAmount", 1)).put("message", product.optInt("stock") > 0 ? "" : "已售罄")
                .put("stepCnt", stepCnt(product)).put("stepPrice", stepPrice(product))
                .put("stockStatus", product.optInt("stock") > 0 ? "有货" : "缺货").put("limitMessage", "").put("discountTags", new JSONArray());
    }

    /** A product as WholesalesModel reads it, with the amount popup's joinCarMap for the user (null: none). */
    static JSONObject wholesale(State state, JSONObject user, JSONObject product) throws Exception {
        JSONObject provider = state.provider(product.optString("providerId"));
        JSONObject w = new JSONObject();
        w.put("wholesaleid", product.optInt("wholesaleId"));
        w.put("drugname", product.optString("drugName"));
        w.put("cn_name", product.optString("drugName"));
        w.put("manufacturer", product.optString("manufacturer"));
        w.put("drugimageurl", product.optString("imageUrl"));
        w.put("unit", product.optString("unit"));
        w.put("minamount", product.optInt("minAmount", 1));
        w.put("price", money(product.optDouble("price")));
        w.put("minprice", money(product.optDouble("price")));
        w.put("maxprice", money(product.optDouble("price")));
        w.put("old_price", money(product.optDouble("oldPrice")));
        w.put("providerId", product.optInt("providerId"));
        w.put("provider_id", product.optInt("providerId"));
        w.put("abbreviation", provider == null ? "" : provider.optString("shortName"));
        w.put("normal_state", product.optInt("stock") > 0 ? 0 : 1);
        w.put("avaliable", product.optInt("stock") > 0 ? 1 : 0);
        // total is the units sold (the lists show "已售N"), from the orders not cancelled
        w.put("total", sold(state, product.optInt("wholesaleId")));
        w.put("sale_type", product.optInt("sale_type", 1));
        w.put("activitytype", product.optInt("activitytype"));
        w.put("promotionalLabels", new JSONArray());
        w.put("providerDisInfo", new JSONArray());
        w.put("spec_logo", product.optString("specification"));
        w.put("prodPlace", product.optString("prodPlace"));
        w.put("joinCarMap", joinCarMap(state, user, product));
        if (product.has("saleEndTime")) {
            // a timed sale: the seconds it has left, its state (0 on, 2 sold out, 3 ended) and what was sold of it
            int sold = sold(state, product.optInt("wholesaleId"));
            long left = leaveTime(product);
            w.put("alreadysales", sold).put("leavetime", left).put("state", left == 0 ? 3 : product.optInt("stock") <= 0 ? 2 : 0)
                    .put("tips1", left == 0 ? "活动已结束" : "").put("tips2", "已抢" + sold + product.optString("unit"));
        }
        return w;
    }

    /**
     * The mean of the marks given (orderTakeover's assess) to the supplier's received orders, "暂无" without any. A mark is
     * the place of the choice (1 the best of the 4 of goods, the 3 of delivery or of services), counted from 5 for the
     * best down to 1 for the worst of its kind.
     */
    static String assess(State state, int providerId, String... marks) {
        double sum = 0;
        int count = 0;
        synchronized (state) {
            for (JSONObject order : state.orders) {
                JSONObject assess = order.optJSONObject("assess");
                for (int i = 0; assess != null && order.optInt("providerId") == providerId && i < marks.length; i++) {
                    sum += 5 - 4.0 * (assess.optInt(marks[i]) - 1) / ("goods".equals(marks[i]) ? 3 : 2);
                    count++;
                }
            }
        }
        return count == 0 ? "暂无" : String.format(Locale.US, "%.1f分", sum / count);
    }

    /**
     * The user's delivery address as the app's models read it (consignee the person, addressee the address line):
     * the one the user saved (updateUserAddress), else, for a user of a joined store, data.json's takeover (whose
     * fields are named the other way round); null for a user of no store who saved none.
     */
    static JSONObject address(State state, JSONObject user) throws Exception {
        JSONObject saved = user.optJSONObject("takeover");
        JSONObject takeover = state.data.optJSONObject("takeover");
        if (saved != null || takeover == null || !"1".equals(user.optString("isjoindrugstore"))) {
            return saved;
        }
        return new JSONObject().put("takeoverid", takeover.optString("takeoverid")).put("consignee", takeover.optString("addressee"))
                .put("addressee", takeover.optString("consignee")).put("phone", takeover.optString("phone"))
                .put("postcode", takeover.optString("postcode")).put("invoice_type", takeover.optString("invoice_type"));
    }

    /** The units of the product in the user's orders not cancelled. */
    static int bought(State state, JSONObject user, int wholesaleId) {
        int bought = 0;
        synchronized (state) {
            for (JSONObject order : state.orders) {
                if (!order.optString("userId").equals(user.optString("userId")) || "cancelled".equals(order.optString("status"))) {
                    continue;
                }
                JSONArray items = order.optJSONArray("items");
                for (int i = 0; items != null && i < items.length(); i++) {
                    bought += items.optJSONObject(i).optInt("wholesaleId") == wholesaleId ? items.optJSONObject(i).optInt("amount") : 0;
                }
            }
        }
        return bought;
    }

    /**
     * Why the user's store may not buy (40030 and its privCode, as BaseWebHelper handles them), or null: 400 a user
     * of no store, 500 a store the server does not know, and otherwise what the store's purchase permission answers
     * (StorePart.purchaseRefusal: 400 none, 401 under review, 410 a core certificate to renew).
     */
    static JSONObject purchaseDenied(State state, JSONObject user) throws Exception {
        boolean joined = "1".equals(user.optString("isjoindrugstore"));
        if (joined && state.store(user.optString("drugstoreid")) != null) {
            return StorePart.purchaseRefusal(state, user);
        }
        String tips = joined ? "未找到您的门店，请重新添加门店" : "加入门店后才能采购";
        return Reply.fail("40030", tips).put("data", new JSONObject().put("privCode", joined ? "500" : "400").put("privTips", tips));
    }

    /** The supplier's products on sale. */
    static int providerCount(State state, int providerId) {
        int count = 0;
        for (JSONObject product : products(state)) {
            count += product.optInt("providerId") == providerId ? 1 : 0;
        }
        return count;
    }

    /** Units of the product in orders not cancelled. */
    static int sold(State state, int wholesaleId) {
        int sold = 0;
        synchronized (state) {
            for (JSONObject order : state.orders) {
                JSONArray items = "cancelled".equals(order.optString("status")) ? new JSONArray() : order.optJSONArray("items");
                for (int i = 0; i < items.length(); i++) {
                    sold += items.optJSONObject(i).optInt("wholesaleId") == wholesaleId ? items.optJSONObject(i).optInt("amount") : 0;
                }
            }
        }
        return sold;
    }

    /** The tier amounts of the product's price (CartHelper.checkDisplayPrice): one tier, from its minimum on. */
    static JSONArray stepCnt(JSONObject product) {
        return new JSONArray().put(product.optInt("minAmount", 1));
    }

    /** The base price and the price of each tier of stepCnt. */
    static JSONArray stepPrice(JSONObject product) throws Exception {
        return new JSONArray().put(product.optDouble("price")).put(product.optDouble("price"));
    }

    private static List<JSONObject> products(State state) {
        List<JSONObject> list = new ArrayList<>();
        JSONArray products = state.list("products");
        for (int i = 0; i < products.length(); i++) {
            list.add(products.optJSONObject(i));
        }
        return list;
    }

    private static int cartCount(Map<Integer, JSONObject> cart) {
        synchronized (cart) {
            return cart.size();
        }
    }

    static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.min(all.size(), (page - 1) * Math.max(1, size));
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + Math.max(1, size))));
    }

    static int pages(int count, int size) {
        return (count + Math.max(1, size) - 1) / Math.max(1, size);
    }

    static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    static String money(double value) {
        return String.format(Locale.US, "%.2f", value);
    }
}
