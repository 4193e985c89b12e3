/*
 * A builder collects the layout, position, bind callback and drag flag, and build wraps it in a
 * FloatWindow that keeps one view for its whole life. show and hide may be called repeatedly: the
 * view is created on the first show only, and later calls just attach or detach that same view.
 */
package floating;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import holder.DialogViewHolder;

/**
 * A view that floats over a screen's own layout (not a system window). It is inflated from
 * layoutId into the parent it is first shown in and bound once through onBindView; show adds it
 * with layoutParams and hide takes it out again. A draggable window follows the finger.
 */
public class FloatWindow {

    public interface OnBindView {
        void onBind(DialogViewHolder holder);
    }

    public static class FloatWindowBuilder {
        public int layoutId;
        public FrameLayout.LayoutParams layoutParams;
        public OnBindView onBindView;
        public boolean draggable;
        /** Attaching on build; the caller turns it off, and the window is attached only by show. */
        public boolean autoAttach;

        public FloatWindow build() {
            return new FloatWindow(this);
        }
    }

    private final FloatWindowBuilder builder;
    private View view;

    FloatWindow(FloatWindowBuilder builder) {
        this.builder = builder;
    }

    public void show(ViewGroup parent) {
        if (view == null) {
            // The parent is passed so the inflated root's layout attributes resolve against it,
            // but attachToRoot is false; the view is added below with the builder's layoutParams.
            view = LayoutInflater.from(parent.getContext()).inflate(builder.layoutId, parent, false);
            if (builder.onBindView != null) {
                builder.onBindView.onBind(new DialogViewHolder(view));
            }
            if (builder.draggable) {
                view.setOnTouchListener(new DragListener());
            }
        }
        // The view is added only when it is detached. A view still attached to another parent is
        // left there, since addView throws for a view that already has a parent.
        if (view.getParent() == null) {
            parent.addView(view, builder.layoutParams);
        }
    }

    public void hide(ViewGroup parent) {
        // Hiding with a different parent does nothing, and the view is kept for the next show.
        if (view != null && view.getParent() == parent) {
            parent.removeView(view);
        }
    }

    /** Moves the view with the finger; a touch that never moves is left to the children's clicks. */
    private class DragListener implements View.OnTouchListener {
        private float lastX;
        private float lastY;

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // Raw screen coordinates are used because the view itself moves. Each move
                    // adds the finger's delta to the translation: x going from 100 to 130 shifts
                    // the view 30 pixels right.
                    v.setTranslationX(v.getTranslationX() + event.getRawX() - lastX);
                    v.setTranslationY(v.getTranslationY() + event.getRawY() - lastY);
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                    return true;
                case MotionEvent.ACTION_UP:
                    return true;
                default:
                    return false;
            }
        }
    }
}
