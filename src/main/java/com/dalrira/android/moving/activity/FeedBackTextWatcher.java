/*
 * Keeps the feedback text box within 200 characters and shows a live count such as "57/200". The
 * three callbacks run before, during and after each edit and share lastText and the selection
 * fields.
 */
package com.dalrira.android.moving.activity;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

import com.dalrira.android.moving.R;

class FeedBackTextWatcher implements TextWatcher {
    /**
     * MAX_LENGTH is a compile-time constant, so this resolves to "/200" even though it is declared
     * later.
     */
    final static private String MAX_SUFFIX = "/" + FeedBackTextWatcher.MAX_LENGTH;

    final FeedBackActivity activity;

    FeedBackTextWatcher(FeedBackActivity activity) {
        this.activity = activity;
    }

    private CharSequence lastText;

    private int selectionStart;
    private int selectionEnd;

    final static private int MAX_LENGTH = 200;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Records the text as seen before the edit so afterTextChanged can test its length. The
        // text colour is also reset to black on every edit.
        lastText = s;
        activity.contentEdit.setTextColor(Color.BLACK);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() != 0) {
            String number = s.length() + MAX_SUFFIX;
            activity.numberText.setText(number);
        } else {
            activity.numberText.setText("0" + MAX_SUFFIX);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        selectionStart = activity.contentEdit.getSelectionStart();
        selectionEnd = activity.contentEdit.getSelectionEnd();
        // Past the limit, it deletes the range from one before selectionStart up to selectionEnd.
        // With no selection, that is the single character just before the cursor. The edited text
        // is then set back on the box.
        if (lastText.length() > MAX_LENGTH) {
            activity.showToastResId(R.string.about_input_max);
            s.delete(selectionStart - 1, selectionEnd);
            int tempSelection = selectionStart;
            activity.contentEdit.setText(s);
            activity.contentEdit.setSelection(tempSelection);
        }
    }
}
