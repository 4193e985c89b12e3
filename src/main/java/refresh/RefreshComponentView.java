/*
 * Abstract RelativeLayout implementing a_2 that either acts as the component itself or wraps
 * another View, forwarding to it when that view is also an a_2. Most methods forward only when
 * wrappedComponent is set and is not this object, so a self-wrapping view never calls itself
 * endlessly. Otherwise they return a fixed default. getView() and k() fall back from the wrapped
 * view to this view, and k() caches its answer in mSpinnerStyle.
 */
package refresh;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.panel.a_2;
import app.panel.c_2;
import app.panel.d_2;
import app.panel.e_2;
import app.panel.f_2;

import app.option.b_2;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import e.l_2;
import e.n0_2;
import e.p0_2;

import ec.i_2;

/**
 * 刷新组件
 */
public abstract class RefreshComponentView extends RelativeLayout implements a_2 {

    /**
     * Cached result of k(). Once set, it is returned without consulting the wrapped component or
     * the layout params.
     */
    public cc.c_2 mSpinnerStyle;
    /**
     * Null when built by the three-argument constructor, in which case getView() returns this.
     */
    public View view;
    public a_2 wrappedComponent;

    public RefreshComponentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RefreshComponentView(@n0_2 View wrapperView) {
        // The wrapped view becomes the delegate only if it implements a_2. A plain View gets no
        // delegate, so the forwarding methods fall back to their defaults.
        this(wrapperView, wrapperView instanceof a_2 ? (a_2) wrapperView : null);
    }

    public RefreshComponentView(@n0_2 View wrapperView, @p0_2 a_2 wrappedComponent) {
        super(wrapperView.getContext(), null, 0);

        this.view = wrapperView;
        this.wrappedComponent = wrappedComponent;
        // When this object and the wrapped component are of the crossed types c_2 and d_2, and the
        // wrapped one's k() is cc.c_2.h, its view is mirrored vertically with setScaleY(-1).
        if (this instanceof c_2 && wrappedComponent instanceof d_2) {
            boolean inverse = wrappedComponent.k() == cc.c_2.h;
            if (inverse) wrappedComponent.getView().setScaleY(-1);
        } else if (this instanceof d_2 && wrappedComponent instanceof c_2) {
            boolean inverse = wrappedComponent.k() == cc.c_2.h;
            if (inverse) wrappedComponent.getView().setScaleY(-1);
        }
    }

    @Override
    public void a(@n0_2 f_2 refreshLayout, @n0_2 b_2 oldState, @n0_2 b_2 newState) {
        if (wrappedComponent != null && wrappedComponent != this) {
            // A c_2 wrapping a d_2 converts isFooter states with toHeader(), and a d_2 wrapping a
            // c_2 converts isHeader states with toFooter(), before forwarding. Other pairings pass
            // states unchanged.
            if (this instanceof c_2 && wrappedComponent instanceof d_2) {
                if (oldState.isFooter) {
                    oldState = oldState.toHeader();
                }
                if (newState.isFooter) {
                    newState = newState.toHeader();
                }
            } else if (this instanceof d_2 && wrappedComponent instanceof c_2) {
                if (oldState.isHeader) {
                    oldState = oldState.toFooter();
                }
                if (newState.isHeader) {
                    newState = newState.toFooter();
                }
            }
            i_2 wrapper = wrappedComponent;
            if (wrapper != null) {
                wrapper.a(refreshLayout, oldState, newState);
            }
        }
    }

    @SuppressLint("RestrictedApi")
    public boolean b(boolean draggable) {
        // Forwards only when the wrapped component is a c_2. Every other case, including no
        // wrapped component, returns false.
        if (wrappedComponent instanceof c_2) {
            return ((c_2) wrappedComponent).b(draggable);
        }
        return false;
    }

    @Override
    public void d(@l_2 int... availableStates) {
        if (wrappedComponent != null && wrappedComponent != this) {
            wrappedComponent.d(availableStates);
        }
    }

