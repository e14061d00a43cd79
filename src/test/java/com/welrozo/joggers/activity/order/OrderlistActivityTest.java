/*
 * Opens the order list from the me tab against the "orders" folder. It checks the two orders'
 * status, goods name and pay layout, then follows each row to its screen. The unpaid order opens
 * OrderPayActvity and the other opens OrderDetailWebActivity with its id. Native graphics and a
 * fixed 360 by 640 dp xhdpi screen give the RecyclerView a real size to lay out its rows.
 */
package com.welrozo.joggers.activity.order;

import static com.welrozo.joggers.activity.group.GroupsScreens.backend;
import static com.welrozo.joggers.activity.group.GroupsScreens.meTabRow;
import static com.welrozo.joggers.activity.group.GroupsScreens.next;
import static com.welrozo.joggers.activity.group.GroupsScreens.shot;
import static com.welrozo.joggers.activity.group.GroupsScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import backend.BackendStandIn;

import com.welrozo.joggers.R;
import com.welrozo.joggers.activity.group.OrderPayActvity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OrderlistActivityTest {

    private BackendStandIn backend;

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void theOrdersOfTheMeTabListTheirGoodsAndOpenTheirDetails() throws Exception {
        backend = backend("orders");
        final OrderlistActivity orders = meTabRow(R.id.center_orders, OrderlistActivity.class);
        final RecyclerView all = (RecyclerView) orders.findViewById(R.id.recyclerView);
        // Both the adapter count and the child count must be 2. getChildAt needs laid-out views,
        // not just adapter data.
        waitFor(() -> all.getAdapter() != null && all.getAdapter().getItemCount() == 2 && all.getChildCount() == 2);
        View unpaid = all.getChildAt(0);
        assertEquals("待付款", ((TextView) unpaid.findViewById(R.id.item_status)).getText().toString());
        assertEquals("半马报名", ((TextView) unpaid.findViewById(R.id.item_goodsname)).getText().toString());
        assertEquals(View.VISIBLE, unpaid.findViewById(R.id.item_layout_pay).getVisibility());
        // Only the unpaid first order shows the pay layout. The second hides it with GONE.
        assertEquals(View.GONE, all.getChildAt(1).findViewById(R.id.item_layout_pay).getVisibility());
        // the pages' requests run side by side, so the all page's may not arrive first
        assertTrue(backend.requests().stream().anyMatch(r -> r.path.equals("order/orderList")
                && "0".equals(r.param("type"))));
        shot(orders, "orders");

        // an unpaid order opens its details with the payment, a received one its detail page
        unpaid.performClick();
        final OrderPayActvity detail = next(orders, OrderPayActvity.class);
        // The detail screen fills in later, so the test waits for order number o1 before checking
        // the name.
        waitFor(() -> "o1".equals(((TextView) detail.findViewById(R.id.num_txt)).getText().toString()));
        assertEquals("小跑", ((TextView) detail.findViewById(R.id.name_txt)).getText().toString());
        shot(detail, "order");
        all.getChildAt(1).performClick();
        // The received order's screen gets its id through the orderId extra.
        OrderDetailWebActivity received = next(orders, OrderDetailWebActivity.class);
        assertEquals("o2", received.getIntent().getStringExtra("orderId"));
    }
}
