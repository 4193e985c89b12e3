/*
 * Stateless listener reused through one static instance; any button click on its dialog dismisses
 * that dialog.
 */
package dialog2;

import android.content.DialogInterface;

public final class DismissClickListenerM implements DialogInterface.OnClickListener {
  public static final DismissClickListenerM INSTANCE = new DismissClickListenerM();

  @Override
  public final void onClick(DialogInterface dialogM, int which) {
    dialogM.dismiss();
  }
}
