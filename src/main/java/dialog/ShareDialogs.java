/*
 * Offers two share targets in a bottom sheet and reports the tap through Listener; the caller does
 * the actual sharing inside onSession or onTimeline.
 */
package dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.renrifen.uav.R;

import base.BaseDialog;

/**
 * Share picker: WeChat friends or WeChat moments.
 */
public final class ShareDialogs {

    public interface Listener {
        void onSession();

        void onTimeline();
    }

    /**
     * Bottom sheet with the friends and the moments choice and a cancel button. A choice is handed
     * to the listener and closes the sheet.
     */
    public static final class Dialog extends BaseDialog.Builder<Dialog> {

        /** The moments choice; hidden where only friends can receive the content. */
        public final View view;
        public final View sessionView;
        public final Listener listener;

        public Dialog(Context context, Listener listener) {
            super(context);
            setContentView(R.layout.main_common_dialog_share);
            setGravity(Gravity.BOTTOM);
            this.listener = listener;
            this.sessionView = findViewById(R.id.tv_share_session);
            this.view = findViewById(R.id.tv_share_timeline);
            // All three buttons go to onClick; cancel matches neither branch there, so it only
            // closes the sheet.
            setOnClickListener(this, R.id.tv_share_session, R.id.tv_share_timeline, R.id.tv_share_cancel);
        }

        @Override
        public void onClick(View v) {
            // Views are told apart by identity against the looked-up fields, and the listener runs
            // before the sheet is dismissed.
            if (v == sessionView) {
                listener.onSession();
            } else if (v == view) {
                listener.onTimeline();
            }
            dismiss();
        }
    }
}
