/*
 * Dialog click listener that closes whichever dialog was clicked, whatever the button, via one
 * shared instance.
 */
package dialog2;

import android.content.DialogInterface;

public final class DismissClickListenerC implements DialogInterface.OnClickListener {
  public static final DismissClickListenerC INSTANCE = new DismissClickListenerC();

  @Override
  public final void onClick(DialogInterface it, int which) {
    it.dismiss();
  }
}
