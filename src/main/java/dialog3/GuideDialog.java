/*
 * Shows a guide layout as a full-screen dialog that closes through its close image. The window is
 * stretched to fill the screen once the content view is set in onCreate.
 */
package dialog3;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.renrifen.uav.R;

public final class GuideDialog extends Dialog {

    public GuideDialog(@NonNull Context context) {
        super(context, R.style.FullScreenDialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.claw_doll_dialog_guide);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Both dimensions use MATCH_PARENT; setAttributes then applies the edited parameters to
        // the window.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(layoutParams);

        findViewById(R.id.img_guide_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing is the only action here; the close image is the sole exit set up in
                // this class.
                dismiss();
            }
        });
    }
}
