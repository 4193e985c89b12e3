/*
 * Gives each f_2 method here an empty body that ignores its arguments and keeps no state. An
 * instance can be passed wherever an f_2 is required, and a subclass overrides only the callbacks
 * it needs.
 */
package refresh;

import app.panel.c_2;
import app.panel.d_2;

import app.option.b_2;

import e.n0_2;

import ec.f_2;

/**
 * 刷新组件状态监听的空实现
 */
public class NoOpRefreshListener implements f_2 {

    /**
     * State changes are dropped here. A subclass overriding this gets both the previous and the
     * new state.
     */
    @Override
    public void a(@n0_2 bc.f_2 refreshLayout, @n0_2 b_2 oldState, @n0_2 b_2 newState) {

    }

    @Override
    public void c(c_2 header, int headerHeight, int extendHeight) {
    }

    @Override
    public void e(c_2 header, int headerHeight, int extendHeight) {

    }

    @Override
    public void f(c_2 header, boolean isDragging, float percent, int offset, int headerHeight, int extendHeight) {

    }

    @Override
    public void g(d_2 footer, boolean isDragging, float percent, int offset, int footerHeight, int extendHeight) {

    }

    @Override
    public void h(@n0_2 bc.f_2 refreshLayout) {

    }

    @Override
    public void n(@n0_2 bc.f_2 refreshLayout) {

    }

    @Override
    public void o(d_2 footer, int footerHeight, int extendHeight) {

    }

    @Override
    public void s(c_2 header, boolean success) {

    }

    @Override
    public void t(d_2 footer, int footerHeight, int extendHeight) {

    }

    @Override
    public void u(d_2 footer, boolean success) {

    }

}
