/*
 * Turns taps on URL links in a TextView into an in-app protocol screen instead of the default link
 * handling. One application-scoped instance serves as the view's movement method. On press it
 * highlights the link span under the finger. On release it appends from and systemType parameters
 * and opens ReactNativeFertureActivity with the link. Touches away from a link clear the selection
 * and pass to LinkMovementMethod.
 */
package com.pririvik.util;

import android.content.Context;
import android.os.Bundle;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.pririvik.ReactNativeFertureActivity;

public class WebLinkMethod extends LinkMovementMethod {
    private Context context;
    private static WebLinkMethod instance;

    private WebLinkMethod(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Only the first context's application is kept, so no closed screen is held; later calls
     * return the same instance and ignore their argument.
     */
    public static MovementMethod getInstance(Context context) {
        if (instance == null) {
            instance = new WebLinkMethod(context);
        }
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP ||
                action == MotionEvent.ACTION_DOWN) {
            // Maps the touch into layout coordinates: for example, x 50 with 10 px of left padding
            // and no scroll gives 40. The line at y and the character offset at x then locate any
            // span.
            int x = (int) event.getX();
            int y = (int) event.getY();
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();
            x += widget.getScrollX();
            y += widget.getScrollY();
            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);
            URLSpan[] link = buffer.getSpans(off, off, URLSpan.class);
            if (link.length != 0) {
                // Release opens the link and press only selects it; both return true, so
                // LinkMovementMethod never sees these events.
                if (action == MotionEvent.ACTION_UP) {
                    String url = link[0].getURL();
                    if (!TextUtils.isEmpty(url)) {
                        // For example, "p?id=1" becomes "p?id=1&from=app&systemType=android",
                        // while a url without a query gets both parameters after a new "?".
                        if (url.contains("?")) {
                            url = url + "&from=app&systemType=android";
                        } else {
                            url = url + "?systemType=android&from=app";
                        }
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("path", "/protocol");
                    bundle.putString("content", url);
                    bundle.putString("name", "协议详情");
                    ReactNativeFertureActivity.newInstance(context, bundle);
                } else if (action == MotionEvent.ACTION_DOWN) {
                    Selection.setSelection(buffer, buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]));
                }
                return true;
            } else {
                Selection.removeSelection(buffer);
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }
}
