package app.kiosk.statusbar;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewGroup;

import kotlin.jvm.internal.Intrinsics;

/**
 * ViewGroup tła, który niczego nie układa i nie przepuszcza
 * dalej żadnych zdarzeń: onTouchEvent zwraca true,
 * więc wszystkie gesty są konsumowane tutaj.
 */
public final class BlockingLayout extends ViewGroup {
    public BlockingLayout(Context context) {
        super(context);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Nic nie układamy.
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        // Konsumujemy wszystko – żadne gesty nie przechodzą dalej
        return true;
    }
}
