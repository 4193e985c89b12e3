/*
 * Lays out a RecyclerView as a picker. Each item is scaled, and optionally faded, by its distance
 * from the centre, and snapHelper supplies the view whose position is reported as selected. When
 * visibleCount is nonzero, q1 sizes the view as the first item's size times visibleCount and pads
 * the RecyclerView so that the first and last items can reach the centre slot. Scaling runs on
 * each horizontal or vertical scroll step and after layout, and the listener is called once
 * scrolling goes idle. Instances come from PickerLayoutBuilder because the constructor is private.
 */
package com.renrifen.uav.manager;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.u_2;

import e.NonNull;
import e.Nullable;

public final class PickerLayoutManager extends LinearLayoutManager {

    // the maximum number of items to display on the screen

    private final int visibleCount;

    // the orientation of the layout
    private final int orientation;

    // enable alpha animation
    private final boolean alphaEnabled;

    // the min scale of the off-screen item
    private final float minScale;
    private final u_2 snapHelper = new u_2();

    /**
     * Set in X0 and cleared in Z0. q1 sets its padding and v1 passes it to the listener.
     */
    private RecyclerView recyclerView;
    @Nullable
    private OnItemSelectedListener listener;

    @Override
    public void q1(@NonNull RecyclerView.Recycler recycler, @NonNull RecyclerView.State state, int widthSpec, int heightSpec) {
        int width, height;
        final int minW = o0() + p0();
        width = RecyclerView.LayoutManager.q(widthSpec, minW, e1.p0_2.f0(recyclerView));

        final int minH = r0() + m0();
        height = RecyclerView.LayoutManager.q(heightSpec, minH, e1.p0_2.h_2.d(recyclerView));

        // Item-based sizing runs only when state.d() and visibleCount are both nonzero. Otherwise
        // width and height keep the values computed above from the specs and padding.
        if (state.d() != 0 && visibleCount != 0) {
            //noinspection ConstantConditions
            final View scrap = recycler.q(0, false);
            R0(scrap, widthSpec, heightSpec);
            if (orientation == HORIZONTAL) {
                int w = scrap.getMeasuredWidth();
                // Integer division keeps the padding a whole number of items. Example:
                // visibleCount 3 with a 100 px item gives 100 px of padding on each side and a
                // width of 300, so the first item sits in the middle 100 px. visibleCount 4 also
                // gives (4 - 1) / 2 = 1 item of padding, but a width of 400.
                int p = (visibleCount - 1) / 2 * w;
                recyclerView.setPadding(p, 0, p, 0);
                width = w * visibleCount;
            } else if (orientation == VERTICAL) {
                int h = scrap.getMeasuredHeight();
                int p = (visibleCount - 1) / 2 * h;
                recyclerView.setPadding(0, p, 0, p);
                height = h * visibleCount;
            }
        }
        X1(width, height);
    }

    @Override
    public boolean F0() {
        // True only when visibleCount is 0, which is the same case in which q1 skips item-based
        // sizing.
        return visibleCount == 0;
    }

    private PickerLayoutManager(Context context, int orientation, boolean reverseLayout, int visibleCount, float minScale, boolean alphaEnabled) {
        super(context, orientation, reverseLayout);
        this.visibleCount = visibleCount;
        this.orientation = orientation;
        this.alphaEnabled = alphaEnabled;
        this.minScale = minScale;
    }

    @Override
    public int Q1(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Scaling runs before the superclass call, and that call's return value is passed back
        // unchanged. S1 does the same for the vertical axis.
        scaleItemsHorizontally();
        return super.Q1(dx, recycler, state);
    }

    private void scaleItemsHorizontally() {
        final float rvCenter = q / 2.0f;
        for (int i = 0; i < Q(); i++) {
            final View v = P(i);
            if (v == null) continue;
            final float vCenter = (Y(v) + b0(v)) / 2.0f;
            final float offset = Math.abs(rvCenter - vCenter);
            // Scale falls linearly from 1 at the centre to minScale at rvCenter away, and stays at
            // minScale beyond that. Example: with minScale 0.6, rvCenter 150 and offset 75, scale
            // is 1 - 0.4 * 75 / 150 = 0.8. When alphaEnabled is set, the same value is used as
            // alpha.
            final float scale = -(1 - minScale) * Math.min(rvCenter, offset) / rvCenter + 1;
            v.setScaleX(scale);
            v.setScaleY(scale);
            if (alphaEnabled) {
                v.setAlpha(scale);
            }
        }
    }

