/*
 * Dismisses the dialog on every button click; the class keeps no state, so one static instance
 * suffices.
 */
package dialog2;

import android.content.DialogInterface;

public final class DismissClickListenerL implements DialogInterface.OnClickListener {
  public static final DismissClickListenerL INSTANCE = new DismissClickListenerL();

  @Override
  public final void onClick(DialogInterface dialogL, int which) {
    dialogL.dismiss();
  }
}
