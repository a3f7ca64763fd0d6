/*
 * Shows photo URLs one per row and lets the user open a full preview or, when allowed, remove
 * photos. When Back is pressed, it returns whatever list remains. onCreate reads the extras, binds
 * the views and builds the list, then calls loadPhotos, which turns the URLs into rows off the
 * main thread and can scroll to a start row. The activity is the binder for every row, attaching
 * and detaching the image and the remove badge. mPhotoList is the one list shared by loading,
 * preview, removal and the result.
 */
package com.velsavex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.activity.base.VelsavexActivity;
import com.velsavex.item.ImageItem;
import com.velsavex.item.ListItem;
import com.velsavex.util.ImageLoader;
import com.velsavex.util.ListUtils;
import com.velsavex.util.PriceFormatter;
import com.velsavex.view.SafeClickListener;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.svg_font_typeface_library.SvgFont;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.SmoothScrollStaggeredLayoutManager;
import eu.davidea.flexibleadapter.common.FlexibleItemDecoration;
import eu.davidea.flexibleadapter.common.TopSnappedSmoothScroller;
import eu.davidea.flexibleadapter.items.IFlexible;

import icepick.State;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

import java.util.Optional;

public class PhotoPreviewerActivity extends VelsavexActivity implements FlexibleAdapter.OnItemClickListener, ListItem.ItemBinder<String> {

    // region attributes
    RecyclerView photoRecyclerView;

    @State
    ArrayList<String> mPhotoList = new ArrayList<>();

    @State
    boolean mPreviewEnabled;

    @State
    boolean mRemovable;

    private SmoothScrollStaggeredLayoutManager layoutManager;
    private FlexibleAdapter<ListItem<String>> adapter;

    // endregion

    // region private
    private void setupRecyclerView() {
        adapter = new FlexibleAdapter<>(null, this);
        // The scroll speed is a static value shared by every list that uses this scroller. It is
        // set to 25 here and back to 100 in onDestroy, so the scroll to the start row runs four
        // times faster than the default.
        TopSnappedSmoothScroller.MILLISECONDS_PER_INCH = 25.0F;
        layoutManager = new SmoothScrollStaggeredLayoutManager(getContext(), 1);
        photoRecyclerView.setLayoutManager(layoutManager);
        FlexibleItemDecoration spacingItemDecoration = new FlexibleItemDecoration(getContext());
        spacingItemDecoration.withOffset(10);
        photoRecyclerView.addItemDecoration(spacingItemDecoration);
        photoRecyclerView.setItemAnimator(null);
        photoRecyclerView.setAdapter(adapter);
    }
    // endregion

    // region activity
    @Override
    public void onBackPressed() {
        // The result must be set before super.onBackPressed finishes the activity. It carries the
        // list after any removals.
        Intent intent = new Intent();
        intent.putExtra("RESULT_EXTRA_SELECTED_PHOTO_LIST", mPhotoList);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }
    // endregion

    // region lifecycle


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // readIntentExtras replaces the field with the intent's list, so the list held after
        // super.onCreate is kept aside first. On recreation the kept list wins, so the intent's
        // list is used only on first creation.
        ArrayList<String> restoredPhotoList = mPhotoList;
        readIntentExtras();
        if (savedInstanceState != null) {
            mPhotoList = restoredPhotoList;
        }
        initViews();

        // With POSITION 3, the callback smooth-scrolls to row 3 once the rows are shown. The
        // default -1 passes no callback, so no scroll happens.
        Optional<Integer> position = Optional.ofNullable(getIntent())
                .map(intent -> intent.getIntExtra("POSITION", -1));

