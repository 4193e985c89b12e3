/*
 * Declares the configuration and state surface of a panel: most setters return the PanelBuilder so
 * calls chain, while the is, can and get methods report state. It connects to a PanelHost, set
 * alone or with a start and end range, to PanelStateCallback registrations, to listener setters
 * from app.listener, and to the OptionState returned by getState.
 */
package app.panel;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.listener.PanelCallback;
import app.listener.PanelRefreshListener;
import app.listener.PanelSizeListener;
import app.listener.PanelSlideListener;
import app.listener.PanelStateListener;
import app.option.OptionState;

import e.b0_2;
import e.l_2;
import e.n_2;

public interface PanelBuilder {

  PanelBuilder setHost(@NonNull PanelHost host);

  PanelBuilder setHostRange(@NonNull PanelHost host, int start, int end);

  /**
   * Nullable, so callers must handle a builder that has no host yet.
   */
  @Nullable
  PanelHost getHost();

  @NonNull
  OptionState getState();

  PanelBuilder setInset(@b0_2 int resId);

  PanelBuilder setAutoHide(boolean hidable);

  PanelBuilder setInteractive(boolean interactive);

  PanelBuilder setClosable(boolean closable);

  PanelBuilder setFixed(boolean fixed);

  PanelBuilder setOverlay(boolean overlay);

  PanelBuilder setModal(boolean modal);

  PanelBuilder setFocusOnSettle(boolean focus);

  PanelBuilder setCancelable(boolean dimmed);

  PanelBuilder setDraggable(boolean drag);

  PanelBuilder setRetainState(boolean retained);

  PanelBuilder setIndex(int index);

  PanelBuilder setFlingEnabled(boolean can);

  PanelBuilder setLocked(boolean locked);

  PanelBuilder setAnchorView(@NonNull View view, int width, int height);

  PanelBuilder setContentView(@NonNull View view);

  /**
   * Registers a callback with a start and end pair, as setHostRange does for hosts; addCallback
   * below takes no range.
   */
  PanelBuilder addCallbackRange(@NonNull PanelStateCallback callback,
                                int start,
                                int end);

  PanelBuilder addCallback(@NonNull PanelStateCallback callback);

  PanelBuilder setDuration(int duration);

  PanelBuilder setInterpolator(@NonNull Interpolator interpolator);

  PanelBuilder setPeekHeightRes(@b0_2 int peek);

  PanelBuilder setSwipeThreshold(float orienThreshold);

  PanelBuilder setSnapStates(@n_2 int... ids);

  PanelBuilder setMargin(@b0_2 int resId);

  PanelBuilder setGravity(int gravity);

  /**
   * This setter, setBottomRatio and setProgress are annotated to accept only 0.0 to 1.0, and lint
   * flags constants outside that range.
   */
  PanelBuilder setTopRatio(@FloatRange(from = 0.0, to = 1.0) float ratio);

  PanelBuilder setBottomRatio(@FloatRange(from = 0.0, to = 1.0) float ratio);

  PanelBuilder setProgress(@FloatRange(from = 0.0, to = 1.0) float progress);

  PanelBuilder setVisible(boolean visible);

  PanelBuilder setActive(boolean active);

  PanelBuilder hide();

  PanelBuilder show();

  PanelBuilder setAudible(boolean audible);

  PanelBuilder setHidden(boolean hidden);

  PanelBuilder setScrollable(boolean scrollable);

  PanelBuilder setBounceEnabled(boolean enabled);

  PanelBuilder setNestedEnabled(boolean enabled);

  /**
   * This setter and setOverScale are annotated for 1.0 to 10.0.
   */
  PanelBuilder setMaxScale(@FloatRange(from = 1.0, to = 10.0) float scale);

  PanelBuilder setOverScale(@FloatRange(from = 1.0, to = 10.0) float scale);

  PanelBuilder setDragRate(float rate);

  PanelBuilder setDimAmount(float amount);

  PanelBuilder enableShadow();

  PanelBuilder setPeekHeight(int height);

  PanelBuilder setRadius(@b0_2 int radius);

  PanelBuilder reset();

  PanelBuilder setMinWidth(int width);

  PanelBuilder setMaxWidth(int width);

  boolean isAnimating();

  boolean isFixed();

  boolean isSwiping();

  boolean isVisible();

  boolean isHidden();

  boolean isClosed();

  boolean isStateAllowed(int state);

  boolean isStateFlag(int state);

  PanelBuilder setAbortState(boolean abort);

  /**
   * isVisibleAt and canSwipe take the same offset, state and slideOffset triple, plus a final
   * boolean of their own.
   */
  boolean isVisibleAt(int offset, int state,
                      float slideOffset, boolean reverse);

  boolean canSwipe(int offset, int state, float slideOffset, boolean all);

  PanelBuilder setAllowedStates(@l_2 int... sizes);

  PanelBuilder expand();

  PanelBuilder collapse();

  PanelBuilder setMaxSlide(float maxSlide);

  @NonNull
  ViewGroup getContainer();

  PanelBuilder setOffset(int offset);

  /**
   * setState takes a primitive force flag, while updateState takes a boxed Boolean, so only
   * updateState can be passed null.
   */
  PanelBuilder setState(int state, boolean notify, boolean force);

  PanelBuilder updateState(int state, boolean notify, Boolean force);

  PanelBuilder setCallback(PanelCallback callback);

  PanelBuilder setSizeListener(PanelSizeListener listener);

  PanelBuilder setStateListener(PanelStateListener listener);

  PanelBuilder setRefreshListener(PanelRefreshListener listener);

  PanelBuilder setScrollListener(PanelSlideListener listener);

  /**
   * Nullable, and typed PanelStateCallback, although setCallback takes a PanelCallback.
   */
  @Nullable
  PanelStateCallback getCallback();
}
