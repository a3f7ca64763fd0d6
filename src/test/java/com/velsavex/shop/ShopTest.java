package com.velsavex.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velsavex.Host;
import com.velsavex.R;
import com.velsavex.activity.ProductActivity;
import com.velsavex.activity.ProductAttributeActivity;
import com.velsavex.activity.ProductDetailActivity;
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
            java.lang.reflect.Field field = screen.getClass().getDeclaredField("cartManager");
            field.setAccessible(true);
            return (CartManager) field.get(screen);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void browseACategoryOpenAProductChooseItsFlavourAndAddItToTheCart() {
        startSignedInAs("m-1001");
        // As the product landing's category row opens it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductActivity.class);
        intent.putExtra("CATEGORY_CODE", "FOOD");
        intent.putExtra("FROM", "LANDING");
        Activity products = Host.launch(intent);
        RecyclerView list = products.findViewById(R.id.product_list_recycler_view);
        settle();
        Host.waitFor(() -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        settle();
        RecyclerView sub = (RecyclerView) ((android.view.ViewGroup) products.findViewById(R.id.list_fragment_layout)).getChildAt(1).findViewById(R.id.product_list_recycler_view);
        Host.waitFor(() -> sub.getChildCount() > 0);
        settle();
        sub.getChildAt(0).performClick();
        Activity detail = Host.next();
        assertEquals(ProductDetailActivity.class, detail.getClass());
        Host.waitFor(() -> detail.findViewById(R.id.add_to_cart_btn).isEnabled());
        detail.findViewById(R.id.add_to_cart_btn).performClick();
        Activity form = Host.next();
        CartManager cart = cartOf(form);
        assertEquals(ProductAttributeActivity.class, form.getClass());
        assertFalse(form.findViewById(R.id.action_btn).isEnabled());
        // The flavour field's popup: Sesame.
        OptionField flavour = (OptionField) Member.find(form.findViewById(R.id.form_layout), OptionField.class);
        Member.later();
        flavour.performClick();
        Host.idle();
        ListView options = (ListView) Member.find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
        options.performItemClick(options.getAdapter().getView(1, null, options), 1, 1);
        assertEquals("Sesame", flavour.getOptionTv().getText().toString());
        assertTrue(form.findViewById(R.id.action_btn).isEnabled());
        form.findViewById(R.id.action_btn).performClick();
        assertTrue(form.isFinishing());
        assertEquals(1, cart.getItemCount());
        assertEquals("[SESAME]", cart.getItem(0).getRight().get(0).getSelectedOptionKeyList().toString());
        ((ProductActivity) products).updateCartCount(); // as its onResume does on return
        assertEquals("Shopping cart (1)", ((ActionButton) products.findViewById(R.id.shopping_cart_btn)).getText());
    }
}
