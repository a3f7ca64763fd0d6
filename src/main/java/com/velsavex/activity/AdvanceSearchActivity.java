/*
 * Edits one SearchWrapper in place and hands it on. Each condition row opens
 * AdvanceSearchDetailActivity for a result, and onActivityResult replaces that list in the wrapper
 * and rebuilds the chips. The spending bar, distance radios and service toggles write straight
 * into the wrapper from their listeners. The wrapper is kept across recreation through its @State
 * field, and readIntentExtras falls back to the Intent only when nothing was restored. Confirm
 * passes the wrapper to SearchResultActivity under the same extra key and finishes this screen.
 */
package com.velsavex.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.activity.base.VelsavexActivity;
import com.velsavex.model.Service;
import com.velsavex.model.custom.SearchWrapper;
import com.velsavex.model.custom.SearchableItem;
import com.velsavex.view.ActionButton;
import com.velsavex.view.ChipView;
import com.velsavex.view.CustomRangeSeekBar;
import com.velsavex.view.SafeClickListener;
import com.google.android.flexbox.FlexboxLayout;

import icepick.State;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Advanced search conditions on top of the SearchWrapper handed over by SearchActivity: districts,
 * landmarks, cuisines and tags (picked in AdvanceSearchDetailActivity), services, a spending range
 * and, when the search has a location, a distance. Confirming opens the search results.
 */
public class AdvanceSearchActivity extends VelsavexActivity {

    /**
     * These request codes tell onActivityResult which of the wrapper's four lists the returned
     * items replace.
     */
    private static final int REQUEST_DISTRICT = 1;
    private static final int REQUEST_LANDMARK = 2;
    private static final int REQUEST_CUISINE = 3;
    private static final int REQUEST_TAG = 4;

    /**
     * Distance options in km, in the order of the radio buttons; -1 is "no limit".
     */
    private static final double[] DISTANCES = new double[]{0.3, 0.5, 1, 1.5, 2, -1};

    FlexboxLayout chipLayout;

    RelativeLayout districtLayout;

    RelativeLayout landmarkLayout;

    RelativeLayout cuisineLayout;

    RelativeLayout tagLayout;

    RecyclerView serviceRecyclerView;

    TextView averageSpendingTv;

    CustomRangeSeekBar averageSpendingSeekBar;

    ActionButton confirmBtn;

    LinearLayout vicinitySearchLayout;

    RadioGroup distanceRadioGroup;

    /**
     * The six distance buttons must stay in the order of DISTANCES, because setupDistance pairs
     * buttons and distances by index.
     */
    RadioButton distance300mRadioButton;

    RadioButton distance500mRadioButton;

    RadioButton distance1000mRadioButton;

    RadioButton distance1500mRadioButton;

    RadioButton distance2000mRadioButton;

    RadioButton distanceNoLimitRadioButton;

