/*
 * Implements CardViewImpl by keeping radius and max elevation in a CardDelegate, which is the
 * Revealable's overlay drawable, while elevation itself is set on the view. setMaxElevation passes
 * the value and the card's overlay and reveal switches to the delegate, then recomputes the clip
 * bounds from the delegate's stored values. initialize and updatePadding both go through that same
 * path, so padding is refreshed whenever either runs.
 */
package unnamed;

import android.content.res.ColorStateList;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class CardElevationHelper implements CardViewImpl {

    @Override
    public void initStatic() {
        // no op
    }

    @Override
    public void initialize(
            @NonNull Revealable revealCard) {
        // Seeds the max elevation with the delegate's current radius, which is what getElevation2
        // returns.
        setMaxElevation(revealCard, getElevation2(revealCard));
    }

    @Override
    public void setMaxElevation(
            @NonNull Revealable revealCard, float maxElevation) {
        getDelegate(revealCard)
                .setMaxElevation(maxElevation,
                        revealCard.isRevealOverlayEnabled(),
                        revealCard.isRevealEnabled());
        // Must run after the delegate update, because the padding step reads max elevation back
        // from the delegate.
        updateShadowPadding(revealCard);
    }

    public void updateShadowPadding(@NonNull Revealable revealCard) {
        if (!revealCard.isRevealOverlayEnabled()) {
            // With the overlay off, the clip bounds are zero on every side and no padding is
            // computed.
            revealCard.setClipBounds(0, 0, 0, 0);
            return;
        }
        float radius = getElevation2(revealCard);
        float maxElevation = getMaxElevation(revealCard);
        // ShadowMath results are rounded up, so a fractional 3.2 becomes 4 pixels; each padding is
        // then applied to both sides of its axis.
        int hPadding = (int) Math.ceil(ShadowMath.calculateHorizontalPadding(radius, maxElevation,
                revealCard.isRevealEnabled()));
        int vPadding = (int) Math.ceil(ShadowMath.calculateVerticalPadding(radius, maxElevation,
                revealCard.isRevealEnabled()));
        revealCard.setClipBounds(hPadding, vPadding, hPadding, vPadding);
    }

    @Override
    public void setBackground(
            @NonNull Revealable revealCard,
            @Nullable ColorStateList color) {
        getDelegate(revealCard).setBackground(color);
    }

    @Nullable
    @Override
    public ColorStateList getBackground(@NonNull Revealable revealCard) {
        return getDelegate(revealCard).getBackground();
    }

    @Override
    public void setRadius(@NonNull Revealable revealCard, float radius) {
        getDelegate(revealCard).setRadius(radius);
    }

    @Override
    public void setElevation2(@NonNull Revealable revealCard, float elevation) {
        revealCard.asView().setElevation(elevation);
    }

    @Override
    public float getElevation2(@NonNull Revealable revealCard) {
        return getDelegate(revealCard).getRadius();
    }

    @Override
    public float getRadius(@NonNull Revealable revealCard) {
        // Reports twice the delegate's max elevation, so a max elevation of 2 gives 4, the same
        // value getMinWidth returns.
        return getMaxElevation(revealCard) * 2;
    }

    @Override
    public float getMaxElevation(@NonNull Revealable revealCard) {
        return getDelegate(revealCard).getMaxElevation();
    }

    @Override
    public float getMinWidth(@NonNull Revealable revealCard) {
        return 2 * getMaxElevation(revealCard);
    }

    @Override
    public float getMinHeight(@NonNull Revealable revealCard) {
        // Minimum height is taken from the view's own elevation, not from the delegate.
        return revealCard.asView().getElevation();
    }

    @Override
    public void updatePadding(@NonNull Revealable revealCard) {
        // Re-applying the current value reruns setMaxElevation, which in turn recomputes the
        // padding.
        setMaxElevation(revealCard, getMaxElevation(revealCard));
    }

    public final CardDelegate getDelegate(@NonNull Revealable revealCard) {
        // Throws ClassCastException if the overlay drawable is not a CardDelegate; every
        // delegate-backed getter and setter in this class depends on this cast.
        return (CardDelegate) revealCard.getRevealOverlayDrawable();
    }
}
