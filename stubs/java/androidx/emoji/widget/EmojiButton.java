/*
 * Extends AppCompatButton, whereas the library's EmojiButton extends Button.
 */
package androidx.emoji.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * Stand-in for the EmojiButton of androidx.emoji (not served, nor emoji2's views): a plain button
 * that shows its text as the platform draws it.
 */
public class EmojiButton extends AppCompatButton {
    public EmojiButton(Context context) {
        super(context);
    }

    public EmojiButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
