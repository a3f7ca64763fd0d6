/*
 * Tests the checkout paths besides a plain paid pick-up: a zero-price order, a coupon or promotion
 * code, shipping to an address and a locker. preview() puts one product in the cart and opens the
 * preview screen. deliver, contact and chooseAlipay are building blocks that each move one or two
 * screens ahead. Each screen is taken from Host.next() after the click that opens it, and results
 * are handed back with ShopTest.returnTo, innermost screen first. Tests that change a server row
 * or the server's payment switch restore it in a finally block so later tests see the seed again.
 */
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
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import com.velsavex.activity.PaymentGatewayActivity;
import com.velsavex.activity.ProductDeliveryMethodActivity;
import com.velsavex.activity.ProductLockerFormActivity;
import com.velsavex.activity.ProductShippingFormActivity;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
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
        // Returns the server's live product row, so changes to it reach the server at once; an
        // unknown code makes get() throw.
        return server.state().table("products").stream().filter(p -> code.equals(p.get("productCode").getAsString())).findFirst().get();
    }

    /** The product in the cart (one, with no attributes) and the cart opened: the preview with the server's total. */
    static Activity preview(String productCode, int quantity) {
        // An empty list means the product is added with no attribute answers.
        return preview(productCode, quantity, new ArrayList<>());
    }

    /** An egg roll's flavour answer: Sesame. */
    static ArrayList<RackProductPreviewAttributeDto> sesame(RackProductDetailDto eggRoll) {
        ArrayList<RackProductPreviewAttributeDto> answers = new ArrayList<>();
        // The answer is built from the product's first attribute, then given both the shown value
        // and the option key.
        answers.add(PreviewAttributeFactory.create(eggRoll.getAttributeList().get(0)));
        answers.get(0).getAttributeValue().add("Sesame");
        answers.get(0).getSelectedOptionKeyList().add("SESAME");
        return answers;
    }

    static Activity preview(String productCode, int quantity, ArrayList<RackProductPreviewAttributeDto> answers) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductActivity.class);
        // The product screen is opened on the product's own category so its cart button leads to
        // the preview.
        intent.putExtra("CATEGORY_CODE", product(productCode).get("categoryCode").getAsString());
        Activity products = Host.launch(intent);
        CartManager cart = cartOf(products);
        RackProductDetailDto detail = MainApplication.getApiService().getProductDetail(productCode, "d").toBlocking().first().getPayload();
        // A null answers list means that the sesame answer is built from the fetched detail. The
        // coupon, shipping and locker tests use this for the egg roll.
        cart.addProduct(detail, quantity, answers == null ? sesame(detail) : answers);
        ((ProductActivity) products).updateCartCount();
        ((ProductActivity) products).setCartEnabled(true);
        // The cart was changed behind the screen's back, so the cart count was refreshed and the
        // cart enabled first; otherwise the button would not lead on.
        products.findViewById(R.id.shopping_cart_btn).performClick();
        Activity preview = Host.next();
        assertEquals(ProductPreview2Activity.class, preview.getClass());
        // Returns only once the action button is enabled.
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
        // Setting the live row's price to 0 makes the server's total $0, which sends the order
        // down the free path.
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
            // With a zero total, the form leads to the free-of-payment screen instead of a payment
            // method.
            assertEquals(ProductFreeOfPaymentActivity.class, free.getClass());
            assertEquals(free.getString(R.string.confirm), text(free, R.id.action_btn));
            free.findViewById(R.id.action_btn).performClick();
            // Results are handed back innermost first, free to form, form to delivery, delivery to
            // preview, so that each screen finishes in turn and the preview goes on to place the
            // order.
            returnTo(form, free);
            returnTo(delivery, form);
            returnTo(preview, delivery);
            Activity paying = Host.next();
            assertEquals(ProductPaymentMethodActivity.class, paying.getClass());
            Activity shown = Host.next();
            assertEquals(ProductOrderActivity.class, shown.getClass());
            MobileRackProductOrderDto order = (MobileRackProductOrderDto) shown.getIntent().getSerializableExtra("PRODUCT_ORDER");
            JsonObject stored = server.state().table("productOrders").stream().filter(o -> order.getId().equals(o.get("id").getAsString())).findFirst().get();
            // The order is stored with status A and payment type NONE, and the cart is emptied
            // afterwards.
            assertEquals("A", stored.get("orderStatus").getAsString());
            assertEquals("NONE", stored.get("paymentType").getAsString());
            assertEquals(0, cartOf(preview).getItemCount());
        } finally {
            // Restored to 388 even when an assertion fails, so other tests see the seed price.
            facial.addProperty("sellingPrice", 388);
        }
    }

    @Test
    public void aChosenECouponOrPromotionCodeGivesTheServersDiscountedTotalWhichTheOrderIsCharged() {
        startSignedInAs("m-1001");
        // The member claims e-coupon ec-3 first, so it appears in the picker during the first
        // pass.
        MainApplication.getApiService().requestEcoupon("ec-3", null, null, null, "EN").toBlocking().first();
        // First pass (null): the coupon at list index 1 is picked. Second pass: the promotion code
        // is typed. Each pass places its own order.
        for (String code : new String[] {null, "WELCOME10"}) {
            Activity preview = preview("P-EGG-ROLL", 1, null);
            assertEquals("$128", text(preview, R.id.action_btn));
            preview.findViewById(R.id.promotion_code_option_field).performClick();
            Activity picker = Host.next();
            assertEquals(ProductCouponPickerActivity.class, picker.getClass());
            RecyclerView coupons = picker.findViewById(R.id.coupon_recycler_view);
            Host.waitFor(() -> coupons.getChildCount() > 1);
            if (code == null) {
                coupons.getChildAt(1).performClick();
            } else {
                ((EditText) picker.findViewById(R.id.promotion_code_et)).setText(code);
            }
            Host.waitFor(() -> picker.findViewById(R.id.confirm_btn).isEnabled());
            picker.findViewById(R.id.confirm_btn).performClick();
            Host.waitFor(picker::isFinishing);
            returnTo(preview, picker);
            // From the $128 total, the coupon gives $108 ($20 off) and the code gives $118 ($10
            // off). The label shows the coupon's own title or the typed code.
            assertEquals(code == null ? "$108" : "$118", text(preview, R.id.action_btn));
            assertEquals(code == null ? "蛋卷禮盒減$20" : code, ((TextView) preview.findViewById(R.id.promotion_code_tv)).getText().toString());
            // The order is placed at the previewed total, with what gave it.
            Activity delivery = deliver(preview, R.id.pick_up_option_layout);
            Activity form = Host.next();
            form.findViewById(R.id.action_btn).performClick();
            chooseAlipay(form, Host.next());
            returnTo(delivery, form);
            returnTo(preview, delivery);
            // The first screen started after the preview is skipped, and the next must be the
            // payment gateway.
            Host.next();
            assertEquals(PaymentGatewayActivity.class, Host.next().getClass());
            // The newest order is the last row in the table.
            JsonObject order = server.state().table("productOrders").get(server.state().table("productOrders").size() - 1);
            String charge = order.get("chargeTransactionId").getAsString();
            // The charge transaction amount must equal the previewed total: 108 with the coupon,
            // 118 with the code.
            assertEquals(code == null ? 108 : 118, server.state().table("transactions").stream()
                    .filter(t -> charge.equals(t.get("id").getAsString())).findFirst().get().get("amount").getAsInt());
            // Only the coupon pass records an e-coupon id on the order.
            assertEquals(code == null ? 1 : 0, order.getAsJsonArray("_ecouponInfoIds").size());
        }
    }

    /** The contact the egg roll's group asks for, given on the preview. */
    static void contact(Activity preview) {
        ((FormColumn) preview.findViewById(R.id.name_form_column)).setInputText("Alice Chan");
        ((FormColumn) preview.findViewById(R.id.country_code_form_column)).setInputText("852");
        ((FormColumn) preview.findViewById(R.id.phone_form_column)).setInputText("91234567");
        ((FormColumn) preview.findViewById(R.id.email_form_column)).setInputText("alice@velsavex.test");
    }

    /** The contact given on the preview and on to delivery by the option: the delivery screen. */
    static Activity deliver(Activity preview, int option) {
        contact(preview);
        preview.findViewById(R.id.action_btn).performClick();
        Activity delivery = Host.next();
        delivery.findViewById(option).performClick();
        // The screen that next_btn opens is left for the caller to take with Host.next().
        delivery.findViewById(R.id.next_btn).performClick();
        return delivery;
    }

    /** The payment method screen: the second type (AlipayHK) chosen and handed back. */
    static void chooseAlipay(Activity caller, Activity method) {
        assertEquals(ProductPaymentMethodActivity.class, method.getClass());
        RecyclerView types = method.findViewById(R.id.payment_method_recycler_view);
        Host.waitFor(() -> types.getChildCount() > 1);
        // The row at index 1 is the second payment type; at least two rows are waited for so that
        // it exists.
        types.getChildAt(1).performClick();
        method.findViewById(R.id.next_btn).performClick();
        // The method screen's result goes straight back to whichever screen opened it.
        returnTo(caller, method);
    }

    static JsonObject order(Activity shown) {
        assertEquals(ProductOrderActivity.class, shown.getClass());
        // The order screen carries the order in its PRODUCT_ORDER extra, and the server row with
        // that id is returned.
        String id = ((MobileRackProductOrderDto) shown.getIntent().getSerializableExtra("PRODUCT_ORDER")).getId();
        return server.state().table("productOrders").stream().filter(o -> id.equals(o.get("id").getAsString())).findFirst().get();
    }

    @Test
    public void shippingToAnAddressPaidThroughTheGatewayRecordsTheAddressAndItsCharge() {
        startSignedInAs("m-1001");
        Activity preview = preview("P-EGG-ROLL", 1, null);
        contact(preview);
        preview.findViewById(R.id.action_btn).performClick();
        Activity delivery = Host.next();
        assertEquals(ProductDeliveryMethodActivity.class, delivery.getClass());
        delivery.findViewById(R.id.shipping_option_layout).performClick();
        delivery.findViewById(R.id.next_btn).performClick();
        Activity shipping = Host.next();
        assertEquals(ProductShippingFormActivity.class, shipping.getClass());
        // With no address the form stays.
        shipping.findViewById(R.id.action_btn).performClick();
        // With no address given, the shipping form refuses to finish.
        assertFalse(shipping.isFinishing());
        // The building typed, the server's first suggestion taken.
        AutoCompleteTextView building = shipping.findViewById(R.id.building_input);
        building.setText("finance");
        // More than one suggestion is waited for, then position 0 is passed straight to the
        // listener with a null parent and view.
        Host.waitFor(() -> building.getAdapter().getCount() > 1);
        building.getOnItemClickListener().onItemClick(null, null, 0, 0);
        ((EditText) shipping.findViewById(R.id.floor_et)).setText("12");
        ((EditText) shipping.findViewById(R.id.flat_et)).setText("A");
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // past the button's double-tap guard
        shipping.findViewById(R.id.action_btn).performClick();
        returnTo(delivery, shipping);
        returnTo(preview, delivery);
        chooseAlipay(preview, Host.next());
        // Payment approval is switched on only for this gateway visit and switched off in finally,
        // even if an assertion fails.
        server.state().setPaymentApproved(true);
        try {
            Activity paying = Host.next();
            Activity gateway = Host.next();
            assertEquals(PaymentGatewayActivity.class, gateway.getClass());
            ShopTest.browse(gateway);
            assertEquals(gateway.getString(R.string.payment_success), ((TextView) gateway.findViewById(R.id.payment_message_tv)).getText().toString());
            gateway.findViewById(R.id.confirm_button).performClick();
            returnTo(paying, gateway);
        } finally {
            server.state().setPaymentApproved(false);
        }
        JsonObject order = order(Host.next());
        assertEquals("A", order.get("orderStatus").getAsString());
        assertEquals("DELIVERY", order.get("deliveryType").getAsString());
        // Shipping adds a 30 delivery charge. The address must contain the floor typed as 12, and
        // the address itself is the failure message.
        assertEquals(30, order.get("deliveryCharge").getAsInt());
        assertTrue(order.get("deliveryAddress").getAsString(), order.get("deliveryAddress").getAsString().contains("12"));
    }

    @Test
    public void aLockerChosenFromTheServersListIsWhereTheOrderGoes() {
        startSignedInAs("m-1001");
        JsonObject group = product("P-EGG-ROLL").getAsJsonObject("redeemGroup");
        // The live product group is made to offer lockers, so the delivery screen shows the locker
        // option; it is switched back off in finally.
        group.addProperty("lockerAvailable", true);
        try {
            Activity preview = preview("P-EGG-ROLL", 1, null);
            Activity delivery = deliver(preview, R.id.locker_option_layout);
            Activity form = Host.next();
            assertEquals(ProductLockerFormActivity.class, form.getClass());
            // The locker form's action stays off until a locker is chosen.
            assertFalse(form.findViewById(R.id.action_btn).isEnabled());
            // The first FormColumn inside the form layout is the locker field whose tap opens the
            // picker.
            FormColumn locker = (FormColumn) Host.find(form.findViewById(R.id.form_layout), FormColumn.class);
            locker.performClick();
            // Host.idle lets the dialog fragment be added before it is looked up under the
            // locker_location tag.
            Host.idle();
            DialogFragment picker = (DialogFragment) ((AppCompatActivity) form).getSupportFragmentManager().findFragmentByTag("locker_location");
            RecyclerView lockers = picker.getDialog().findViewById(R.id.location_result_recycler_view);
            Host.waitFor(() -> lockers.getChildCount() > 0);
            lockers.getChildAt(0).performClick();
            // Picking the first server result fills the field with that locker's label.
            assertEquals("Locker, IFC Mall L1, Central", locker.getInputText());
            form.findViewById(R.id.action_btn).performClick();
            chooseAlipay(form, Host.next());
            returnTo(delivery, form);
            returnTo(preview, delivery);
            Activity paying = Host.next();
            Activity gateway = Host.next();
            ShopTest.browse(gateway);
            gateway.findViewById(R.id.confirm_button).performClick();
            returnTo(paying, gateway);
            JsonObject order = order(Host.next());
            assertEquals("LOCKER", order.get("deliveryType").getAsString());
            assertEquals("HK-IFC-LOCKER", order.get("deliveryLocationCode").getAsString());
            // Payment approval is not switched on in this test, and the stored status is H, unlike
            // the A seen when approval is on.
            assertEquals("H", order.get("orderStatus").getAsString());
        } finally {
            group.addProperty("lockerAvailable", false);
        }
    }
}
