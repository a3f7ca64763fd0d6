/*
 * Drives shop journeys end to end through the app's own screens under Robolectric, against the
 * server replacement held in server, whose tables the tests read and sometimes extend. Each test
 * signs in, launches a screen by intent, and reaches each following screen with Host.next. When a
 * screen finishes, its result is handed to its caller with returnTo, and that is what moves the
 * flow on. cartOf reads a screen's private cart so that later edits made through other screens can
 * be checked on the same object. browse stands in for the web view by fetching its page and
 * following the first link, and is public because the takeaway tests pay through it too.
 */
package com.velsavex.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velsavex.Host;
import com.velsavex.R;
import com.velsavex.activity.ProductActivity;
import com.velsavex.activity.ProductAttributeActivity;
import com.velsavex.activity.ProductDetailActivity;
import com.velsavex.activity.ProductPreview2Activity;
import com.velsavex.activity.QueueTicketActivity;
import com.velsavex.activity.RelatedProductActivity;
import com.velsavex.activity.ProductFormActivity;
import com.velsavex.activity.ProductPaymentMethodActivity;
import com.velsavex.MainApplication;
import com.velsavex.util.PreviewAttributeFactory;
import com.welrorex.share.dto.RackProductDetailDto;
import com.welrorex.share.dto.RackProductPreviewAttributeDto;
import com.welrorex.share.dto.RackProductSummaryDto;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import com.velsavex.activity.PaymentGatewayActivity;
import com.velsavex.activity.ProductOrderActivity;
import com.welrorex.share.dto.mobile.MobileRackProductOrderDto;
import com.velsavex.account.Member;
import com.velsavex.util.CartManager;
import com.velsavex.view.ActionButton;
import com.velsavex.view.OptionField;
import com.velsavex.discovery.DiscoveryBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J27–J29 from the screens the app starts them from, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest extends DiscoveryBase {

    /** The app's one cart, as the screens hold it. */
    static CartManager cartOf(Activity screen) {
        try {
            // getDeclaredField looks only at the screen's own class, not its superclasses, so the
            // screen must declare cartManager itself.
            java.lang.reflect.Field field = screen.getClass().getDeclaredField("cartManager");
            field.setAccessible(true);
            return (CartManager) field.get(screen);
        } catch (ReflectiveOperationException e) {
            // A missing or unreadable field fails the test rather than returning null.
            throw new AssertionError(e);
        }
    }

    /** Hands a finished screen's result to the screen that started it, as the host does. */
    static void returnTo(Activity caller, Activity finished) {
        // A precondition: the finished screen must already have called finish, or no result is
        // meaningful.
        assertTrue(finished.isFinishing());
        // The finished screen's own start intent is passed as the request, so the shadow can match
        // it to the request code the caller used.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        // Idling runs the caller's onActivityResult and whatever it posts, such as starting the
        // next screen.
        Host.idle();
    }

    /** Plays the web view: loads the page the gateway screen asked for and follows it to where it leads. */
    public static void browse(Activity gateway) {
        WebView web = gateway.findViewById(R.id.payment_gateway_web_view);
        try {
            // The shadow records the last URL passed to loadUrl; it is fetched over a real HTTP
            // connection from the server replacement.
            HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
            // The extra headers the screen passed with loadUrl are copied onto the request, so the
            // server sees what a real web view would send.
            shadowOf(web).getLastAdditionalHttpHeaders().forEach(page::setRequestProperty);
            String html = new String(page.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            // Only the first href on the page is followed. The assertion prints the whole page if
            // there is none.
            Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(html);
            assertTrue(html, link.find());
            // An href inside HTML has its ampersands entity-encoded; only &amp; is turned back,
            // which is enough for query strings.
            String next = link.group(1).replace("&amp;", "&");
            // This matches a real web view: the client gets the first chance to handle the link,
            // and the URL is loaded only when the client declines.
            if (!shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, next)) {
                web.loadUrl(next);
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void browseACategoryOpenAProductChooseItsFlavourAndAddItToTheCart() {
        startSignedInAs("m-1001");
        // As the product landing's category row opens it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductActivity.class);
        // The category and FROM extras are the ones the landing's category row sets.
        intent.putExtra("CATEGORY_CODE", "FOOD");
        intent.putExtra("FROM", "LANDING");
        Activity products = Host.launch(intent);
        RecyclerView list = products.findViewById(R.id.product_list_recycler_view);
        settle();
        Host.waitFor(() -> list.getChildCount() > 0);
        // Tapping the first category row adds a second list, which the next line looks up.
        list.getChildAt(0).performClick();
        settle();
        // Both lists share the id product_list_recycler_view, so the sub-list is found by
        // position, as the second child of list_fragment_layout. A plain findViewById would return
        // the first list.
        RecyclerView sub = (RecyclerView) ((android.view.ViewGroup) products.findViewById(R.id.list_fragment_layout)).getChildAt(1).findViewById(R.id.product_list_recycler_view);
        Host.waitFor(() -> sub.getChildCount() > 0);
        settle();
        sub.getChildAt(0).performClick();
        Activity detail = Host.next();
        assertEquals(ProductDetailActivity.class, detail.getClass());
        // The add button is enabled only once the detail has loaded from the server.
        Host.waitFor(() -> detail.findViewById(R.id.add_to_cart_btn).isEnabled());
        detail.findViewById(R.id.add_to_cart_btn).performClick();
        Activity form = Host.next();
        // The cart is taken from the form. The same object is checked again after the preview's
        // edit, which proves the screens share one cart.
        CartManager cart = cartOf(form);
        assertEquals(ProductAttributeActivity.class, form.getClass());
        // The form's action stays disabled until an option is chosen.
        assertFalse(form.findViewById(R.id.action_btn).isEnabled());
        assertEquals("Sesame", choose(form, 1).getOptionTv().getText().toString());
        assertTrue(form.findViewById(R.id.action_btn).isEnabled());
        form.findViewById(R.id.action_btn).performClick();
        assertTrue(form.isFinishing());
        assertEquals(1, cart.getItemCount());
        // getRight holds the line's attribute list; the first attribute's selected keys must be
        // the option key, not the label shown.
        assertEquals("[SESAME]", cart.getItem(0).getRight().get(0).getSelectedOptionKeyList().toString());
        ((ProductActivity) products).updateCartCount(); // as its onResume does on return
        assertEquals("Shopping cart (1)", ((ActionButton) products.findViewById(R.id.shopping_cart_btn)).getText());
        // The cart's line reopens its flavour for editing: Original instead, saved to the line.
        ((ProductActivity) products).setCartEnabled(true);
        products.findViewById(R.id.shopping_cart_btn).performClick();
        Activity preview = Host.next();
        RecyclerView rows = preview.findViewById(R.id.product_preview_recycler_view);
        Host.waitFor(() -> rows.getChildCount() > 0);
        // Tapping a preview row opens its line in a form for editing.
        rows.getChildAt(0).performClick();
        Activity edit = Host.next();
        // The edit form opens on the option saved on the line.
        assertEquals("Sesame", ((OptionField) Host.find(edit.findViewById(R.id.form_layout), OptionField.class)).getOptionTv().getText().toString());
        choose(edit, 0);
        edit.findViewById(R.id.action_btn).performClick();
        // The preview saves the edit into the cart only when it receives the form's result.
        returnTo(preview, edit);
        assertEquals("[ORIGINAL]", cart.getItem(0).getRight().get(0).getSelectedOptionKeyList().toString());
        Host.waitFor(() -> Host.visibleTexts(preview).contains("Flavour: Original"));
    }

    /** The attribute form's option field, the option at this index chosen from its popup. */
    static OptionField choose(Activity form, int index) {
        OptionField field = (OptionField) Host.find(form.findViewById(R.id.form_layout), OptionField.class);
        // Sign-up prompts are put off before the tap, as sendWithContact does before sending.
        Member.later();
        field.performClick();
        // Idling lets the option field's popup open before it is looked up.
        Host.idle();
        // The application's shadow keeps the most recent popup window; its ListView holds the
        // options.
        ListView options = (ListView) Host.find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
        // performItemClick needs a row view, so one is built from the adapter for that index; the
        // same index serves as both position and id.
        options.performItemClick(options.getAdapter().getView(index, null, options), index, index);
        return field;
    }

    @Test
    public void checkoutPreviewsTheServerTotalsPicksUpAndPaysThroughTheWebGateway() {
        startSignedInAs("m-1001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductActivity.class);
        // The FOOD-SNACK category opens a product list whose cart can be seeded directly.
        intent.putExtra("CATEGORY_CODE", "FOOD-SNACK");
        Activity products = Host.launch(intent);
        CartManager cart = cartOf(products);
        RackProductDetailDto eggRoll = MainApplication.getApiService().getProductDetail("P-EGG-ROLL", "d").toBlocking().first().getPayload();
        ArrayList<RackProductPreviewAttributeDto> sesame = new ArrayList<>();
        // The attribute is built from the product's first attribute. The chosen label and key are
        // then filled in by hand, as the form would fill them.
        sesame.add(PreviewAttributeFactory.create(eggRoll.getAttributeList().get(0)));
        sesame.get(0).getAttributeValue().add("Sesame");
        sesame.get(0).getSelectedOptionKeyList().add("SESAME");
        cart.addProduct(eggRoll, 1, sesame);
        // The same product and attributes are added twice, so the cart holds two units when the
        // preview asks the server for totals.
        cart.addProduct(eggRoll, 1, sesame);
        ((ProductActivity) products).updateCartCount();
        ((ProductActivity) products).setCartEnabled(true);
        products.findViewById(R.id.shopping_cart_btn).performClick();
        Activity preview = Host.next();
        assertEquals(ProductPreview2Activity.class, preview.getClass());
        // The button is enabled only once the server's totals have arrived.
        Host.waitFor(() -> preview.findViewById(R.id.action_btn).isEnabled());
        assertEquals("$256", ((ActionButton) preview.findViewById(R.id.action_btn)).getText());
        // CheckoutTest's helper fills in the preview's contact details before sending.
        CheckoutTest.contact(preview);
        preview.findViewById(R.id.action_btn).performClick();
        Activity delivery = Host.next();
        delivery.findViewById(R.id.pick_up_option_layout).performClick();
        delivery.findViewById(R.id.next_btn).performClick();
        Activity form = Host.next();
        assertEquals(ProductFormActivity.class, form.getClass());
        form.findViewById(R.id.action_btn).performClick();
        Activity method = Host.next();
        RecyclerView types = method.findViewById(R.id.payment_method_recycler_view);
        Host.waitFor(() -> types.getChildCount() > 1);
        // The server offers four payment types; the second is picked.
        assertEquals(4, types.getAdapter().getItemCount());
        types.getChildAt(1).performClick();
        method.findViewById(R.id.next_btn).performClick();
        // The chosen type goes back through the steps to the preview, which goes on to pay.
        returnTo(form, method);
        returnTo(delivery, form);
        returnTo(preview, delivery);
        // Once the preview has the type, it opens the payment screen, which goes straight on to
        // the gateway.
        Activity paying = Host.next();
        assertEquals(ProductPaymentMethodActivity.class, paying.getClass());
        Activity gateway = Host.next();
        assertEquals(PaymentGatewayActivity.class, gateway.getClass());
        // The row at index 1 of the productOrders table is read as this checkout's order, so the
        // screen's extra can be checked against it.
        String order = server.state().table("productOrders").get(1).get("id").getAsString();
        // The stand-in leaves it unpaid: the gateway's page ends on its result page.
        browse(gateway);
        // In this run the payment is not approved, so the result page ends on the failure message.
        assertEquals(gateway.getString(R.string.payment_transaction_failure), ((TextView) gateway.findViewById(R.id.payment_message_tv)).getText().toString());
        gateway.findViewById(R.id.confirm_button).performClick();
        // Handing the gateway's result to the payment screen makes it open the order.
        returnTo(paying, gateway);
        Activity shown = Host.next();
        assertEquals(ProductOrderActivity.class, shown.getClass());
        assertEquals(order, ((MobileRackProductOrderDto) shown.getIntent().getSerializableExtra("PRODUCT_ORDER")).getId());
        // Unpaid and still held: the order offers to pay again.
        ActionButton repay = shown.findViewById(R.id.action_btn);
        // The repay button shows only after the order has loaded from the server.
        Host.waitFor(() -> repay.getVisibility() == android.view.View.VISIBLE);
        assertEquals(shown.getString(R.string.product_repay), repay.getText());
        String transaction = server.state().table("productOrders").get(1).get("chargeTransactionId").getAsString();
        // The order's charge transaction is looked up by id; get() fails the test if no row
        // matches.
        assertEquals("N", server.state().table("transactions").stream().filter(t -> transaction.equals(t.get("id").getAsString()))
                .findFirst().get().get("status").getAsString());
    }

    /** The cell of the product with this code, scrolled to. */
    static android.view.View cell(RecyclerView list, String code) {
        // The list's adapter must be a FlexibleAdapter whose items are ListItems, or these casts
        // fail.
        eu.davidea.flexibleadapter.FlexibleAdapter<?> adapter = (eu.davidea.flexibleadapter.FlexibleAdapter<?>) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            Object data = ((com.velsavex.item.ListItem<?>) adapter.getItem(i)).getData();
            // Rows that are not product summaries, such as headers, are skipped; only a product
            // code match counts.
            if (data instanceof RackProductSummaryDto && code.equals(((RackProductSummaryDto) data).getProductCode())) {
                // Scrolling first lets the view holder for that position exist before it is looked
                // up.
                list.scrollToPosition(i);
                Host.idle();
                return list.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        // Naming the code makes a missing product easy to spot in the failure.
        throw new AssertionError("no " + code);
    }

    @Test
    public void aProductWithMoreThanFourRelatedOnesListsThemAllAndOpensEach() {
        startSignedInAs("m-1001");
        // The gift card, which the four restaurants with products sell, as a product list opens it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class);
        intent.putExtra("PRODUCT_CODE", "P-GIFT-CARD");
        intent.putExtra("FROM", "PRODUCT_LIST");
        Activity detail = Host.launch(intent);
        // The add button being enabled shows the detail has loaded.
        Host.waitFor(() -> detail.findViewById(R.id.add_to_cart_btn).isEnabled());
        // Its rows: the first four of its five related products, the sold-out mooncakes left for "more".
        RecyclerView rows = detail.findViewById(R.id.root_recyclerView);
        // Scrolling to P-FACIAL also asserts it is among the rows, since cell throws when a code
        // is absent.
        cell(rows, "P-FACIAL");
        assertEquals(6, rows.getAdapter().getItemCount());
        assertTrue(Host.visibleTexts(detail).contains("More"));
        detail.findViewById(R.id.add_to_cart_btn).performClick();
        // Confirming the attribute form puts one item in the cart, which the related screen's
        // button then shows.
        Host.next().findViewById(R.id.action_btn).performClick();
        detail.findViewById(R.id.more_layout).performClick();
        Activity related = Host.next();
        assertEquals(RelatedProductActivity.class, related.getClass());
        assertEquals("Shopping cart (1)", ((ActionButton) related.findViewById(R.id.shopping_cart_btn)).getText());
        RecyclerView grid = related.findViewById(R.id.product_list_recycler_view);
        Host.waitFor(() -> grid.getChildCount() > 0);
        // The fifth, the sold-out mooncakes, stays shut; the egg rolls open.
        cell(grid, "P-MOONCAKE").performClick();
        Host.idle();
        // A sold-out product's cell opens nothing, so no screen has been started.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        cell(grid, "P-EGG-ROLL").performClick();
        Activity egg = Host.next();
        assertEquals(ProductDetailActivity.class, egg.getClass());
        assertEquals("P-EGG-ROLL", egg.getIntent().getStringExtra("PRODUCT_CODE"));
    }

    @Test
    public void aTicketsRestaurantWithMoreThanThreeProductsListsThemAll() {
        startSignedInAs("m-1002");
        // A fourth product at Tai Hing, where Bob's ticket qt-10 queues.
        com.google.gson.JsonObject more = CheckoutTest.product("P-EGG-ROLL").deepCopy();
        more.addProperty("productCode", "P-EGG-ROLL-XL");
        // The extra product goes straight into the server's products table, so the ticket's
        // restaurant now has four.
        server.state().table("products").add(more);
        Activity ticket = Host.launch(new Intent(RuntimeEnvironment.getApplication(), QueueTicketActivity.class).putExtra("TICKET_ID", "qt-10"));
        RecyclerView rows = ticket.findViewById(R.id.product_recycler_view);
        Host.waitFor(() -> rows.getAdapter().getItemCount() > 0);
        settle();
        // The related section shows three of the four, then "discover more".
        // The button's product icon shows as an icon, not as its "{svg_product}" token.
        String label = ticket.getString(R.string.product_discover_more_items);
        android.view.View discover = null;
        // Each laid-out row is scanned. Rows without an action button count as empty text, and the
        // last match wins.
        for (int i = 0; i < rows.getChildCount(); i++) {
            ActionButton button = rows.getChildAt(i).findViewById(R.id.action_button);
            String shown = button == null ? "" : ((TextView) button.findViewById(R.id.text_tv)).getText().toString();
            // A match must end with a space and the label, and must contain no leftover {svg_
            // token, so an unreplaced icon token fails the search.
            discover = shown.endsWith(" " + label) && !shown.contains("{svg_") ? button : discover;
        }
        // If no button matched, discover is still null here and the test fails at this call.
        discover.performClick();
        Activity related = Host.next();
        assertEquals(RelatedProductActivity.class, related.getClass());
        RecyclerView grid = related.findViewById(R.id.product_list_recycler_view);
        Host.waitFor(() -> grid.getChildCount() > 0);
        // cell throws if any of the four codes is missing from the grid.
        for (String code : new String[] {"P-EGG-ROLL", "P-MOONCAKE", "P-GIFT-CARD", "P-EGG-ROLL-XL"}) {
            cell(grid, code);
        }
        // The added row is removed again so later tests see the products table as before.
        server.state().table("products").remove(more);
    }
}
