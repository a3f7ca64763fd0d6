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
import com.velsavex.activity.base.BaseActivity2;
import com.velsavex.fragment.dialog.SimpleMessageDialogFragment;
import com.velsavex.n.ListItem;
import com.velsavex.network.ApiSubscriber;
import com.velsavex.network.ReviewApi;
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

/**
 * Lets the user pick preset reasons for reporting a review or reply, or type a free-text reason in
 * the last row, and submits them joined by commas.
 */
public class ReportActivity extends BaseActivity2 implements FlexibleAdapter.OnItemClickListener, ListItem.ItemBinder<String> {

    TextView headerTitleTv;
    LinearLayout headerLayout;
    RecyclerView reasonRecyclerView;
    ActionButton actionBtn;
    LinearLayout bottomLayout;
    CardView rootLayout;


    @Inject
    ReviewApi reportService;


    private FlexibleAdapter<ListItem<String>> reasonAdapter;

    private String reviewId;

    private String replyId;

    private String otherReason;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setActivityTransition(R.anim.hold, R.anim.fade_down_out);
        super.onCreate(savedInstanceState);

        readIntentExtras();
        setupViews();

        // Preset reasons come from a string-array resource. The free-text row is always appended
        // after them, so it is always the last position.
        setReasons(getRes().getStringArray(R.array.review_report_reasons));
    }

    @Override
    protected void readIntentExtras() {
        // Either id may be missing. Both are passed unchanged to the report call.
        reviewId = getIntent().getStringExtra("REVIEW_ID");
        replyId = getIntent().getStringExtra("REPLY_ID");
    }

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_review_report);
        ButterKnife.bind(this);

        reasonAdapter = new FlexibleAdapter<>(null, this);
        reasonAdapter.f(2);
        reasonAdapter.a(this);

        reasonRecyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(getContext()));
        reasonRecyclerView.setAdapter(reasonAdapter);
        reasonRecyclerView.setItemAnimator(null);

        FlexibleItemDecoration dividerDecoration = new FlexibleItemDecoration(getContext());
        dividerDecoration.a(R.drawable.divider, R.layout.item_checkbox_item);
        reasonRecyclerView.addItemDecoration(dividerDecoration);

        actionBtn.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                submitReport();
            }
        });
    }

    @Override
    protected void injectComponent() {
        MainApplication.getAppComponent().inject(this);
    }


    public void setActionEnabled(boolean enabled) {
        actionBtn.setEnabled(enabled);
        // The disabled button is drawn at half opacity.
        actionBtn.setAlpha(enabled ? 1f : 0.5f);
    }

    private void setReasons(String[] reasons) {
        List<ListItem<String>> items = new ArrayList<>();

        for (String reason : reasons) {
            ListItem<String> item = new ListItem<>();
            item.setLayoutRes(R.layout.item_checkbox_item);
            item.setModel(reason);
            item.setBinder(this);

            items.add(item);
        }

        // Last row lets the user type a custom reason
        ListItem<String> item = new ListItem<>();
        item.setLayoutRes(R.layout.item_review_report_other);
        // The empty model marks the free-text row. submitReport relies on it to send the typed
        // text instead.
        item.setModel("");
        item.setBinder(this);

        items.add(item);

        reasonAdapter.b(items);
    }

    private void submitReport() {
        List<String> reasons = new ArrayList<>();

        // A non-empty model is a preset reason. The free-text row's empty model sends otherReason
        // instead. Preset reason A plus typed text B is sent as "A,B".
        for (Integer position : reasonAdapter.h()) {
            Optional<String> chain = Optional.ofNullable(reasonAdapter.getItem(position)).map(ListItem::getModel);

            if (chain.isPresent()) {

                if (!TextUtils.isEmpty(chain.get())) {
                    reasons.add(chain.get());

                } else {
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
                        SimpleMessageDialogFragment fragment = SimpleMessageDialogFragment.create2(
                                null, getString(R.string.review_report_success), SvgFont.Icon.svg_tick_circle, getRes().getColor(R.color.colorAccent)
                        );
                        // The screen closes only when the success dialog is dismissed.
                        fragment.setDismissListener(ReportActivity.this::finish);
                        fragment.show(getSupportFragmentManager(), "review_report");
                    }
                });
    }

    @Override
    public boolean onItemClick(View view, int position) {
        // Taps on the last, free-text row are ignored here. Its state follows the typed text
        // instead.
        if (position != reasonAdapter.getItemCount() - 1) {
            reasonAdapter.g(position);

            if (reasonAdapter.g() >= 1) {
                setActionEnabled(true);
                
            } else {
                setActionEnabled(false);
            }

            // Full rebind so every preset row redraws its check icon from the current state.
            reasonAdapter.notifyDataSetChanged();
        }

        return false;
    }

    @Override
    public void bindItem(ListItem<String> item, int itemViewType, FlexibleAdapter<IFlexible> adapter, ListItem.ItemViewHolder holder, int position, List<Object> payloads) {
        // The layout resource doubles as the view type, separating preset rows from the free-text
        // row.
        if (itemViewType == R.layout.item_checkbox_item) {
            TextView titleTv = holder.itemView.findViewById(R.id.title_tv);
            IconicsImageView checkIcon = holder.itemView.findViewById(R.id.check_icon);
            checkIcon.setColorRes(R.color.colorAccent);
            titleTv.setText(item.getModel());

            if (reasonAdapter.d(position)) {
                checkIcon.setVisibility(View.VISIBLE);

            } else {
                checkIcon.setVisibility(View.GONE);
            }

        } else if (itemViewType == R.layout.item_review_report_other) {
            IconicsImageView checkIcon = holder.itemView.findViewById(R.id.check_icon);
            EditText reasonInput = holder.itemView.findViewById(R.id.reason_input);
            checkIcon.setColorRes(R.color.colorAccent);
            // The keyboard is hidden when the input loses focus.
            reasonInput.setOnFocusChangeListener((v, hasFocus) -> {
                if (!hasFocus) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(reasonInput.getWindowToken(),0);
                }
            });
            reasonInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Stored on every change, so a submit sends whatever text is current.
                    otherReason = s.toString();

                    // Typing shows the check icon and enables the button. Clearing the text hides
                    // the icon and disables the button.
                    if (!TextUtils.isEmpty(s)) {
                        checkIcon.setVisibility(View.VISIBLE);

                        if (!reasonAdapter.d(position)) {
                            reasonAdapter.g(position);
                            setActionEnabled(true);
                        }

                    } else {
                        checkIcon.setVisibility(View.GONE);

                        if (reasonAdapter.d(position)) {
                            reasonAdapter.g(position);
                            setActionEnabled(false);
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
    }

    @Override
    public void unbindItem(ListItem<String> item, int itemViewType, FlexibleAdapter<IFlexible> adapter, ListItem.ItemViewHolder holder, int position) {

    }
}
