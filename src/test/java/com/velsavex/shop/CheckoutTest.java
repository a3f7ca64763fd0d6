package com.velsavex.shop;

import static com.velsavex.shop.ShopTest.cartOf;
import static com.velsavex.shop.ShopTest.returnTo;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.velsavex.Host;
import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.activity.ProductActivity;
import com.velsavex.activity.ProductFormActivity;
import com.velsavex.activity.ProductFreeOfPaymentActivity;
import com.velsavex.activity.ProductOrderActivity;
import com.velsavex.activity.ProductPaymentMethodActivity;
import com.velsavex.activity.ProductPreview2Activity;
import com.velsavex.discovery.DiscoveryBase;
import com.velsavex.util.CartManager;
import com.velsavex.view.ActionButton;
import com.velsavex.view.FormColumn;
import com.welrorex.share.dto.RackProductDetailDto;
import com.welrorex.share.dto.RackProductPreviewAttributeDto;
import com.velsavex.util.PreviewAttributeFactory;
import com.velsavex.activity.ProductCouponPickerActivity;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.welrorex.share.dto.mobile.MobileRackProductOrderDto;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J28's other ways through the checkout: a free order, coupons, shipping and lockers. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest extends DiscoveryBase {

    static JsonObject product(String code) {
        return server.state().table("products").stream().filter(p -> code.equals(p.get("productCode").getAsString())).findFirst().get();
    }

    /** The product in the cart (one, with no attributes) and the cart opened: the preview with the server's total. */
    static Activity preview(String productCode, int quantity) {
        return preview(productCode, quantity, new ArrayList<>());
    }

    /** An egg roll's flavour answer: Sesame. */
    static ArrayList<RackProductPreviewAttributeDto> sesame(RackProductDetailDto eggRoll) {
        ArrayList<RackProductPreviewAttributeDto> answers = new ArrayList<>();
        answers.add(PreviewAttributeFactory.create(eggRoll.getAttributeList().get(0)));
        answers.get(0).getAttributeValue().add("Sesame");
        answers.get(0).getSelectedOptionKeyList().add("SESAME");
        return answers;
    }

    static Activity preview(String productCode, int quantity, ArrayList<RackProductPreviewAttributeDto> answers) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductActivity.class);
        intent.putExtra("CATEGORY_CODE", product(productCode).get("categoryCode").getAsString());
        Activity products = Host.launch(intent);
        CartManager cart = cartOf(products);
        RackProductDetailDto detail = MainApplication.getApiService().getProductDetail(productCode, "d").toBlocking().first().getPayload();
        cart.addProduct(detail, quantity, answers == null ? sesame(detail) : answers);
        ((ProductActivity) products).updateCartCount();
        ((ProductActivity) products).setCartEnabled(true);
        products.findViewById(R.id.shopping_cart_btn).performClick();
        Activity preview = Host.next();
        assertEquals(ProductPreview2Activity.class, preview.getClass());
        Host.waitFor(() -> preview.findViewById(R.id.action_btn).isEnabled());
        return preview;
    }

    static String text(Activity screen, int id) {
        return String.valueOf(((ActionButton) screen.findViewById(id)).getText());
    }

    @Test
    public void aFreeOrderIsConfirmedWithoutPaymentAndIsPaidAtOnce() {
        startSignedInAs("m-1001");
        JsonObject facial = product("P-FACIAL");
        facial.addProperty("sellingPrice", 0);
        try {
            Activity preview = preview("P-FACIAL", 1);
            assertEquals("$0", text(preview, R.id.action_btn));
            ((FormColumn) preview.findViewById(R.id.country_code_form_column)).setInputText("852");
            ((FormColumn) preview.findViewById(R.id.phone_form_column)).setInputText("91234567");
            ((FormColumn) preview.findViewById(R.id.email_form_column)).setInputText("alice@velsavex.test");
            preview.findViewById(R.id.action_btn).performClick();
            Activity delivery = Host.next();
            delivery.findViewById(R.id.pick_up_option_layout).performClick();
            delivery.findViewById(R.id.next_btn).performClick();
            Activity form = Host.next();
            assertEquals(ProductFormActivity.class, form.getClass());
            form.findViewById(R.id.action_btn).performClick();
            Activity free = Host.next();
            assertEquals(ProductFreeOfPaymentActivity.class, free.getClass());
            assertEquals(free.getString(R.string.confirm), text(free, R.id.action_btn));
            free.findViewById(R.id.action_btn).performClick();
            returnTo(form, free);
            returnTo(delivery, form);
            returnTo(preview, delivery);
            Activity paying = Host.next();
            assertEquals(ProductPaymentMethodActivity.class, paying.getClass());
            Activity shown = Host.next();
            assertEquals(ProductOrderActivity.class, shown.getClass());
            MobileRackProductOrderDto order = (MobileRackProductOrderDto) shown.getIntent().getSerializableExtra("PRODUCT_ORDER");
            JsonObject stored = server.state().table("productOrders").stream().filter(o -> order.getId().equals(o.get("id").getAsString())).findFirst().get();
            assertEquals("A", stored.get("orderStatus").getAsString());
            assertEquals("NONE", stored.get("paymentType").getAsString());
            assertEquals(0, cartOf(preview).getItemCount());
        } finally {
            facial.addProperty("sellingPrice", 388);
        }
    }

    @Test
    public void aChosenECouponGivesTheServersDiscountedTotal() {
        startSignedInAs("m-1001");
        MainApplication.getApiService().requestEcoupon("ec-3", null, null, null, "EN").toBlocking().first();
        Activity preview = preview("P-EGG-ROLL", 1, null);
        assertEquals("$128", text(preview, R.id.action_btn));
        preview.findViewById(R.id.promotion_code_option_field).performClick();
        Activity picker = Host.next();
        assertEquals(ProductCouponPickerActivity.class, picker.getClass());
        RecyclerView coupons = picker.findViewById(R.id.coupon_recycler_view);
        Host.waitFor(() -> coupons.getChildCount() > 1);
        coupons.getChildAt(1).performClick();
        Host.waitFor(() -> picker.findViewById(R.id.confirm_btn).isEnabled());
        picker.findViewById(R.id.confirm_btn).performClick();
        Host.waitFor(picker::isFinishing);
        returnTo(preview, picker);
        assertEquals("$108", text(preview, R.id.action_btn));
        assertEquals("蛋卷禮盒減$20", ((TextView) preview.findViewById(R.id.promotion_code_tv)).getText().toString());
        assertEquals(1, cartOf(preview).couponInfoIds.size());
    }
}
