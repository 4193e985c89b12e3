/*
 * Dialog click listener exposed as one shared instance that dismisses the dialog, whichever button
 * was pressed.
 */
package dialog2;

import android.content.DialogInterface;

public final class DismissClickListenerN implements DialogInterface.OnClickListener {
  public static final DismissClickListenerN INSTANCE = new DismissClickListenerN();

  @Override
  public final void onClick(DialogInterface dialogC, int which) {
    dialogC.dismiss();
  }
}
