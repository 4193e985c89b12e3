/*
 * Stateless dialog click listener, shared as one instance, that closes the dialog for any button
 * pressed.
 */
package dialog2;

import android.content.DialogInterface;

public final class DismissClickListenerH implements DialogInterface.OnClickListener {
  public static final DismissClickListenerH INSTANCE = new DismissClickListenerH();

  @Override
  public final void onClick(DialogInterface dialogD, int which) {
    dialogD.dismiss();
  }
}
