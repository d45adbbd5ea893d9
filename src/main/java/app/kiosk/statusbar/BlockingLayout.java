/*
 * A view group that places no children and swallows every touch it receives, so nothing beneath it
 * on screen gets input through its area.
 */
package app.kiosk.statusbar;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewGroup;

import kotlin.jvm.internal.Intrinsics;

/**
 * Background ViewGroup that lays nothing out and passes
 * no event on: onTouchEvent returns true,
 * so every gesture is consumed here.
 */
public final class BlockingLayout extends ViewGroup {
    public BlockingLayout(Context context) {
        super(context);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Nothing to lay out.
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A null event throws here, before the true result is returned.
        Intrinsics.checkNotNullParameter(event, "event");
        // Consume everything: no gesture goes any further
        return true;
    }
}
