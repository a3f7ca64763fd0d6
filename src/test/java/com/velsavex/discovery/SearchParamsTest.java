/*
 * Checks how SearchParams turns a SearchWrapper of conditions into a Solr query, filter query and
 * sort. `ids` builds SearchableItem lists whose id is the given string. Each test fills some
 * wrapper fields and compares the strings verbatim, so any change in spacing, escaping or number
 * format breaks them.
 */
package com.velsavex.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.velsavex.model.custom.SearchWrapper;
import com.velsavex.model.custom.SearchableItem;
import com.velsavex.util.SearchParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The Solr parameters built from the search conditions. */
@RunWith(RobolectricTestRunner.class)
public class SearchParamsTest {

    /**
     * Each item gets the string both through the constructor and in its `id` field. The filter is
     * built from that id, as in `district_id:6`.
     */
    private static List<SearchableItem> ids(String... ids) {
        List<SearchableItem> items = new ArrayList<>();
        for (String id : ids) {
            SearchableItem item = new SearchableItem(id);
            item.id = id;
            items.add(item);
        }
        return items;
    }

    @Test
    public void noConditionsMatchEverythingByScore() {
        SearchParams params = new SearchParams(new SearchWrapper());
        // With no conditions at all, the query matches every document, no filter is set and
        // results sort by relevance score.
        assertEquals("*:*", params.getQuery());
        assertNull(params.getFilterQuery());
        assertEquals("score desc", params.getSort());
    }

    @Test
    public void conditionsAreAllRequiredAndAlternativesWithinOne() {
        SearchWrapper wrapper = new SearchWrapper();
        wrapper.setKeyword("Tai Hing");
        wrapper.setServiceList(ids("QUEUE", "TAKEAWAY"));
        wrapper.setDistrictList(ids("6"));
        wrapper.setCuisineList(ids("101", "102"));
        // The second cuisine, 102, is disabled, so only `cuisine_id:101` appears in the filter.
        wrapper.getCuisineList().get(1).isEnabled = false;
        SearchParams params = new SearchParams(wrapper);
        // The keyword becomes a phrase on `_text_`, with the space escaped by a backslash.
        assertEquals("_text_:\"Tai\\ Hing\"", params.getQuery());
        // QUEUE maps to `queue_status` A or P, and TAKEAWAY to `takeaway_status:A`. Alternatives
        // within one condition are ORed in parentheses, and separate conditions are ANDed.
        assertEquals("(queue_status:(A OR P) OR takeaway_status:A) AND district_id:6 AND cuisine_id:101", params.getFilterQuery());
    }

    @Test
    public void aRadiusFiltersAndSortsAroundThePoint() {
        SearchWrapper wrapper = new SearchWrapper();
        wrapper.setCoordinateX(22.3);
        wrapper.setCoordinateY(114.17);
        wrapper.setSearchRadius(0.5);
        SearchParams params = new SearchParams(wrapper);
        // A radius switches to a `geofilt` filter. Coordinates are written with six decimals, so
        // 22.3 becomes 22.300000, while the radius 0.5 is kept as given.
        assertEquals("{!geofilt sfield=pt pt=22.300000,114.170000 d=0.5}", params.getFilterQuery());
        // With a point set, results sort by distance from that point in ascending order instead of
        // by score.
        assertEquals("geodist(pt,22.300000,114.170000) asc", params.getSort());
    }
}
