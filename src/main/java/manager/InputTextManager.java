/*
 * Registers itself as the TextWatcher of every watched view and recomputes the main view's enabled
 * state after each edit. The Builder gathers the views and the main view and hands them to
 * setViews.
 */
package manager;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Enables the main view (a submit button) only while every one of its text views holds text.
 */
public final class InputTextManager implements TextWatcher {

    private final View mainView;
    private final List<TextView> textViews = new ArrayList<>();

    private InputTextManager(View mainView) {
        this.mainView = mainView;
    }

    /** Stops watching the current text views. */
    public void reset() {
        for (TextView view : textViews) {
            view.removeTextChangedListener(this);
        }
        textViews.clear();
    }

    /** Watches these text views in place of the current ones and updates the main view. */
    public void setViews(TextView... views) {
        // reset runs first, so views passed again are not watched twice and views no longer passed
        // stop calling back.
        reset();
        textViews.addAll(Arrays.asList(views));
        for (TextView view : textViews) {
            view.addTextChangedListener(this);
        }
        // The state is evaluated once right away, so the button is correct before anyone types;
        // mainView must already be set by then.
        update();
    }

    private void update() {
        for (TextView view : textViews) {
            // The first empty view disables the main view and ends the check; two filled fields
            // and one blank one leave the button disabled.
            if (TextUtils.isEmpty(view.getText())) {
                mainView.setEnabled(false);
                return;
            }
        }
        mainView.setEnabled(true);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        update();
    }

    public static final class Builder {

        public final List<TextView> textViews = new ArrayList<>();
        public View mainView;

        public Builder(Activity activity) {
        }

        /**
         * mainView has to be assigned before build, because setViews already calls update on it.
         */
        public InputTextManager build() {
            InputTextManager manager = new InputTextManager(mainView);
            manager.setViews(textViews.toArray(new TextView[0]));
            return manager;
        }
    }
}
