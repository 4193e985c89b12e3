/*
 * Shows the user's coupons in three pager pages, each a CouponListFragment built with a different
 * status value, under a row of tabs held in a RecyclerView. Tab taps move the pager through allow,
 * and page swipes move the tab selection through onPageSelected. This keeps tabs and pages in step
 * in both directions. onDestroy detaches the pager adapter and both listeners.
 */
package com.renrifen.uav.ui.main_common.activity;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.adapter.TabAdapter;

import base.BaseActivity;

import base.BaseFragmentAdapter;

import com.common.widget.layout.NestedViewPager;
import com.renrifen.uav.R;

import fragment.CouponListFragment;

/**
 * 我的优惠券页面
 */
public class CouponListActivity extends BaseActivity
        implements TabAdapter.SelectionGuard, ViewPager.OnPageChangeListener {

    private TabAdapter tabAdapter;
    private NestedViewPager viewPager;

    @Override
    public int getLayoutId() {
        return R.layout.main_common_activity_coupon_list;
    }

    @Override
    public void initView() {
        RecyclerView rvCouponTab = findViewById(R.id.rv_coupon_tab);
        viewPager = findViewById(R.id.vp_coupon_pager);

        // 初始化 ViewPager
        BaseFragmentAdapter<CouponListFragment> adapter = new BaseFragmentAdapter<>(this);

        // 创建优惠券列表项
        CouponListFragment unUsedCouponList = CouponListFragment.newInstance(1);
        // The fragments are added in the same order as the tab labels below, because a tab
        // position and a page position are used as the same index. Reordering one list without the
        // other would pair tabs with the wrong pages.
        CouponListFragment usedCouponList = CouponListFragment.newInstance(2);
        CouponListFragment overdueCouponList = CouponListFragment.newInstance(3);

        // 添加到适配器
        adapter.addFragment(unUsedCouponList, null);
        adapter.addFragment(usedCouponList, null);
        adapter.addFragment(overdueCouponList, null);

        // 设置适配器
        viewPager.setAdapter(adapter);

        // 设置监听
        viewPager.addOnPageChangeListener(this);

        // 初始化 RecyclerView
        tabAdapter = new TabAdapter(this, true);
        rvCouponTab.setAdapter(tabAdapter);

        // 添加 Tab 项
        tabAdapter.addItem("未使用");
        tabAdapter.addItem("已使用");
        tabAdapter.addItem("已过期");

        // 设置点击监听
        tabAdapter.selectionGuard = this;

    }

    @Override
    public void initData() {

    }

    @Override
    public void onPageSelected(int position) {

        // Skips a page change that arrives before the tab adapter exists.
        if (tabAdapter == null){
            return;
        }
        tabAdapter.setSelectedPosition(position);

    }

    /**
     * Moves the pager to the tapped tab's position and returns true for every position.
     */
    @Override
    public boolean allow(RecyclerView recyclerView, int position) {
        // 根据点击项设置 ViewPager 页面
        viewPager.setCurrentItem(position);
        return true;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected  void onDestroy() {
        // Clears the pager's adapter, its page listener and the tab guard so none of them keeps
        // pointing at this activity after destruction.
        super.onDestroy();
        // 及时移除监听器，避免内存泄漏
        viewPager.setAdapter(null);
        viewPager.removeOnPageChangeListener(this);
        tabAdapter.selectionGuard = null;

    }

}
