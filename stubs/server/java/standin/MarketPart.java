package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in server: global purchase and the herbal market (pelrino.cn.yaocaigou.more.glogo, cmmarket).
 * Global purchase's flagship stores are the suppliers that data.json's "glogo" names (flagshipProviderIds), its
 * goods those stores' products; the nations come from "glogo" too. The herbal market's goods are the products
 * approved as Chinese medicine (approval number 国药准字Z...).
 */
public final class MarketPart {
    private MarketPart() {
    }

    /**
     * showMainPageElements: the global purchase home — the classes its goods fall in (secOrThirCategory, and
     * recoCategorys with the goods of each), their makers as brands (recoBrand), the nations (nationList) and
     * the flagship stores with their goods (providerList).
     */
    static JSONObject showMainPageElements(State state, Request request) throws Exception {
        List<JSONObject> goods = glogoProducts(state);
        JSONArray categories = new JSONArray();
        JSONArray recoCategorys = new JSONArray();
        JSONArray classes = state.list("classifies");
        for (int i = 0; i < classes.length(); i++) {
            JSONObject c = classes.getJSONObject(i);
            JSONArray inClass = new JSONArray();
            for (JSONObject product : goods) {
                if (product.optInt("classifyId") == c.optInt("classifyId")) {
                    inClass.put(new JSONObject().put("goodsId", product.optInt("wholesaleId"))
                            .put("name", product.optString("drugName")).put("pic", product.optString("imageUrl"))
                            .put("price", PurchasePart.money(product.optDouble("price")))
                            .put("originPrice", PurchasePart.money(product.optDouble("oldPrice"))));
                }
            }
            if (inClass.length() > 0) {
                categories.put(new JSONObject().put("categoryId", c.optInt("classifyId")).put("name", c.optString("name"))
                        .put("url", ""));
                recoCategorys.put(new JSONObject().put("categoryId", c.optInt("classifyId"))
                        .put("categoryName", c.optString("name")).put("backPic", "").put("level", 1).put("goods", inClass));
            }
        }
        JSONObject data = new JSONObject();
        data.put("secOrThirCategory", categories);
        data.put("recoCategorys", recoCategorys);
        data.put("recoBrand", brands(goods));
        JSONArray nations = glogo(state).optJSONArray("nations");
        data.put("nationList", nations == null ? new JSONArray() : nations);
        data.put("providerList", new JSONObject().put("providers", new JSONArray(flagshipStores(state))));
        return Reply.ok(data);
    }

    /** The makers of the goods as global purchase's brands (brandId: the first's drugId), in the order first met. */
    private static JSONArray brands(List<JSONObject> goods) throws Exception {
        Map<String, Integer> makers = new LinkedHashMap<>();
        for (JSONObject product : goods) {
            makers.putIfAbsent(product.optString("manufacturer"), product.optInt("drugId"));
        }
        JSONArray brands = new JSONArray();
        for (Map.Entry<String, Integer> maker : makers.entrySet()) {
            brands.put(new JSONObject().put("brandId", maker.getValue()).put("name", maker.getKey())
                    .put("url", "").put("background", ""));
        }
        return brands;
    }

    /** showAllBrand: every brand of the global purchase goods (更多国际品牌). */
    static JSONObject showAllBrand(State state, Request request) throws Exception {
        return Reply.ok(new JSONObject().put("recoBrand", brands(glogoProducts(state))));
    }

    /**
     * showAllLevelCategory: the groups of classes of "glogo" (categoryGroups), each with the classes in it that hold
     * global purchase goods (a class's categoryId is its classifyId, which the search filters by); a group with none
     * is left out.
     */
    static JSONObject showAllLevelCategory(State state, Request request) throws Exception {
        List<JSONObject> goods = glogoProducts(state);
        JSONArray list = new JSONArray();
        JSONArray groups = glogo(state).optJSONArray("categoryGroups");
        for (int i = 0; groups != null && i < groups.length(); i++) {
            JSONObject group = groups.getJSONObject(i);
            JSONArray classes = new JSONArray();
            JSONArray ids = group.getJSONArray("classifyIds");
            for (int j = 0; j < ids.length(); j++) {
                JSONObject c = State.find(state.list("classifies"), "classifyId", ids.optString(j));
                boolean held = false;
                for (JSONObject product : goods) {
                    held |= c != null && product.optInt("classifyId") == c.optInt("classifyId");
                }
                if (held) {
                    classes.put(new JSONObject().put("categoryId", c.optInt("classifyId")).put("name", c.optString("name")).put("url", ""));
                }
            }
            if (classes.length() > 0) {
                list.put(new JSONObject().put("categoryId", group.optInt("categoryId")).put("name", group.optString("name"))
                        .put("thirdLevelCategory", classes));
            }
        }
        return Reply.ok(list);
    }

