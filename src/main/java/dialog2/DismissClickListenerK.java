/*
 * Single shared dialog listener that dismisses the dialog on any click, ignoring which button was
 * pressed.
 */
package dialog2;

import android.content.DialogInterface;

public final class DismissClickListenerK implements DialogInterface.OnClickListener {
  public static final DismissClickListenerK INSTANCE = new DismissClickListenerK();

  @Override
  public final void onClick(DialogInterface dialogC, int which) {
    dialogC.dismiss();
  }
}
