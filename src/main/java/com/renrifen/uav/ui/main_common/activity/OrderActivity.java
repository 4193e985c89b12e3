/*
 * Shows orders on six pages, one for each status, with a tab list whose selection stays in step
 * with the ViewPager. The fragments and the tab labels are added in the same status order, so a
 * tab index and a page index refer to the same status. A tab tap goes through allow() and moves
 * the pager. A page swipe goes through onPageSelected and moves the tab highlight. onDestroy
 * detaches the adapter, the listener and the guard.
 */
package com.renrifen.uav.ui.main_common.activity;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.renrifen.uav.R;

import app.adapter.TabAdapter;

import base.BaseActivity;
import base.BaseFragment;

import constant.OrderStatus;

import order.OrderFilters;

import base.BaseFragmentAdapter;

public class OrderActivity extends BaseActivity
        implements TabAdapter.SelectionGuard, ViewPager.OnPageChangeListener {

    public RecyclerView tabRecyclerView;
    public ViewPager viewPager;

    public TabAdapter tabAdapter;
    public BaseFragmentAdapter<BaseFragment<?>> pagerAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.main_common_activity_order;
    }

    @Override
    public void initView() {
        tabRecyclerView = findViewById(R.id.rv_order_tab);
        viewPager = findViewById(R.id.vp_order_pager);

        // 设置适配器
        pagerAdapter = new BaseFragmentAdapter<>(this);
        // The order here must match the tabAdapter items below: ALL, WAIT_PAY, PAID, FINISHED,
        // CANCEL, REFUND, at positions 0 to 5.
        pagerAdapter.addFragment(OrderFilters.byStatus(OrderStatus.ALL.getStatus()), OrderStatus.ALL.getName());
        pagerAdapter.addFragment(OrderFilters.byStatus(OrderStatus.WAIT_PAY.getStatus()), OrderStatus.WAIT_PAY.getName());
        pagerAdapter.addFragment(OrderFilters.byStatus(OrderStatus.PAID.getStatus()), OrderStatus.PAID.getName());
        pagerAdapter.addFragment(OrderFilters.byStatus(OrderStatus.FINISHED.getStatus()), OrderStatus.FINISHED.getName());
        pagerAdapter.addFragment(OrderFilters.byStatus(OrderStatus.CANCEL.getStatus()), OrderStatus.CANCEL.getName());
        pagerAdapter.addFragment(OrderFilters.byStatus(OrderStatus.REFUND.getStatus()), OrderStatus.REFUND.getName());
        viewPager.setAdapter(pagerAdapter);
        // The listener is attached before tabAdapter exists, which is why onPageSelected checks
        // for null.
        viewPager.addOnPageChangeListener(this);


        // 加载选项卡
        tabAdapter = new TabAdapter(this, true);
        tabRecyclerView.setAdapter(tabAdapter);
        tabAdapter.addItem(OrderStatus.ALL.getName());
        tabAdapter.addItem(OrderStatus.WAIT_PAY.getName());
        tabAdapter.addItem(OrderStatus.PAID.getName());
        tabAdapter.addItem(OrderStatus.FINISHED.getName());
        tabAdapter.addItem(OrderStatus.CANCEL.getName());
        tabAdapter.addItem(OrderStatus.REFUND.getName());
        // With the guard set, every tab selection passes through allow() first.
        tabAdapter.selectionGuard = this;
    }

    @Override
    public void initData() {
    }

    @Override
    public void onPageSelected(int position) {
        if (tabAdapter == null) {
            return;
        }
        // A swipe to page 2 highlights tab 2, the PAID tab.
        tabAdapter.setSelectedPosition(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public boolean allow(RecyclerView recyclerView, int newPosition) {
        // Moves the pager to the tapped tab and always returns true, so the tab selection is never
        // refused.
        viewPager.setCurrentItem(newPosition);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the pager adapter, the page listener and the tab guard, so no callbacks reach
        // this activity after it is destroyed.
        viewPager.setAdapter(null);
        viewPager.removeOnPageChangeListener(this);
        tabAdapter.selectionGuard = null;
    }
}
