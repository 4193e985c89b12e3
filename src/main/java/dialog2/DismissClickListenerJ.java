/*
 * Closes the dialog whose button was clicked, whichever button it was; one shared instance serves
 * all uses.
 */
package dialog2;

import android.content.DialogInterface;

public final class DismissClickListenerJ implements DialogInterface.OnClickListener {
  public static final DismissClickListenerJ INSTANCE = new DismissClickListenerJ();

  @Override
  public final void onClick(DialogInterface dialogJ, int which) {
    dialogJ.dismiss();
  }
}
