/*
 * Follows a paid event sign-up through the order screen, the address screens, the payment screen
 * and the payment result. The orders data has the payment answered as unpaid. One test starts at
 * the payment screen directly, to check that the result screen links back to the order's event.
 * The last uses the tiers data to check a discount, and that the chosen address survives removing
 * a goods row. Each test keeps its backend in the shared field that tearDown stops.
 */
package com.welrozo.joggers.activity.group;

import static com.welrozo.joggers.activity.group.GroupsScreens.backend;
import static com.welrozo.joggers.activity.group.GroupsScreens.byText;
import static com.welrozo.joggers.activity.group.GroupsScreens.next;
import static com.welrozo.joggers.activity.group.GroupsScreens.openFirstEvent;
import static com.welrozo.joggers.activity.group.GroupsScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import backend.BackendStandIn;

import com.jalrabex.domain.ConsigneeInfo;
import com.welrozo.joggers.R;
import com.welrozo.joggers.activity.order.ConsigneeManageActivity;
import com.welrozo.joggers.activity.order.CreateOrUpdateConsigneeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SureOrderActivityTest {

    private BackendStandIn backend;

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void aPaidSignUpTakesAnAddressAndTheUnpaidPaymentIsShownAsFailed() throws Exception {
        backend = backend("orders");
        final GroupActDetailActivity event = openFirstEvent(1);
        // The paid sign-up button appears only once the event's fee has loaded; the fee reads
        // 报名费99元.
        waitFor(() -> event.findViewById(R.id.act_detail_contrl_yes) != null && event.findViewById(R.id.act_detail_contrl_yes).isShown());
        assertEquals("报名费99元", ((TextView) event.findViewById(R.id.act_top_pay)).getText().toString());
        event.findViewById(R.id.act_detail_contrl_yes).performClick();

        final SureOrderActivity order = next(event, SureOrderActivity.class);
        // The address line joins name and phone with four spaces; waiting on it means the default
        // address has been fetched.
        waitFor(() -> "小跑    13800138000".equals(((TextView) order.findViewById(R.id.consignee_name)).getText().toString()));
        assertEquals("99.0元", ((TextView) order.findViewById(R.id.total_pay_text)).getText().toString());

        // another address: the address list, a new one (an empty name is refused), then chosen
        order.findViewById(R.id.address_layout).performClick();
        final ConsigneeManageActivity addresses = next(order, ConsigneeManageActivity.class);
        addresses.findViewById(R.id.createnew).performClick();
        final CreateOrUpdateConsigneeActivity create = next(addresses, CreateOrUpdateConsigneeActivity.class);
        // Saving with every field empty is refused with a toast about the name first.
        create.findViewById(R.id.info_save).performClick();
        assertEquals("收件人姓名不可为空", ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.text_name)).setText("小步");
        ((EditText) create.findViewById(R.id.text_phone)).setText("13900139000");
        ((EditText) create.findViewById(R.id.text_address)).setText("龙华中路2号");
        create.findViewById(R.id.text_pcd).performClick();
        // The region row opens a picker, and 确定 accepts its preset region so the address is
        // complete.
        byText(create.getWindow().getDecorView(), "确定").performClick();
        create.findViewById(R.id.info_save).performClick();
        // The address screen finishes only after saving, once the saveConsignee request has been
        // answered.
        waitFor(create::isFinishing);
        assertEquals("小步", backend.awaitRequest("order/saveConsignee", 0).param("name"));
        // Results are passed up by hand, new address to the address list and the list to the
        // order, because Robolectric does not deliver them between activities.
        shadowOf(addresses).receiveResult(create.getIntent(), shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());
        shadowOf(order).receiveResult(addresses.getIntent(), shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
        assertEquals("小步    13900139000", ((TextView) order.findViewById(R.id.consignee_name)).getText().toString());

        // submit, then pay: the payment stand-in answers unpaid
        order.findViewById(R.id.submit_text).performClick();
        waitFor(() -> shadowOf(order).peekNextStartedActivity() != null);
        // The order request must carry the new address's id, c2, from the save answer.
        assertEquals("c2", backend.awaitRequest("order/order", 0).param("consignee_id"));
        final OrderPayActvity pay = next(order, OrderPayActvity.class);
        waitFor(() -> "o1".equals(((TextView) pay.findViewById(R.id.num_txt)).getText().toString()));
        // Paying asks the backend for a pay URL for order o1. The answer shows as unpaid, so the
        // result screen is titled 支付失败 and its result area is visible.
        pay.findViewById(R.id.submit_text).performClick();
        waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        PayResultActivity result = next(pay, PayResultActivity.class);
        assertEquals("支付失败", ((TextView) result.findViewById(R.id.layout_title_text)).getText().toString());
        assertEquals(android.view.View.VISIBLE, result.findViewById(R.id.pay_result).getVisibility());
        assertEquals("o1", backend.awaitRequest("order/payUrl", 0).param("order_id"));
    }

    @Test
    public void backToTheEventFromThePaymentResultOpensTheOrdersEvent() throws Exception {
        backend = backend("orders");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderPayActvity.class).putExtra("orderId", "o1");
        // Built with only an order id, so the payment screen loads the order itself from the
        // backend.
        final OrderPayActvity pay = Robolectric.buildActivity(OrderPayActvity.class, intent).setup().get();
        waitFor(() -> "o1".equals(((TextView) pay.findViewById(R.id.num_txt)).getText().toString()));
        pay.findViewById(R.id.submit_text).performClick();
        waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        PayResultActivity result = next(pay, PayResultActivity.class);
        result.findViewById(R.id.return_index).performClick();
        Intent event = shadowOf(result).getNextStartedActivity();
        // The back-to-event button starts the order's event with group 11 and event a5.
        assertEquals("11", event.getStringExtra("gid"));
        assertEquals("a5", event.getStringExtra("act_id"));
    }

    @Test
    public void aTierShowsItsDiscountAndTheChosenAddressStaysWhenAGoodsRowIsRemoved() throws Exception {
        backend = backend("orders_tiers");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SureOrderActivity.class)
                .putExtra("gid", "11").putExtra("act_id", "a5").putExtra("goodsId", "g1");
        // Opened directly with the ids the event page would pass, for the tiers data.
        final SureOrderActivity order = Robolectric.buildActivity(SureOrderActivity.class, intent).setup().get();
        waitFor(() -> "小跑    13800138000".equals(((TextView) order.findViewById(R.id.consignee_name)).getText().toString()));
        // The tier's discount shows as 8折.
        assertEquals("8折", ((TextView) order.findViewById(R.id.zhekou_text)).getText().toString());

        order.findViewById(R.id.address_layout).performClick();
        ConsigneeInfo other = new ConsigneeInfo();
        other.setId("c2");
        other.setName("小步");
        other.setPhone("13900139000");
        // The address screen is skipped: its start intent gets back RESULT_OK with a consignee
        // built here.
        shadowOf(order).receiveResult(shadowOf(order).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("consignee", other));
        ((ViewGroup) order.findViewById(R.id.layout_goods)).getChildAt(1).findViewById(R.id.item_right).performClick();
        assertEquals("小步    13900139000", ((TextView) order.findViewById(R.id.consignee_name)).getText().toString());
    }
}
