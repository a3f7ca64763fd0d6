/*
 * Loads one rack product's detail from the API using the PRODUCT_CODE extra. It shows the detail
 * as one recycler list: a header, optional description and terms rows, and one row per related
 * product. bindViewHolder binds each row according to the type of its data. Add to cart and buy
 * now stay disabled until a product with remaining quota arrives, and then open
 * ProductAttributeActivity with the loaded detail. Tapping a related product that has quota opens
 * another instance of this screen, and the more card opens the full related list.
 */
package com.velsavex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.activity.base.VelsavexActivity;
import com.velsavex.item.ListItem;
import com.velsavex.network.ApiService;
import com.velsavex.network.ApiSubscriber;
import com.velsavex.util.ImageLoader;
import com.velsavex.util.ListUtils;
import com.velsavex.util.PriceFormatter;
import com.velsavex.view.ActionButton;
import com.velsavex.view.SafeClickListener;
import com.welrorex.share.dto.GenericReplyData;
import com.welrorex.share.dto.RackProductDetailDto;
import com.welrorex.share.dto.RackProductSummaryDto;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * One rack product by its PRODUCT_CODE: images, name, price, description, terms and related
 * products. Add to cart and buy now go through the attribute form.
 */
public class ProductDetailActivity extends VelsavexActivity implements ListItem.ItemBinder<Object>, FlexibleAdapter.OnItemClickListener {

    /**
     * Request code for the attribute form that add to cart and buy now open.
     */
    private static final int REQUEST_CODE_ADD_TO_CART = 36;

    RecyclerView rootRecyclerView;
    CardView moreLayout;
    ActionButton addToCartBtn;
    ActionButton purchaseNowBtn;

    @Inject
    ApiService apiService;

    /**
     * Used for both the detail request and the related-products screen.
     */
    private String mProductCode;
    /**
     * Passed unchanged to the attribute form. A related-product tap gives the new screen
     * PRODUCT_DETAIL instead.
     */
    private String mFrom;
    /**
     * Null until the detail request succeeds; openAttributeForm and the more card both cope with
     * null.
     */
    private RackProductDetailDto mProductDetail;