    /**
     * facetGloBuyWholesaleList: what global purchase's filter drawer offers for the goods that getWholesaleListByType
     * lists with the same parameters: their brands (makers), classes (with counts), delivery types (glogo's
     * deliverTypes, with counts) and places of origin.
     */
    static JSONObject facetGloBuyWholesaleList(State state, Request request) throws Exception {
        JSONObject params = new JSONObject(request.params.toString()).put("operationtype", "5").put("page", "1").put("pagesize", "1000");
        JSONObject found = PurchasePart.getWholesaleListByType(state, new Request(request.path, params));
        if (!Reply.SUCCESS.equals(found.optString("code"))) {
            return found;
        }
        List<JSONObject> goods = new ArrayList<>();
        JSONArray wholesales = found.getJSONObject("data").getJSONArray("wholesales");
        for (int i = 0; i < wholesales.length(); i++) {
            goods.add(state.product(wholesales.getJSONObject(i).optString("wholesaleid")));
        }
        Map<String, Integer> classes = new LinkedHashMap<>();
        Map<Integer, Integer> deliveries = new LinkedHashMap<>();
        List<String> places = new ArrayList<>();
        for (JSONObject product : goods) {
            classes.merge(product.optString("classifyId"), 1, Integer::sum);
            deliveries.merge(product.optInt("deliverType"), 1, Integer::sum);
            if (!places.contains(product.optString("prodPlace"))) {
                places.add(product.optString("prodPlace"));
            }
        }
        JSONArray brandList = new JSONArray();
        JSONArray brands = brands(goods);
        for (int i = 0; i < brands.length(); i++) {
            brandList.put(brands.getJSONObject(i).optString("name"));
        }
        JSONArray classifyList = new JSONArray();
        for (Map.Entry<String, Integer> c : classes.entrySet()) {
            classifyList.put(new JSONObject().put("classifyId", c.getKey()).put("count", c.getValue())
                    .put("classifyName", State.find(state.list("classifies"), "classifyId", c.getKey()).optString("name")));
        }
        JSONArray deliverTypeList = new JSONArray();
        for (Map.Entry<Integer, Integer> d : deliveries.entrySet()) {
            JSONObject type = State.find(glogo(state).optJSONArray("deliverTypes"), "deliverType", "" + d.getKey());
            deliverTypeList.put(new JSONObject().put("deliverType", d.getKey()).put("count", d.getValue())
                    .put("deliverTypeName", type == null ? "" : type.optString("deliverTypeName")));
        }
        return Reply.ok(new JSONObject().put("brandList", brandList).put("classifyList", classifyList)
                .put("deliverTypeList", deliverTypeList).put("prodPlaceList", new JSONArray(places)));
    }

    /** getGloBuyProviderList: the flagship stores with their goods, a page ("page", "pagesize") at a time. */
    static JSONObject getGloBuyProviderList(State state, Request request) throws Exception {
        List<JSONObject> stores = flagshipStores(state);
        JSONArray page = new JSONArray(PurchasePart.page(stores, request.page(), request.integer("pagesize", 10)));
        return Reply.ok(new JSONObject().put("providers", page));
    }

