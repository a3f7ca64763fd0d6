/*
 * Lets the user pick up to maxCount images from the device's media store, grouped by folder, and
 * returns their paths to the caller. onCreate reads limits and flags from the intent and builds
 * two lists that share this activity as item binder. It then loads the folders through a cursor
 * loader behind a permission check, and each folder shown fills the main grid, with an optional
 * camera cell first. Taps toggle paths in selectedPhotoList, which drives both the numbered badges
 * in the grid and the horizontal strip of chosen photos. Camera captures go to temp files, and the
 * newest one is added when the capture succeeds; the confirm menu item finishes with the list as
 * the result.
 */
package com.velsavex.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.activity.base.VelsavexActivity;
import com.velsavex.model.PhotoDirectory;
import com.velsavex.module.AppDirectories;
import com.velsavex.module.GlideApp;
import com.velsavex.item.ImageItem;
import com.velsavex.item.ListItem;
import com.velsavex.util.ListUtils;
import com.velsavex.util.PhotoCursorLoader;
import com.velsavex.util.PriceFormatter;
import com.velsavex.view.SafeClickListener;
import com.velsavex.view.SpaceItemDecoration;
import com.velsavex.view.SquareImageView;
import com.mikepenz.svg_font_typeface_library.SvgFont;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.SmoothScrollGridLayoutManager;
import eu.davidea.flexibleadapter.items.IFlexible;

import icepick.State;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;

import rx.Observable;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.util.Optional;
import com.mikepenz.iconics.IconicsDrawable;

public class PhotoPickerActivity extends VelsavexActivity implements ListItem.ItemBinder<String> {
    /**
     * Data value that marks the camera cell in place of a file path; the bind, click and
     * long-click handlers test for it before treating an item's data as a path.
     */
    private static final String ITEM_CAMERA = "ITEM_CAMERA";
    /**
     * Id of the folder that collects every photo from the cursor; it is placed at index 0 of
     * directories.
     */
    private static final String ALL_PHOTO_DIR_ID = "ALL";

    /**
     * Request code for the capture intent; onActivityResult compares against the literal 1, so the
     * two must stay equal.
     */
    private static final int REQUEST_CAMERA = 1;

    /**
     * Launch extras read in readIntentExtras; any extra that is absent leaves the matching field
     * at its current value.
     */
    public static final String INTENT_EXTRA_MAX_COUNT = "MAX_COUNT";
    public static final String INTENT_EXTRA_SHOW_CAMERA = "SHOW_CAMERA";
    public static final String INTENT_EXTRA_SHOW_GIF = "SHOW_GIF";
    public static final String INTENT_EXTRA_PREVIEW_ENABLED = "PREVIEW_ENABLED";
    public static final String INTENT_EXTRA_GRID_COLUMN = "GRID_COLUMN";
    public static final String INTENT_EXTRA_ORIGINAL_PHOTOS = "ORIGINAL_PHOTOS";
    public static final String INTENT_EXTRA_PHOTO_LIST = "PHOTO_LIST";

    /**
     * Key of the ArrayList<String> of chosen paths that is returned with RESULT_OK.
     */
    public static final String RESULT_EXTRA_SELECTED_PHOTO_LIST = "RESULT_EXTRA_SELECTED_PHOTO_LIST";

    public static final String ACTION_OPEN_PHOTO_PICKER = "ACTION_OPEN_PHOTO_PICKER";

    @BindView(R.id.header_layout)
    LinearLayout headerLayout;

    @BindView(R.id.directory_folder_tv)
    TextView directoryFolderTv;

    @BindView(R.id.selection_count_tv)
    TextView selectionCountTv;

    @BindView(R.id.photo_grid_recycler_view)
    RecyclerView photoGridRecyclerView;

    @BindView(R.id.selected_photo_recycler_view)
    RecyclerView selectedPhotoRecyclerView;

    /**
     * Upper bound on selectedPhotoList; taps and camera captures beyond it are ignored. A value
     * above 1 also puts the grid adapter into multi-selection mode.
     */
    @State
    int maxCount = 10;

    /**
     * Span count passed to the grid layout manager.
     */
    @State
    int columnNumber = 4;

