/*
 * Drives takeaway orders under Robolectric from the restaurant screen's takeaway action through
 * menu, modifiers, set meals, the order, the address, the contact form, payment and the ticket. It
 * runs against the server replacement, whose takeaway and transaction rows the tests read and
 * edit. The helpers build on each other: openMenu opens the menu, orderOneDish puts a dish in the
 * cart, sendWithContact sends the order, and payOnline pays it through the gateway. tap and row
 * lay a list out at a fixed size so the wanted view holders exist. When a child screen's result
 * matters, the test takes its intent with Host.nextIntent, launches it itself and hands the result
 * back with back, which matches the result by that same intent.
 */
package com.velsavex.takeaway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.firebase.messaging.RemoteMessage;
import com.huawei.hms.maps.CameraUpdateFactory;
import com.huawei.hms.maps.MapFragment;
import com.huawei.hms.maps.model.LatLng;
import com.velsavex.Host;
import com.velsavex.R;
import com.velsavex.shop.ShopTest;
import com.velsavex.account.Member;
import com.velsavex.activity.HomeActivity;
import com.velsavex.activity.MenuActivity;
import com.velsavex.activity.PaymentGatewayActivity;
import com.velsavex.activity.RestDetailActivity;
import com.velsavex.activity.TakeawayDeliveryDetailActivity;
import com.velsavex.activity.TakeawayPaymentMethodActivity;
import com.velsavex.activity.TakeawayTicketActivity;
import com.velsavex.discovery.AdvanceSearchTest;
import com.velsavex.discovery.DiscoveryBase;
import com.velsavex.model.custom.LocationSearch;
import com.velsavex.fragment.TakeawayTicketListFragment;
import com.velsavex.fragment.TicketListFragment;
import com.velsavex.mytickets.Tickets;
import com.velsavex.service.FCMMessagingService;
import com.velsavex.view.FormColumn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** J25 from the restaurant screen's takeaway action, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class TakeawayTest extends DiscoveryBase {

    @Test
    public void deliveryOrderFromTheMenuToTheTicketAndItsTracking() {
        startSignedInAs("m-1001");
        // The delivery type is chosen here, so the order later carries the restaurant's delivery
        // fee.
        Activity menu = openMenu("tsui-wah-central", R.id.takeaway_type_delivery_btn);
        RecyclerView list = menu.findViewById(R.id.takeaway_menu_recycler_view);
        // Rows: header, TW001, TW002 (noodle modifier), TW003, header, TW201 (set with a drink), ...
        tap(list, 1);
        tap(list, 2);
        // Row 2 opens the modifier screen. Its intent is kept so that back can hand the result to
        // the menu under the same request.
        Intent modifierIntent = Host.nextIntent();
        Activity modifier = Host.launch(modifierIntent);
        tap(modifier.findViewById(R.id.menu_item_modifier_recycler_view), 2);
        modifier.findViewById(R.id.action_btn).performClick();
        // The menu adds the dish only when it receives the modifier screen's result.
        back(menu, modifierIntent, modifier);
        tap(list, 5);
        Intent setIntent = Host.nextIntent();
        Activity set = Host.launch(setIntent);
        RecyclerView drinks = set.findViewById(R.id.menu_set_group_recycler_view);
        Host.waitFor(() -> drinks.getAdapter().getItemCount() > 0);
        // Row 1 of the set's groups is picked as the drink before Complete.
        tap(drinks, 1);
        settle();
        button(set, "Complete").performClick();
        Intent previewIntent = Host.nextIntent();
        Activity preview = Host.launch(previewIntent);
        preview.findViewById(R.id.add_btn).performClick();
        // Results go back preview to set, then set to menu, in that order; each screen passes the
        // item on only after receiving it.
        back(set, previewIntent, preview);
        back(menu, setIntent, set);
        assertTrue(Host.visibleTexts(menu).contains("Shopping cart (3)"));

        menu.findViewById(R.id.cart_btn).performClick();
        Activity order = Host.next();
        TextView total = order.findViewById(R.id.takeaway_order_total_price_tv);
        // 58 + 62 (egg noodles) + 78 (hot milk tea) and the restaurant's delivery fee of 15.
        Host.waitFor(() -> total.getText().toString().equals("$213"));
        order.findViewById(R.id.action_btn).performClick();
        Intent addressIntent = Host.nextIntent();
        Activity address = Host.launch(addressIntent);
        AutoCompleteTextView building = address.findViewById(R.id.building_input);
        building.setText("finance");
        // More than one suggestion must arrive before the first is picked.
        Host.waitFor(() -> building.getAdapter().getCount() > 1);
        // The listener is called with null views, so it must rely only on the position.
        building.getOnItemClickListener().onItemClick(null, null, 0, 0);
        ((EditText) address.findViewById(R.id.flat_et)).setText("12A");
        address.findViewById(R.id.action_btn).performClick();
        // The address screen finishes only after the server has accepted the address.
        Host.waitFor(address::isFinishing);
        back(order, addressIntent, address);
        settle();
        assertTrue(Host.visibleTexts(order).contains("國際金融中心, 中環金融街8號, 中環, 12A室"));

        sendWithContact(order);
        Activity pay = Host.next();
        RecyclerView methods = pay.findViewById(R.id.payment_method_recycler_view);
        Host.waitFor(() -> methods.getAdapter().getItemCount() > 0);
        // The last method is taken, which pays at the counter, so the ticket opens without the
        // gateway.
        tap(methods, methods.getAdapter().getItemCount() - 1); // pay at the counter
        pay.findViewById(R.id.next_btn).performClick();
        Activity ticket = Host.next();
        assertEquals(TakeawayTicketActivity.class, ticket.getClass());
        settle();
        List<JsonObject> takeaways = server.state().table("takeaways");
        // The newest takeaway row is the one this order created.
        JsonObject placed = takeaways.get(takeaways.size() - 1);
        assertEquals("m-1001", placed.get("_memberId").getAsString());
        assertEquals(213, placed.get("chargePrice").getAsInt());
        assertEquals("PENDING", placed.get("deliveryStatus").getAsString());
        assertTrue(Host.visibleTexts(ticket).contains(ticket.getString(R.string.takeaway_order_number) + " " + placed.get("restOrderNumber").getAsString()));

        // The rider sets off: the tracking screen shows the step the server logged.
        placed.addProperty("deliveryStatus", "DELIVERING");
        placed.getAsJsonArray("_deliveryLog").add(JsonParser.parseString(
                "{\"toStatus\":\"DELIVERING\",\"description\":\"On the way\",\"updateTime\":" + System.currentTimeMillis() + "}"));
        ticket.findViewById(R.id.delivery_status_button).performClick();
        Activity tracking = Host.next();
        assertEquals(TakeawayDeliveryDetailActivity.class, tracking.getClass());
        settle();
        assertTrue(Host.visibleTexts(tracking).contains("On the way"));
    }

    @Test
    public void anAddressOutsideTheDeliveryAreaGetsTheServersMessageAndStays() {
        startSignedInAs("m-1001");
        // $73 for delivery is the $58 pick-up total plus the fee of 15.
        Activity order = orderOneDish(R.id.takeaway_type_delivery_btn, "$73");
        order.findViewById(R.id.action_btn).performClick();
        Activity address = Host.next();
        AutoCompleteTextView building = address.findViewById(R.id.building_input);
        building.setText("new town");
        Host.waitFor(() -> building.getAdapter().getCount() > 1);
        building.getOnItemClickListener().onItemClick(null, null, 0, 0);
        // Clearing earlier toasts means the wait below sees only the toast from this send.
        ShadowToast.reset();
        address.findViewById(R.id.action_btn).performClick();
        Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // Only the end of the toast is checked: the restaurant's delivery radius as the server
        // words it.
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("tsui-wah-central delivers within 3.0 km"));
        assertTrue(!address.isFinishing());
    }

    @Test
    public void aSingleChoiceModifierKeepsTheLastPickAndASetMealNeedsItsDrink() {
        startSignedInAs("m-1001");
        Activity menu = openMenu("tsui-wah-central", R.id.takeaway_type_pickup_btn);
        RecyclerView list = menu.findViewById(R.id.takeaway_menu_recycler_view);
        tap(list, 2);
        Activity modifier = Host.next();
        RecyclerView options = modifier.findViewById(R.id.menu_item_modifier_recycler_view);
        // In this group the options are single choice, so the pick at row 3 replaces row 1 rather
        // than adding to it.
        tap(options, 1); // flat rice noodles
        tap(options, 3); // instant noodles, +5: replaces the first pick
        assertTrue(Host.visibleTexts(modifier).contains("Confirm $67"));
        modifier.findViewById(R.id.action_btn).performClick();
        // The result is read straight from the shadow; no caller needs it here.
        ArrayList<?> groups = (ArrayList<?>) shadowOf(modifier).getResultIntent()
                .getSerializableExtra("RESULT_EXTRA_MENU_ITEM_SELECTED_MODIFIER_GROUP_LIST");
        assertEquals(1, ((com.welrorex.share.dto.MenuSelectedModifierGroupDto) groups.get(0)).getSelectedItemList().size());
        assertEquals("N-INSTANT", ((com.welrorex.share.dto.MenuSelectedModifierGroupDto) groups.get(0)).getSelectedItemList().get(0).getItemCode());

        tap(list, 5);
        Activity set = Host.next();
        RecyclerView drinks = set.findViewById(R.id.menu_set_group_recycler_view);
        Host.waitFor(() -> drinks.getAdapter().getItemCount() > 0);
        // Complete is tapped before any drink is chosen.
        button(set, "Complete").performClick();
        Host.idle();
        // The compulsory drink is missing: the step stays and no preview opens.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        tap(drinks, 0);
        settle();
        button(set, "Complete").performClick();
        // The preview's class is checked by name, since the test does not reference that class.
        assertEquals("com.velsavex.activity.TakeawayMenuSetPreviewActivity", Host.nextIntent().getComponent().getClassName());
    }

    @Test
    public void aCouponPickedAtTheOrderGivesTheServersDiscountedTotal() {
        startSignedInAs("m-1001");
        // A pick-up order of the first dish costs $58, with no delivery fee.
        Activity order = orderOneDish(R.id.takeaway_type_pickup_btn, "$58");
        order.findViewById(R.id.coupon_btn).performClick();
        Intent pickerIntent = Host.nextIntent();
        Activity picker = Host.launch(pickerIntent);
        RecyclerView coupons = picker.findViewById(R.id.coupon_recycler_view);
        // At least four rows must exist so row 3, the e-coupon, can be tapped.
        Host.waitFor(() -> coupons.getAdapter().getItemCount() > 3);
        // Rows: cash coupons ($50 cash coupon), e-coupons ("A free iced lemon tea": $22 off from $50).
        tap(coupons, 3);
        picker.findViewById(R.id.confirm_btn).performClick();
        Host.waitFor(picker::isFinishing);
        back(order, pickerIntent, picker);
        // The server's total after the coupon: 58 − 22 = 36.
        assertEquals("$36", ((TextView) order.findViewById(R.id.takeaway_order_total_price_tv)).getText().toString());
    }

    @Test
    public void payingOnlineThroughTheGatewayReachesThePaidTicket() {
        Activity ticket = payOnline(true);
        assertEquals(TakeawayTicketActivity.class, ticket.getClass());
        JsonObject placed = lastTakeaway();
        // The takeaway's status, payment status and transaction status are the values the server
        // records after an approved payment.
        assertEquals("A", placed.get("status").getAsString());
        assertEquals("S", placed.get("paymentStatus").getAsString());
        assertEquals("A", transaction(placed).get("status").getAsString());
        assertTrue(Host.visibleTexts(ticket).contains(ticket.getString(R.string.paid_charge_price_format, "$58")));
    }

    @Test
    public void anUnpaidAttemptLeavesTheTicketRepayable() {
        Activity ticket = payOnline(false);
        assertEquals(TakeawayTicketActivity.class, ticket.getClass());
        JsonObject placed = lastTakeaway();
        // After a payment that is not approved, the takeaway holds status H with repay set to 1,
        // and its transaction holds N.
        assertEquals("H", placed.get("status").getAsString());
        assertEquals(1, placed.get("repay").getAsInt());
        assertEquals("N", transaction(placed).get("status").getAsString());
        assertTrue(!Host.visibleTexts(ticket).contains(ticket.getString(R.string.paid_charge_price_format, "$58")));
        // The ticket offers to pay again: its overlay opens the payment screen for this order.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // past the double-tap guard
        ticket.findViewById(R.id.ticket_qr_code_overlay_layout).performClick();
        Intent again = Host.nextIntent();
        // The intent must name the payment method screen, so this order can be paid again.
        assertEquals(TakeawayPaymentMethodActivity.class.getName(), again.getComponent().getClassName());
    }

    @Test
    @Config(shadows = AdvanceSearchTest.DeviceWithHmsCore.class, instrumentedPackages = "com.huawei.hms.api")
    public void aPinPlacedOnTheMapIsTheDeliveryAddress() {
        // Google's map never loads here (see AdvanceSearchTest): the device has HMS Core, whose stand-in holds the camera.
        startSignedInAs("m-1001");
        Activity order = orderOneDish(R.id.takeaway_type_delivery_btn, "$73");
        order.findViewById(R.id.action_btn).performClick();
        Intent addressIntent = Host.nextIntent();
        Activity address = Host.launch(addressIntent);
        AutoCompleteTextView building = address.findViewById(R.id.building_input);
        building.setText("Velsavex House");
        Host.waitFor(() -> building.getAdapter().getCount() > 0);
        // No building matches: the last row offers to place it by hand, which opens the map.
        int manual = building.getAdapter().getCount() - 1;
        // The row view is built with a real parent, so the listener gets a usable view as well as
        // the position.
        building.getOnItemClickListener().onItemClick(null, building.getAdapter().getView(manual, null, new FrameLayout(address)), manual, 0);
        Intent mapIntent = Host.nextIntent();
        Activity map = Host.launch(mapIntent);
        // The map fragment is a platform fragment, so it comes from getFragmentManager rather than
        // the support manager.
        MapFragment fragment = (MapFragment) map.getFragmentManager().findFragmentById(R.id.hms_map_fragment);
        // The camera must start at latitude 22.2819, within 1e-6.
        fragment.getMapAsync(m -> assertEquals(22.2819, m.getCameraPosition().target.latitude, 1e-6)); // on the restaurant
        // Moving the camera to a new point is what the screen reads when it is confirmed.
        fragment.getMapAsync(m -> m.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(22.2790, 114.1620), 18))); // the user pans
        map.findViewById(R.id.action_btn).performClick();
        back(address, mapIntent, map);
        address.findViewById(R.id.action_btn).performClick();
        Host.waitFor(address::isFinishing);
        back(order, addressIntent, address);
        Host.waitFor(() -> Host.visibleTexts(order).contains("Velsavex House"));
        // The server took the pinned point as within reach; the address carries it.
        LocationSearch picked = (LocationSearch) shadowOf(address).getResultIntent().getSerializableExtra("DELIVERY_ADDRESS");
        assertEquals(22.2790, picked.getLatitude(), 1e-6);
        assertEquals(114.1620, picked.getLongitude(), 1e-6);
    }

    @Test
    public void theTicketsDetailAndTrackingFollowTheServer() {
        // The first row is held by reference, so the edits made below change what the server
        // returns.
        JsonObject placed = server.state().table("takeaways").get(0); // tk-1: the rider is on the way
        HomeActivity home = (HomeActivity) Host.launch(startSignedInAs("m-1001"));
        TicketListFragment tickets = Tickets.open(home);
        View tab = Host.findText(tickets.getView().findViewById(R.id.ticket_list_indicator), home.getString(R.string.takeaway));
        // The tab's text view may not be clickable itself, so its parents are climbed until one
        // has a click listener.
        while (!tab.hasOnClickListeners()) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
        RecyclerView list = Tickets.child(tickets, TakeawayTicketListFragment.class).getView().findViewById(R.id.ticket_recycler_view);
        Host.waitFor(() -> Tickets.row(list, "tk-1") != null);
        Tickets.row(list, "tk-1").performClick();
        Activity ticket = Host.next();
        ticket.findViewById(R.id.delivery_status_button).performClick();
        Activity tracking = Host.next();
        Host.waitFor(() -> Host.visibleTexts(tracking).contains("On the way"));

        // The rider hands the order over: the server logs it and pushes the update.
        placed.addProperty("status", "F");
        placed.addProperty("deliveryStatus", "COMPLETED");
        placed.getAsJsonArray("_deliveryLog").add(JsonParser.parseString(
                "{\"toStatus\":\"COMPLETED\",\"description\":\"Handed over\",\"updateTime\":" + System.currentTimeMillis() + "}"));
        // A service is built and handed a push message, as the app would receive one, so the open
        // tracking screen refreshes without user action.
        Robolectric.buildService(FCMMessagingService.class).create().get().onMessageReceived(new RemoteMessage.Builder("velsavex@fcm.googleapis.com")
                .addData("message", "Your order has arrived").addData("serviceType", "TAKEAWAY").addData("refId", "tk-1").build());
        Host.waitFor(() -> Host.visibleTexts(tracking).contains("Handed over"));
        settle();
        ticket.findViewById(R.id.ticket_detail_btn).performClick();
        Activity detail = Host.next();
        assertTrue(Host.visibleTexts(detail).containsAll(List.of("T1", "IFC, 8 Finance Street, Central", detail.getString(R.string.takeaway_status_finished))));
        ((ViewGroup) ticket.findViewById(R.id.ticket_action_button_layout)).getChildAt(0).performClick();
        Activity lines = Host.next();
        // Laying out row 0 makes the line texts visible to visibleTexts.
        row(lines.findViewById(R.id.takeaway_order_preview_recycler_view), 0); // laid out
        assertTrue(Host.visibleTexts(lines).containsAll(List.of("Swiss chicken wings", "Iced lemon tea", "$95")));
    }

    @Test
    public void aDeliverySwitchedOffAtTheOrderIsPlacedAsAPickUp() {
        // Chosen as a delivery ($73 with the fee), switched to pick-up at the order: no fee, a pick-up at the server.
        payOnline(true, R.id.takeaway_type_delivery_btn);
        // The server records the order as type P with no delivery fee, so it charges 58.
        assertEquals("P", lastTakeaway().get("takeawayType").getAsString());
        assertEquals(58, lastTakeaway().get("chargePrice").getAsInt());
    }

    static JsonObject transaction(JsonObject takeaway) {
        // The row whose id equals the takeaway's chargeTransactionId; get() fails the test if none
        // matches.
        return server.state().table("transactions").stream()
                .filter(x -> x.get("id").getAsString().equals(takeaway.get("chargeTransactionId").getAsString())).findFirst().get();
    }

    /** A pick-up order of one dish, paid with AlipayHK through the gateway the stand-in approves or not; the screen shown after. */
    static Activity payOnline(boolean approved) {
        return payOnline(approved, R.id.takeaway_type_pickup_btn);
    }

    /** The same, the type chosen with this button; a delivery is switched off at the order. */
    static Activity payOnline(boolean approved, int typeButton) {
        startSignedInAs("m-1001");
        // Only the delivery button leads to the switch back to pick-up below.
        boolean delivery = typeButton == R.id.takeaway_type_delivery_btn;
        // A delivery starts at $73, 58 plus the fee of 15, before it is switched off.
        Activity order = orderOneDish(typeButton, delivery ? "$73" : "$58");
        if (delivery) {
            order.findViewById(R.id.delivery_option_layout).performClick();
            TextView total = order.findViewById(R.id.takeaway_order_total_price_tv);
            // The total must drop back to $58 once delivery is turned off.
            Host.waitFor(() -> total.getText().toString().equals("$58"));
        }
        sendWithContact(order);
        Intent payIntent = Host.nextIntent();
        Activity pay = Host.launch(payIntent);
        RecyclerView methods = pay.findViewById(R.id.payment_method_recycler_view);
        // At least two methods must load so row 1 exists.
        Host.waitFor(() -> methods.getAdapter().getItemCount() > 1);
        tap(methods, 1); // AlipayHK
        // Approval is set before Next, because the gateway's page follows from it.
        server.state().setPaymentApproved(approved);
        try {
            pay.findViewById(R.id.next_btn).performClick();
            Intent gatewayIntent = Host.nextIntent();
            Activity gateway = Host.launch(gatewayIntent);
            assertEquals(PaymentGatewayActivity.class, gateway.getClass());
            ShopTest.browse(gateway);
            gateway.findViewById(R.id.confirm_button).performClick();
            back(pay, gatewayIntent, gateway);
        } finally {
            // Approval is always reset to false, even when a step above fails, so later tests
            // start unapproved.
            server.state().setPaymentApproved(false);
        }
        settle();
        // peek does not consume the started intent. If nothing was started, the payment screen
        // itself is returned.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        return next == null ? pay : Host.next();
    }

    static JsonObject lastTakeaway() {
        List<JsonObject> takeaways = server.state().table("takeaways");
        // The newest row is the one the last order created.
        return takeaways.get(takeaways.size() - 1);
    }


    /** The order sent on (sign-up prompts put off), its contact form filled in and sent. */
    static void sendWithContact(Activity order) {
        // Sign-up prompts are put off before sending, so the contact form opens directly.
        Member.later();
        order.findViewById(R.id.action_btn).performClick();
        Activity form = Host.next();
        ((FormColumn) form.findViewById(R.id.country_code_form_column)).setInputText("852");
        ((FormColumn) form.findViewById(R.id.phone_form_column)).setInputText("91234567");
        ((FormColumn) form.findViewById(R.id.email_form_column)).setInputText("alice@velsavex.test");
        // The form is sent once the country code, phone and email are filled in.
        form.findViewById(R.id.action_btn).performClick();
    }

    /** The menu's first dish in the cart: the order screen, once it shows the server's total. */
    static Activity orderOneDish(int typeButton, String total) {
        Activity menu = openMenu("tsui-wah-central", typeButton);
        tap(menu.findViewById(R.id.takeaway_menu_recycler_view), 1);
        menu.findViewById(R.id.cart_btn).performClick();
        Activity order = Host.next();
        TextView shown = order.findViewById(R.id.takeaway_order_total_price_tv);
        // The order screen is returned only once the server's total is shown, so callers can rely
        // on priced lines.
        Host.waitFor(() -> shown.getText().toString().equals(total));
        return order;
    }

    /** The restaurant screen's takeaway action, the type chosen in its dialog: the menu, loaded. */
    static Activity openMenu(String restUrlId, int typeButton) {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), RestDetailActivity.class);
        open.putExtra("REST_URL_ID", restUrlId);
        // The takeaway action makes the restaurant screen show its type dialog, tagged
        // takeawayType.
        open.setAction("com.velsavex.ACTION_TAKEAWAY");
        FragmentActivity rest = (FragmentActivity) Host.launch(open);
        // The dialog is added after the screen starts, so the test waits for the tag before
        // reading it.
        Host.waitFor(() -> rest.getSupportFragmentManager().findFragmentByTag("takeawayType") != null);
        ((DialogFragment) rest.getSupportFragmentManager().findFragmentByTag("takeawayType")).getDialog()
                .findViewById(typeButton).performClick();
        Activity menu = Host.next();
        assertEquals(MenuActivity.class, menu.getClass());
        RecyclerView list = menu.findViewById(R.id.takeaway_menu_recycler_view);
        // The menu is returned only after its list has rows.
        Host.waitFor(() -> list.getAdapter().getItemCount() > 0);
        settle();
        return menu;
    }

    /** The button showing this text. */
    static View button(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches any view whose text contains the given text, ignoring case.
        // The first match is used, and an empty result throws.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    /** The first list on the screen. */
    public static RecyclerView first(Activity activity) {
        // Only the first RecyclerView in the view tree is returned.
        return (RecyclerView) Host.find(activity.getWindow().getDecorView(), RecyclerView.class);
    }

    /** Taps the adapter row at this position. */
    public static void tap(RecyclerView list, int position) {
        row(list, position).performClick();
        // Idling runs whatever the row's click posts, such as starting a screen.
        Host.idle();
    }

    /** The row at this position, laid out. */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        Host.idle();
        // Measuring with unspecified sizes and then laying out at 1080 by 5000 pixels gives
        // off-screen rows view holders. A position still not laid out makes
        // findViewHolderForAdapterPosition return null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Hands the finished screen's result back to the screen that started it. */
    static void back(Activity parent, Intent started, Activity child) {
        // A precondition: the child must already have called finish before its result is handed
        // back.
        assertTrue(child.isFinishing());
        // The intent the test launched the child with is what the shadow matches against the
        // parent's started requests.
        shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        Host.idle();
    }
}