        loadPhotos(mPhotoList,

                position.get() >= 0 ? foo -> layoutManager.smoothScrollToPosition(photoRecyclerView, null, position.get()) : null
        );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TopSnappedSmoothScroller.MILLISECONDS_PER_INCH = 100.0F; // Reset
    }
    // endregion

    // region load data

    public void loadPhotos(ArrayList<String> photoList, Action1<List<ListItem<String>>> callback) {
        if (photoList == null || photoList.isEmpty()) {
            adapter.clear();
        } else {
            PublishSubject<List<ListItem<String>>> listListItemSubject = PublishSubject.create();
            // This subscriber runs before the callback because it subscribed first. Both subscribe
            // before the source below starts, so neither misses the single list. A view cache as
            // large as the list keeps every bound row, so scrolling back does not rebind rows or
            // reload images.
            listListItemSubject.subscribe(list -> {
                adapter.updateDataSet(list);
                photoRecyclerView.setItemViewCacheSize(list.size());
            });

            if (callback != null) {
                // The callback gets the same list 300 ms later on the main thread, after the
                // adapter already holds it.
                listListItemSubject
                        .delay(300L, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(callback);
            }

            // Each URL becomes a row item on a computation thread. toList gathers the items into
            // one list, which reaches the subject on the main thread, where the adapter may be
            // changed.
            Observable.from(photoList)
                    .subscribeOn(Schedulers.computation())
                    .map(image -> {
                        ListItem<String> listItem = new ListItem<>();
                        listItem.setData(image);
                        listItem.setLayoutRes(R.layout.item_photo);
                        listItem.setBinder(this);
                        return listItem;
                    })
                    .toList()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((Observer) listListItemSubject);
        }
    }



    // endregion

    //region part override

    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();

        mPhotoList = Optional.ofNullable(getIntent())
                .map(intent -> intent.getStringArrayListExtra("PHOTO_LIST"))
                .orElse(mPhotoList);

        mPreviewEnabled = getIntent().getBooleanExtra("PREVIEW_ENABLED",
                Optional.ofNullable(mPreviewEnabled)
                .orElse(true));

        mRemovable = getIntent().getBooleanExtra("REMOVABLE",
                Optional.ofNullable(mRemovable).orElse(false));
    }

    @Override
    protected void initViews() {
        super.initViews();

        setContentView(R.layout.activity_photo_previewer);
        ButterKnife.bind(this);
        setupRecyclerView();
    }

    @Override
    protected void injectDependencies() {
        MainApplication.getAppComponent().inject(this);
    }
    //endregion

    // region listener

    @Override
    public boolean onItemClick(View view, int position) {
        // Every URL is wrapped as an image item and the preview opens at the clicked position.
        // When preview is off, the method returns false, which reports the click as not handled.
        if (mPreviewEnabled) {
            PriceFormatter.showPreview(getContext(), ListUtils.map(mPhotoList, url -> {
                ImageItem imageItem = new ImageItem(url, null);
                return imageItem;
            }), position, false);
        }

        return mPreviewEnabled;
    }

    // endregion

    // region bind
    @Override
    public void bindViewHolder(ListItem<String> item, int layoutRes, FlexibleAdapter<IFlexible> adapter, ListItem.ItemViewHolder holder, int adapterPosition, List<Object> payloads) {
        final Optional<String> c = Optional.ofNullable(item).map(ListItem::getData);
        if (c.isPresent()) {
            ImageView imageView = holder.itemView.findViewById(R.id.photo_iv);
            TextView badgeTv = holder.itemView.findViewById(R.id.badge_tv);
            if (mRemovable) {
                // The icon is built only once per badge view, because a recycled holder keeps the
                // background from an earlier bind.
                if (badgeTv.getBackground() == null) {
                    IconicsDrawable iconDrawable = new IconicsDrawable(getContext(), SvgFont.Icon.svg_close_circle);
                    iconDrawable.sizePx(getAppResources().getDimensionPixelSize(R.dimen.icon_size_extra_large));
                    iconDrawable.colorRes(R.color.colorAccent);
                    badgeTv.setBackground(iconDrawable);
                }
                badgeTv.setVisibility(mRemovable ? View.VISIBLE : View.GONE);
                badgeTv.setOnClickListener(new SafeClickListener(){

                    @Override
                    public void onSafeClick(View v) {
                        // The position is looked up at tap time because earlier removals shift
                        // rows. A negative result means the item is no longer in the adapter, so
                        // nothing is removed.
                        int position = PhotoPreviewerActivity.this.adapter.getGlobalPositionOf(item);
                        if (position >= 0) {
                            mPhotoList.remove(c.get());
                            PhotoPreviewerActivity.this.adapter.removeItem(position);
                            PhotoPreviewerActivity.this.adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
            Glide.with(getContext()).load(c.get()).thumbnail(0.2f).into(imageView);

        }
    }

    @Override
    public void unbindViewHolder(ListItem<String> item, int layoutRes, FlexibleAdapter<IFlexible> adapter, ListItem.ItemViewHolder holder, int position) {
        ImageView imageView = holder.itemView.findViewById(R.id.photo_iv);
        TextView badgeTv = holder.itemView.findViewById(R.id.badge_tv);
        // Cancelling the image load and dropping the listener stop a recycled holder from showing
        // the old photo or removing the old item.
        ImageLoader.clear(getContext(), imageView);
        badgeTv.setOnClickListener(null);
    }
    // endregion
}
