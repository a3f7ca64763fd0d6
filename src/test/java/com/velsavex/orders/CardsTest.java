package com.velsavex.orders;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.velsavex.Host;
import com.velsavex.R;
import com.velsavex.activity.PaymentCardListActivity;
import com.velsavex.activity.ProductOrderActivity;
import com.velsavex.discovery.DiscoveryBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** J29: the member's saved cards, listed when paying by card, and one removed. */
@RunWith(RobolectricTestRunner.class)
public class CardsTest extends DiscoveryBase {

    @Test
    public void payingByCardListsTheSavedCardAndRemovesIt() {
        startSignedInAs("m-1001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductOrderActivity.class);
        intent.putExtra("PRODUCT_ORDER_ID", RepayTest.unpaidOrder());
        Activity order = Host.launch(intent);
        Host.waitFor(() -> order.findViewById(R.id.action_btn).getVisibility() == android.view.View.VISIBLE);
        order.findViewById(R.id.action_btn).performClick();
        Activity method = Host.next();
        RecyclerView types = method.findViewById(R.id.payment_method_recycler_view);
        Host.waitFor(() -> types.getChildCount() > 1);
        // Visa / Mastercard
        types.getChildAt(0).performClick();
        method.findViewById(R.id.next_btn).performClick();
        Activity cards = Host.next();
        assertEquals(PaymentCardListActivity.class, cards.getClass());
        RecyclerView list = cards.findViewById(R.id.card_list_recycler_view);
        Host.waitFor(() -> list.getChildCount() == 1);
        assertEquals("**** **** **** 4242", ((TextView) list.getChildAt(0).findViewById(R.id.card_number_tv)).getText().toString());
        list.getChildAt(0).findViewById(R.id.remove_icon).performClick();
        assertEquals(cards.getString(R.string.msg_remove_card), CampaignTest.dialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(0, server.state().member("m-1001").getAsJsonArray("_cards").size());
    }
}
