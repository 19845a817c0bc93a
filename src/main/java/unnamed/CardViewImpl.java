/*
 * Declares the operations an implementation performs on a Revealable: float values set through a,
 * g and m, float values read through b, d, f, h and j, a background ColorStateList read and
 * written, and a no-argument initStatic hook.
 */
package unnamed;

import android.content.res.ColorStateList;

public interface CardViewImpl {

    void a(Revealable cardView, float value);

    float b(Revealable cardView);

    void c(Revealable cardView);

    float d(Revealable cardView);

    ColorStateList getBackground(Revealable cardView);

    float f(Revealable cardView);

    void g(Revealable cardView, float value);

    float h(Revealable cardView);

    void i(Revealable cardView);

    float j(Revealable cardView);

    void initStatic();

    void setBackground(Revealable cardView, ColorStateList color);

    void m(Revealable cardView, float value);

}
