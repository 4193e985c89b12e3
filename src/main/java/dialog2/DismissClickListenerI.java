/*
 * Click listener shared as one static instance; pressing any button on its dialog just dismisses
 * that dialog.
 */
package dialog2;

import android.content.DialogInterface;

public final class DismissClickListenerI implements DialogInterface.OnClickListener {
  public static final DismissClickListenerI INSTANCE = new DismissClickListenerI();

  @Override
  public final void onClick(DialogInterface dialogC, int which) {
    dialogC.dismiss();
  }
}
