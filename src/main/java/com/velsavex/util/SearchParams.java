package com.velsavex.util;

import android.text.TextUtils;

import com.velsavex.model.custom.SearchWrapper;
import com.velsavex.model.custom.SearchableItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Turns the search conditions into Solr parameters: the query (q), the filter query (fq), the sort
 * and the returned fields (fl). Documents carry their point in "pt"; around a point the filter
 * keeps those within the radius and the fields add "distance" in km.
 */
public class SearchParams {

    private final SearchWrapper wrapper;

    public SearchParams(SearchWrapper wrapper) {
        this.wrapper = wrapper;
    }

    /** The keyword over all text, or every document. */
    public String getQuery() {
        String keyword = wrapper.getKeywordStr();
        return keyword == null ? "*:*" : "_text_:\"" + escape(keyword) + "\"";
    }

    /** The chosen services, districts, landmarks, cuisines, tags, spending and radius, all required. */
    public String getFilterQuery() {
        List<String> filters = new ArrayList<>();
        List<String> services = new ArrayList<>();
        for (SearchableItem service : wrapper.getEnabledServiceList()) {
            String filter = serviceFilter(service.getItem());
            if (filter != null) {
                services.add(filter);
            }
        }
        addAny(filters, services);
        addAny(filters, fieldFilters("district_id", wrapper.getEnabledDistrictList()));
        addAny(filters, fieldFilters("landmark_id", wrapper.getEnabledLandmarkList()));
        addAny(filters, fieldFilters("cuisine_id", wrapper.getEnabledCuisineList()));
        addAny(filters, fieldFilters("tag_id", wrapper.getEnabledTagList()));
        if (wrapper.getMinSpending() != null || wrapper.getMaxSpending() != null) {
            filters.add(String.format(Locale.US, "avg_spending:[%s TO %s]",
                    wrapper.getMinSpending() == null ? "*" : wrapper.getMinSpending(),
                    wrapper.getMaxSpending() == null ? "*" : wrapper.getMaxSpending()));
        }
        if (hasPoint() && wrapper.getDistance() != null) {
            filters.add(String.format(Locale.US, "{!geofilt sfield=pt pt=%s d=%s}", point(),
                    Float.parseFloat(wrapper.getDistance()) / 1000f));
        }
        return filters.isEmpty() ? null : TextUtils.join(" AND ", filters);
    }

    /** Only documents in service. */
    public String getMandatoryFilterQuery() {
        return "status:A";
    }

    /** Nearest first around a point, else best match first. */
    public String getSort() {
        return hasPoint() ? "geodist(pt," + point() + ") asc" : "score desc";
    }

    public String getFieldNames() {
        return hasPoint() ? "*,distance:geodist(pt," + point() + ")" : "*";
    }

    private boolean hasPoint() {
        return wrapper.getCoordinateX() != null && wrapper.getCoordinateY() != null;
    }

    /** "latitude,longitude"; the wrapper keeps the latitude as x. */
    private String point() {
        return String.format(Locale.US, "%f,%f", wrapper.getCoordinateX(), wrapper.getCoordinateY());
    }

    private static String serviceFilter(String service) {
        if (service == null) {
            return null;
        }
        switch (service) {
            case "QUEUE":
                return "queue_status:(A OR P)";
            case "TAKEAWAY":
                return "takeaway_status:A";
            case "RESERVE":
                return "(rest_type:FB AND reserve_status:A)";
            case "APPOINTMENT":
                return "(-rest_type:FB AND reserve_status:A)";
            case "BANQUET":
                return "banquet_status:A";
            default:
                return null;
        }
    }

    private static List<String> fieldFilters(String field, List<SearchableItem> items) {
        List<String> filters = new ArrayList<>();
        for (SearchableItem item : items) {
            if (item.getId() != null) {
                filters.add(field + ":" + escape(item.getId()));
            }
        }
        return filters;
    }

    /** Adds "(a OR b)" for the alternatives, if any. */
    private static void addAny(List<String> filters, List<String> alternatives) {
        if (alternatives.size() == 1) {
            filters.add(alternatives.get(0));
        } else if (alternatives.size() > 1) {
            filters.add("(" + TextUtils.join(" OR ", alternatives) + ")");
        }
    }

    private static String escape(String text) {
        return text.replaceAll("([+\\-!():^\\[\\]\"{}~*?|&/\\\\ ])", "\\\\$1");
    }
}
