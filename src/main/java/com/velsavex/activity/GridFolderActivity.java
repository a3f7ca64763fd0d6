/*
 * Shows a paged three-column grid of folder summaries from the API and opens a folder screen when
 * a tile is tapped. onCreate reads the intent extras, builds the views and adapter, then loads
 * page zero. Pull-to-refresh reloads from page zero, and the adapter's endless-scroll callback
 * asks for the next page. Each response is turned into grid items on the main thread and either
 * replaces the adapter's data or is handed over as a load-more result. pageNumber is the shared
 * cursor: it is reset on refresh, incremented before a load-more request and rolled back if that
 * request fails.
 */
package com.velsavex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.activity.base.VelsavexActivity;
import com.velsavex.item.ListItem;
import com.velsavex.network.ApiService;
import com.velsavex.network.ApiSubscriber;
import com.velsavex.util.ImageLoader;
import com.velsavex.util.ListUtils;
import com.velsavex.view.SpaceItemDecoration;
import com.velsavex.view.SquareImageView;
import com.welrorex.share.dto.GenericReplyData;
import com.welrorex.share.dto.mobile.MobileFolderSummaryDto;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.SmoothScrollGridLayoutManager;

import icepick.State;

import java.util.List;
import java.util.Optional;

import javax.inject.Inject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

import rx.schedulers.Schedulers;

public class GridFolderActivity extends VelsavexActivity implements ListItem.ItemBinder, FlexibleAdapter.OnItemClickListener {
    @BindView(R.id.folder_list_recycler_view)
    RecyclerView folderRecyclerView;

    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;

    private FlexibleAdapter<ListItem<MobileFolderSummaryDto>> adapter;

    @Inject
    ApiService folderService;

    @State
    String rootFolderCode;

    @State
    String qrMapKey;

    /**
     * Zero-based page index sent to getFolderList; only loadFolders and its error callback change
     * it.
     */
    private int pageNumber = 0;

    /**
     * Stops the refresh spinner. It is posted 500 ms after a request finishes and cancelled when
     * the next request starts, so back-to-back requests keep the spinner on instead of flickering.
     * The null check covers swipeRefreshLayout having been set to null before the task runs.
     */
    private Runnable refreshTimeoutTask =()->{
        if(swipeRefreshLayout != null){
            swipeRefreshLayout.setRefreshing(false);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntentExtras();
        // initViews must run before loadFolders, because the request callbacks use the adapter and
        // swipeRefreshLayout that it sets up.
        initViews();
        loadFolders(false);
    }

    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();
        // With no intent, or an intent without FOLDER_CODE, the current field value is kept.
        rootFolderCode = Optional.ofNullable(getIntent())
                .map(x->x.getStringExtra("FOLDER_CODE"))
                .orElse(rootFolderCode);

        // Unlike rootFolderCode, this overwrites the field even when the extra is absent.
        qrMapKey = getIntent().getStringExtra("QR_MAP_KEY");
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_grid_folder);
        // Binding must follow setContentView so both bound views exist, and setupAdapter then
        // needs folderRecyclerView.
        ButterKnife.bind(this);
        setupAdapter();

