/*
 * Lets the user build a search from a keyword and a set of service types, all held in
 * searchWrapper. The keyword can be typed, spoken or picked from server suggestions, and the
 * wrapper is handed to SearchResultActivity or AdvanceSearchActivity as the EXTRA_SEARCH_WRAPPER
 * extra. onCreate reads the wrapper from the intent, wires the views, draws the service icons and
 * history chips, and may go straight to voice input or a search depending on the intent action.
 * Past keywords are kept in preferences as a JSON list of SearchHistoryItem capped at 12 entries:
 * loadHistory fills the historyItems field, saveHistory appends to it, and pruneHistory rewrites
 * the stored list in category-free form. SuggestionAdapter's filter calls fetchSuggestions on the
 * filter's worker thread and publishes the returned strings to the autocomplete dropdown.
 */
package com.velsavex.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;

import butterknife.ButterKnife;

import com.velsavex.util.Analytics;
import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.activity.base.VelsavexActivity;
import com.velsavex.model.Service;
import com.velsavex.model.custom.SearchWrapper;
import com.velsavex.model.custom.SearchableItem;
import com.velsavex.model.solr.Suggest;
import com.velsavex.network.ApiService;
import com.velsavex.util.ListUtils;
import com.velsavex.util.PrefKeys;
import com.velsavex.view.ActionButton;
import com.velsavex.view.ChipView;
import com.velsavex.view.SafeClickListener;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.gms.common.util.CollectionUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mikepenz.iconics.view.IconicsImageView;
import com.welrorex.share.constants.I18nLang;
import com.welrorex.share.dto.GenericReplyData;
import com.welrorex.share.dto.MobileSuggesterDto;

import java.util.Optional;

import icepick.State;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;

public class SearchActivity extends VelsavexActivity {
    /**
     * The location button and request code 35 both go through SearchActivityPermissionsDispatcher
     * instead of calling this directly. It opens the results screen with ACTION_LOCATION_SEARCH
     * and the current wrapper, so services toggled here carry over.
     */
    public void openNearbySearch() {
        Intent intent = new Intent(getContext(), SearchResultActivity.class);
        intent.setAction("ACTION_LOCATION_SEARCH");
        intent.putExtra("EXTRA_SEARCH_WRAPPER", searchWrapper);
        startActivity(intent);

        Analytics.logEvent(this, "LANDING_NEARBY_SEARCH");
    }

    /**
     * These view fields are assigned by ButterKnife.bind in onCreate through
     * SearchActivity_ViewBinding. They are null before that call and after unbind.
     */
    AppCompatAutoCompleteTextView keywordInput;
    TextView clearHistoryTv;
    FlexboxLayout chipLayout;
    RelativeLayout contentContainer;
    ActionButton searchButton;
    LinearLayout keywordInputLayout;
    RelativeLayout historyLayout;
    IconicsImageView keywordClearIv;
    CardView voiceSearchBtn;
    ImageView queueOptionBtn;
    ImageView reservationOptionBtn;
    ImageView appointmentOptionBtn;
    ImageView takeawayOptionBtn;
    ImageView productOptionBtn;
    LinearLayout serviceOptionLayout;
    CardView locationSearchBtn;

    @Inject
    Gson gson;

    @State
    SearchWrapper searchWrapper = new SearchWrapper();
    /**
     * In-memory copy of the stored history: loadHistory replaces it wholesale, saveHistory appends
     * to it and clearHistory empties it.
     */
    private List<SearchHistoryItem> historyItems = new ArrayList<>();

    /**
     * Used by fetchSuggestions for the blocking keyword-suggestion call.
     */
    @Inject
    ApiService suggestService;

    @Inject
    ApiService mobileApi;

    private SuggestionAdapter suggestAdapter;

