/*
 * Holds resource ids of dialog window animation styles as compile-time constants; the private
 * constructor prevents instances.
 */
package style;

import com.renrifen.uav.R;

/**
 * Window animation styles for dialogs (BaseDialog.Builder.setAnimStyle); BaseDialog.ANIM_DEFAULT
 * keeps the theme's own.
 */
public final class DialogStyles {

    /** Scales in and out from the centre, for the common title + content + buttons dialog. */
    public static final int COMMON = R.style.DialogCommonAnimation;

    private DialogStyles() {
    }
}