    /**
     * This is the one wrapper every control edits. It is saved with the screen state, so choices
     * survive recreation.
     */
    @State
    SearchWrapper mSearchWrapper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntentExtras();
        initViews();
    }

    @Override
    protected void injectDependencies() {
        MainApplication.getAppComponent().inject(this);
    }

    @Override
    protected void readIntentExtras() {
        // A restored wrapper wins over the Intent extra. orElse still evaluates the extra eagerly,
        // but its value is used only when nothing was restored.
        mSearchWrapper = Optional.ofNullable(mSearchWrapper).orElse((SearchWrapper) getIntent().getSerializableExtra("EXTRA_SEARCH_WRAPPER"));
        // With neither source present, an empty wrapper is used, so the rest of the screen can
        // rely on it being non-null.
        if (mSearchWrapper == null) {
            mSearchWrapper = new SearchWrapper();
        }
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_advance_search);
        ButterKnife.bind(this);

        // The action bar is null when the theme provides none.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setElevation(0);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        }

        // Each row passes its current selection, so the detail screen opens with those items
        // already chosen.
        districtLayout.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                openCondition("SEARCH_CONDITION_DISTRICT", getString(R.string.search_district), mSearchWrapper.getDistrictList(), REQUEST_DISTRICT);
            }
        });
        landmarkLayout.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                openCondition("SEARCH_CONDITION_LANDMARK", getString(R.string.search_landmark), mSearchWrapper.getLandmarkList(), REQUEST_LANDMARK);
            }
        });
        cuisineLayout.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                openCondition("SEARCH_CONDITION_CUISINE", getString(R.string.search_cuisine), mSearchWrapper.getCuisineList(), REQUEST_CUISINE);
            }
        });
        tagLayout.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                openCondition("SEARCH_CONDITION_TAG", getString(R.string.search_tag), mSearchWrapper.getTagList(), REQUEST_TAG);
            }
        });

        serviceRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        serviceRecyclerView.setAdapter(new ServiceAdapter());

        setupSpending();
        setupDistance();

        confirmBtn.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // The wrapper travels under the same key this screen reads. finish() then drops
                // this screen, so back from the results skips it.
                Intent intent = new Intent(AdvanceSearchActivity.this, SearchResultActivity.class);
                intent.putExtra("EXTRA_SEARCH_WRAPPER", mSearchWrapper);
                startActivity(intent);
                finish();
            }
        });

        // Shows chips for the conditions already in the wrapper it was given.
        refreshChips();
    }

    private void openCondition(String condition, String title, List<SearchableItem> selected, int requestCode) {
        Intent intent = new Intent(this, AdvanceSearchDetailActivity.class);
        intent.putExtra("SEARCH_CONDITION", condition);
        intent.putExtra("TITLE", title);
        // Copies into ArrayLists, which are Serializable. The wrapper's own lists stay unchanged
        // until a result comes back.
        intent.putExtra("SEARCH_ADVANCE_SELECTED_ITEM_LIST", new ArrayList<>(selected));
        // Landmarks are listed for the districts already chosen.
        intent.putExtra("SEARCH_ADVANCE_SELECTED_DISTRICT_LIST", new ArrayList<>(mSearchWrapper.getDistrictList()));
        startActivityForResult(intent, requestCode);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result, or one without data, keeps the previous choice.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        List<SearchableItem> items = (List<SearchableItem>) data.getSerializableExtra("SEARCH_ADVANCE_ITEM_LIST");
        // A result without the list clears that condition.
        if (items == null) {
            items = new ArrayList<>();
        }
        switch (requestCode) {
            case REQUEST_DISTRICT:
                mSearchWrapper.setDistrictList(items);
                break;
            case REQUEST_LANDMARK:
                mSearchWrapper.setLandmarkList(items);
                break;
            case REQUEST_CUISINE:
                mSearchWrapper.setCuisineList(items);
                break;
            case REQUEST_TAG:
                mSearchWrapper.setTagList(items);
                break;
            default:
                // Unknown request codes return before refreshChips, so the chips are not rebuilt.
                return;
        }
        refreshChips();
    }

    /**
     * One closable chip per chosen district, landmark, cuisine and tag; closing a chip drops it
     * from the search.
     */
    private void refreshChips() {
        // Every change rebuilds all chips from scratch, which keeps them in step with the wrapper
        // lists.
        chipLayout.removeAllViews();
        addChips(mSearchWrapper.getDistrictList());
        addChips(mSearchWrapper.getLandmarkList());
        addChips(mSearchWrapper.getCuisineList());
        addChips(mSearchWrapper.getTagList());
        // The chip area is hidden when no condition is chosen.
        chipLayout.setVisibility(chipLayout.getChildCount() > 0 ? View.VISIBLE : View.GONE);
    }

    private void addChips(List<SearchableItem> items) {
        // Iterates a copy because a chip's close handler removes from the original list and
        // rebuilds every chip.
        for (SearchableItem item : new ArrayList<>(items)) {
            View view = LayoutInflater.from(this).inflate(R.layout.item_chip_view_search, chipLayout, false);
            ChipView chipView = view.findViewById(R.id.chip_view);
            chipView.setChipText(item.getItem());
            chipView.setTextColor(ResourcesCompat.getColor(getAppResources(), R.color.black, null));
            chipView.setBackgroundColor(ResourcesCompat.getColor(getAppResources(), R.color.white, null));
            chipView.setHasBadge(false);
            chipView.setHasIcon(false);
            chipView.setSelectable(false);
            chipView.setClosable(true);
            chipView.setOnCloseClickListener(v -> {
                // Removes the item from the list handed to addChips, then redraws all chips from
                // the wrapper's getters.
                items.remove(item);
                refreshChips();
            });
            chipLayout.addView(view);
        }
    }

    /**
     * The bar runs over the SpendingCategory steps. The full range means no spending filter, and
     * the top step has no upper bound.
     */
    private void setupSpending() {
        SearchWrapper.SpendingCategory[] categories = SearchWrapper.SpendingCategory.values();
        int last = categories.length - 1;
        // Starts at both ends of the bar. A stored value that matches no category keeps the full
        // range, and a null max (the top step) keeps maxStep at the last step.
        int minStep = 0;
        int maxStep = last;
        for (int i = 0; i < categories.length; i++) {
            if (mSearchWrapper.getMinSpending() != null && categories[i].value == mSearchWrapper.getMinSpending()) {
                minStep = i;
            }
            if (mSearchWrapper.getMaxSpending() != null && categories[i].value == mSearchWrapper.getMaxSpending()) {
                maxStep = i;
            }
        }
        // One step per SpendingCategory, so the step indexes below are also indexes into
        // categories.
        averageSpendingSeekBar.setStepCount(categories.length);
        averageSpendingSeekBar.setSelectedRange(minStep, maxStep);
        showSpending(minStep, maxStep);
        averageSpendingSeekBar.setOnRangeChangeListener((bar, min, max) -> {
            // Selecting the full range clears min, max and label together, which means no spending
            // filter.
            if (min == 0 && max == last) {
                mSearchWrapper.setSpending(null, null, null);
            } else {
                // At the top step no max is stored. With hypothetical step values 50, 100 and 200,
                // a selection from step 1 to step 2 stores min 100, max null and the label
                // "$100+".
                mSearchWrapper.setSpending(categories[min].value, max == last ? null : categories[max].value, spendingLabel(min, max));
            }
            showSpending(min, max);
        });
    }

    private void showSpending(int min, int max) {
        averageSpendingTv.setText(spendingLabel(min, max));
    }

    /**
     * The label matches what is stored. With the same hypothetical steps, steps 0 to 1 give "$50 -
     * $100", while any range ending at the top step gives "$min+".
     */
    private String spendingLabel(int min, int max) {
        SearchWrapper.SpendingCategory[] categories = SearchWrapper.SpendingCategory.values();
        if (max == categories.length - 1) {
            return String.format("$%d+", categories[min].value);
        }
        return String.format("$%d - $%d", categories[min].value, categories[max].value);
    }

    /**
     * A distance only makes sense around a known location, so the options show only when the
     * search carries coordinates.
     */
    private void setupDistance() {
        // Both coordinates are needed; with either one missing, the distance options are hidden.
        boolean hasLocation = mSearchWrapper.getCoordinateX() != null && mSearchWrapper.getCoordinateY() != null;
        vicinitySearchLayout.setVisibility(hasLocation ? View.VISIBLE : View.GONE);

        RadioButton[] buttons = new RadioButton[]{distance300mRadioButton, distance500mRadioButton, distance1000mRadioButton,
                distance1500mRadioButton, distance2000mRadioButton, distanceNoLimitRadioButton};
        // No limit is checked when no radius is stored or the stored one matches none of the
        // options.
        RadioButton checked = distanceNoLimitRadioButton;
        if (mSearchWrapper.getSearchRadius() != null) {
            // The radius is kept as SearchableItem text and parsed to a double, then compared
            // exactly against DISTANCES. For example, 0.5 matches index 1 and checks the 500 m
            // button.
            double radius = Double.parseDouble(mSearchWrapper.getSearchRadius().getItem());
            for (int i = 0; i < DISTANCES.length; i++) {
                if (DISTANCES[i] == radius) {
                    checked = buttons[i];
                }
            }
        }
        // The button is checked before the listener is attached, so this initial selection does
        // not write back into the wrapper.
        checked.setChecked(true);

        distanceRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            for (int i = 0; i < buttons.length; i++) {
                if (buttons[i].getId() == checkedId) {
                    // No limit is stored as -1 like the other options rather than being cleared.
                    mSearchWrapper.setSearchRadius(DISTANCES[i]);
                }
            }
        });
    }

    /**
     * Service toggles, one icon per service; a tap adds or removes the service name in the
     * wrapper's service list, as on the search screen.
     */
    private class ServiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * This array fixes the order of the icons in the row.
         */
        private final Service[] services = new Service[]{Service.QUEUE, Service.RESERVE, Service.APPOINTMENT, Service.TAKEAWAY, Service.RACK_PRODUCT};

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ImageView imageView = new ImageView(parent.getContext());
            // The same padding is applied on all four sides.
            int padding = getAppResources().getDimensionPixelSize(R.dimen.item_spaces_normal);
            imageView.setPadding(padding, padding, padding, padding);
            imageView.setAdjustViewBounds(true);
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is used to hold
            // the plain ImageView.
            return new RecyclerView.ViewHolder(imageView) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            Service service = services[position];
            ImageView imageView = (ImageView) holder.itemView;
            // The icon shows as selected when the wrapper's service list holds this service's
            // name.
            imageView.setImageResource(findService(service) != null ? service.iconSelectedResId : service.iconUnselectedResId);
            imageView.setOnClickListener(v -> {
                // The service is looked up again at tap time because the list may have changed
                // since the icon was bound.
                SearchableItem item = findService(service);
                if (item != null) {
                    mSearchWrapper.getServiceList().remove(item);
                } else {
                    mSearchWrapper.getServiceList().add(new SearchableItem(service.name()));
                }
                // Uses the holder's current position rather than the captured one, which may be
                // stale, and rebinds only this icon.
                notifyItemChanged(holder.getAdapterPosition());
            });
        }

        @Override
        public int getItemCount() {
            return services.length;
        }

        /**
         * Returns the first item whose text equals the enum name, or null when there is none.
         */
        private SearchableItem findService(Service service) {
            for (SearchableItem item : mSearchWrapper.getServiceList()) {
                if (service.name().equals(item.getItem())) {
                    return item;
                }
            }
            return null;
        }
    }
}
