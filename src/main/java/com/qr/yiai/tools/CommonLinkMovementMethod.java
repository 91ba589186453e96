/*
 * Maps a touch point to a character offset in the TextView's layout. On finger up it fires the
 * first ClickableSpan at that offset. On both down and up it clears the text selection, so no
 * highlight is left. Every other touch action goes straight to LinkMovementMethod.
 */
package com.qr.yiai.tools;

import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 让TextView里的ClickableSpan可点击，点击后不留下选中高亮
 */
public class CommonLinkMovementMethod extends LinkMovementMethod {

    private static CommonLinkMovementMethod sInstance;

    /**
     * Creates the shared instance on the first call and returns that same object to every later
     * caller.
     */
    public static CommonLinkMovementMethod getInstance() {
        if (sInstance == null) {
            sInstance = new CommonLinkMovementMethod();
        }
        return sInstance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            // Converts view coordinates into layout coordinates by removing the padding and adding
            // the scroll offset, so a tap on scrolled text finds the right line.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            int line = widget.getLayout().getLineForVertical(y);
            int off = widget.getLayout().getOffsetForHorizontal(line, x);
            // Finds the spans that cover exactly the tapped offset. When spans overlap, only the
            // first one returned is clicked.
            ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);
            if (links.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    links[0].onClick(widget);
                }
                // Consuming the event here keeps the base class from selecting the link text on
                // down or up.
                Selection.removeSelection(buffer);
                return true;
            }
            // A tap outside any link still clears a leftover selection before the default handling
            // runs.
            Selection.removeSelection(buffer);
        }
        return super.onTouchEvent(widget, buffer, event);
    }
}