    @Override
    public int S1(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        scaleItemsVertically();
        return super.S1(dy, recycler, state);
    }

    private void scaleItemsVertically() {
        final float rvCenter = r / 2.0f;
        for (int i = 0; i < Q(); i++) {
            final View v = P(i);
            if (v == null) continue;
            final float vCenter = (c0(v) + W(v)) / 2.0f;
            final float offset = Math.abs(rvCenter - vCenter);
            final float scale = -(1 - minScale) * Math.min(rvCenter, offset) / rvCenter + 1;
            v.setScaleX(scale);
            v.setScaleY(scale);
            if (alphaEnabled) {
                v.setAlpha(scale);
            }
        }
    }

    @Override
    public void X0(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // With clipping to padding turned off, items drawn inside the padding set by q1 stay
        // visible instead of being cut off.
        this.recyclerView.setClipToPadding(false);
        snapHelper.b(this.recyclerView);
    }

    @Override
    public void Z0(RecyclerView view, RecyclerView.Recycler recycler) {
        super.Z0(view, recycler);
        recyclerView = null;
    }

    @Override
    public void o1(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.o1(recycler, state);
        // scale items
        if(g0() < 0 || state.j()) return;
        if (orientation == HORIZONTAL) {
            scaleItemsHorizontally();
        } else if (orientation == VERTICAL) {
            scaleItemsVertically();
        }
    }

    // Get the current selected item's position
    public int getCurrentPosition() {
        final View v = snapHelper.h(this);
        // When snapHelper gives no view, this returns 0, which reads the same as the first item.
        return v == null ? 0 : s0(v);
    }

    @Override
    public void v1(int state) {
        // Only the idle value of state reaches the listener, so the listener hears about a
        // selection only after scrolling settles.
        if (state != RecyclerView.SCROLL_STATE_IDLE) return;
        if (listener == null) return;
        listener.onItemSelected(recyclerView, getCurrentPosition());
    }

    public void setOnItemSelectedListener(@Nullable OnItemSelectedListener listener) {
        this.listener = listener;
    }
    public interface OnItemSelectedListener {
        void onItemSelected(RecyclerView recyclerView, int position);
    }

    public static final class PickerLayoutBuilder {

        private final Context context;
        /**
         * Defaults are vertical orientation, three visible items, an off-centre scale of 0.6,
         * alpha enabled and reverseLayout false.
         */
        private int orientation = VERTICAL;
        private int visibleCount = 3;
        private float minScale = 0.6f;
        private boolean reverseLayout, alphaEnabled = true;
        private OnItemSelectedListener listener;

        public PickerLayoutBuilder(Context context) {
            this.context = context;
        }

        public PickerLayoutBuilder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public PickerLayoutBuilder setVisibleCount(int visibleCount) {
            this.visibleCount = visibleCount;
            return this;
        }

        public PickerLayoutBuilder setReverseLayout(boolean reverseLayout) {
            this.reverseLayout = reverseLayout;
            return this;
        }

        public PickerLayoutBuilder setAlphaEnabled(boolean alphaEnabled) {
            this.alphaEnabled = alphaEnabled;
            return this;
        }

        public PickerLayoutBuilder setOnItemSelectedListener(OnItemSelectedListener listener) {
            this.listener = listener;
            return this;
        }

        public PickerLayoutBuilder setMinScale(float minScale) {
            this.minScale = minScale;
            return this;
        }

        public PickerLayoutManager build() {
            final PickerLayoutManager manager = new PickerLayoutManager(context, orientation, reverseLayout, visibleCount, minScale, alphaEnabled);
            manager.setOnItemSelectedListener(listener);
            return manager;
        }


        public void attachTo(RecyclerView recyclerView) {
            // Builds a new manager on every call and hands it to the view through g2.
            recyclerView.g2(build());
        }
    }
}
