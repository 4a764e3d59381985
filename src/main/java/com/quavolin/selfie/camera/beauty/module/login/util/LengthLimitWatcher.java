/*
 * Caps an EditText at maxLength characters by truncating the text after each edit and restoring
 * the cursor.
 */
package com.quavolin.selfie.camera.beauty.module.login.util;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;

public class LengthLimitWatcher implements TextWatcher {
    private EditText editText;
    private int maxLength;

    public LengthLimitWatcher(EditText editText, int maxLength) {
        this.editText = editText;
        this.maxLength = maxLength;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Detaching first keeps the setText below from re-entering this method, and every exit
        // path re-adds the watcher.
        editText.removeTextChangedListener(this);
        int len = editable.length();
        int selEndIndex = Selection.getSelectionEnd(editable);
        String text = editable.toString();
        if (len > maxLength) {
            // Keeps the first maxLength characters and clamps the cursor: with maxLength 10,
            // pasting up to 14 characters with the cursor at 14 leaves 10 characters and the
            // cursor at 10.
            text = text.substring(0, maxLength);
            editText.setText(text);
            len = text.length();
            if (selEndIndex > len) {
                selEndIndex = len;
            }
        } else {
            editText.addTextChangedListener(this);
            return;
        }
        Editable newEditable = editText.getText();
        Selection.setSelection(newEditable, selEndIndex);
        editText.addTextChangedListener(this);
    }
}