    private FlexibleAdapter<IFlexible> adapter;
    private Subscription subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras come first because loadProduct requests mProductCode, and initViews must bind the
        // buttons before anything enables them.
        readIntentExtras();
        initViews();
        loadProduct();
    }

    @Override
    protected void onDestroy() {
        unsubscribe(subscription);
        super.onDestroy();
    }

    @Override
    protected void injectDependencies() {
        MainApplication.getAppComponent().inject(this);
    }

    @Override
    protected void readIntentExtras() {
        mProductCode = getIntent().getStringExtra("PRODUCT_CODE");
        mFrom = getIntent().getStringExtra("FROM");
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_product_detail);
        ButterKnife.bind(this);

        // The list starts empty until showProduct fills it. Each ListItem carries its own layout,
        // so mixed row kinds share this one adapter.
        adapter = new FlexibleAdapter<>(null, this);
        rootRecyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(this));
        rootRecyclerView.setAdapter(adapter);
        rootRecyclerView.setItemAnimator(null);

        int productColor = ContextCompat.getColor(this, R.color.product);
        addToCartBtn.setTextColor(productColor);
        purchaseNowBtn.setCardBackgroundColor(productColor);
        purchaseNowBtn.setTextColor(PriceFormatter.getContrastColor(productColor));

        addToCartBtn.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // A null action means add to cart, while buy now passes ACTION_PURCHASE_NOW.
                openAttributeForm(null);
            }
        });
        purchaseNowBtn.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                openAttributeForm("ACTION_PURCHASE_NOW");
            }
        });
        moreLayout.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                Intent intent = new Intent(ProductDetailActivity.this, RelatedProductActivity.class);
                intent.setAction("ACTION_GET_PRODUCT_RELATED_PRODUCT_LIST");
                intent.putExtra("PRODUCT_CODE", mProductCode);
                intent.putExtra("TITLE", mProductDetail != null ? mProductDetail.getProductName() : null);
                startActivity(intent);
            }
        });
        // The more card is hidden and both buttons disabled until a detail arrives.
        moreLayout.setVisibility(View.GONE);
        setActionsEnabled(false);
    }

    private void loadProduct() {
        unsubscribe(subscription);
        // Re-subscribing cancels any earlier request first.
        subscription = apiService.getProductDetail(mProductCode, ListUtils.getDeviceId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<GenericReplyData<RackProductDetailDto>>(this) {
                    @Override
                    public void onSuccess(GenericReplyData<RackProductDetailDto> reply) {
                        mProductDetail = reply.getPayload();
                        // A null payload leaves the list empty and both actions disabled.
                        if (mProductDetail != null) {
                            showProduct(mProductDetail);
                        }
                    }
                });
    }

    private void showProduct(RackProductDetailDto detail) {
        setTitle(detail.getProductName());

        List<IFlexible> rows = new ArrayList<>();
        // The header row holds the whole detail object, which is how bindViewHolder recognises it.
        rows.add(createRow(detail, R.layout.item_product_detail_header));
        // Description and terms share the text layout, and each is skipped when null or empty.
        if (!TextUtils.isEmpty(detail.getProductDescription())) {
            rows.add(createRow(detail.getProductDescription(), R.layout.item_product_detail_text));
        }
        if (!TextUtils.isEmpty(detail.getTacDetail())) {
            rows.add(createRow(detail.getTacDetail(), R.layout.item_product_detail_text));
        }
        if (detail.getRelatedProductList() != null) {
            for (RackProductSummaryDto related : detail.getRelatedProductList()) {
                rows.add(createRow(related, R.layout.item_landing_item_product_vertical));
            }
        }
        adapter.updateDataSet(rows);

        // The more card appears only when the server reports further related products beyond those
        // listed.
        moreLayout.setVisibility(detail.isHasMoreRelatedProduct() ? View.VISIBLE : View.GONE);
        // Sold out or inactive products can't be bought.
        setActionsEnabled(detail.getRemainingQuota() > 0);
    }

    private ListItem<Object> createRow(Object data, int layoutRes) {
        ListItem<Object> row = new ListItem<>();
        row.setData(data);
        row.setLayoutRes(layoutRes);
        row.setBinder(this);
        return row;
    }

    private void setActionsEnabled(boolean enabled) {
        // The disabled alpha is read from a string resource, which must parse as a float.
        float disabledAlpha = Float.valueOf(getString(R.string.disable_alpha));
        addToCartBtn.setEnabled(enabled);
        addToCartBtn.setAlpha(enabled ? 1f : disabledAlpha);
        purchaseNowBtn.setEnabled(enabled);
        purchaseNowBtn.setAlpha(enabled ? 1f : disabledAlpha);
    }

    private void openAttributeForm(String action) {
        // Guards taps that arrive before the detail has loaded.
        if (mProductDetail == null) {
            return;
        }
        Intent intent = new Intent(this, ProductAttributeActivity.class);
        intent.setAction(action);
        intent.putExtra("PRODUCT_DETAIL", mProductDetail);
        // The form always opens with a quantity of 1.
        intent.putExtra("PRODUCT_QUANTITY", 1);
        intent.putExtra("FROM", mFrom);
        startActivityForResult(intent, REQUEST_CODE_ADD_TO_CART);
    }

    @Override
    public boolean onItemClick(View view, int position) {
        IFlexible item = adapter.getItem(position);
        // Only related-product rows react; header and text rows fall through and return false.
        if (item instanceof ListItem && ((ListItem) item).getData() instanceof RackProductSummaryDto) {
            RackProductSummaryDto product = (RackProductSummaryDto) ((ListItem) item).getData();
            // For example, a related product with quota 0 is listed, but tapping it does nothing.
            if (product.getRemainingQuota() > 0) {
                Intent intent = new Intent(this, ProductDetailActivity.class);
                intent.putExtra("PRODUCT_CODE", product.getProductCode());
                intent.putExtra("FROM", "PRODUCT_DETAIL");
                startActivity(intent);
                return true;
            }
        }
        return false;
    }

    @Override
    public void bindViewHolder(ListItem<Object> item, int layoutRes, FlexibleAdapter<IFlexible> adapter, ListItem.ItemViewHolder holder, int position, List<Object> payloads) {
        Object data = item.getData();
        if (data instanceof RackProductDetailDto) {
            RackProductDetailDto detail = (RackProductDetailDto) data;
            ImageView imageIv = holder.itemView.findViewById(R.id.image_iv);
            TextView nameTv = holder.itemView.findViewById(R.id.product_name_tv);
            TextView priceTv = holder.itemView.findViewById(R.id.product_price_tv);
            TextView subTitleTv = holder.itemView.findViewById(R.id.product_sub_title_tv);
            // Only the first image is loaded, and only when the list is non-empty.
            if (detail.getProductImageUrlList() != null && !detail.getProductImageUrlList().isEmpty()) {
                ImageLoader.load(this, detail.getProductImageUrlList().get(0), imageIv);
            }
            nameTv.setText(detail.getProductName());
            priceTv.setText(PriceFormatter.format(detail.getSellingPrice()));
            subTitleTv.setText(detail.getProductShortDescription());
        } else if (data instanceof RackProductSummaryDto) {
            PriceFormatter.bindProduct(this, (RackProductSummaryDto) data, holder.itemView);
        } else if (data instanceof String) {
            TextView contentTv = holder.itemView.findViewById(R.id.content_tv);
            contentTv.setText((String) data);
        }
    }

    @Override
    public void unbindViewHolder(ListItem<Object> item, int layoutRes, FlexibleAdapter<IFlexible> adapter, ListItem.ItemViewHolder holder, int position) {
    }
}
