/*
 * Lets the user report a review or a reply by ticking preset reasons from a string array, typing a
 * custom reason in the last row, or both. The adapter holds the selection: taps toggle the preset
 * rows, while the custom row is selected only while its text is not empty. Any change to the
 * selection also enables or disables the action button. submitReport collects the selected rows,
 * puts the typed text in place of the custom row, joins them with commas and sends them. On
 * success it shows a message dialog, and dismissing that dialog finishes the activity.
 */
package com.velsavex.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.activity.base.VelsavexActivity;
import com.velsavex.fragment.dialog.SimpleMessageDialogFragment;
import com.velsavex.item.ListItem;
import com.velsavex.network.ApiSubscriber;
import com.velsavex.network.ApiService;
import com.velsavex.view.ActionButton;
import com.velsavex.view.SafeClickListener;
import com.mikepenz.iconics.view.IconicsImageView;
import com.mikepenz.svg_font_typeface_library.SvgFont;
import com.welrorex.share.dto.GenericReplyData;

import java.util.Optional;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.FlexibleItemDecoration;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ReportActivity extends VelsavexActivity implements FlexibleAdapter.OnItemClickListener, ListItem.ItemBinder<String> {

    TextView headerTitleTv;
    LinearLayout headerLayout;
    RecyclerView reasonRecyclerView;
    ActionButton actionBtn;
    LinearLayout bottomLayout;
    CardView rootLayout;


    @Inject
    ApiService reportService;


    private FlexibleAdapter<ListItem<String>> reasonAdapter;

    private String reviewId;

    private String replyId;

    private String otherReason;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setFinishAnimation(R.anim.hold, R.anim.fade_down_out);
        super.onCreate(savedInstanceState);

        readIntentExtras();
        initViews();

        // Must run after initViews, because it fills reasonAdapter, which initViews creates.
        setReasons(getAppResources().getStringArray(R.array.review_report_reasons));
    }

    @Override
    protected void readIntentExtras() {
        // Either id is null when its extra is absent, and both are passed unchanged to
        // reportReview.
        reviewId = getIntent().getStringExtra("REVIEW_ID");
        replyId = getIntent().getStringExtra("REPLY_ID");
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_review_report);
        ButterKnife.bind(this);

        // The adapter is created with this activity as listener and the same listener is added
        // again, so taps reach onItemClick.
        reasonAdapter = new FlexibleAdapter<>(null, this);
        reasonAdapter.setMode(2);
        reasonAdapter.addListener(this);

        reasonRecyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(getContext()));
        reasonRecyclerView.setAdapter(reasonAdapter);
        reasonRecyclerView.setItemAnimator(null);

        FlexibleItemDecoration dividerDecoration = new FlexibleItemDecoration(getContext());
        dividerDecoration.withDivider(R.drawable.divider, R.layout.item_checkbox_item);
        reasonRecyclerView.addItemDecoration(dividerDecoration);

        actionBtn.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                submitReport();
            }
        });
    }

    @Override
    protected void injectDependencies() {
        MainApplication.getAppComponent().inject(this);
    }


    public void setActionEnabled(boolean enabled) {
        actionBtn.setEnabled(enabled);
        // A disabled button is drawn at half opacity.
        actionBtn.setAlpha(enabled ? 1f : 0.5f);
    }

    /**
     * Each preset reason becomes a checkbox row. One more row with empty data is appended at the
     * end, and submitReport uses that empty data to recognise the custom-reason row.
     */
    private void setReasons(String[] reasons) {
        List<ListItem<String>> items = new ArrayList<>();

        for (String reason : reasons) {
            ListItem<String> item = new ListItem<>();
            item.setLayoutRes(R.layout.item_checkbox_item);
            item.setData(reason);
            item.setBinder(this);

            items.add(item);
        }

        // Last row lets the user type a custom reason
        ListItem<String> item = new ListItem<>();
        item.setLayoutRes(R.layout.item_review_report_other);
        item.setData("");
        item.setBinder(this);

        items.add(item);

        reasonAdapter.updateDataSet(items);
    }

    private void submitReport() {
        List<String> reasons = new ArrayList<>();

        // Only rows holding data count. With preset row 0 selected and "spam" typed in the last
        // row, the reasons become the first preset text and "spam", sent as "<preset>,spam".
        for (Integer position : reasonAdapter.getSelectedPositions()) {
            Optional<String> chain = Optional.ofNullable(reasonAdapter.getItem(position)).map(ListItem::getData);

            if (chain.isPresent()) {

                if (!TextUtils.isEmpty(chain.get())) {
                    reasons.add(chain.get());

                } else {
                    // The custom row is selected only while its text is not empty, so otherReason
                    // here holds that current, non-empty text.
                    reasons.add(otherReason);
                }
            }
        }

        reportService.reportReview(reviewId, replyId, TextUtils.join(",", reasons))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<GenericReplyData<String>>(this) {
                    @Override
                    public void onSuccess(GenericReplyData<String> response) {
                        SimpleMessageDialogFragment fragment = SimpleMessageDialogFragment.create(
                                null, getString(R.string.review_report_success), SvgFont.Icon.svg_tick_circle, getAppResources().getColor(R.color.colorAccent)
                        );
                        // The activity closes only when the success dialog is dismissed, not as
                        // soon as the request succeeds.
                        fragment.setDismissListener(ReportActivity.this::finish);
                        fragment.show(getSupportFragmentManager(), "review_report");
                    }
                });
    }

    @Override
    public boolean onItemClick(View view, int position) {
        // The last row is left out because its selection follows the typed text. The button is
        // enabled whenever at least one row is selected, and the full refresh rebinds every row so
        // the check icons match the selection.
        if (position != reasonAdapter.getItemCount() - 1) {
            reasonAdapter.toggleSelection(position);

            if (reasonAdapter.getSelectedItemCount() >= 1) {
                setActionEnabled(true);
                
            } else {
                setActionEnabled(false);
            }

            reasonAdapter.notifyDataSetChanged();
        }

        return false;
    }

    @Override
    public void bindViewHolder(ListItem<String> item, int layoutRes, FlexibleAdapter<IFlexible> adapter, ListItem.ItemViewHolder holder, int position, List<Object> payloads) {
        if (layoutRes == R.layout.item_checkbox_item) {
            TextView titleTv = holder.itemView.findViewById(R.id.title_tv);
            IconicsImageView checkIcon = holder.itemView.findViewById(R.id.check_icon);
            checkIcon.getIcon().colorRes(R.color.colorAccent);
            titleTv.setText(item.getData());

            // Check icons are shown or hidden from the adapter's selection state at bind time, so
            // they stay correct when rows are recycled.
            if (reasonAdapter.isSelected(position)) {
                checkIcon.setVisibility(View.VISIBLE);

            } else {
                checkIcon.setVisibility(View.GONE);
            }

        } else if (layoutRes == R.layout.item_review_report_other) {
            IconicsImageView checkIcon = holder.itemView.findViewById(R.id.check_icon);
            EditText reasonInput = holder.itemView.findViewById(R.id.reason_input);
            checkIcon.getIcon().colorRes(R.color.colorAccent);
            // The soft keyboard is closed when the field loses focus.
            reasonInput.setOnFocusChangeListener((v, hasFocus) -> {
                if (!hasFocus) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(reasonInput.getWindowToken(),0);
                }
            });
            // The watcher from an earlier bind is stored in the view's tag under this id. Removing
            // it first means a rebound EditText never keeps several watchers that each toggle the
            // selection.
            Object previousWatcher = reasonInput.getTag(R.id.reason_input);
            if (previousWatcher instanceof TextWatcher) {
                reasonInput.removeTextChangedListener((TextWatcher) previousWatcher);
            }
            TextWatcher reasonWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Updated on every change, including to an empty string, so submitReport
                    // always sees the latest text.
                    otherReason = s.toString();

                    // Typing shows the check icon and enables the button. Clearing the text hides
                    // the icon and disables the button unless a preset reason is still selected.
                    if (!TextUtils.isEmpty(s)) {
                        checkIcon.setVisibility(View.VISIBLE);

                        // Selection is toggled only on the change between empty and non-empty, so
                        // typing more characters does not deselect the row again.
                        if (!reasonAdapter.isSelected(position)) {
                            reasonAdapter.toggleSelection(position);
                            setActionEnabled(true);
                        }

                    } else {
                        checkIcon.setVisibility(View.GONE);

                        if (reasonAdapter.isSelected(position)) {
                            reasonAdapter.toggleSelection(position);
                            // After the custom text is cleared, the button stays enabled only if a
                            // preset reason is still selected.
                            setActionEnabled(reasonAdapter.getSelectedItemCount() >= 1);
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            };
            // The tag records this watcher so the next bind of the same view can remove it.
            reasonInput.setTag(R.id.reason_input, reasonWatcher);
            reasonInput.addTextChangedListener(reasonWatcher);
        }
    }

    @Override
    public void unbindViewHolder(ListItem<String> item, int layoutRes, FlexibleAdapter<IFlexible> adapter, ListItem.ItemViewHolder holder, int position) {

    }
}
