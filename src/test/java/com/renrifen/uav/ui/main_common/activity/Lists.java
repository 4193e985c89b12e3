/*
 * Lays a RecyclerView out at a fixed phone size so that its rows exist as child views a test can
 * click.
 */
package com.renrifen.uav.ui.main_common.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** A list's rows as a phone screen lays them out. */
final class Lists {

    private Lists() {
    }

    /** The row at position among those laid out on a 1080 x 1920 screen. */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // getChildAt counts from the first row laid out, so it equals the adapter position only
        // while the list sits at its top.
        return list.getChildAt(position);
    }
}
