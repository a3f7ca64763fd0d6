/*
 * Runs discovery journeys against the server that DiscoveryBase starts: keyword and empty
 * searches, the folder grid down to a sub-folder, the bookmark list with reordering and offline
 * use, and a restaurant's tabs. Each screen is launched directly with the intent the app itself
 * would send. Asserts come only after `Host.waitFor` has seen the asynchronously loaded adapter.
 * `started` reads the next started intent without launching it, and `assertOpensRestaurant` uses
 * it to check a row click. The bookmark test stops the shared static server, so its finally block
 * starts a new one for the rest of the class.
 */
package com.velsavex.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.velsavex.Host;
import com.velsavex.R;
import com.velsavex.activity.BookmarkListActivity;
import com.velsavex.activity.GridFolderActivity;
import com.velsavex.activity.RestDetailActivity;
import com.velsavex.activity.SearchActivity;
import com.velsavex.activity.SearchResultActivity;
import com.velsavex.server.VelsavexServer;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.List;

/** J16-J19 from the screens the app starts them from, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryTest extends DiscoveryBase {

    /** The intent the app starts next (not launched). */
    private static Intent started() {
        // A one-element array lets the lambda store the intent it polls, because locals captured
        // by a lambda must be effectively final.
        Intent[] next = new Intent[1];
        // Each poll takes the intent off Robolectric's queue of started activities. The first
        // non-null one is consumed, so an earlier start nobody read would be returned instead of
        // the one expected.
        Host.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Clicks the attached child at position `row` and checks that the started intent targets
     * RestDetailActivity with the given REST_URL_ID. The detail screen itself is never created.
     */
    private static void assertOpensRestaurant(RecyclerView list, int row, String restUrlId) {
        list.getChildAt(row).performClick();
        Intent detail = started();
        assertEquals(RestDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(restUrlId, detail.getStringExtra("REST_URL_ID"));
    }

    @Test
    public void keywordSearchListsTheMatchingRestaurantAndOpensIt() {
        startToHome();
        // As the landing's search bar opens it.
        Activity search = Host.launch(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
        ((EditText) search.findViewById(R.id.keyword_input)).setText("Ippudo");
        // The search button starts the result screen with the typed keyword.
        search.findViewById(R.id.search_button).performClick();
        Activity result = Host.next();
        assertEquals(SearchResultActivity.class, result.getClass());
        RecyclerView list = result.findViewById(R.id.shop_list_recycler_view);
        // Waits for attached children as well as adapter items, because `assertOpensRestaurant`
        // clicks a child view, not an adapter position.
        Host.waitFor(() -> list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);
        settle();
        // Only one restaurant in the server's data matches the keyword "Ippudo".
        assertEquals(1, list.getAdapter().getItemCount());
        assertOpensRestaurant(list, 0, "ippudo-tst");
    }

    @Test
    public void emptyKeywordSearchesEverythingAndIsNotKeptInHistory() {
        startToHome();
        Activity search = Host.launch(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
        // No text is typed, so the search runs with an empty keyword.
        search.findViewById(R.id.search_button).performClick();
        Activity result = Host.next();
        RecyclerView list = result.findViewById(R.id.shop_list_recycler_view);
        Host.waitFor(() -> list.getAdapter().getItemCount() > 0);
        // With no keyword, every row of the server's `restaurants` table is listed; for example,
        // three restaurants give three items.
        assertEquals(server.state().table("restaurants").size(), list.getAdapter().getItemCount());
        // A null `SEARCH_HISTORY` preference shows that the empty search was not written to
        // history.
        assertEquals(null, com.velsavex.MainApplication.getPrefs().get(com.velsavex.util.PrefKeys.SEARCH_HISTORY));
    }

    @Test
    public void folderGridOpensAFolderWithItsSubFolderAndRestaurantAndTheSubFolderOpens() {
        startToHome();
        // As a landing folder item without a folder code opens it.
        Activity grid = Host.launch(new Intent(RuntimeEnvironment.getApplication(), GridFolderActivity.class));
        RecyclerView folders = grid.findViewById(R.id.folder_list_recycler_view);
        // The two top folders, once the endless scroll's next page came back empty.
        Host.waitFor(() -> folders.getChildCount() > 0 && folders.getAdapter().getItemCount() == 2);
        // The first child is the CAFES folder, as the next assert checks through the started
        // screen's FOLDER_CODE extra.
        folders.getChildAt(0).performClick();
        Activity folder = Host.next();
        assertEquals("CAFES", folder.getIntent().getStringExtra("FOLDER_CODE"));
        RecyclerView shops = folder.findViewById(R.id.folder_list_recycler_view);
        Host.waitFor(() -> shops.getAdapter().getItemCount() > 0 && shops.getChildCount() > 0);
        settle();
        // The sub-folder, its own restaurant and an ad card; the sub-folder opens with the restaurant in it.
        assertEquals(3, shops.getAdapter().getItemCount());
        // The adapter uses layout ids as view types, so position 0 being `item_sub_folder` shows
        // that the sub-folder sorts before the restaurant and the ad card.
        assertEquals(R.layout.item_sub_folder, shops.getAdapter().getItemViewType(0));
        // Clicking the sub-folder row opens another folder screen with the sub-folder's own code.
        shops.getChildAt(0).performClick();
        Activity sub = Host.next();
        assertEquals("CAFES-KLN", sub.getIntent().getStringExtra("FOLDER_CODE"));
        // The sub-folder's restaurant loads asynchronously, so its name is waited for rather than
        // asserted once.
        Host.waitFor(() -> Host.visibleTexts(sub).contains("Tai Hing"));
    }

    @Test
    public void bookmarksAreListedReorderedOnTheServerAndShownFromTheCacheOffline() throws IOException {
        // This member's stored bookmarks start as tsui-wah-central then ippudo-tst, the order that
        // the reorder below reverses.
        startSignedInAs("m-1001");
        // As the Other tab's bookmark field opens it.
        Activity bookmarks = Host.launch(new Intent(RuntimeEnvironment.getApplication(), BookmarkListActivity.class));
        RecyclerView list = bookmarks.findViewById(R.id.bookmark_recycler_view);
        Host.waitFor(() -> list.getAdapter().getItemCount() == 2);

        ((FlexibleAdapter<?>) list.getAdapter()).moveItem(1, 0);
        ((BookmarkListActivity) bookmarks).onActionStateChanged(null, 0);
        // Moving item 1 to position 0 and then reporting action state 0, the idle state that ends
        // a drag, makes the screen send the new order. The server's `_bookmarks` then becomes
        // ippudo-tst, tsui-wah-central.
        Host.waitFor(() -> server.state().member("m-1001").get("_bookmarks").toString().equals("[\"ippudo-tst\",\"tsui-wah-central\"]"));

        // With the server down, the next bookmark screen can only show what the app cached from
        // the earlier load.
        server.stop();
        try {
            Activity offline = Host.launch(new Intent(RuntimeEnvironment.getApplication(), BookmarkListActivity.class));
            RecyclerView cached = offline.findViewById(R.id.bookmark_recycler_view);
            settle();
            // Both cached bookmarks are listed, and the empty-list layout stays hidden even though
            // the request failed.
            assertEquals(2, cached.getAdapter().getItemCount());
            assertFalse(offline.findViewById(R.id.empty_list_layout).getVisibility() == View.VISIBLE);
        } finally {
            // Runs even if an assert fails. It starts a server on a new free port and points the
            // API URL property at it, so later tests in this class do not hit a stopped server.
            server = VelsavexServer.start(0);
            System.setProperty("velsavex.api.url", server.baseUrl());
        }
    }

    /** J18: a restaurant opened as the search list opens it shows the server's info, menu and reviews in its tabs. */
    @Test
    public void restaurantShowsItsInfoMenuAndReviewsFromTheServer() {
        // Signs in as a different member, who has no bookmarks, before opening the restaurant.
        startSignedInAs("m-1002");
        Activity rest = Host.launch(new Intent(RuntimeEnvironment.getApplication(), RestDetailActivity.class)
                .putExtra("REST_URL_ID", "tsui-wah-central").putExtra("FROM", "SEARCH"));
        ViewPager pager = rest.findViewById(R.id.view_pager);
        // The four tabs exist only after the detail data arrives. `settle` then waits for the
        // tabs' own loads.
        Host.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4);
        settle();
        List<String> texts = Host.visibleTexts(rest);
        // One expected text each comes from the info, menu and review data. The message lists
        // every visible text when one is missing.
        assertTrue(texts.toString(), texts.containsAll(List.of("翠華茶餐廳", "魚蛋牛腩麵", "Fish ball noodles as good as ever.")));
    }
}
