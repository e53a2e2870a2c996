/*
 * EditText that routes its input connection through one long-lived TInputConnection wrapper and
 * exposes a setter that hands a backspace listener to that wrapper.
 */
package com.zalderen.family.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.appcompat.widget.AppCompatEditText;

public class PwdEditText extends AppCompatEditText {

    private TInputConnection inputConnection;

    public PwdEditText(Context context) {
        super(context);
        init();
    }

    public PwdEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PwdEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Created with no target; each constructor builds it before any input connection can be
        // requested.
        inputConnection = new TInputConnection(null, true);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Each time the keyboard connects, the platform's fresh connection becomes the wrapper's
        // target and the same wrapper is returned, so the listener set earlier stays in place.
        inputConnection.setTarget(super.onCreateInputConnection(outAttrs));
        return inputConnection;
    }

    public void setBackSpaceListener(TInputConnection.BackspaceListener listener) {
        inputConnection.setBackspaceListener(listener);
    }

}
