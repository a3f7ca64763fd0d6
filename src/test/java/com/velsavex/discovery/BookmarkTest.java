package com.velsavex.discovery;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.velsavex.Host;
import com.velsavex.R;
import com.velsavex.activity.BookmarkListActivity;
import com.velsavex.activity.RestDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J19: a member bookmarks a restaurant on its screen, finds it in the Bookmarks tab and screen, and takes it out. */
@RunWith(RobolectricTestRunner.class)
public class BookmarkTest extends DiscoveryBase {

    private static boolean serverHolds(String bookmarks) {
        return server.state().member("m-1001").get("_bookmarks").toString().equals(bookmarks);
    }

    private static int rows(RecyclerView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    @Test
    public void aBookmarkMadeOnTheRestaurantScreenShowsInTheTabAndTheScreenUntilItIsTakenOut() {
        Intent homeIntent = startSignedInAs("m-1001");
        // As a search result opens it.
        Activity detail = Host.launch(new Intent(RuntimeEnvironment.getApplication(), RestDetailActivity.class)
                .putExtra("REST_URL_ID", "tai-hing-mk").putExtra("FROM", "SEARCH"));
        settle();
        shadowOf(detail).clickMenuItem(R.id.action_bookmark);
        Host.waitFor(() -> serverHolds("[\"tsui-wah-central\",\"ippudo-tst\",\"tai-hing-mk\"]"));

        Activity home = Host.launch(homeIntent);
        ((ViewPager) home.findViewById(R.id.fragment_pager)).setCurrentItem(1);
        RecyclerView tab = home.findViewById(R.id.bookmark_recycler_view);
        Host.waitFor(() -> rows(tab) == 3);
        // As the Other tab's bookmark field opens it.
        Activity screen = Host.launch(new Intent(RuntimeEnvironment.getApplication(), BookmarkListActivity.class));
        RecyclerView list = screen.findViewById(R.id.bookmark_recycler_view);
        Host.waitFor(() -> rows(list) == 3);

        shadowOf(detail).clickMenuItem(R.id.action_bookmark);
        Host.waitFor(() -> serverHolds("[\"tsui-wah-central\",\"ippudo-tst\"]"));
        Host.waitFor(() -> rows(list) == 2);
        // The tab, out of sight then, reloads when the member comes back to it.
        ViewPager pager = home.findViewById(R.id.fragment_pager);
        pager.setCurrentItem(0);
        pager.setCurrentItem(1);
        Host.waitFor(() -> rows(tab) == 2);
    }
}