    @Override
    public boolean equals(Object obj) {
        //noinspection SimplifiableIfStatement
        if (super.equals(obj)) {
            return true;
        } else if (obj instanceof a_2) {
            a_2 other = (a_2) obj;
            // Two a_2 objects are equal when their getView() results are the same View instance,
            // so two wrappers around one view compare equal.
            return getView() == other.getView();
        }
        return false;
    }

    @n0_2
    @Override
    public View getView() {
        return view == null ? this : view;
    }

    @Override
    public void i(float hitRatio, int offset, int maxOffset) {
        if (wrappedComponent != null && wrappedComponent != this) {
            wrappedComponent.i(hitRatio, offset, maxOffset);
        }
    }

    @Override
    public boolean j(int rgIndex, float offsetPart, boolean direction) {
        return false;
    }

    @n0_2
    @Override
    public cc.c_2 k() {
        // Order of lookup: the cached style, then the wrapped component's style (not cached), then
        // the b field of SmartRefreshLayout.LayoutParams, then a height test, then cc.c_2.d. For
        // example, with no wrapped component and plain LayoutParams of height 0 or MATCH_PARENT,
        // the first entry of cc.c_2.i whose c is true is cached. With a height of 120 the loop is
        // skipped and cc.c_2.d is cached.
        if (mSpinnerStyle != null) {
            return mSpinnerStyle;
        }
        if (wrappedComponent != null && wrappedComponent != this) {
            return wrappedComponent.k();
        }
        if (view != null) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp instanceof SmartRefreshLayout.LayoutParams) {
                mSpinnerStyle = ((SmartRefreshLayout.LayoutParams) lp).b;
                if (mSpinnerStyle != null) {
                    return mSpinnerStyle;
                }
            }
            if (lp != null) {
                if (lp.height == 0 || lp.height == ViewGroup.LayoutParams.MATCH_PARENT) {
                    for (cc.c_2 style : cc.c_2.i) {
                        if (style.c) {
                            return mSpinnerStyle = style;
                        }
                    }
                }
            }
        }
        return mSpinnerStyle = cc.c_2.d;
    }

    @Override
    public boolean l() {
        if (wrappedComponent != null && wrappedComponent != this) {
            return wrappedComponent.l();
        }
        return false;
    }

    @Override
    public void m(@n0_2 f_2 refreshLayout, int height, int extendHeight) {
        if (wrappedComponent != null && wrappedComponent != this) {
            wrappedComponent.m(refreshLayout, height, extendHeight);
        }
    }

    @Override
    public int p(@n0_2 f_2 refreshLayout, boolean success) {
        if (wrappedComponent != null && wrappedComponent != this) {
            return wrappedComponent.p(refreshLayout, success);
        }
        // Returns 0 when there is no distinct wrapped component.
        return 0;
    }

    @Override
    public void q(@n0_2 f_2 refreshLayout, int height, int extendHeight) {
        if (wrappedComponent != null && wrappedComponent != this) {
            wrappedComponent.q(refreshLayout, height, extendHeight);
        }
    }

    @Override
    public void r(boolean isDragging, float percent, int offset, int height, int extendHeight) {
        if (wrappedComponent != null && wrappedComponent != this) {
            wrappedComponent.r(isDragging, percent, offset, height, extendHeight);
        }
    }

    @Override
    public void v(@n0_2 e_2 builder, int height, int extendHeight) {
        if (wrappedComponent != null && wrappedComponent != this) {
            wrappedComponent.v(builder, height, extendHeight);
        } else if (view != null) {
            // With no distinct wrapped component, this view registers itself through builder.k,
            // passing the a field of its SmartRefreshLayout.LayoutParams. With other layout
            // params, nothing is called.
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp instanceof SmartRefreshLayout.LayoutParams) {
                builder.k(this, ((SmartRefreshLayout.LayoutParams) lp).a);
            }
        }
    }

}
