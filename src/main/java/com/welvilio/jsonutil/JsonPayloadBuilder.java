/*
 * Merges a batch of reports from a JSON payload into a single report. restructureReport walks the
 * reports array and uses the static collectors to append each report's named arrays into shared
 * accumulators. For scalar fields it keeps the values from the last report. It then groups one
 * merged array by a key and writes the single merged report back in place of the original array.
 * Each collector swallows its exceptions, so a missing or mistyped field adds nothing.
 * restructureReport returns null on any other failure.
 */
package com.welvilio.jsonutil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class JsonPayloadBuilder
{
	/**
	 * Appends the whole named array as one nested element, not its items; if the field is missing,
	 * target is unchanged.
	 */
	public static void addArray(final JSONObject source, final JSONArray target, final String name) {
        try {
            target.put(source.getJSONArray(name));
        }
        catch (Exception ex) {
        }
    }
    
    public static void addObject(final JSONObject source, final JSONArray target, final String name) {
        try {
            target.put(source.getJSONObject(name));
        }
        catch (Exception ex) {}
    }
    
    /**
     * Copies each object that has the named string field. A missing key throws, and that ends the
     * copy at that element; earlier elements stay in target.
     */
    public static void collectNonEmptyObjects(final JSONObject source, final JSONArray target, final String name) {
        try {
            final JSONArray array = source.getJSONArray(name);
            for (int i = 0; i < array.length(); i++) {
                if (array.getJSONObject(i).getString("") != null) {
                    target.put(array.getJSONObject(i));
                }
            }
        }
        catch (Exception ex) {
        }
    }
    
    /**
     * Copies the elements in order; a non-object element stops the copy there.
     */
    public static void collectObjects(final JSONObject source, final JSONArray target, final String name) {
        try {
            final JSONArray array = source.getJSONArray(name);
            for (int i = 0; i < array.length(); i++) {
                target.put(array.getJSONObject(i));
            }
        }
        catch (Exception ex) {
        }
    }
    
    /**
     * index is the report's position in the batch. Report 0 copies every row. Later reports skip
     * row 0 and any row whose first cell is empty. For example, two reports that each hold [h, r1,
     * r2] give h, r1, r2, r1, r2.
     */
    public static void collectValidRows(final JSONObject source, final JSONArray target, final String name, final int index) {
        try {
            final JSONArray array = source.getJSONArray(name);
            for (int i = 0; i < array.length(); i++) {
                final JSONArray row = array.getJSONArray(i);
                if (index == 0 || (i != 0 && row.getString(0) != null && row.getString(0) != "" && row.getString(0).length() > 0)) {
                    target.put(row);
                }
            }
        }
        catch (Exception ex) {
        }
    }
    
    /**
     * Same rule as collectValidRows without the empty-cell check, so only the first report
     * contributes its row 0.
     */
    public static void collectRows(final JSONObject source, final JSONArray target, final String name, final int index) {
        try {
            final JSONArray array = source.getJSONArray(name);
            for (int i = 0; i < array.length(); i++) {
                final JSONArray row = array.getJSONArray(i);
                if (index == 0 || i != 0) {
                    target.put(row);
                }
            }
        }
        catch (Exception ex) {
        }
    }
    
    public static String restructureReport(final String payload) {
        try {
            final JSONObject input = new JSONObject(payload);
            final JSONObject data = input.getJSONObject("");
            // The payload is nested: a top-level object holds a data object, which holds the
            // reports array.
            final JSONArray reports = data.getJSONArray("");
            final int reportCount = reports.length();
            final JSONArray resultReports = new JSONArray();
            final JSONObject resultReport = new JSONObject();
            final JSONArray art01 = new JSONArray();
            final JSONArray art022 = new JSONArray();
            final JSONArray art03 = new JSONArray();
            final JSONArray com = new JSONArray();
            final JSONArray custom = new JSONArray();
            final JSONArray seg_string = new JSONArray();
            final JSONArray seg_number = new JSONArray();
            final JSONArray events = new JSONArray();
            JSONArray steps = new JSONArray();
            final JSONArray errors = new JSONArray();
            final JSONArray aggregated_api_new = new JSONArray();
            final JSONArray workFetures = new JSONArray();

            String agentSessionId = "";
            long leadingValue = 0L;
            long trailingValue = 0L;
            JSONObject aggregated = null;
            for (int i = 0; i < reportCount; i++) {
                final JSONObject report = reports.getJSONObject(i);
                collectObjects(report, art01, "");
                collectRows(report, art022, "", i);
                collectRows(report, art03, "", i);
                collectObjects(report, com, "");
                collectObjects(report, custom, "");
                collectObjects(report, seg_string, "");
                collectObjects(report, seg_number, "");
                collectValidRows(report, events, "", i);
                collectObjects(report, steps, "");
                collectObjects(report, errors, "");

                // These values are overwritten each round, so the last report wins. They are read
                // outside any inner try, so a missing value makes the whole method return null.
                leadingValue = report.getLong("");
                trailingValue = report.getLong("");
                agentSessionId = report.getString("");
                // A report that lacks this object keeps the one from an earlier report, and the
                // result can stay null.
                try {
                    aggregated = report.getJSONObject("");
                } catch (final Throwable t) {}

                try {
                    JSONArray workFeture =  report.getJSONArray("");

                    for (int m = 0; m < workFeture.length(); m++) {
                            JSONObject featureJsonObject =  workFeture.getJSONObject(m);
                            // A feature without the string field throws, and that ends this
                            // report's feature copy at that element.
                            if (featureJsonObject.getString("") != null) {
                                workFetures.put(workFeture.getJSONObject(m));
                            }
                    }
                } catch (final Exception ex3) {}

                collectRows(report, aggregated_api_new, "", i);

            }
            resultReport.put("", leadingValue);
            resultReport.put("", art01);
            resultReport.put("", art022);
            resultReport.put("", art03);
            resultReport.put("", com);
            resultReport.put("", custom);
            resultReport.put("", seg_string);
            resultReport.put("", seg_number);
            resultReport.put("", events);
            resultReport.put("", steps);
            resultReport.put("", agentSessionId);
            resultReport.put("", errors);
            resultReport.put("", trailingValue);
            resultReport.put("", workFetures);
            resultReport.put("", aggregated_api_new);
            resultReport.put("", aggregated);
            final JSONArray api_data =  new JSONArray();
            // Reads back one of the arrays just stored so its entries can be regrouped by key.
            final JSONArray resultReport_arrayJSONArray = resultReport.getJSONArray("");
            // Distinct keys in order of first appearance
            List<String> temparry = new ArrayList();
            for (int i = 0; i < resultReport_arrayJSONArray.length(); i++) {
                if (!temparry.contains(resultReport_arrayJSONArray.getJSONObject(i).getString(""))) {
                    temparry.add(resultReport_arrayJSONArray.getJSONObject(i).getString(""));
                }
            }
            if (!temparry.isEmpty()) {
                // Merge the rows of all entries sharing a key; of the rows matching the marker text only the first is kept
                for (int i = 0; i < temparry.size(); i++) {
                    final JSONObject json_temp_new = new JSONObject();
                    final JSONArray jsonArray_temp = new JSONArray();
                    json_temp_new.put("", temparry.get(i));
                    // The marker count starts again for each key. For example, entries with rows
                    // [x],[m],[y] and [m],[z], where m is the marker, merge to [x],[m],[y],[z].
                    int temp_1 = 0;
                    for (int j = 0; j < resultReport_arrayJSONArray.length(); j++) {
                        if (temparry.get(i).equals(resultReport_arrayJSONArray.getJSONObject(j).getString(""))) {
                            JSONArray temp0  = resultReport_arrayJSONArray.getJSONObject(j).getJSONArray("");;
                            for (int k = 0; k < temp0.length(); k++) {
                                JSONArray temp_puth = temp0.getJSONArray(k);
                                // Compares the row's serialized JSON text with the marker text.
                                if ("".equals(temp_puth.toString())) {
                                    temp_1++;
                                    if (temp_1 != 1) {
                                        temp_puth = null;
                                    }
                                }
                                if (temp_puth != null) {
                                    jsonArray_temp.put(temp_puth);
                                }
                            }
                        }
                    }
                    json_temp_new.put("", jsonArray_temp);
                    api_data.put(json_temp_new);
                }
            }
            // The grouped array replaces the flat array it was built from; with no keys it is
            // empty.
            resultReport.remove("");
            resultReport.put("", api_data);
			
            // The reports array becomes a single-element array holding the merged report.
            data.remove("");
            resultReports.put(resultReport);
            data.put("", resultReports);
            input.remove("");
            input.put("", data);
            return input.toString();
        }
        catch (Throwable ex) {
            return null;
        }
    }
}
