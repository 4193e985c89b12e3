/*
 * One shared, stateless click listener that dismisses the dialog it is attached to, whatever
 * button was pressed.
 */
package dialog2;

import android.content.DialogInterface;

public final class DismissClickListenerD implements DialogInterface.OnClickListener {
  public static final DismissClickListenerD INSTANCE = new DismissClickListenerD();

  @Override
  public final void onClick(DialogInterface dialogA, int which) {
    dialogA.dismiss();
  }
}
