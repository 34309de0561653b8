package standin;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the stand-in server: the drug encyclopedia (pelrino.cn.mediwiki), from data.json "mediwiki": substances
 * ("matters", with their pregnancy and nursing levels), trade drugs (the products' drugId, as ScanPart's bar-code
 * lookup names them, with their substance and instructions), diseases (with the substances used for them), the
 * interactions between substances, and overseas drugs (each sold through a supplier) with their indications.
 */
public final class WikiPart {
    private WikiPart() {
    }

    private static JSONObject wiki(State state) {
        return state.data.optJSONObject("mediwiki");
    }

    private static JSONObject payload(Request request) {
        JSONObject payload = request.params.optJSONObject("payload");
        return payload == null ? new JSONObject() : payload;
    }

    /** The item of the list whose field is the number (compared as text), or null. */
    private static JSONObject find(State state, String list, String field, Object value) {
        return State.find(wiki(state).optJSONArray(list), field, String.valueOf(value));
    }

    /** A trade drug as the app's TradeDrugsModel reads it: its trade name, common name and maker as the first attributes. */
    private static JSONObject tradeDrug(State state, JSONObject drug) throws Exception {
        JSONObject product = State.find(state.list("products"), "drugId", drug.optString("drugId"));
        JSONArray attributes = new JSONArray()
                .put(new JSONObject().put("name", "商品名").put("value", new JSONArray().put(drug.optString("tradeName"))))
                .put(new JSONObject().put("name", "通用名").put("value", new JSONArray().put(product.optString("drugName"))))
                .put(new JSONObject().put("name", "生产厂家").put("value", new JSONArray().put(product.optString("manufacturer"))));
        return new JSONObject().put("id", drug.optLong("drugId")).put("name", product.optString("drugName")).put("drugType", 10)
                .put("attributes", attributes);
    }

    /** The list's items as text. */
    private static java.util.List<String> texts(JSONArray list) {
        java.util.List<String> texts = new java.util.ArrayList<>();
        for (int i = 0; list != null && i < list.length(); i++) {
            texts.add(list.optString(i));
        }
        return texts;
    }