    @Override
    protected void injectDependencies() {
        MainApplication.getAppComponent().inject(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Must come before initViews and updateServiceIcons, because the view fields stay null
        // until binding runs.
        ButterKnife.bind(this);

        // The wrapper is read before the icons and the search are set up, since both read its
        // service list and keyword.
        readIntentExtras();
        initViews();

        updateServiceIcons();

        refreshHistoryChips();

        // ACTION_VOICE_SEARCH opens speech input at once with request code 40, which
        // onActivityResult matches. ACTION_SEARCH fills the box with the wrapper's keyword item,
        // if any, and forwards to results without user input.
        if ("ACTION_VOICE_SEARCH".equals(getIntent().getAction()))
            startVoiceInput(40);
        else if ("ACTION_SEARCH".equals(getIntent().getAction())) {
            String searchTerm = Optional.ofNullable(searchWrapper).map(SearchWrapper::getKeyword).map(SearchableItem::getItem).orElse(null);
            if (searchTerm != null)
                keywordInput.setText(searchTerm);
            performSearch();
        }

        // Runs after the chips are drawn, so the first draw shows the unpruned list; onResume,
        // which follows onCreate, redraws them from the pruned preferences.
        pruneHistory();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads from preferences each time the screen comes back, so a keyword saved by a search
        // started here shows up on return.
        refreshHistoryChips();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_search, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the advanced-search item is handled here; the current wrapper travels with it as
        // EXTRA_SEARCH_WRAPPER.
        if (item.getItemId() == R.id.action_advance_search) {
            Intent intent = new Intent(this, AdvanceSearchActivity.class);
            intent.putExtra("EXTRA_SEARCH_WRAPPER", searchWrapper);
            intent.setAction("ACTION_SEARCH_ADVANCE");
            startActivity(intent);

            Analytics.logEvent(this, "SEARCH_ADVANCED_SEARCH");
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 40 is the voice request from startVoiceInput; the first recognizer result, the most
        // likely one, fills the keyword box but does not start a search. Code 35 with RESULT_OK
        // retries the nearby search through the permission dispatcher.
        if (40 == requestCode) {
            if (resultCode == RESULT_OK) {
                ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                if (!CollectionUtils.isEmpty(result))
                    keywordInput.setText(result.get(0));
            }
        } else if (requestCode == 35) {
            if (resultCode == RESULT_OK) {
                SearchActivityPermissionsDispatcher.openNearbySearchWithPermissionCheck(this);
            }

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the grant results to the same dispatcher that the nearby-search calls go
        // through.
        SearchActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void onBackPressed() {
        // Hides the soft keyboard before leaving, since keywordInput takes focus in initViews.
        ListUtils.hideKeyboard(this, keywordInput);
        super.onBackPressed();
    }

    private void startVoiceInput(int code) throws ActivityNotFoundException {
        // Checks whether any activity handles speech recognition; with none, a toast shows
        // msg_update_google_voice_typing instead of starting an intent nothing could receive.
        if (getPackageManager().queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0).size() > 0) {
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            // Requests zh_HK free-form recognition with at most 5 results and names this app as
            // the calling package.
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "zh_HK");
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, "zh_HK");
            intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5);
            intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, getContext().getPackageName());

            startActivityForResult(intent, code);
        } else {
            Toast.makeText(getContext(), getString(R.string.msg_update_google_voice_typing), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();

        // An EXTRA_SEARCH_WRAPPER in the intent replaces the current wrapper; without one, the
        // existing value, by default an empty SearchWrapper, is kept.
        searchWrapper = Optional.ofNullable((SearchWrapper) getIntent().getSerializableExtra("EXTRA_SEARCH_WRAPPER")).orElse(searchWrapper);
    }

    private void updateServiceIcons() {
        if (searchWrapper != null) {
            // Each service item's text must be a Service constant name, because Service.valueOf
            // throws on anything else. A null list counts as no services selected. For a list
            // holding only QUEUE, the queue button gets ic_service_queue and the other four
            // buttons get their _text drawables.
            List<Service> services = searchWrapper.getServiceList() != null ? ListUtils.map(searchWrapper.getServiceList(), item -> Service.valueOf(item.getItem())) : new ArrayList<>();
            if (services.contains(Service.QUEUE)) {
                queueOptionBtn.setImageResource(R.drawable.ic_service_queue);
            } else {
                queueOptionBtn.setImageResource(R.drawable.ic_service_queue_text);
            }

            if (services.contains(Service.RESERVE)) {
                reservationOptionBtn.setImageResource(R.drawable.ic_service_reservation);
            } else {
                reservationOptionBtn.setImageResource(R.drawable.ic_service_reservation_text);
            }

            if (services.contains(Service.APPOINTMENT)) {
                appointmentOptionBtn.setImageResource(R.drawable.ic_service_appointment);
            } else {
                appointmentOptionBtn.setImageResource(R.drawable.ic_service_appointment_text);
            }

            if (services.contains(Service.TAKEAWAY)) {
                takeawayOptionBtn.setImageResource(R.drawable.ic_service_takeaway);
            } else {
                takeawayOptionBtn.setImageResource(R.drawable.ic_service_takeaway_text);
            }

            if (services.contains(Service.RACK_PRODUCT)) {
                productOptionBtn.setImageResource(R.drawable.ic_service_product);
            } else {
                productOptionBtn.setImageResource(R.drawable.ic_service_product_text);
            }
        }
    }

    @Override
    protected void initViews() {
        super.initViews();

        if (getSupportActionBar() != null) {
            getSupportActionBar().setElevation(0);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        }

        // The adapter starts with an empty array; its filter supplies the dropdown rows through
        // its own suggestions list.
        suggestAdapter = new SuggestionAdapter(this, android.R.layout.simple_dropdown_item_1line, new String[0], Suggest.SearchType.KEYWORD);
        keywordInput.setAdapter(suggestAdapter);
        // The keyboard's search action runs performSearch and consumes the event; other actions
        // return false so default handling applies.
        keywordInput.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                performSearch();
                return true;
            }
            return false;
        });
        keywordInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (parent != null) {
                    // The row text comes from SuggestionAdapter.getItem, that is, the suggestion
                    // string; an empty one is ignored.
                    String text = (String) parent.getItemAtPosition(position);
                    if (!TextUtils.isEmpty(text)) {
                        keywordInput.setText(text);
                        performSearch();
                    }
                }
            }
        });
        keywordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon shows only while the box holds text: typing "a" shows it, and
                // deleting that character hides it again.
                if (TextUtils.isEmpty(s)) {
                    keywordClearIv.setVisibility(View.GONE);
                } else {
                    keywordClearIv.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        keywordInput.requestFocus();

        clearHistoryTv.setOnClickListener(v -> clearHistory());

        searchButton.setOnClickListener(v -> {
            performSearch();

            Analytics.logEvent(this, "SEARCH_CONFIRM");
        });

        // In the ACTION_NEW_REVIEW flow the history area is hidden, which matches performSearch
        // storing no history in that flow.
        if ("com.velsavex.ACTION_NEW_REVIEW".equals(getIntentAction())) {
            historyLayout.setVisibility(View.GONE);
            chipLayout.setVisibility(View.GONE);
        }

        keywordClearIv.setOnClickListener(v -> keywordInput.setText(""));

        voiceSearchBtn.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                startVoiceInput(40);
            }
        });

        View.OnClickListener optionClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each option button's tag, set below, holds its Service. A click removes that
                // service's name from the wrapper's list if present, or adds it if absent, then
                // redraws all five icons. This expects getServiceList to be non-null and
                // modifiable.
                if (v.getTag() instanceof Service) {
                    Service service = (Service) v.getTag();
                    SearchableItem tmp = ListUtils.find(searchWrapper.getServiceList(), (ListUtils.ListPredicate<SearchableItem>) input -> service.name().equals(input.getItem()));
                    if (tmp != null) {
                        searchWrapper.getServiceList().remove(tmp);
                    } else {
                        searchWrapper.getServiceList().add(new SearchableItem(service.name()));
                    }

                    updateServiceIcons();
                }
            }
        };

        locationSearchBtn.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                SearchActivityPermissionsDispatcher.openNearbySearchWithPermissionCheck(SearchActivity.this);
            }
        });


        // The tags must be set, because the option listener ignores any view whose tag is not a
        // Service.
        queueOptionBtn.setTag(Service.QUEUE);
        reservationOptionBtn.setTag(Service.RESERVE);
        appointmentOptionBtn.setTag(Service.APPOINTMENT);
        takeawayOptionBtn.setTag(Service.TAKEAWAY);
        productOptionBtn.setTag(Service.RACK_PRODUCT);

        queueOptionBtn.setOnClickListener(optionClickListener);
        reservationOptionBtn.setOnClickListener(optionClickListener);
        appointmentOptionBtn.setOnClickListener(optionClickListener);
        takeawayOptionBtn.setOnClickListener(optionClickListener);
        productOptionBtn.setOnClickListener(optionClickListener);

    }

    private void clearHistory() {
        // Writing an empty string makes the next loadHistory parse nothing and fall back to an
        // empty list.
        historyItems.clear();
        MainApplication.getPrefs().put(PrefKeys.SEARCH_HISTORY, "");
        chipLayout.removeAllViews();
    }

    private void loadHistory() {
        String history = MainApplication.getPrefs().get(PrefKeys.SEARCH_HISTORY);
        Type typeToken = new TypeToken<List<SearchHistoryItem>>() {
        }.getType();
        // Gson returns null for empty input, as after clearHistory, so the null check below turns
        // that into an empty list.
        historyItems = gson.fromJson(history, typeToken);
        if (historyItems == null)
            historyItems = new ArrayList<>();
    }

    private void refreshHistoryChips() {
        loadHistory();

        // Existing chips are removed first, so the calls from onCreate and onResume do not stack
        // duplicate chips.
        chipLayout.removeAllViews();
        for (SearchHistoryItem item : historyItems) {
            View view = LayoutInflater.from(this).inflate(R.layout.item_chip_view_search, null);
            ChipView chipView = (ChipView) view.findViewById(R.id.chip_view);
            chipView.setChipText(item.keyword);
            chipView.setTextColor(ResourcesCompat.getColor(getAppResources(), R.color.black, null));
            chipView.setBackgroundColor(ResourcesCompat.getColor(getAppResources(), R.color.white, null));
            chipView.setHasBadge(false);
            chipView.setHasIcon(false);
            chipView.setClosable(false);
            chipView.setSelectable(false);
            // Each chip captures its own item, so tapping it reruns the search with that saved
            // keyword, which saveHistory then finds already stored.
            chipView.setOnChipClickListener(v -> {
                keywordInput.setText(item.keyword);
                performSearch();
            });

            chipLayout.addView(view);

            // Request one more layout pass so the chip wraps its content inside the FlexboxLayout
            view.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            view.requestLayout();
                            // Removing the listener after its first call limits it to one extra
                            // layout per chip; left in place, each requestLayout would trigger it
                            // again.
                            view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    });
        }
    }

    /**
     * Makes a blocking network call, so it has to run off the main thread, as the adapter's
     * performFiltering does. Only the KEYWORD type is fetched; other types, a null reply or
     * payload, or an IOException all give an empty list.
     */
    private List<String> fetchSuggestions(String keyword, Suggest.SearchType type) {
        List<String> suggestions = new ArrayList<>();
        if (type == Suggest.SearchType.KEYWORD) {
            try {
                GenericReplyData<List<MobileSuggesterDto>> d = suggestService.getKeywordSuggestions(keyword, 20, ListUtils.getLanguage()).execute().body();
                if (d != null && d.getPayload() != null) {
                    String lang = ListUtils.getLanguage();
                    // Picks the suggestion text for the app language and falls back to the TC text
                    // for any other language; toBlocking().first() gathers the mapped items into
                    // one list synchronously.
                    suggestions = Observable.from(d.getPayload()).map(i -> {
                        if (lang.equals(I18nLang.TC.toString()))
                            return i.getTcSuggest();
                        else if (lang.equals(I18nLang.SC.toString()))
                            return i.getScSuggest();
                        else if (lang.equals(I18nLang.EN.toString()))
                            return i.getEnSuggest();

                        return i.getTcSuggest();
                    }).toList().toBlocking().first();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return suggestions;
    }

    private void performSearch() {
        // A null view or null text gives an empty keyword, and surrounding spaces are trimmed, so
        // "  pizza " becomes "pizza".
        String keyword = Optional.ofNullable(keywordInput).map(EditText::getText).map(CharSequence::toString).map(String::trim).orElse("");

        searchWrapper.setKeyword(keyword);

        Intent intent = new Intent(this, SearchResultActivity.class);
        intent.putExtra("EXTRA_SEARCH_WRAPPER", searchWrapper);
        // SERVICE_TYPE from the incoming intent is passed through unchanged, even when it is null.
        intent.putExtra("SERVICE_TYPE", getIntent().getStringExtra("SERVICE_TYPE"));

        // The review action is forwarded so the results stay in that flow; otherwise the intent
        // carries no action and the keyword is saved to history.
        intent.setAction("com.velsavex.ACTION_NEW_REVIEW".equals(getIntentAction()) ? "com.velsavex.ACTION_NEW_REVIEW" : null);
        startActivity(intent);
        if (!"com.velsavex.ACTION_NEW_REVIEW".equals(getIntentAction()))
            saveHistory("", keyword);

        Analytics.logSearch(this, "", "", keyword);
    }

    /**
     * Rewrites the stored history into keyword-only entries, putting a non-blank category before
     * the keyword with a space: category "cafe" with keyword "latte" becomes ("", "cafe latte").
     * It works on a local list and leaves the historyItems field alone.
     */
    private void pruneHistory() {
        List<SearchHistoryItem> newItems = new ArrayList<>();
        boolean syncHistory = false;
        String history = MainApplication.getPrefs().get(PrefKeys.SEARCH_HISTORY);
        Type typeToken = new TypeToken<List<SearchHistoryItem>>() {
        }.getType();
        List<SearchHistoryItem> historyItems = gson.fromJson(history, typeToken);

        if (historyItems == null)
            historyItems = new ArrayList<>();

        for (SearchHistoryItem item : historyItems) {
            List<String> words = new ArrayList<>();

            String cat = Optional.ofNullable(item).map(i -> i.category).map(String::trim).orElse(null);
            if (!TextUtils.isEmpty(cat)) {
                words.add(cat);
                // A category forces a rewrite, because the stored form of that entry changes.
                syncHistory = true;
            }

            String keyword = Optional.ofNullable(item).map(i -> i.keyword).map(String::trim).orElse(null);
            if (!TextUtils.isEmpty(item.keyword))
                words.add(keyword);

            String srh = TextUtils.join(" ", words);
            newItems.add(new SearchHistoryItem("", srh));

            // The list is held to 12 entries by dropping the oldest once a 13th is added, so 15
            // stored entries end as the last 12 and force a rewrite.
            if (newItems.size() > 12) {
                newItems.remove(0);
                syncHistory = true;
            }
        }

        // Nothing is written when no entry had a category and none was dropped.
        if (syncHistory) {
            MainApplication.getPrefs().put(PrefKeys.SEARCH_HISTORY, "");
            MainApplication.getPrefs().put(PrefKeys.SEARCH_HISTORY, gson.toJson(newItems));
        }
    }

    private void saveHistory(String category, String keyword) {
        // A call with both parts empty stores nothing.
        if (!TextUtils.isEmpty(category) || !TextUtils.isEmpty(keyword)) {
            // An empty field is reloaded first, so the new entry joins the stored list instead of
            // replacing it with a single item.
            if (historyItems.isEmpty())
                loadHistory();

            SearchHistoryItem cat = new SearchHistoryItem(category, keyword);
            // Repeats are matched by SearchHistoryItem.equals on category and keyword and leave
            // the list as it is. A new 13th entry pushes out the oldest one at index 0.
            if (!historyItems.contains(cat)) {
                historyItems.add(new SearchHistoryItem(category, keyword));
                if (historyItems.size() > 12)
                    historyItems.remove(0);
            }
            // The list is written back even when a repeat left it unchanged.
            MainApplication.getPrefs().put(PrefKeys.SEARCH_HISTORY, gson.toJson(historyItems));
        }
    }


    /**
     * Gson stores and reads these two public fields as the entries of the history JSON.
     */
    public class SearchHistoryItem {
        public String category;
        public String keyword;

        public SearchHistoryItem(String category, String keyword) {
            this.category = category;
            this.keyword = keyword;
        }

        /**
         * Two items are equal when both category and keyword match; saveHistory relies on this to
         * skip repeats.
         */
        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof SearchHistoryItem))
                return false;
            SearchHistoryItem other = (SearchHistoryItem) obj;
            return other.category.equals(category) && other.keyword.equals(keyword);
        }
    }

    /**
     * Keeps its rows in its own suggestions list rather than in ArrayAdapter's storage, which is
     * why getCount and getItem are overridden to read that list.
     */
    private class SuggestionAdapter extends ArrayAdapter<String> {
        private List<String> suggestions = new ArrayList<>();
        private Suggest.SearchType searchType;

        public SuggestionAdapter(@NonNull Context context, int resource, @NonNull String[] objects, Suggest.SearchType endpoint) {
            super(context, resource, objects);
            this.searchType = endpoint;
        }

        @Override
        public int getCount() {
            return suggestions == null ? 0 : suggestions.size();
        }

        @Override
        @NonNull
        public Filter getFilter() {
            // A new Filter is created on each call, so its lastConstraint and lastResults cache
            // lasts only as long as the caller keeps this instance.
            return new Filter() {
                private CharSequence lastConstraint = "";
                private FilterResults lastResults = null;

                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults filterResults = new FilterResults();
                    // Android runs performFiltering on a worker thread, which lets the blocking
                    // fetchSuggestions run here. A constraint equal to the previous one reuses the
                    // cached results, so typing "pi" and then filtering "pi" again makes one
                    // request, not two.
                    if (!lastConstraint.equals(constraint)) {
                        List list = fetchSuggestions(constraint.toString(), searchType);
                        filterResults.values = list;
                        filterResults.count = list.size();
                        lastConstraint = constraint;
                        lastResults = filterResults;
                    }
                    return lastResults;
                }

                @Override
                protected void publishResults(CharSequence constraint,
                                              FilterResults results) {
                    suggestions = (List<String>) results.values;
                    // With results the dropdown is refreshed; with none it is invalidated.
                    if (results != null && results.count > 0) {
                        notifyDataSetChanged();
                    } else {
                        notifyDataSetInvalidated();
                    }
                }
            };
        }

        @Override
        @Nullable
        public String getItem(int position) {
            return suggestions.get(position);
        }
    }
}
