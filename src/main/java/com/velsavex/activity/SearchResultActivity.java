/*
 * Pages through restaurant search results in a list. onCreate either redraws results restored with
 * the saved state, fetches the device position before a location search, or starts a fresh search.
 * refresh resets the paging state and calls loadNextPage, which the scroll listener and the
 * pull-to-refresh gesture also reach. Each page request asks the search service for the rows after
 * those already held, turns every document into an ElasticRestaurant through toRestaurant, and
 * appends the results to mSearchResultDocs, which the adapter reads directly. The loading flag
 * blocks a second load while one is pending, except that refresh clears it and replaces the
 * pending request.
 */
package com.velsavex.activity;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.activity.base.VelsavexActivity;
import com.velsavex.model.custom.SearchWrapper;
import com.velsavex.model.elastic.ElasticRestaurant;
import com.velsavex.model.solr.Doc;
import com.velsavex.model.solr.SearchResult;
import com.velsavex.network.ApiService;
import com.velsavex.network.ApiSubscriber;
import com.velsavex.util.ListUtils;
import com.velsavex.util.LocationHelper;
import com.velsavex.util.PriceFormatter;
import com.velsavex.util.SearchParams;
import com.velsavex.util.SerializableWrapper;
import com.welrorex.share.constants.I18nLang;
import com.welrorex.share.constants.ServiceType;

import icepick.State;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import rx.schedulers.Schedulers;

/**
 * Restaurants found for the search in EXTRA_SEARCH_WRAPPER, 10 a page, loading the next page near
 * the end of the list. ACTION_LOCATION_SEARCH searches around the device. The map action shows the
 * same results on a map; a tap opens the restaurant, in the service given by SERVICE_TYPE.
 */
public class SearchResultActivity extends VelsavexActivity {

    /**
     * Rows per request; page n starts at row n × 10, so the third request (pageIndex 2) asks for
     * rows 20 to 29.
     */
    private static final int PAGE_SIZE = 10;

    RecyclerView mShopListRecyclerView;

    SwipeRefreshLayout swipeRefreshLayout;

    TextView emptyListTv;

    LinearLayout emptyListLayout;

    @Inject
    ApiService searchApi;

    @State
    SearchWrapper mSearchWrapper;

    /**
     * Holds every row loaded so far, across all pages; it is saved with the state, and the adapter
     * binds straight from it.
     */
    @State
    ArrayList<ElasticRestaurant> mSearchResultDocs = new ArrayList<>();

    /**
     * Counts the non-empty pages received; it does not move after an empty page.
     */
    @State
    int pageIndex = 0;

    /**
     * Becomes false after a page with fewer than PAGE_SIZE rows, or with none; loadNextPage then
     * does nothing until refresh sets it back to true.
     */
    @State
    boolean hasMore = true;

    /**
     * Not saved with the state, so after recreation it starts false and no request counts as
     * pending.
     */
    private boolean loading = false;

    private Subscription searchSubscription;

    private final ResultAdapter adapter = new ResultAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        ButterKnife.bind(this);

        readIntentExtras();
        initViews();

