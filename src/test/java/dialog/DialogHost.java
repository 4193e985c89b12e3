/*
 * A BaseActivity with no layout and no data loading, for tests to show dialogs on.
 */
package dialog;

import base.BaseActivity;

/** A bare screen on the app's base activity, to show dialogs on. */
public class DialogHost extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initData() {
    }
}
