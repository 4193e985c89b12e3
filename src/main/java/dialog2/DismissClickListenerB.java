/*
 * Dialog button listener that dismisses the clicked dialog for any button, through one shared
 * stateless instance.
 */
package dialog2;

import android.content.DialogInterface;

public final class DismissClickListenerB implements DialogInterface.OnClickListener {
  public static final DismissClickListenerB INSTANCE = new DismissClickListenerB();

  @Override
  public final void onClick(DialogInterface it, int which) {
    it.dismiss();
  }
}