        // Restored rows are redrawn as they are, and the restored pageIndex and hasMore let
        // scrolling continue from the next page.
        if (!mSearchResultDocs.isEmpty()) {
            showResults();
        } else if ("ACTION_LOCATION_SEARCH".equals(getIntent().getAction())) {
            searchNearby();
        } else {
            refresh();
        }
    }

    @Override
    protected void onDestroy() {
        unsubscribe(searchSubscription);
        super.onDestroy();
    }

    @Override
    protected void injectDependencies() {
        MainApplication.getAppComponent().inject(this);
    }

    @Override
    protected void readIntentExtras() {
        // A wrapper in the intent takes precedence. Without one, a restored wrapper stays; failing
        // both, an empty wrapper is made, so later code can use mSearchWrapper without a null
        // check.
        SearchWrapper searchWrapper = (SearchWrapper) getIntent().getSerializableExtra("EXTRA_SEARCH_WRAPPER");
        if (searchWrapper != null) {
            mSearchWrapper = searchWrapper;
        } else if (mSearchWrapper == null) {
            mSearchWrapper = new SearchWrapper();
        }
    }

    @Override
    protected void initViews() {
        mShopListRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mShopListRecyclerView.setAdapter(adapter);
        mShopListRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls count. With 10 rows and position 9 last visible, 9 >= 10 -
                // 1, so the next page is requested; loadNextPage's own checks stop repeats while a
                // load is pending or once no pages remain.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // The next page is fetched when the last row comes into view.
                if (dy > 0 && layoutManager != null && layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
                    loadNextPage();
                }
            }
        });
        // Pulling down starts the search over from the first page.
        swipeRefreshLayout.setOnRefreshListener(this::refresh);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_search_result, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_map) {
            openMap();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The map loaded more pages, so the list is searched again to show them too.
        if (requestCode == 45 && resultCode == RESULT_OK) {
            refresh();
        }
    }

    private void openMap() {
        Intent intent = new Intent(this, SearchResultMapActivity.class);
        // The map gets its own copy of the rows, the search, the service type and this screen's
        // action. A RESULT_OK coming back under code 45 makes onActivityResult run the search
        // again.
        intent.putExtra("SEARCH_RESULT", SerializableWrapper.wrap(new ArrayList<>(mSearchResultDocs)));
        intent.putExtra("EXTRA_SEARCH_WRAPPER", SerializableWrapper.wrap(mSearchWrapper));
        intent.putExtra("SERVICE_TYPE", getIntent().getStringExtra("SERVICE_TYPE"));
        intent.setAction(getIntent().getAction());
        startActivityForResult(intent, 45);
    }

    /**
     * Searches around the device's last known position; without one, the search runs unplaced.
     */
    private void searchNearby() {
        // The spinner runs while the position is looked up, and loadNextPage keeps it running
        // during the request.
        swipeRefreshLayout.setRefreshing(true);
        LocationHelper.requestLocation(new LocationHelper.LocationCallback() {
            @Override
            public void onLocationReceived(Location location) {
                if (location != null) {
                    // Latitude goes into coordinate X and longitude into Y. A set X also switches
                    // on the last argument that the adapter passes to bindRestaurant.
                    mSearchWrapper.setCoordinateX(location.getLatitude());
                    mSearchWrapper.setCoordinateY(location.getLongitude());
                }
                refresh();
            }

            @Override
            public void onLocationFailed() {
                refresh();
            }
        });
    }

    /**
     * Resets paging and empties the list on screen at once. loading is cleared even while a
     * request is pending, so a refresh always sends a new one; loadNextPage unsubscribes the older
     * request first.
     */
    private void refresh() {
        pageIndex = 0;
        hasMore = true;
        mSearchResultDocs.clear();
        adapter.notifyDataSetChanged();
        loading = false;
        loadNextPage();
    }

    private void loadNextPage() {
        if (loading || !hasMore) return;
        loading = true;
        swipeRefreshLayout.setRefreshing(true);

        unsubscribe(searchSubscription);
        // Every condition of the wrapper (several districts, landmarks, cuisines, tags, spending)
        // goes into the Solr filter; searchRestaurants takes only the first district and service.
        SearchParams params = new SearchParams(mSearchWrapper);
        // The offset counts rows, not pages, so pageIndex 3 asks from row 30 onwards.
        searchSubscription = searchApi
                .search(params.getFilterQuery(), params.getQuery(), params.getSort(), pageIndex * PAGE_SIZE, PAGE_SIZE, params.getFieldNames())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<SearchResult<Doc>>(this) {
                    @Override
                    public void onSuccess(SearchResult<Doc> data) {
                        // A reply with no response, or a response with no docs, becomes a null
                        // page.
                        List<ElasticRestaurant> page = data.getResponse() == null || data.getResponse().getDocs() == null ? null
                                : ListUtils.map(data.getResponse().getDocs(), SearchResultActivity.this::toRestaurant);
                        // Only a page with rows is appended and moves pageIndex on. A 10-row reply
                        // keeps hasMore true, while a 7-row reply ends paging; a last page of
                        // exactly 10 rows needs one more, empty, request to end it.
                        if (page != null && !page.isEmpty()) {
                            mSearchResultDocs.addAll(page);
                            pageIndex++;
                        }
                        // A short page is the last one.
                        hasMore = page != null && page.size() >= PAGE_SIZE;
                        // The count stored in the search is the number of rows held so far, not a
                        // total reported by the server.
                        mSearchWrapper.setSearchResultCount(mSearchResultDocs.size());
                        showResults();
                    }

                    @Override
                    public void onFinish() {
                        // Lifting the flag here, together with the spinner, lets the next scroll
                        // to the end load again.
                        loading = false;
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

    /** A Solr document as the list and the map show a restaurant. */
    private ElasticRestaurant toRestaurant(Doc doc) {
        // The language code must match an I18nLang constant name exactly, or valueOf throws.
        I18nLang lang = I18nLang.valueOf(ListUtils.getLanguage());
        ElasticRestaurant restaurant = new ElasticRestaurant();
        restaurant.setRestUrlId(doc.getRestUrlId());
        restaurant.setName(doc.getName(lang));
        restaurant.setAddress(doc.getAddress(lang));
        restaurant.setImageUrl(PriceFormatter.toImageUrl(doc));
        restaurant.setRestType(doc.getRestType());
        restaurant.setQueueStatus(doc.getQueueStatus());
        restaurant.setReserveStatus(doc.getReserveStatus());
        restaurant.setTakeawayStatus(doc.getTakeawayStatus());
        restaurant.setBanquetStatus(doc.getBanquetStatus());
        // Distance is copied only when the document has one; otherwise the restaurant keeps its
        // default value.
        if (doc.getDistance() != null) {
            restaurant.setDistance(doc.getDistance());
        }
        if (doc.getPt() != null) {
            // pt is split at the comma: "1.5,2.5" gives lat 1.5 and lon 2.5.
            String[] point = doc.getPt().split(",");
            restaurant.setLat(Double.valueOf(point[0]));
            restaurant.setLon(Double.valueOf(point[1]));
        }
        return restaurant;
    }

    /**
     * The empty-list panel, with the no-result message, appears only when no row is held.
     */
    private void showResults() {
        adapter.notifyDataSetChanged();
        boolean empty = mSearchResultDocs.isEmpty();
        emptyListLayout.setVisibility(empty ? View.VISIBLE : View.GONE);
        if (empty) {
            emptyListTv.setText(R.string.msg_no_search_result);
        }
    }

    private void openRestaurant(ElasticRestaurant restaurant) {
        Intent intent = new Intent(this, RestDetailActivity.class);
        intent.putExtra("REST_URL_ID", restaurant.getRestUrlId());
        intent.putExtra("FROM", "SEARCH");

        // SERVICE_TYPE must be a ServiceType constant name; it picks the action that
        // RestDetailActivity acts on. TAKEAWAY, BANQUET and APPOINTMENT start those flows there,
        // while the queue and reservation actions reach its default case and open the info tab.
        // With no service type, a new-review search passes its own action on.
        String serviceType = getIntent().getStringExtra("SERVICE_TYPE");
        if (serviceType != null) {
            switch (ServiceType.valueOf(serviceType)) {
                case QUEUE:
                    intent.setAction("com.velsavex.ACTION_QUEUE");
                    break;
                case RESERVE:
                    intent.setAction("com.velsavex.ACTION_RESERVATION");
                    break;
                case APPOINTMENT:
                    intent.setAction("com.velsavex.ACTION_APPOINTMENT");
                    break;
                case TAKEAWAY:
                    intent.setAction("com.velsavex.ACTION_TAKEAWAY");
                    break;
                case BANQUET:
                    intent.setAction("com.velsavex.ACTION_BANQUET");
                    break;
                default:
                    break;
            }
        } else if ("com.velsavex.ACTION_NEW_REVIEW".equals(getIntent().getAction())) {
            intent.setAction("com.velsavex.ACTION_NEW_REVIEW");
        }
        startActivity(intent);
    }

    private class ResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shop_with_product, parent, false);
            // A plain holder; PriceFormatter.bindRestaurant fills the row's views on each bind.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ElasticRestaurant restaurant = mSearchResultDocs.get(position);
            PriceFormatter.bindRestaurant(SearchResultActivity.this, restaurant, holder.itemView, mSearchWrapper.getCoordinateX() != null);
            // The listener is set again on every bind, so a reused row opens the restaurant
            // currently bound to it.
            holder.itemView.setOnClickListener(v -> openRestaurant(restaurant));
        }

        @Override
        public int getItemCount() {
            return mSearchResultDocs.size();
        }
    }
}
