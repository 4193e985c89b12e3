/*
 * Robolectric tests that show each screen adapter in one RecyclerView inside a bare Activity and
 * check the bound rows after taps. setUp gives every test a fresh list. row() lays the list out
 * again before each lookup, so views reflect the latest data, selection and click effects.
 * Assertions read TextView text, visibility and selected state by resource id.
 */
package app.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renrifen.uav.R;
import com.google.gson.JsonParser;
import com.renrifen.uav.entity.CouponEntity;
import com.renrifen.uav.entity.OrderListEntity;
import com.renrifen.uav.entity.RechargeEntity;
import com.renrifen.uav.entity.city.City;
import com.renrifen.uav.entity.city.HotCity;
import com.renrifen.uav.entity.city.LocateState;
import com.renrifen.uav.entity.city.LocatedCity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import constant.OrderStatus;
import constant.OrderType;

/** The list adapters of the screens, shown in a list and tapped as a user does. */
@RunWith(RobolectricTestRunner.class)
public class ListAdaptersTest {

    private Activity activity;
    private RecyclerView list;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new RecyclerView(activity);
        // With no item animator, notify calls change rows at once rather than through pending
        // animations, so the next layout already shows the final state.
        list.setItemAnimator(null);
        activity.setContentView(list);
    }

    private void layout() {
        // The list is measured and laid out explicitly at an exact 1080x1920, so its child rows
        // exist and are bound before any holder lookup.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    private View row(int position) {
        layout();
        // Lays out first, so clicks and data changes made since the last lookup are rebound. A
        // position with no laid-out row returns a null holder and throws here.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static OrderListEntity order(OrderStatus status, OrderType type) {
        OrderListEntity order = new OrderListEntity();
        order.orderStatus = status.getStatus();
        order.orderType = type.getType();
        // Every order costs 30.00 unless a test sets a discount price.
        order.orderAmount = "30.00";
        return order;
    }

    private String text(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    @Test
    public void orderRowsShowTheUnpaidSelfPriceAndEachStatusItsNextStep() {
        OrderListEntity unpaid = order(OrderStatus.WAIT_PAY, OrderType.SELF);
        // With the discount flag set, the unpaid self order is expected to show limitedPrice 9.90
        // instead of 30.00.
        unpaid.inDiscount = 1;
        unpaid.limitedPrice = "9.90";
        OrderListEntity paidFlight = order(OrderStatus.PAID, OrderType.FLIGHT);
        // The paid flight order gets an empty JSON array as its images rather than none.
        paidFlight.projectImg = JsonParser.parseString("[]");
        OrderListAdapter adapter = new OrderListAdapter(activity);
        adapter.setData(Arrays.asList(unpaid, paidFlight, order(OrderStatus.REFUND, OrderType.FOLLOW),
                order(OrderStatus.CANCEL, OrderType.SELF)));
        list.setAdapter(adapter);

        // The price is shown as the ￥ sign followed by the amount text as given.
        assertEquals("￥9.90", text(0, R.id.tv_price));
        assertEquals("立即付款", text(0, R.id.btn_control));
        assertEquals("￥30.00", text(1, R.id.tv_price));
        assertEquals("去相册", text(1, R.id.btn_control));
        assertEquals("再次购买", text(2, R.id.btn_control));
        // A cancelled order has no next step, so its button is gone rather than left empty.
        assertEquals(View.GONE, row(3).findViewById(R.id.btn_control).getVisibility());
    }

    @Test
    public void homeNavigationTellsTheHomeScreenOfEachTapAndItsGuardKeepsTheSelection() {
        HomeNavigationAdapter adapter = new HomeNavigationAdapter(activity);
        adapter.addItem(new HomeNavigationAdapter.NavigationItem("多点", null));
        adapter.addItem(new HomeNavigationAdapter.NavigationItem("相册", null));
        List<Integer> told = new ArrayList<>();
        boolean[] allow = {false};
        // The listener records every tap, whatever the guard answers.
        adapter.onSelectListener = told::add;
        // The guard reads allow[0] at the moment of each tap, so the test can flip the answer
        // between taps.
        adapter.selectionGuard = position -> allow[0];
        list.setAdapter(adapter);

        row(1).performClick();
        assertEquals(Arrays.asList(1), told);
        // The tap was refused: it was still reported, but position 0 stays selected.
        assertEquals(0, adapter.getSelectedPosition());

        allow[0] = true;
        row(1).performClick();
        assertEquals(1, adapter.getSelectedPosition());
        // The selected state moves with the selection: the new row's title is selected and the old
        // row's title is cleared.
        assertTrue(row(1).findViewById(R.id.tv_home_navigation_title).isSelected());
        assertFalse(row(0).findViewById(R.id.tv_home_navigation_title).isSelected());
    }

    @Test
    public void orderTabsMoveOnlyWhereTheirGuardAllows() {
        TabAdapter adapter = new TabAdapter(activity, true);
        adapter.addItem("全部");
        adapter.addItem("待支付");
        boolean[] allow = {false};
        // TabAdapter's guard also receives the RecyclerView; while it refuses, taps leave the
        // selection at 0.
        adapter.selectionGuard = (recyclerView, position) -> allow[0];
        list.setAdapter(adapter);

        row(1).performClick();
        assertEquals(0, adapter.getSelectedPosition());
        allow[0] = true;
        row(1).performClick();
        assertEquals(1, adapter.getSelectedPosition());
        // The underline marks the selected tab. The other tabs use INVISIBLE rather than GONE, so
        // they keep their space.
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.view_line).getVisibility());
        assertEquals(View.INVISIBLE, row(0).findViewById(R.id.view_line).getVisibility());
    }

    @Test
    public void orderTabsKeepTheSelectedTabWhenOthersAreRemoved() {
        TabAdapter adapter = new TabAdapter(activity, true);
        adapter.setData(new ArrayList<>(Arrays.asList("全部", "待支付", "已支付", "已退款")));
        list.setAdapter(adapter);
        // This tap selects index 2 before any removals.
        row(2).performClick();

        adapter.getData().remove(3);
        adapter.notifyItemRemoved(3);
        // Removing a tab after the selected one leaves the selection at index 2.
        assertEquals("已支付", adapter.getItem(adapter.getSelectedPosition()));
        adapter.getData().remove(0);
        // Removing a tab before the selected one shifts the selection from 2 to 1, so the same tab
        // stays selected and its row keeps the underline.
        adapter.notifyItemRemoved(0);
        assertEquals("已支付", adapter.getItem(adapter.getSelectedPosition()));
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.view_line).getVisibility());
        assertEquals(View.INVISIBLE, row(0).findViewById(R.id.view_line).getVisibility());

        // the selected tab itself removed: the last one left is selected
        adapter.getData().remove(1);
        adapter.notifyItemRemoved(1);
        assertEquals(0, adapter.getSelectedPosition());
        // The selection goes 2, then 2, then 1. Removing that tab leaves one tab at index 0.
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.view_line).getVisibility());
    }

    @Test
    public void rechargeKeepsTheTappedPackageUntilTheListNoLongerHoldsIt() {
        RechargeAdapter adapter = new RechargeAdapter(activity);
        List<RechargeEntity> packages = new ArrayList<>();
        for (String amount : new String[]{"10.00", "45.00"}) {
            RechargeEntity item = new RechargeEntity();
            item.setChargeAmount(amount);
            packages.add(item);
        }
        adapter.setData(packages);
        // Taps select a package here only because this listener calls setSelectedIndex.
        adapter.setOnItemClickListener((recyclerView, itemView, position) -> adapter.setSelectedIndex(position));
        list.setAdapter(adapter);
        // Nothing is selected before the first tap.
        assertNull(adapter.getSelectedItem());

        row(1).performClick();
        assertSame(packages.get(1), adapter.getSelectedItem());
        // The selected package marks its whole row as selected, not just one child view.
        assertTrue(row(1).isSelected());
        assertFalse(row(0).isSelected());

        // The new list holds only the first package, so the tapped one is gone and getSelectedItem
        // must return null.
        adapter.setData(new ArrayList<>(packages.subList(0, 1)));
        assertNull(adapter.getSelectedItem());
    }

    @Test
    public void aCouponsRuleLineUnfoldsItsOwnTipsOnly() {
        CouponSelectAdapter adapter = new CouponSelectAdapter(activity);
        List<CouponEntity> coupons = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            CouponEntity coupon = new CouponEntity();
            coupon.setAmount(10f);
            coupon.setTips("满10元可用");
            coupons.add(coupon);
        }
        adapter.setData(coupons);
        list.setAdapter(adapter);
        // A whole amount of 10f is shown without decimals.
        assertEquals("￥10", text(0, R.id.tv_amount));

        // Tapping one coupon's rule line shows only that coupon's tips; a second tap hides them
        // again.
        row(0).findViewById(R.id.ll_rule).performClick();
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.tv_tips).getVisibility());
        assertEquals(View.GONE, row(1).findViewById(R.id.tv_tips).getVisibility());

        row(0).findViewById(R.id.ll_rule).performClick();
        assertEquals(View.GONE, row(0).findViewById(R.id.tv_tips).getVisibility());
    }

    @Test
    public void theLocatedCityRowLocatesAtFirstAndAfterAFailureAndPicksAFoundCity() {
        // Row 0 is the located-city entry, row 1 the hot city grid, and row 2 an ordinary city.
        // The hot list fills the grid.
        List<City> cities = new ArrayList<>(Arrays.asList(new LocatedCity("定位中", "未知", "0"),
                new HotCity("热门城市", "未知", "0"), new City("北京", "北京", "beijing", "131")));
        List<HotCity> hot = Arrays.asList(new HotCity("上海", "上海", "289"));
        CityListAdapter adapter = new CityListAdapter(activity, cities, hot, LocateState.LOCATING);
        List<String> events = new ArrayList<>();
        adapter.setOnPickListener(new CityPickListener() {
            @Override
            public void onCityPicked(int position, City data) {
                events.add(position + ":" + data.getName());
            }

            @Override
            public void onLocate() {
                events.add("locate");
            }
        });
        // With auto locate on and the state LOCATING, the adapter asks the listener to locate once
        // the list is shown.
        adapter.setAutoLocate(true);
        list.setAdapter(adapter);
        layout();
        // Runs the tasks queued on the main looper, so the automatic locate request has been
        // delivered before the check.
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("locate"), events);

        adapter.updateLocateState(new LocatedCity("定位失败", "未知", "0"), LocateState.FAILURE);
        // After a failure, tapping row 0 asks to locate again, and the row switches back to the
        // locating text.
        row(0).performClick();
        assertEquals(activity.getString(R.string.cp_locating), text(0, R.id.tv_located_city));

        adapter.updateLocateState(new LocatedCity("杭州", "浙江", "179"), LocateState.SUCCESS);
        // Once a city is found, tapping row 0 picks it at position 0. The first hot city reports
        // the grid row's position, 1.
        row(0).performClick();
        ((android.view.ViewGroup) row(1).findViewById(R.id.gl_hot_city)).getChildAt(0).performClick();
        row(2).performClick();
        // The events arrive in order: the automatic locate, the retry after the failure, then the
        // three picks.
        assertEquals(Arrays.asList("locate", "locate", "0:杭州", "1:上海", "2:北京"), events);
    }
}