    @State
    boolean showGif = false;

    @State
    boolean showCamera = true;

    @State
    boolean previewEnabled;

    @State
    ArrayList<String> originalPhotos = null;

    /**
     * Paths chosen so far, in order; this order gives the badge numbers and the strip order, and
     * the list itself is returned on confirm.
     */
    @State
    ArrayList<String> selectedPhotoList = new ArrayList<>();

    /**
     * Files created for camera captures; empty ones are deleted on destroy
     */
    @State
    ArrayList<File> tempFileList = new ArrayList<>();

    /**
     * Folders from the last loader run, with the all-photos folder at index 0; popup menu item ids
     * are indices into this list.
     */
    ArrayList<PhotoDirectory> directories = new ArrayList<>();

    private FlexibleAdapter<ListItem<String>> photoAdapter;

    private FlexibleAdapter<ListItem<String>> selectedAdapter;

    /**
     * Folder whose paths fill the grid; long-press previews index into its photo list.
     */
    PhotoDirectory currentDirectory;

    /**
     * Measured height of a grid cell, 0 until the camera cell is first laid out; cells in the
     * selected strip use it for both width and height.
     */
    int itemHeight;

    @Override
    public void onBackPressed() {
        // Only a launch with the open-picker action reports a result on back, using the code -4;
        // other launches keep whatever result was already set.
        if (ACTION_OPEN_PHOTO_PICKER.equals(getIntentAction())) {
            this.setResult(-0x4);
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setFinishAnimation(R.anim.hold, R.anim.fade_down_out);
        super.onCreate(savedInstanceState);
        // Keeps the list held after super.onCreate, because readIntentExtras may replace the field
        // with the intent's PHOTO_LIST. On recreation the kept list is put back, so the user's
        // edits win over the launch extra.
        ArrayList<String> restoredSelection = selectedPhotoList;
        readIntentExtras();
        if (savedInstanceState != null && restoredSelection != null) {
            selectedPhotoList = restoredSelection;
        }
        // The views must exist before updateSelection or showDirectory touch the adapters.
        initViews();

        if (selectedPhotoList != null && !selectedPhotoList.isEmpty()) {
            updateSelection(selectedPhotoList);
        }

        if (!directories.isEmpty()) {
            showDirectory(directories.get(0));
        } else {
            // The dispatcher calls loadPhotoDirectories only once the needed permission is
            // granted; the grant result comes back through onRequestPermissionsResult.
            PhotoPickerActivityPermissionsDispatcher.loadPhotoDirectoriesWithPermissionCheck(this);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_photo_picker, menu);
        MenuItem item = menu.findItem(R.id.action);
        item.setTitle(getString(R.string.confirm));
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the grid items and each folder's photo list when the screen is destroyed.
        photoAdapter.clear();
        for (PhotoDirectory d : directories) {
            d.setPhotos(null);
        }
        // A capture that never wrote to its file leaves it at zero bytes; those files are deleted,
        // while files with content stay on disk.
        for (File file : tempFileList) {
            if (file.length() <= 0L) {
                file.delete();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.action) {
            return super.onOptionsItemSelected(item);
        }

        // Returns the live selection list under RESULT_EXTRA_SELECTED_PHOTO_LIST and closes the
        // screen.
        Intent intent = new Intent();
        intent.putExtra(RESULT_EXTRA_SELECTED_PHOTO_LIST, selectedPhotoList);
        setResult(RESULT_OK, intent);
        finish();
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards to the permissions dispatcher, which then runs or skips the guarded load or
        // camera call.
        PhotoPickerActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();

        Intent intent = getIntent();

        // Each extra overrides the field. The fallback wraps a boxed primitive, which is never
        // null, so an absent extra keeps the field's current value.
        this.showCamera = intent.getBooleanExtra(INTENT_EXTRA_SHOW_CAMERA,
                Optional.ofNullable(showCamera).orElse(true));

        this.showGif = getIntent().getBooleanExtra(INTENT_EXTRA_SHOW_GIF,
                Optional.ofNullable(showGif).orElse(false));

        this.previewEnabled = getIntent().getBooleanExtra(INTENT_EXTRA_PREVIEW_ENABLED,
                Optional.ofNullable(previewEnabled).orElse(true));

        this.maxCount = getIntent().getIntExtra(INTENT_EXTRA_MAX_COUNT,
                Optional.ofNullable(maxCount).orElse(maxCount));

        this.columnNumber = getIntent().getIntExtra(INTENT_EXTRA_GRID_COLUMN,
                Optional.ofNullable(columnNumber).orElse(columnNumber));

        // getIntent is already used above, so this takes the extra when it is present. When
        // PHOTO_LIST is absent, map yields empty and selectedPhotoList keeps its current list.
        this.originalPhotos = Optional.ofNullable(getIntent())
                .map((i) -> i.getStringArrayListExtra(INTENT_EXTRA_ORIGINAL_PHOTOS))
                .orElse(originalPhotos);

        this.selectedPhotoList = Optional.ofNullable(getIntent())
                .map((i) -> i.getStringArrayListExtra(INTENT_EXTRA_PHOTO_LIST))
                .orElse(selectedPhotoList);
    }

    @Override
    protected void initViews() {
        super.initViews();

        // The content view and the ButterKnife binding must come before the list setup, which uses
        // the bound RecyclerViews.
        setContentView(R.layout.activity_photo_picker);

        ButterKnife.bind(this);

        initPhotoGrid();
        initSelectedGrid();

        // Puts a chevron on the right of the folder name, tinted to the text's own colour.
        directoryFolderTv.setCompoundDrawablesWithIntrinsicBounds(null, null, new IconicsDrawable(getContext(), SvgFont.Icon.svg_chevron_down)
                .sizePx(getAppResources().getDimensionPixelSize(R.dimen.icon_size_extra_small)).color(directoryFolderTv.getCurrentTextColor()), null);

        directoryFolderTv.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                PopupMenu popupMenu = new PopupMenu(PhotoPickerActivity.this, directoryFolderTv);
                // The menu is rebuilt on every tap, so it shows the latest load. Item ids are list
                // indices, and the click handler maps an id straight back to directories.
                for (int i = 0; i < directories.size(); i++) {
                    popupMenu.getMenu().add(Menu.NONE, i, i, directories.get(i).getName());
                }
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        showDirectory(directories.get(item.getItemId()));
                        return true;
                    }

                });
                popupMenu.show();
            }
        });
    }

    @Override
    protected void injectDependencies() {
        MainApplication.getAppComponent().inject(this);
    }

    /**
     * Returns null when no installed activity can handle image capture; in that case openCamera
     * does nothing.
     */
    @Nullable
    private Intent createCameraIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getContext().getPackageManager()) != null) {
            return takePictureIntent;
        }
        return null;
    }

    /**
     * Creates an empty target file first, passes its FileProvider URI to the camera as
     * EXTRA_OUTPUT, and starts the capture. The file is already in tempFileList at that point,
     * which onActivityResult depends on. Any failure shows a toast and launches nothing.
     */
    public void openCamera() {
        Intent cameraIntent = createCameraIntent();
        if (cameraIntent == null) {
            return;
        }

        try {
            File imageFile = createImageFile();
            if (imageFile == null) {
                throw new IOException("Could not create imageFile for camera.");
            }

            // getUriForFile throws when no provider with this authority covers the file; the catch
            // turns that into the toast.
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getContext(), "com.velsavex.provider", imageFile));
            startActivityForResult(cameraIntent, REQUEST_CAMERA);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getContext(), R.string.review_cannot_create_file_message, Toast.LENGTH_SHORT).show();
        }
    }

    protected void initPhotoGrid() {
        photoAdapter = new FlexibleAdapter<>(null);
        photoAdapter.addListener(new FlexibleAdapter.OnItemClickListener() {
            @Override
            public boolean onItemClick(View view, int position) {
                // Looks up the tapped item's data; a missing adapter or item gives null, and the
                // tap is then not consumed.
                final String path = Optional.ofNullable(photoAdapter).map((ada) -> ada.getItem(position)).map(ListItem<String>::getData).orElse(null);
                if (path == null) {
                    return false;
                }

                if (ITEM_CAMERA.equals(path)) {
                    // The camera cell goes through a permission check before openCamera runs.
                    PhotoPickerActivityPermissionsDispatcher.openCameraWithPermissionCheck(PhotoPickerActivity.this);

                } else {
                    // Toggles the path: a selected path is removed, and an unselected one is
                    // appended only while the list is under maxCount. For example, with maxCount
                    // 10 and ten already chosen, the tap changes nothing but still refreshes.
                    if (selectedPhotoList.contains(path)) {
                        selectedPhotoList.remove(path);
                    } else {
                        if (selectedPhotoList.size() < maxCount) {
                            selectedPhotoList.add(path);
                        }
                    }
                    updateSelection(selectedPhotoList);
                    // A full refresh recomputes every cell's badge, since removing one path
                    // renumbers all the paths after it.
                    photoAdapter.notifyDataSetChanged();
                    selectedPhotoRecyclerView.smoothScrollToPosition(selectedAdapter.getItemCount());
                }
                return true;
            }
        });

        photoAdapter.addListener(new FlexibleAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(int position) {
                final String path = Optional.ofNullable(photoAdapter).map((ada) -> ada.getItem(position)).map(ListItem<String>::getData).orElse(null);
                // Previews the whole current folder, starting at the pressed photo. When the
                // camera cell is shown, grid position 3 maps to folder photo 2.
                if (!ITEM_CAMERA.equals(path)) {
                    List<ImageItem> images = ListUtils.map(currentDirectory.getPhotoPaths(),
                            (p) -> new ImageItem(p, null));
                    // the camera item, when shown, occupies the first grid position
                    int target = showCamera ? position - 1 : position;
                    PriceFormatter.showPreview(getContext(), images, target, true);
                }
            }
        });

        photoAdapter.setNotifyChangeOfUnfilteredItems(false);

        // Mode 2 is the library's multi-selection mode, used when more than one photo may be
        // picked; otherwise single mode 1 is used.
        if (maxCount > 1) {
            photoAdapter.setMode(2);
        } else {
            photoAdapter.setMode(1);
        }

        // Vertical grid of columnNumber spans, laid out in normal order.
        SmoothScrollGridLayoutManager gridLayoutManager = new SmoothScrollGridLayoutManager(getContext(), columnNumber, 1, false);

        photoGridRecyclerView.setLayoutManager(gridLayoutManager);
        photoGridRecyclerView.setAdapter(photoAdapter);
        // Item animations are off; each toggle calls notifyDataSetChanged on the whole grid.
        photoGridRecyclerView.setItemAnimator(null);

        int spacing = getAppResources().getDimensionPixelSize(R.dimen.item_spaces_ultra_small);
        photoGridRecyclerView.addItemDecoration(new SpaceItemDecoration(spacing, spacing, spacing, spacing, true));
    }

    /**
     * Horizontal strip of the chosen photos. It is built from selectedPhotoList, so a tapped
     * position is also the preview's start index in that list.
     */
    protected void initSelectedGrid() {
        selectedAdapter = new FlexibleAdapter<>(null);
        selectedAdapter.addListener(new FlexibleAdapter.OnItemClickListener() {
            @Override
            public boolean onItemClick(View view, int position) {
                List<ImageItem> images = ListUtils.map(selectedPhotoList,
                        (p) -> new ImageItem(p, null));
                PriceFormatter.showPreview(getContext(), images, position, true);
                return true;
            }
        });
        selectedAdapter.setNotifyChangeOfUnfilteredItems(false);

        selectedPhotoRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        selectedPhotoRecyclerView.setAdapter(selectedAdapter);
        selectedPhotoRecyclerView.setItemAnimator(null);

        int spacing = getAppResources().getDimensionPixelSize(R.dimen.item_spaces_ultra_small);
        selectedPhotoRecyclerView.addItemDecoration(new SpaceItemDecoration(spacing, spacing, spacing, spacing, true));
    }

    /**
     * Queries images through PhotoCursorLoader, passing the GIF flag in the args bundle, then
     * regroups the rows into folders.
     */
    public void loadPhotoDirectories() {
        Bundle args = new Bundle();
        args.putBoolean("SHOW_GIF", showGif);

        getSupportLoaderManager().initLoader(0x0, args, new LoaderManager.LoaderCallbacks<Cursor>() {
            @Override
            @NonNull
            public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
                return new PhotoCursorLoader(PhotoPickerActivity.this, args.getBoolean("SHOW_GIF"));
            }

            @Override
            public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
                if (data != null) {
                    List<PhotoDirectory> allDirectories = new ArrayList<>();
                    PhotoDirectory allPhotosDirectory = new PhotoDirectory();
                    allPhotosDirectory.setName(getString(R.string.review_all_image));
                    allPhotosDirectory.setId(ALL_PHOTO_DIR_ID);

                    // Makes one pass over the rows: each row goes to its bucket's folder and to
                    // the all-photos folder. Rows whose size is below 1 are skipped.
                    while (data.moveToNext()) {
                        int imageId = data.getInt(data.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                        String bucketId = data.getString(data.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID));
                        String name = data.getString(data.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                        String path = data.getString(data.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                        long size = data.getInt(data.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE));

                        if (size < 1) {
                            continue;
                        }

                        PhotoDirectory photoDirectory = new PhotoDirectory();
                        photoDirectory.setId(bucketId);
                        photoDirectory.setName(name);

                        // contains and indexOf compare a new instance with the stored ones through
                        // PhotoDirectory equality. The first row of a bucket creates the folder
                        // and sets its cover and date; later rows only add photos.
                        if (!allDirectories.contains(photoDirectory)) {
                            photoDirectory.setCoverPath(path);
                            photoDirectory.addPhoto(imageId, path);
                            photoDirectory.setDateAdded(data.getLong(data.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED)));
                            allDirectories.add(photoDirectory);
                        } else {
                            allDirectories.get(allDirectories.indexOf(photoDirectory)).addPhoto(imageId, path);
                        }
                        allPhotosDirectory.addPhoto(imageId, path);
                    }

                    // The all-photos cover is its first path, when the cursor gave any image at
                    // all.
                    if (allPhotosDirectory.getPhotoPaths().size() > 0) {
                        allPhotosDirectory.setCoverPath(allPhotosDirectory.getPhotoPaths().get(0));
                    }
                    // Prepended even when empty, so it is the folder shown after loading and the
                    // top entry in the popup.
                    allDirectories.add(0, allPhotosDirectory);

                    // Refills the existing list in place, since the popup and onCreate read this
                    // same instance.
                    directories.clear();
                    directories.addAll(allDirectories);

                    if (directories != null && !directories.isEmpty()) {
                        PhotoDirectory directory = directories.get(0);

                        showDirectory(directory);
                    }
                }

                // Destroying the loader after a delivery means that a later initLoader with id 0
                // builds and runs a new loader instead of redelivering old data. A null cursor
                // also reaches this step.
                getSupportLoaderManager().destroyLoader(0x0);
            }

            @Override
            public void onLoaderReset(@NonNull Loader<Cursor> loader) {
                // no op
            }
        });
    }

    /**
     * Fills the grid with one cell per path, with the camera cell at position 0 when showCamera is
     * set; the long-press offset relies on that position.
     */
    public void populatePhotoGrid(List<String> photoPaths) {
        // For a null or empty folder, the grid shows only the camera cell, or nothing at all when
        // the camera is off.
        if (photoPaths == null || photoPaths.isEmpty()) {
            photoAdapter.clear();
            photoAdapter.notifyDataSetChanged();

            if (showCamera) {
                List<ListItem<String>> items = new ArrayList<>();
                ListItem<String> cameraItem = new ListItem<>();
                cameraItem.setData(ITEM_CAMERA);
                cameraItem.setLayoutRes(R.layout.item_photo_grid);
                cameraItem.setBinder(this);
                items.add(cameraItem);
                photoAdapter.updateDataSet(items);
            }

            return;
        }

        // Items are built on a computation thread and handed to the adapter on the main thread.
        Observable.from(photoPaths)
                .subscribeOn(Schedulers.computation())
                .map((p) -> {
                    ListItem<String> item = new ListItem<>();
                    item.setData(p);
                    item.setLayoutRes(R.layout.item_photo_grid);
                    item.setBinder(this);
                    return item;
                }) // map to ListItems
                .toList()
                .doOnNext((items) -> {
                    if (showCamera) {
                        ListItem<String> cameraItem = new ListItem<>();
                        cameraItem.setData(ITEM_CAMERA);
                        cameraItem.setLayoutRes(R.layout.item_photo_grid);
                        cameraItem.setBinder(this);
                        items.add(0, cameraItem);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((items) -> photoAdapter.updateDataSet(items));
    }

    /**
     * Rebuilds the strip from photoPaths and updates the count label; for example, 3 chosen of 10
     * shows 3/10. Empty input clears at once and shows 0/max.
     */
    public void updateSelection(List<String> photoPaths) {
        if (photoPaths == null || photoPaths.isEmpty()) {
            selectedAdapter.clear();
            selectedAdapter.notifyDataSetChanged();
            updateSelectionCount(0, maxCount);
            return;
        }

        Observable.from(photoPaths)
                .subscribeOn(Schedulers.computation())
                .map((p) -> {
                    ListItem<String> item = new ListItem<>();
                    item.setData(p);
                    item.setLayoutRes(R.layout.item_photo_grid);
                    item.setBinder(PhotoPickerActivity.this);
                    return item;
                }) // map to ListItems
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((items) -> {
                    selectedAdapter.updateDataSet(items);
                    // Reads the size when the items arrive on the main thread, so it matches the
                    // list at that moment.
                    updateSelectionCount(photoPaths.size(), maxCount);
                });
    }

    /**
     * Remembers the folder for long-press previews, shows its name in the header and reloads the
     * grid.
     */
    public void showDirectory(PhotoDirectory directory) {
        this.currentDirectory = directory;
        directoryFolderTv.setText(directory.getName());
        populatePhotoGrid(directory.getPhotoPaths());
    }

    /**
     * Cancels any pending image load for photo cells, so a recycled view does not receive a stale
     * thumbnail. The camera cell's drawable is not loaded by Glide, so it is left alone.
     */
    @Override
    public void unbindViewHolder(ListItem<String> item,
                             int layoutRes,
                             FlexibleAdapter<IFlexible> adapter,
                             ListItem.ItemViewHolder holder,
                             int position) {

        if (!ITEM_CAMERA.equals(Optional.ofNullable(item).map(ListItem<String>::getData).orElse(null))) {
            SquareImageView imageView = holder.itemView.findViewById(R.id.photo_iv);
            GlideApp.with(getContext())
                    .clear(imageView);
        }
    }

    /**
     * Shared by both adapters and told apart by comparing the adapter instance. The camera cell
     * gets an icon, grid cells get a thumbnail and a numbered badge, and strip cells get a
     * thumbnail and a remove button.
     */
    @Override
    public void bindViewHolder(ListItem<String> item,
                           int layoutRes,
                           FlexibleAdapter<IFlexible> adapter,
                           ListItem.ItemViewHolder holder,
                           int position,
                           java.util.List<Object> payloads) {

        final String path = Optional.ofNullable(item).map(ListItem<String>::getData).orElse(null);
        if (path == null) {
            return;
        }

        SquareImageView thumb = holder.itemView.findViewById(R.id.photo_iv);
        TextView badge = holder.itemView.findViewById(R.id.badge_tv);
        final boolean isForPhotoAdapter = photoAdapter.equals(adapter);

        if (ITEM_CAMERA.equals(path)) {
            IconicsDrawable cameraIcon = new IconicsDrawable(getContext(), SvgFont.Icon.svg_camera);
            cameraIcon.sizeRes(R.dimen.image_icon_size_normal);
            cameraIcon.paddingDp(15);
            cameraIcon.colorRes(R.color.grey);
            cameraIcon.backgroundColorRes(R.color.grey_light);
            thumb.setImageDrawable(cameraIcon);

            // Measures the cell after layout and keeps that height for the strip. The listener
            // stays registered until it sees a non-zero height that differs from the stored one;
            // it then refreshes the strip and removes itself.
            if (itemHeight == 0) {
                thumb.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        final int height = thumb.getMeasuredHeight();
                        if (height != 0 && itemHeight != height) {
                            itemHeight = height;
                            selectedAdapter.notifyDataSetChanged();
                            thumb.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    }
                });
            }
            badge.setVisibility(View.GONE);

        } else if (isForPhotoAdapter) {
            GlideApp
                    .with(getContext())
                    .load(new File(path))
                    .thumbnail(0.3f)
                    .into(thumb);

            final boolean isSelected = selectedPhotoList.contains(path);
            final boolean isVisible = badge.getVisibility() == View.VISIBLE;
            // XOR is true only when the current visibility disagrees with the selection, so the
            // view is changed only then.
            if (isSelected ^ isVisible) {
                badge.setVisibility(isSelected ? View.VISIBLE : View.GONE);
            }
            // The badge shows the 1-based selection order: the third chosen path shows 3.
            // Unselected paths get 0, but their badge is hidden.
            badge.setText(String.valueOf(selectedPhotoList.indexOf(path) + 1));

            // The background is created once per view and kept across recycling.
            if (badge.getBackground() == null) {
                badge.setBackground(PriceFormatter.createRoundedBackground(getAppResources().getColor(R.color.colorAccent),
                        ListUtils.dpToPx(12.5f), ListUtils.dpToPx(1.0f), getAppResources().getColor(R.color.white)));
            }

        } else if (selectedAdapter.equals(adapter)) {
            CardView itemRoot = holder.itemView.findViewById(R.id.root_layout);
            // Square cell sized to the grid cell height; it stays 0 until the camera cell has been
            // measured.
            itemRoot.getLayoutParams().height = itemHeight;
            itemRoot.getLayoutParams().width = itemHeight;

            GlideApp
                    .with(getContext())
                    .load(new File(path))
                    .thumbnail(0.3f)
                    .into(thumb);

            if (badge.getVisibility() != View.VISIBLE) {
                badge.setVisibility(View.VISIBLE);
            }

            if (badge.getBackground() == null) {
                IconicsDrawable closeIcon = new IconicsDrawable(getContext(), SvgFont.Icon.svg_close_circle);
                closeIcon.sizeRes(R.dimen.icon_size_extra_large);
                closeIcon.colorRes(R.color.colorAccent);
                badge.setBackground(closeIcon);
            }

            badge.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    // Removing from the strip refreshes both adapters, so the grid badges
                    // renumber.
                    selectedPhotoList.remove(path);
                    updateSelection(selectedPhotoList);
                    selectedAdapter.notifyDataSetChanged();
                    photoAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Shows selection/max, formatted with the default locale.
     */
    public void updateSelectionCount(int selection, int max) {
        selectionCountTv.setText(String.format(Locale.getDefault(), "%d/%d", selection, max));
    }

    /**
     * Creates an empty .jpg, named by local time down to the second, in the app image directory
     * and records it in tempFileList. Returns null when the directory can't be made or the file
     * already exists, as happens with two captures in the same second.
     */
    @Nullable
    private File createImageFile() throws IOException {
        String timeStamp = new DateTime().toString("yyyyMMdd_HHmmss");
        File rootDir = new File(AppDirectories.IMAGE_DIRECTORY);
        File file = new File(rootDir, timeStamp + ".jpg");
        if (!rootDir.exists()) {
            boolean rootDirCreated = rootDir.mkdirs();
            if (!rootDirCreated) {
                return null;
            }
        }
        boolean fileCreated = file.createNewFile();
        if (!fileCreated) {
            return null;
        } else {
            tempFileList.add(file);
            return file;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1 is REQUEST_CAMERA. On success the newest temp file is taken as the capture, since
        // openCamera appends it right before launching. The path is added only while the list is
        // under maxCount.
        if (1 == requestCode) { // camera
            if (RESULT_OK == resultCode) {
                File cameraCapture = tempFileList.get(tempFileList.size() - 1);
                if (selectedPhotoList.size() < maxCount) {
                    selectedPhotoList.add(cameraCapture.getAbsolutePath());
                }
                updateSelection(selectedPhotoList);
                photoAdapter.notifyDataSetChanged();
                selectedPhotoRecyclerView.smoothScrollToPosition(selectedAdapter.getItemCount());
            }
        }
    }
}