    /** The flagship stores as ProviderListModel.GloGoStorePromotionModel reads them, each with its goods (sales). */
    private static List<JSONObject> flagshipStores(State state) throws Exception {
        List<JSONObject> goods = glogoProducts(state);
        List<JSONObject> stores = new ArrayList<>();
        JSONArray ids = glogo(state).optJSONArray("flagshipProviderIds");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            JSONObject provider = state.provider(ids.optString(i));
            if (provider == null) {
                continue;
            }
            JSONArray sales = new JSONArray();
            for (JSONObject product : goods) {
                if (product.optInt("providerId") == provider.optInt("providerId")) {
                    sales.put(new JSONObject().put("wholesaleId", product.optInt("wholesaleId"))
                            .put("name", product.optString("drugName")).put("imageurl", product.optString("imageUrl"))
                            .put("price", PurchasePart.money(product.optDouble("price")))
                            .put("oldPrice", PurchasePart.money(product.optDouble("oldPrice"))));
                }
            }
            stores.add(new JSONObject().put("providerId", provider.optInt("providerId"))
                    .put("name", provider.optString("shortName")).put("fullname", provider.optString("name"))
                    .put("coverImg", "").put("goodsNum", sales.length()).put("sales", sales));
        }
        return stores;
    }

    /**
     * facetWholesaleListByCommonName: the common names of the products, grouped by their class (groupBy "class"),
     * each group with its classify_id; operationtype 4 takes the herbal products only. Grouping by pinyin is not
     * served.
     */
    static JSONObject facetWholesaleListByCommonName(State state, Request request) throws Exception {
        if (!"class".equals(request.string("groupBy"))) {
            return Reply.fail(Reply.INVALID_PARAM, "暂不支持该分组");
        }
        boolean herbal = request.integer("operationtype", 0) == 4;
        JSONArray groups = new JSONArray();
        JSONArray classes = state.list("classifies");
        for (int i = 0; i < classes.length(); i++) {
            JSONObject c = classes.getJSONObject(i);
            List<String> names = new ArrayList<>();
            JSONArray products = state.list("products");
            for (int j = 0; j < products.length(); j++) {
                JSONObject product = products.getJSONObject(j);
                if (product.optInt("classifyId") == c.optInt("classifyId") && !names.contains(product.optString("drugName"))
                        && (!herbal || product.optString("approval").startsWith("国药准字Z"))) {
                    names.add(product.optString("drugName"));
                }
            }
            if (!names.isEmpty()) {
                JSONArray members = new JSONArray();
                for (String name : names) {
                    members.put(new JSONObject().put("commonName", name));
                }
                groups.put(new JSONObject().put("classify_id", c.optInt("classifyId")).put("classify_logo", "")
                        .put("groupName", c.optString("name")).put("members", members));
            }
        }
        return Reply.ok(groups);
    }

    /** showNationalInfo: the makers (brands) of the global purchase goods made in the nation (nationalId). */
    static JSONObject showNationalInfo(State state, Request request) throws Exception {
        JSONObject nation = State.find(glogo(state).optJSONArray("nations"), "nationalId", request.string("nationalId"));
        if (nation == null) {
            return Reply.fail(Reply.INVALID_PARAM, "该国家馆不存在");
        }
        JSONArray brands = new JSONArray();
        List<String> makers = new ArrayList<>();
        for (JSONObject product : glogoProducts(state)) {
            if (product.optString("prodPlace").equals(nation.optString("name")) && !makers.contains(product.optString("manufacturer"))) {
                makers.add(product.optString("manufacturer"));
                brands.put(new JSONObject().put("brandId", product.optInt("drugId")).put("name", product.optString("manufacturer"))
                        .put("url", "").put("background", ""));
            }
        }
        return Reply.ok(brands);
    }

    private static JSONObject glogo(State state) {
        JSONObject glogo = state.data.optJSONObject("glogo");
        return glogo == null ? new JSONObject() : glogo;
    }

    /** The products of the flagship stores, as seeded. */
    static List<JSONObject> glogoProducts(State state) {
        JSONArray ids = glogo(state).optJSONArray("flagshipProviderIds");
        List<JSONObject> list = new ArrayList<>();
        JSONArray products = state.list("products");
        for (int i = 0; i < products.length(); i++) {
            JSONObject product = products.optJSONObject(i);
            if (ids != null && ids.toString().matches(".*\\b" + product.optInt("providerId") + "\\b.*")) {
                list.add(product);
            }
        }
        return list;
    }
}
