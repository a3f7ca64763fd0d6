/*
 * Hosts the product category lists and a cart button. onCreate reads the root category code, then
 * binds the views and places the root list fragment unless one is already in the container. It
 * then shows the cart total and, on first creation only, may open a product's detail directly.
 * Opening a subcategory hides the current list and adds the new one on the back stack, tagged by
 * its category code, so Back returns to the previous list. The cart button's label and enabled
 * state are refreshed from the cart manager on create and on every resume.
 */
package com.velsavex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.velsavex.util.Analytics;
import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.activity.base.VelsavexActivity;
import com.velsavex.fragment.ProductListFragment;
import com.velsavex.network.ApiService;
import com.velsavex.util.CartManager;
import com.velsavex.view.ActionButton;
import com.velsavex.view.SafeClickListener;
import com.mikepenz.svg_font_typeface_library.SvgFont;
import com.welrorex.share.dto.RackProductCategoryDto;

import java.util.Optional;
import com.mikepenz.iconics.IconicsDrawable;

import icepick.State;

import javax.inject.Inject;

public class ProductActivity extends VelsavexActivity {

    FrameLayout listFragmentLayout;

    ActionButton shoppingCartBtn;

    @State
    String rootCategoryCode;

    @Inject
    ApiService apiService;

    @Inject
    CartManager cartManager;

    // region Easy Link
    public void openProductPreview() {
        // Opens the cart preview with a fade-up animation and logs a screen view under the name
        // PRODUCT_LIST.
        Intent intent = new Intent(this, ProductPreview2Activity.class);
        startActivityWithAnimation(intent, R.anim.fade_up_in, R.anim.hold);
        Analytics.logScreen(this, "PRODUCT_LIST", null);
    }

    // endregion

    // region setupView


    protected void setupShoppingCartButton() {
        shoppingCartBtn.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                openProductPreview();
            }
        });
    }

    protected void setupListFragment() {
        if (getSupportFragmentManager().findFragmentById(R.id.list_fragment_layout) != null) {
            return;
        }
        // rootCategoryCode must already be read at this point, which onCreate ensures by calling
        // readIntentExtras before initViews.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Fragments already restored in the container are kept; otherwise the root category list
        // is shown.
        fragmentTransaction.replace(R.id.list_fragment_layout, ProductListFragment.newInstance(rootCategoryCode));
        fragmentTransaction.commit();
    }
    // endregion

    public void updateCartCount() {
        // Sums quantities rather than lines: two cart items with quantities 2 and 3 give a count
        // of 5.
        int count = 0;
        for (int i = 0; i < cartManager.getItemCount(); i++) {
            count += cartManager.getItem(i).getQuantity();
        }
        setCartCountText(count);
    }

    // region listener
    public void showCategoryFragment(RackProductCategoryDto rackProductCategoryDto, String productCode) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The first pair animates this push, and the second pair plays when Back pops it.
        fragmentTransaction.setCustomAnimations(
                R.anim.fade_left_in,
                R.anim.fade_left_out,
                R.anim.fade_right_in,
                R.anim.fade_right_out
        );

        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.list_fragment_layout);

        // Hiding the current list instead of replacing it keeps that list alive, so popping the
        // back stack shows it again.
        if (fragment != null) {
            fragmentTransaction.hide(fragment);
        }

        // 撳左嗰條 popup 嗰層 push left
        fragmentTransaction.add(R.id.list_fragment_layout, ProductListFragment.newInstance(rackProductCategoryDto.getCategoryCode(), productCode), rackProductCategoryDto.getCategoryCode());
        fragmentTransaction.addToBackStack(rackProductCategoryDto.getCategoryCode());
        fragmentTransaction.commit();
    }

    public void setCartCountText(int count) {
        // A count of 0 shows the label alone, while a count of 5 appends " (5)".
        shoppingCartBtn.setText(String.format("%s%s", getString(R.string.shopping_cart), count > 0 ? String.format(" (%s)", String.valueOf(count)) : ""));
    }

    // endregion

    // region lifecycle
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read before initViews because setupListFragment needs rootCategoryCode. The
        // count is set after initViews because it writes to the bound cart button.
        readIntentExtras();
        initViews();
        updateCartCount();
        // This runs only on first creation, so recreating the screen does not open the detail
        // again. Actions other than ACTION_OPEN_PRODUCT_DETAIL are ignored.
        if (savedInstanceState == null && getIntentAction() != null) {
            switch (getIntentAction()) {
                case "ACTION_OPEN_PRODUCT_DETAIL":
                    openProductDetail(getIntent().getStringExtra("PRODUCT_CODE"), getIntent().getStringExtra("FROM"));
                    break;
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_product, menu);
        MenuItem menuItem = menu.findItem(R.id.action_product_order_history);
        IconicsDrawable iconDrawable = new IconicsDrawable(this, SvgFont.Icon.svg_history);
        iconDrawable.color(-1);
        iconDrawable.actionBar();
        iconDrawable.paddingRes(R.dimen.item_spaces_extra_small);
        menuItem.setIcon(iconDrawable);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The history item opens the order history screen, and every other item is passed to
            // the superclass.
            case R.id.action_product_order_history:
                openOrderHistory();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the label on every resume and disables the cart button while the cart has no
        // items.
        updateCartCount();
        setCartEnabled(cartManager.getItemCount() > 0);
    }
    // endregion

    // region part override

    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();
        // The value is null when there is no intent or no CATEGORY_CODE extra.
        rootCategoryCode = Optional.ofNullable(getIntent())
                .map(intent -> intent.getStringExtra("CATEGORY_CODE"))
                .orElse(null);
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_product);
        ButterKnife.bind(this);
        setupShoppingCartButton();
        setupListFragment();
    }

    @Override
    protected void injectDependencies() {
        MainApplication.getAppComponent().inject(this);
    }
    // endregion

    // region listener

    void openOrderHistory() {
        Intent intent = new Intent(this, ProductOrderHistoryActivity.class);
        startActivity(intent);
    }

    public void setCartEnabled(boolean enable) {
        shoppingCartBtn.setEnabled(enable);
        // The disabled alpha is parsed from a string resource, so that resource must hold a
        // number.
        shoppingCartBtn.setAlpha(enable ? 1f : Float.valueOf(getAppResources().getString(R.string.disable_alpha)));
    }
    // endregion

    // region action

    public void openProductDetail(String productCode, String from) {
        Intent intent = new Intent(getContext(), ProductDetailActivity.class);
        intent.putExtra("PRODUCT_CODE", productCode);
        intent.putExtra("FROM", from);
        startActivity(intent);
    }

    // endregion

}
