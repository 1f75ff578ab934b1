/*
 * Gives a view a rounded-rectangle outline matching its current size and turns on clipping to it.
 */
package shared.kit.core.widget;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Rounds a view's corners: outlines it with the radius and clips it to that outline.
 */
public class RoundOutlineProvider extends ViewOutlineProvider {

    private final float radius;

    public RoundOutlineProvider(float radius) {
        this.radius = radius;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        // The bounds come from the view's size each time the system asks, so the outline follows
        // resizes.
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
        // Clipping is switched on the first time the outline is queried, so setting the provider
        // alone is enough.
        if (!view.getClipToOutline()) {
            view.setClipToOutline(true);
        }
    }
}
