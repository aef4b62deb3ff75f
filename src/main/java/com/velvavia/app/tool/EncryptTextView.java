package com.velvavia.app.tool;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Shows a phone number with its middle digits hidden, e.g. 13812345678 as 138****5678.
 */
public class EncryptTextView extends TextView {

    public EncryptTextView(Context context) {
        super(context);
    }

    public EncryptTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EncryptTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // The first 3 and the last 4 characters stay; everything between becomes '*'.
        if (text != null && text.length() > 7) {
            // An 8-character text hides one: 12345678 becomes 123*5678. Texts of 7 characters or
            // fewer stay as they are.
            StringBuilder masked = new StringBuilder(text.subSequence(0, 3));
            for (int i = 3; i < text.length() - 4; i++) {
                masked.append('*');
            }
            masked.append(text.subSequence(text.length() - 4, text.length()));
            text = masked.toString();
        }
        // The text is masked before the view stores it, so getText returns the masked value.
        super.setText(text, type);
    }
}
