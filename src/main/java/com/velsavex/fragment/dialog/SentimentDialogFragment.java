/*
 * Shows a full-screen dialog with a transparent background and a three-column grid of review
 * sentiments, then reports the tapped one to a listener and closes. newInstance stores the
 * listener in a plain field. onCreateView inflates the layout and binds the views. onViewCreated
 * builds the adapter, fills it from the sentiment enum through an Rx chain and wires the close
 * button. The fragment is its own item binder, so bindViewHolder draws each cell, and taps arrive
 * at onItemClick through the adapter listener.
 */
package com.velsavex.fragment.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.fragment.base.BaseDialogFragment;
import com.velsavex.item.ListItem;
import com.velsavex.util.PriceFormatter;
import com.velsavex.view.ItemSpacingDecoration;
import com.velsavex.view.SafeClickListener;
import com.mikepenz.iconics.view.IconicsImageButton;
import com.welrorex.share.constants.ShopReviewSentiment;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class SentimentDialogFragment extends BaseDialogFragment implements ListItem.ItemBinder<ShopReviewSentiment>, FlexibleAdapter.OnItemClickListener {

    IconicsImageButton closeBtn;
    RecyclerView sentimentRecyclerView;
    private FlexibleAdapter<ListItem<ShopReviewSentiment>> adapter;
    /**
     * Set only by newInstance and not put in any Bundle, so a fragment the system recreates has it
     * null; onItemClick then only dismisses.
     */
    private SentimentSelectionListener listener;


    /**
     * Returned by ButterKnife.bind in onCreateView; onDestroyView calls unbind on it, which nulls
     * closeBtn and sentimentRecyclerView.
     */
    Unbinder unbinder;

    public interface SentimentSelectionListener {
        void onSentimentSelected(ShopReviewSentiment shopReviewSentiment);
    }

    public static SentimentDialogFragment newInstance(SentimentSelectionListener listener) {
        SentimentDialogFragment sentimentDialogFragment = new SentimentDialogFragment();
        sentimentDialogFragment.listener = listener;
        return sentimentDialogFragment;
    }

    @Override
    protected void injectDependencies() {
        MainApplication.getAppComponent().inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A window feature can only be requested before content is set, so it is done here, before
        // onCreateView inflates anything.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Inflated with a null parent, so the root element's layout params are not resolved
        // against a container.
        View view = inflater.inflate(R.layout.dialog_fragment_sentiment, null);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog d = getDialog();

        if (d != null) {
            // Sizing the window in onStart, once the dialog exists, makes it fill the screen; the
            // background is set again alongside.
            d.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts empty; updateDataSet fills it once the Rx chain emits its collected list.
        adapter = new FlexibleAdapter<>(null);
        ItemSpacingDecoration spacingDecoration = new ItemSpacingDecoration(getContext());
        spacingDecoration.setSpacing(getAppResources().getDimension(R.dimen.item_spaces_normal));
        sentimentRecyclerView.addItemDecoration(spacingDecoration);
        // Three columns, so the sentiments left after the filter wrap into rows of three.
        sentimentRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        sentimentRecyclerView.setAdapter(adapter);
        // Registering the fragment routes item taps to onItemClick.
        adapter.addListener(this);
        // Every sentiment except NICE and BAD becomes a grid item
        Observable.from(ShopReviewSentiment.values())
                .filter(shopReviewSentiment -> shopReviewSentiment != ShopReviewSentiment.NICE && shopReviewSentiment != ShopReviewSentiment.BAD)
                .map(shopReviewSentiment -> {
                    // The raw ListItem type lets the enum value go through setData, and the chain
                    // collects a raw List that updateDataSet accepts.
                    ListItem item = new ListItem<>();
                    item.setData((Object) shopReviewSentiment);
                    item.setLayoutRes(R.layout.item_sentiment);
                    // With the fragment as binder, bindViewHolder is called for every cell.
                    item.setBinder(this);
                    return item;
                }).toList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Action1<List>) list -> adapter.updateDataSet(list));

        closeBtn.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void bindViewHolder(ListItem<ShopReviewSentiment> data, int layoutRes, FlexibleAdapter<IFlexible> adapter, ListItem.ItemViewHolder holder, int position, List<Object> payloads) {
        // The cell's root view is cast straight to ImageView, so item_sentiment must have an
        // ImageView as its root or this throws.
        ImageView iv = (ImageView) holder.itemView;
        iv.setImageResource(PriceFormatter.getSentimentIcon(data.getData()));
    }

    @Override
    public void unbindViewHolder(ListItem<ShopReviewSentiment> data, int layoutRes, FlexibleAdapter<IFlexible> adapter, ListItem.ItemViewHolder holder, int position) {

    }

    @Override
    public boolean onItemClick(View view, int position) {
        // The position indexes the adapter's current list; the listener is optional, but the
        // dialog closes either way.
        ShopReviewSentiment sentiment = adapter.getItem(position).getData();
        if (listener != null) {
            listener.onSentimentSelected(sentiment);
        }
        dismiss();
        return true;
    }

}
