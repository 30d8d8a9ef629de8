/*
 * Shows a dialog with a given content view, letting a listener set up the window's views after
 * show and handle key presses first.
 */
package com.mimetra.sdk.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.Window;

/**
 * A dialog showing a layout; the caller wires the layout's views through showWindowDetail and
 * gets the key presses.
 */
public class CustomDialog extends Dialog {

    private ICustomDialog mListener;

    public interface ICustomDialog {
        void showWindowDetail(Window window);

        boolean onKeyDown(int keyCode, KeyEvent event);
    }

    public CustomDialog(Activity activity, int theme) {
        super(activity, theme);
    }

    public void showDialog(int layoutResID, ICustomDialog listener) {
        mListener = listener;
        setContentView(layoutResID);
        show();
        // Called after show, so the listener works on the window as shown.
        listener.showWindowDetail(getWindow());
    }

    public void dismissDialog() {
        dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The listener sees each key first, and default handling such as Back runs only when it
        // returns false; showDialog must have set mListener before any key arrives.
        return mListener.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }
}
