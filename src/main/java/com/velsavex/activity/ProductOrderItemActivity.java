/*
 * Shows the items of one product order, received as the serializable intent extra "PRODUCT_ORDER".
 * Each row lists the product name and its attribute lines, the price and the quantity. onCreate
 * reads the extra, binds the views, builds the list, and then fills it together with a confirm
 * button that shows the charge price. Tapping the button closes the screen. The order is a @State
 * field, so it is saved and restored through the Icepick class across recreation.
 */
package com.velsavex.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.activity.base.VelsavexActivity;
import com.velsavex.item.ListItem;
import com.velsavex.util.ListUtils;
import com.velsavex.util.PriceFormatter;
import com.velsavex.view.ActionButton;
import com.velsavex.view.SafeClickListener;
import com.google.android.gms.common.util.CollectionUtils;
import com.welrorex.share.dto.RackProductOrderItemAttributeDto;
import com.welrorex.share.dto.RackProductOrderProductDto;
import com.welrorex.share.dto.mobile.MobileMyProductOrderDto;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.FlexibleItemDecoration;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;
import eu.davidea.flexibleadapter.items.IFlexible;

import icepick.State;

import java.util.List;
import java.util.Optional;

/**
 * The activity draws every item row itself through bindViewHolder.
 */
public class ProductOrderItemActivity extends VelsavexActivity implements ListItem.ItemBinder<RackProductOrderProductDto> {
    /**
     * The Product order.
     */
    @State
    MobileMyProductOrderDto mProductOrder;
    /**
     * The Product order item recycler view.
     */
    RecyclerView productOrderItemRecyclerView;

    /**
     * Its label is set by showItems, its state by setActionEnabled, and its click by
     * setupListeners.
     */
    ActionButton actionBtn;

    LinearLayout bottomLayout;

    CardView rootLayout;
    /**
     * The Adapter.
     */
    private FlexibleAdapter<ListItem<RackProductOrderProductDto>> adapter;

    /**
     * Margins of 20 and 10 apply only to item rows, with the edge flags adding them along the
     * list's outer border as well.
     */
    protected void setupRecyclerView() {
        adapter = new FlexibleAdapter<>(null, getContext());
        adapter.setNotifyChangeOfUnfilteredItems(false);

        productOrderItemRecyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(getContext()));
        productOrderItemRecyclerView.setAdapter(adapter);
        productOrderItemRecyclerView.setItemAnimator(null);
        FlexibleItemDecoration itemDecoration = new FlexibleItemDecoration(getContext());
        itemDecoration.addItemViewType(R.layout.item_product_order_item, 20, 10, 20, 10);
        itemDecoration.withRightEdge(true);
        itemDecoration.withTopEdge(true);
        itemDecoration.withBottomEdge(true);
        itemDecoration.withLeftEdge(true);
        productOrderItemRecyclerView.addItemDecoration(itemDecoration);

    }


    /**
     * Show items.
     */
    public void showItems() {
        // With no order, the list stays empty and the button keeps its layout text.
        if (mProductOrder != null) {
            // Every row is replaced with one built from the order's product list, and the change
            // is not animated.
            adapter.updateDataSet(ListUtils.map(mProductOrder.getProductItemList(),
                    (ListUtils.Mapper<RackProductOrderProductDto, ListItem<RackProductOrderProductDto>>) model -> {
                        ListItem<RackProductOrderProductDto> item = new ListItem<>();
                        item.setData(model);
                        item.setLayoutRes(R.layout.item_product_order_item);
                        item.setBinder(this);
                        return item;
                    }
            ), false);
            // The label is the confirm string, a space, and the formatted charge price.
            actionBtn.setText(String.format("%s %s", getString(R.string.confirm), PriceFormatter.format(mProductOrder.getChargePrice())));

        }
    }

    public void setActionEnabled(boolean enable) {
        actionBtn.setEnabled(enable);
        // The disabled alpha is read from a string resource and parsed as a float, so that
        // resource must hold a number or parsing throws.
        actionBtn.setAlpha(enable ? 1.0f : Float.valueOf(getAppResources().getString(R.string.disable_alpha)));
    }

    /**
     * On create.
     *
     * @param savedInstanceState the saved instance state
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        readIntentExtras();
        initViews();

        showItems();
        setActionEnabled(true);
    }

    /**
     * Read intent extras.
     */
    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();

        // The intent extra wins when it is present. A null intent or a missing extra keeps the
        // value already in the field, such as one restored from saved state.
        mProductOrder = Optional.ofNullable(getIntent())
                .map(intent -> (MobileMyProductOrderDto) intent.getSerializableExtra("PRODUCT_ORDER"))
                .orElse(mProductOrder);
    }

    /**
     * Init views.
     */
    @Override
    protected void initViews() {
        super.initViews();

        // The layout must be set before bind, and setupListeners and setupRecyclerView both use
        // the bound views.
        setContentView(R.layout.activity_product_order_item);

        ButterKnife.bind(this);
        setupListeners();
        setupRecyclerView();
    }

    /**
     * Inject dependencies.
     */
    @Override
    protected void injectDependencies() {
        MainApplication.getAppComponent().inject(this);
    }

    /**
     * Setup specific listeners.
     */
    protected void setupListeners() {
        // The button only closes the screen; nothing else is done on click.
        actionBtn.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                finish();
            }
        });
    }


    @Override
    public void bindViewHolder(ListItem<RackProductOrderProductDto> item, int layoutRes, FlexibleAdapter<IFlexible> adapter, ListItem.ItemViewHolder holder, int position, List<Object> payloads) {

        TextView nameTv = holder.itemView.findViewById(R.id.product_order_item_name_tv);
        TextView priceTv = holder.itemView.findViewById(R.id.product_order_item_price_tv);
        TextView quantityNumberTv = holder.itemView.findViewById(R.id.product_order_item_quantity_number_tv);

        // The name is built with one line per attribute, in the form "- name: value, value". A
        // product "Tea" with attribute Size of [Large] becomes "Tea", newline, "- Size: Large".
        RackProductOrderProductDto model = item.getData();

        String productName = model.getProductName();
        if (!CollectionUtils.isEmpty(model.getAttributeList())) {
            productName = productName.concat("\n")
                    .concat(TextUtils.join("\n", ListUtils.map(
                            model.getAttributeList(),
                            (ListUtils.Mapper<RackProductOrderItemAttributeDto, CharSequence>) itemAttribute -> String.format("- %s: %s",
                                    itemAttribute.getAttributeName(),
                                    TextUtils.join(", ", itemAttribute.getAttributeValue()))
                    )));
        }

        // Each view is checked because a row layout without that id gives null from findViewById.
        if (nameTv != null) {
            nameTv.setText(productName);
        }
        if (priceTv != null) {
            priceTv.setText(PriceFormatter.format(model.getPrice()));
        }
        if (quantityNumberTv != null) {
            // The quantity is shown as a plain number.
            quantityNumberTv.setText(String.valueOf(model.getQuantity()));
        }
    }

    @Override
    public void unbindViewHolder(ListItem<RackProductOrderProductDto> item, int layoutRes, FlexibleAdapter<IFlexible> adapter, ListItem.ItemViewHolder holder, int position) {
    }

}