        swipeRefreshLayout.setOnRefreshListener(() -> loadFolders(false));
    }

    @Override
    protected void injectDependencies() {
        MainApplication.getAppComponent().inject(this);
    }


    private void setupAdapter() {
        // Starts with no items; data arrives later through updateDataSet or onLoadMoreComplete.
        adapter = new FlexibleAdapter<>(null, this);
        adapter.addListener(this);

        // Placeholder row the adapter shows at the end of the list while the next page loads.
        ListItem<MobileFolderSummaryDto> progressItem = new ListItem<>();
        progressItem.setLayoutRes(R.layout.item_view_stub);
        adapter.setEndlessScrollListener(new FlexibleAdapter.EndlessScrollListener() {
            @Override
            public void noMoreLoad(int newItemsSize) {
            }

            @Override
            public void onLoadMore(int lastPosition, int currentPage) {
                // The result comes back through appendFolders, which always ends in
                // onLoadMoreComplete so the adapter can ask again.
                loadFolders(true);
            }
        }, progressItem);

        // The span count of 3 matches the one given to SpaceItemDecoration below, so change both
        // together.
        RecyclerView.LayoutManager manager = new SmoothScrollGridLayoutManager(this, 3);
        folderRecyclerView.setLayoutManager(manager);
        folderRecyclerView.setAdapter(adapter);
        folderRecyclerView.addItemDecoration(
                new SpaceItemDecoration(getAppResources().getDimensionPixelSize(R.dimen.item_spaces_normal), 3, false)
        );
    }

    private void loadFolders(boolean isLoadingMore) {
        // Example: after pages 0 and 1 pageNumber is 1. A load-more asks for page 2, a failed
        // load-more puts it back to 1, and a refresh asks for page 0 again.
        if (isLoadingMore) {
            pageNumber++;
        } else {
            pageNumber = 0;
        }

        setTitle(R.string.folder_list);

        folderService.getFolderList(pageNumber, ListUtils.getLanguage())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<GenericReplyData<List<MobileFolderSummaryDto>>>(this, false) {
                    @Override
                    public void onSuccess(GenericReplyData<List<MobileFolderSummaryDto>> response) {
                        // isLoadingMore is captured from the call, so each response goes to the
                        // path that requested it.
                        if (isLoadingMore) {
                            appendFolders(response.getPayload());
                        } else {
                            replaceFolders(response.getPayload());
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        if (swipeRefreshLayout != null) {
                            // Cancels the pending delayed stop from the previous request so the
                            // spinner stays on. setRefreshing is posted to the view's queue rather
                            // than called directly.
                            swipeRefreshLayout.removeCallbacks(refreshTimeoutTask);
                            swipeRefreshLayout.post(() -> {
                                if (swipeRefreshLayout != null) {
                                    swipeRefreshLayout.setRefreshing(true);
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(String message, Throwable e) {
                        super.onError(message, e);
                        if (isLoadingMore) {
                            // Undoes the increment from loadFolders so the next load-more retries
                            // the same page. onLoadMoreComplete(null) ends the adapter's pending
                            // load-more without adding items.
                            pageNumber--;
                            adapter.onLoadMoreComplete(null);
                        }
                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.post(() -> {
                            if (swipeRefreshLayout != null) {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                            });
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (swipeRefreshLayout != null) {
                            // The stop is delayed by 500 ms through refreshTimeoutTask, and a
                            // following request's onStart can still cancel it.
                            swipeRefreshLayout.postDelayed(refreshTimeoutTask, 500);
                        }
                    }
                });
    }

    private void appendFolders(List<MobileFolderSummaryDto> folders) {
        if (folders == null) {
            // A null payload still completes the load-more, so the adapter is not left waiting for
            // this page.
            adapter.onLoadMoreComplete(null);
            return;
        }
        // map runs on the main thread because observeOn comes before it. toList emits one list
        // after all folders are mapped, and the adapter gets it in a single onLoadMoreComplete
        // call.
        Observable.from(folders)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(item -> {
                    ListItem<MobileFolderSummaryDto> listItem = new ListItem<>();
                    listItem.setData(item);
                    listItem.setBinder(GridFolderActivity.this);
                    listItem.setLayoutRes(R.layout.item_folder_square_round_image);
                    return listItem;
                })
                .toList()
                .subscribe(listItems -> adapter.onLoadMoreComplete(listItems));
    }

    /**
     * On refresh a null payload builds no items and returns after adapter.clear().
     */
    private void replaceFolders(List<MobileFolderSummaryDto> folders) {
        if (folders == null){
            adapter.clear();
            return;
        }

        Observable.from(folders)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(item -> {
                    ListItem<MobileFolderSummaryDto> listItem = new ListItem<>();
                    listItem.setData(item);
                    listItem.setBinder(GridFolderActivity.this);
                    listItem.setLayoutRes(R.layout.item_folder_square_round_image);
                    return listItem;
                })
                .toList()
                .subscribe(listItems -> adapter.updateDataSet(listItems));
    }

    @Override
    public void bindViewHolder(ListItem listItem, int layoutRes, FlexibleAdapter adapter, ListItem.ItemViewHolder holder, int position, List payload) {
        // A null item or null data leaves the holder exactly as it was last bound.
        Optional<ListItem<MobileFolderSummaryDto>> itemChain = Optional.ofNullable(listItem);
        MobileFolderSummaryDto item = itemChain.map(ListItem::getData)
                .orElse(null);
        if(item != null) {
            SquareImageView image_iv = holder.itemView.findViewById(R.id.image_iv);
            TextView folder_id_tv = (TextView) holder.itemView.findViewById(R.id.folder_id_tv);
            // TextUtils.isEmpty is true for both null and "", so either one shows the placeholder
            // image.
            if(!TextUtils.isEmpty(item.getBannerImageUrl())) {
                ImageLoader.load(this, item.getBannerImageUrl(), image_iv);
            } else {
                ImageLoader.loadPlaceholder(this, image_iv);
            }
            // The folder id label is always hidden in this grid.
            folder_id_tv.setVisibility(View.GONE);
        }
    }

    @Override
    public void unbindViewHolder(ListItem listItem, int layoutRes, FlexibleAdapter adapter, ListItem.ItemViewHolder holder, int position) {

    }

    @Override
    public boolean onItemClick(View view, int position) {
        // A null adapter, a null item or null data leaves itemChain empty, and nothing is opened.
        Optional<ListItem<MobileFolderSummaryDto>> listItemChain = Optional.ofNullable(adapter)
                .map(x->x.getItem(position));

        Optional<MobileFolderSummaryDto> itemChain = listItemChain
                .map(ListItem::getData);

        if(itemChain.isPresent()){
            Intent intent = new Intent(this, FolderActivity.class);
            // Passes the folder's code under the same FOLDER_CODE key that readIntentExtras reads.
            intent.putExtra("FOLDER_CODE", itemChain.get().getCode());
            startActivity(intent);
        }
        return false;
    }


}