    /** The interactions that the substance takes part in. */
    private static JSONArray interactionsOf(State state, long matterId) {
        JSONArray all = wiki(state).optJSONArray("interactions");
        JSONArray found = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            if (texts(all.optJSONObject(i).optJSONArray("matterIds")).contains(String.valueOf(matterId))) {
                found.put(all.optJSONObject(i));
            }
        }
        return found;
    }

    /** The interaction between the two substances, or null. */
    private static JSONObject interaction(State state, long a, long b) {
        JSONArray all = interactionsOf(state, a);
        for (int i = 0; i < all.length() && a != b; i++) {
            if (texts(all.optJSONObject(i).optJSONArray("matterIds")).contains(String.valueOf(b))) {
                return all.optJSONObject(i);
            }
        }
        return null;
    }

    /**
     * mediwiki_searchV4050: what a keyword ("payload".key) finds: trade drugs (by name, trade name or substance),
     * diseases (type 0, each with the trade drugs of its substances), overseas drugs and overseas indications whose
     * names hold it.
     */
    static JSONObject search(State state, Request request) throws Exception {
        String key = payload(request).optString("key").trim();
        JSONArray tradeDrugs = new JSONArray();
        JSONArray drugs = wiki(state).optJSONArray("tradeDrugs");
        for (int i = 0; !key.isEmpty() && i < drugs.length(); i++) {
            JSONObject drug = tradeDrug(state, drugs.getJSONObject(i));
            JSONObject matter = find(state, "matters", "id", drugs.getJSONObject(i).optLong("matterId"));
            if ((drug.optString("name") + drugs.getJSONObject(i).optString("tradeName") + matter.optString("name")).contains(key)) {
                tradeDrugs.put(drug);
            }
        }
        JSONArray diseases = new JSONArray();
        JSONArray all = wiki(state).optJSONArray("diseases");
        for (int i = 0; !key.isEmpty() && i < all.length(); i++) {
            if (all.getJSONObject(i).optString("name").contains(key)) {
                JSONArray ofDisease = new JSONArray();
                for (int d = 0; d < drugs.length(); d++) {
                    if (texts(all.getJSONObject(i).optJSONArray("matterIds")).contains(drugs.getJSONObject(d).optString("matterId"))) {
                        ofDisease.put(tradeDrug(state, drugs.getJSONObject(d)));
                    }
                }
                diseases.put(new JSONObject().put("id", all.getJSONObject(i).optLong("id")).put("name", all.getJSONObject(i).optString("name"))
                        .put("diseaseType", 0).put("tradeDrugs", ofDisease));
            }
        }
        JSONArray drugList = new JSONArray();
        JSONArray oversea = wiki(state).optJSONArray("overseaDrugs");
        for (int i = 0; !key.isEmpty() && i < oversea.length(); i++) {
            if (oversea.getJSONObject(i).optString("drugName").contains(key)) {
                drugList.put(overseaDrug(state, oversea.getJSONObject(i)));
            }
        }
        JSONArray diseaseList = new JSONArray();
        JSONArray classes = wiki(state).optJSONArray("overseaIndications");
        for (int i = 0; !key.isEmpty() && i < classes.length(); i++) {
            JSONArray indications = classes.getJSONObject(i).optJSONArray("indications");
            for (int j = 0; j < indications.length(); j++) {
                if (indications.getJSONObject(j).optString("indicationName").contains(key)) {
                    diseaseList.put(new JSONObject().put("diseaseId", indications.getJSONObject(j).optInt("indicationId"))
                            .put("diseaseName", indications.getJSONObject(j).optString("indicationName")));
                }
            }
        }
        return Reply.ok(new JSONObject().put("tradeDrugs", tradeDrugs).put("diseases", diseases).put("drugList", drugList).put("diseaseList", diseaseList));
    }

    /**
     * mediwiki_detail: a trade drug's instructions ("payload".type 0, id: its drugId; the detail names its substance,
     * with the substance's levels and whether it has interactions) or a disease's page (type 1, id: the disease, with
     * the substances commonly used for it). An unknown id fails.
     */
    static JSONObject detail(State state, Request request) throws Exception {
        JSONObject payload = payload(request);
        if (payload.optInt("type") == 1) {
            JSONObject disease = find(state, "diseases", "id", payload.optLong("id"));
            if (disease == null) {
                return Reply.fail(Reply.INVALID_PARAM, "未找到该疾病");
            }
            JSONArray common = new JSONArray();
            JSONArray ids = disease.optJSONArray("matterIds");
            for (int i = 0; i < ids.length(); i++) {
                JSONObject matter = find(state, "matters", "id", ids.optLong(i));
                common.put(new JSONObject().put("id", matter.optLong("id")).put("name", matter.optString("name")));
            }
            return Reply.ok(new JSONObject().put("id", disease.optLong("id")).put("name", disease.optString("name"))
                    .put("attributes", disease.optJSONArray("attributes")).put("commonDrugs", common));
        }
        JSONObject drug = find(state, "tradeDrugs", "drugId", payload.optLong("id"));
        if (drug == null) {
            return Reply.fail(Reply.INVALID_PARAM, "未找到该药品");
        }
        JSONObject matter = find(state, "matters", "id", drug.optLong("matterId"));
        return Reply.ok(new JSONObject().put("id", matter.optLong("id")).put("name", matter.optString("name"))
                .put("FDAPregnancyLevel", matter.optString("FDAPregnancyLevel")).put("nursingLevel", matter.optString("nursingLevel"))
                .put("winningMessage", "").put("attributes", drug.optJSONArray("attributes"))
                .put("drugMatter", new JSONObject().put("id", matter.optLong("id")).put("name", matter.optString("name")))
                .put("hasInteraction", interactionsOf(state, matter.optLong("id")).length() > 0).put("hasReference", false));
    }

    /** mediwiki_getList: the trade drugs of a substance ("payload".id); an unknown substance fails. */
    static JSONObject getList(State state, Request request) throws Exception {
        JSONObject matter = find(state, "matters", "id", payload(request).optLong("id"));
        if (matter == null) {
            return Reply.fail(Reply.INVALID_PARAM, "未找到该药品");
        }
        JSONArray tradeDrugs = new JSONArray();
        JSONArray drugs = wiki(state).optJSONArray("tradeDrugs");
        for (int i = 0; i < drugs.length(); i++) {
            if (drugs.getJSONObject(i).optLong("matterId") == matter.optLong("id")) {
                tradeDrugs.put(tradeDrug(state, drugs.getJSONObject(i)));
            }
        }
        return Reply.ok(new JSONObject().put("id", matter.optLong("id")).put("name", matter.optString("name")).put("tradeDrugs", tradeDrugs));
    }

    /**
     * getInteractions: the substances that a substance ("payload".drugId) interacts with (substanceId 0), or what is
     * known of its interaction with one of them (its informations; none when the two don't interact).
     */
    static JSONObject getInteractions(State state, Request request) throws Exception {
        JSONObject payload = payload(request);
        long drugId = payload.optLong("drugId");
        long substanceId = payload.optLong("substanceId");
        JSONObject matter = find(state, "matters", "id", drugId);
        if (matter == null) {
            return Reply.fail(Reply.INVALID_PARAM, "未找到该药品");
        }
        JSONObject data = new JSONObject().put("id", drugId).put("name", matter.optString("name"));
        if (substanceId == 0) {
            JSONArray subjects = new JSONArray();
            JSONArray found = interactionsOf(state, drugId);
            for (int i = 0; i < found.length(); i++) {
                JSONArray ids = found.getJSONObject(i).optJSONArray("matterIds");
                JSONObject other = find(state, "matters", "id", ids.optLong(0) == drugId ? ids.optLong(1) : ids.optLong(0));
                subjects.put(new JSONObject().put("id", other.optLong("id")).put("name", other.optString("name")).put("type", 1).put("drugType", 10));
            }
            return Reply.ok(data.put("aboutSubject", subjects));
        }
        JSONObject found = interaction(state, drugId, substanceId);
        JSONArray informations = new JSONArray();
        if (found != null) {
            informations.put(new JSONObject().put("source", found.optString("source")).put("contents", found.optJSONArray("contents")));
        }
        return Reply.ok(data.put("informations", informations));
    }

    /** searchDrug: the trade drugs whose name, trade name or substance holds the keyword ("payload".key), each under its substance's id. */
    static JSONObject searchDrug(State state, Request request) throws Exception {
        String key = payload(request).optString("key").trim();
        JSONArray found = new JSONArray();
        JSONArray drugs = wiki(state).optJSONArray("tradeDrugs");
        for (int i = 0; !key.isEmpty() && i < drugs.length(); i++) {
            JSONObject drug = tradeDrug(state, drugs.getJSONObject(i));
            JSONObject matter = find(state, "matters", "id", drugs.getJSONObject(i).optLong("matterId"));
            if ((drug.optString("name") + drugs.getJSONObject(i).optString("tradeName") + matter.optString("name")).contains(key)) {
                found.put(new JSONObject().put("id", matter.optString("id")).put("tradeName", drug.optString("name")).put("matterName", matter.optString("name")));
            }
        }
        return Reply.ok(found);
    }

    /** searchInteraction: the interactions between each two of the substances chosen ("payload".selectedId1, selectedId2, ...). */
    static JSONObject searchInteraction(State state, Request request) throws Exception {
        JSONObject payload = payload(request);
        java.util.List<Long> ids = new java.util.ArrayList<>();
        for (int i = 1; payload.has("selectedId" + i); i++) {
            ids.add(payload.optLong("selectedId" + i));
        }
        JSONArray pairs = new JSONArray();
        for (int i = 0; i < ids.size(); i++) {
            for (int j = i + 1; j < ids.size(); j++) {
                JSONObject found = interaction(state, ids.get(i), ids.get(j));
                if (found != null) {
                    pairs.put(new JSONObject().put("subjectName1", find(state, "matters", "id", ids.get(i)).optString("name"))
                            .put("subjectName2", find(state, "matters", "id", ids.get(j)).optString("name")).put("content", found.optJSONArray("contents")));
                }
            }
        }
        return Reply.ok(pairs);
    }

    /** The catalog of drugs (type 0) or of diseases (type 1). */
    private static JSONArray catalog(State state, int type) {
        return wiki(state).optJSONArray(type == 1 ? "illnessCatalog" : "drugCatalog");
    }

    /** medicineKnowledgeCatalog: the classes of drugs ("payload".type 0) or of diseases (type 1), each with its subclasses by name. */
    static JSONObject catalog(State state, Request request) throws Exception {
        JSONArray classes = catalog(state, payload(request).optInt("type"));
        JSONArray catalog = new JSONArray();
        for (int i = 0; i < classes.length(); i++) {
            JSONArray children = new JSONArray();
            JSONArray subs = classes.getJSONObject(i).optJSONArray("children");
            for (int j = 0; j < subs.length(); j++) {
                children.put(new JSONObject().put("name", subs.getJSONObject(j).optString("name")));
            }
            catalog.put(new JSONObject().put("name", classes.getJSONObject(i).optString("name")).put("children", children));
        }
        return Reply.ok(new JSONObject().put("version", 1).put("catalog", catalog));
    }

    /**
     * medicineKnowledgeDataList: what a subclass ("payload".name) of the drug catalog (type 0: its trade drugs, with
     * the attributes that the drug page reads) or of the disease catalog (type 1: its diseases, type 1) holds; an
     * unknown subclass fails.
     */
    static JSONObject dataList(State state, Request request) throws Exception {
        int type = payload(request).optInt("type");
        String name = payload(request).optString("name");
        JSONArray classes = catalog(state, type);
        for (int i = 0; i < classes.length(); i++) {
            JSONObject sub = State.find(classes.getJSONObject(i).optJSONArray("children"), "name", name);
            if (sub == null) {
                continue;
            }
            JSONArray list = new JSONArray();
            JSONArray ids = sub.optJSONArray(type == 1 ? "diseaseIds" : "drugIds");
            for (int j = 0; j < ids.length(); j++) {
                if (type == 1) {
                    JSONObject disease = find(state, "diseases", "id", ids.optLong(j));
                    list.put(new JSONObject().put("id", disease.optInt("id")).put("name", disease.optString("name")).put("type", 1));
                } else {
                    list.put(tradeDrug(state, find(state, "tradeDrugs", "drugId", ids.optLong(j))).put("type", 0));
                }
            }
            return Reply.ok(new JSONObject().put("name", name).put("list", list));
        }
        return Reply.fail(Reply.INVALID_PARAM, "未找到该分类");
    }

    /** An overseas drug as the list and the chat card read it: its indications as {diseaseId, diseaseName}. */
    private static JSONObject overseaDrug(State state, JSONObject drug) throws Exception {
        JSONArray indications = new JSONArray();
        JSONArray ids = drug.optJSONArray("indicationIds");
        JSONArray classes = wiki(state).optJSONArray("overseaIndications");
        for (int i = 0; i < ids.length(); i++) {
            for (int c = 0; c < classes.length(); c++) {
                JSONObject indication = State.find(classes.getJSONObject(c).optJSONArray("indications"), "indicationId", ids.optString(i));
                if (indication != null) {
                    indications.put(new JSONObject().put("diseaseId", indication.optInt("indicationId")).put("diseaseName", indication.optString("indicationName")));
                }
            }
        }
        return new JSONObject().put("drugId", drug.optLong("drugId")).put("drugName", drug.optString("drugName"))
                .put("factoryName", drug.optString("factoryName")).put("prodPlace", drug.optString("prodPlace")).put("indications", indications);
    }

    /** getOverseaDrugConditions: what the overseas drugs may be filtered by: indications by class, makers and places. */
    static JSONObject getOverseaDrugConditions(State state, Request request) throws Exception {
        java.util.Set<String> factories = new java.util.LinkedHashSet<>();
        java.util.Set<String> places = new java.util.LinkedHashSet<>();
        JSONArray drugs = wiki(state).optJSONArray("overseaDrugs");
        for (int i = 0; i < drugs.length(); i++) {
            factories.add(drugs.getJSONObject(i).optString("factoryName"));
            places.add(drugs.getJSONObject(i).optString("prodPlace"));
        }
        return Reply.ok(new JSONObject().put("indications", wiki(state).optJSONArray("overseaIndications"))
                .put("factoryNames", new JSONArray(factories)).put("prodPlaces", new JSONArray(places)));
    }

    /** True when the filter (a list sent, or none) is empty or holds the value. */
    private static boolean allows(JSONArray filter, java.util.Collection<String> values) {
        if (filter.length() == 0) {
            return true;
        }
        for (String chosen : texts(filter)) {
            if (values.contains(chosen)) {
                return true;
            }
        }
        return false;
    }

    /** getOverseaDrugList: the overseas drugs of the indications, makers and places chosen (each list empty or absent: all). */
    static JSONObject getOverseaDrugList(State state, Request request) throws Exception {
        JSONArray list = new JSONArray();
        JSONArray drugs = wiki(state).optJSONArray("overseaDrugs");
        for (int i = 0; i < drugs.length(); i++) {
            JSONObject drug = drugs.getJSONObject(i);
            if (allows(request.array("indications"), texts(drug.optJSONArray("indicationIds")))
                    && allows(request.array("factoryNames"), java.util.List.of(drug.optString("factoryName")))
                    && allows(request.array("prodPlaces"), java.util.List.of(drug.optString("prodPlace")))) {
                list.put(overseaDrug(state, drug));
            }
        }
        return Reply.ok(list);
    }

    /**
     * getOverseaDrugMsg: an overseas drug ("drugId") with the supplier that answers for it, for the chat that its
     * 在线咨询 opens; an unknown drug fails.
     */
    static JSONObject getOverseaDrugMsg(State state, Request request) throws Exception {
        JSONObject drug = find(state, "overseaDrugs", "drugId", request.integer("drugId", 0));
        if (drug == null) {
            return Reply.fail(Reply.INVALID_PARAM, "未找到该药品");
        }
        JSONObject provider = state.provider(drug.optString("providerId"));
        return Reply.ok(overseaDrug(state, drug).put("providerId", provider.optInt("providerId")).put("fullName", provider.optString("name"))
                .put("name", provider.optString("shortName")).put("logoUrl", provider.optString("logo")));
    }
}
