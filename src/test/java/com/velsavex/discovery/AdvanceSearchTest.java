/*
 * Drives the advanced search from the search screen. It opens the advanced screen through the
 * search menu, picks two districts and one cuisine with `choose`, and confirms. It then checks
 * that the result list and the map screen each hold exactly one restaurant. `choose` relies on
 * `row` to find a labelled row in a detail list that fills asynchronously and may need scrolling.
 * It then hands the detail screen's result back to the advanced screen with `receiveResult`. The
 * `DeviceWithHmsCore` shadow reports HMS as available, so the map screen takes its HMS path and
 * its markers can be read.
 */
package com.velsavex.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velsavex.Host;
import com.velsavex.R;
import com.velsavex.activity.AdvanceSearchActivity;
import com.velsavex.activity.SearchActivity;
import com.velsavex.activity.SearchResultActivity;
import com.velsavex.activity.SearchResultMapActivity;
import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiAvailability;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** J16: advanced conditions from the search screen, their results as a list and on the map. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AdvanceSearchTest.DeviceWithHmsCore.class, instrumentedPackages = "com.huawei.hms.api")
public class AdvanceSearchTest extends DiscoveryBase {

    /**
     * Google's map SDK does not load under Robolectric (Play services reports SERVICE_INVALID), so the
     * device here has HMS Core and the screen takes its HMS path, whose stand-in holds the markers.
     */
    @Implements(HuaweiApiAvailability.class)
    public static class DeviceWithHmsCore {
        @Implementation
        protected int isHuaweiMobileServicesAvailable(Context context) {
            // Returning `SUCCESS` makes every availability check pass, whatever context is given.
            return ConnectionResult.SUCCESS;
        }
    }

    /**
     * Scans only the children currently attached to the RecyclerView, not the whole adapter, and
     * returns the first one whose `title_tv` text equals `title`. A row that is laid out off
     * screen is not found until scrolling attaches it.
     */
    private static View row(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView tv = list.getChildAt(i).findViewById(R.id.title_tv);
            // Children without a `title_tv`, such as group headers, give null and are skipped.
            // `contentEquals` compares directly with the `CharSequence` from `getText`.
            if (tv != null && title.contentEquals(tv.getText())) {
                return list.getChildAt(i);
            }
        }
        // Further down the list.
        list.scrollBy(0, list.getHeight() / 2);
        // Before returning null on a miss, the list is scrolled down half its height. Each poll
        // from `Host.waitFor` therefore moves further down the list until the wanted row is
        // attached.
        return null;
    }

    /** Opens a condition of the advanced search, ticks the named rows and confirms it. */
    private static void choose(Activity advance, int layoutId, String... titles) {
        // The click starts the condition's detail screen for a result, and `Host.next()` returns
        // that activity.
        advance.findViewById(layoutId).performClick();
        Activity detail = Host.next();
        RecyclerView list = detail.findViewById(R.id.advance_recycler_view);
        // The detail list's adapter is set and filled asynchronously, so it must exist and hold
        // items before `expandAll` opens the groups that contain the selectable rows.
        Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        ((FlexibleAdapter<?>) list.getAdapter()).expandAll();
        // Titles are ticked in the given order, and each one is looked for again from the list's
        // current scroll position.
        for (String title : titles) {
            // Polling `row` both waits for the data and scrolls, so a title lower in the list is
            // eventually attached.
            Host.waitFor(() -> row(list, title) != null);
            // `row` is called again because the waited-for value is not kept; the row is attached
            // by now, so the lookup does not return null.
            row(list, title).performClick();
        }
        // Confirming sets the detail screen's result and finishes it; the result is read only
        // after this click.
        detail.findViewById(R.id.confirm_btn).performClick();
        // The intent the advanced screen started for a result is paired with the detail screen's
        // result code and intent. Delivering them to the advanced screen this way puts the ticked
        // conditions into it.
        shadowOf(advance).receiveResult(shadowOf(advance).getNextStartedActivityForResult().intent,
                shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
    }

    /**
     * Signs the device through first run only; no member is signed in for this search.
     */
    @Test
    public void districtsAndACuisineListOnlyTheMatchingRestaurantsAndShowThemOnTheMap() {
        startToHome();
        Activity search = Host.launch(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
        // The advanced search is reached only through this menu item on the search screen.
        shadowOf(search).clickMenuItem(R.id.action_advance_search);
        Activity advance = Host.next();
        assertEquals(AdvanceSearchActivity.class, advance.getClass());
        // Several rows ticked within one condition are alternatives. The cuisine chosen next
        // narrows the results further.
        choose(advance, R.id.district_layout, "尖沙咀", "旺角");
        choose(advance, R.id.cuisine_layout, "粵菜");
        // Confirming on the advanced screen starts the result screen with both conditions.
        advance.findViewById(R.id.confirm_btn).performClick();

        Activity result = Host.next();
        assertEquals(SearchResultActivity.class, result.getClass());
        RecyclerView list = result.findViewById(R.id.shop_list_recycler_view);
        // The adapter fills from the server asynchronously. `settle` then lets any further
        // responses land before the count is taken.
        Host.waitFor(() -> list.getAdapter().getItemCount() > 0);
        settle();
        // Ippudo is in Tsim Sha Tsui but no Cantonese restaurant; Sha Tin 18 is Cantonese elsewhere.
        assertEquals(1, list.getAdapter().getItemCount());
        // The single matching row is identified by the restaurant name shown on screen.
        assertTrue(Host.visibleTexts(result).contains("Tai Hing"));

        // The map menu item opens the map screen for the same result set.
        shadowOf(result).clickMenuItem(R.id.action_map);
        Activity map = Host.next();
        assertEquals(SearchResultMapActivity.class, map.getClass());
        // Lets the map screen's data and marker placement finish before its list and markers are
        // read.
        settle();
        RecyclerView cards = map.findViewById(R.id.shop_list_recycler_view);
        // The card list under the map repeats the results, so it holds one item as well.
        assertEquals(1, cards.getAdapter().getItemCount());
        // Its pin, at the restaurant's point.
        List<?> markers = ReflectionHelpers.getField(map, "markers");
        // The private `markers` list is read by reflection. There is exactly one pin, matching the
        // single restaurant.
        assertEquals(1, markers.size());
        // The latitude is compared with a tolerance of 1e-4, so for example 22.31934 would still
        // pass.
        assertEquals(22.3193, ((com.huawei.hms.maps.model.Marker) markers.get(0)).getPosition().latitude, 1e-4);
    }
}
