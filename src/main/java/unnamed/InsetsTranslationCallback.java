package unnamed;

import android.view.View;

import java.util.Iterator;
import java.util.List;

public class InsetsTranslationCallback extends zf0.b_2 {
    public final View view;
    public int offsetY;
    public int startY;

    public final int[] location = new int[2];

    public InsetsTranslationCallback(View view) {
        super(0);
        this.view = view;
    }

    @Override
    public void b(zf0 animation) {
        // Clears any translation left over from the animation.
        this.view.setTranslationY(0.0f);
    }

    @Override
    public void c(zf0 animation) {
        this.view.getLocationOnScreen(this.location);
        // The screen position before the change is stored so e can measure how far the view moved.
        this.startY = this.location[1];
    }

    @Override
    public Mf0 d(Mf0 insets, List<zf0> runningAnimations) {
        Iterator<zf0> iterator = runningAnimations.iterator();
        while (true) {
            if (iterator.hasNext()) {
                zf0 animation = iterator.next();
                // Only the first running animation whose type mask includes Mf0.m.a() sets the
                // translation. Others are ignored.
                if ((animation.c() & Mf0.m.a()) != 0) {
                    float offset = y2.c(this.offsetY, 0, animation.b());
                    this.view.setTranslationY(offset);
                    break;
                }
            } else {
                break;
            }
        }
        return insets;
    }

    @Override
    public zf0.a e(zf0 animation, zf0.a bounds) {
        this.view.getLocationOnScreen(this.location);
        // The view is shifted back by the distance it moved, so it first appears at its old
        // position.
        this.offsetY = this.startY - this.location[1];
        this.view.setTranslationY(this.offsetY);
        return bounds;
    }
}
