package unnamed;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Shader;

import androidx.core.content.res.ComplexColorCompat;
import androidx.core.content.res.ResourcesCompat;

/**
 * A color an attribute gives: a gradient (as a shader), a color state list with its default
 * color, or one plain color. A color resource is read through core's ComplexColorCompat.
 */
public final class ComplexColor {
    public final Shader shader;
    public final ColorStateList colors;
    public final int color;

    public ComplexColor(Shader shader, ColorStateList colors, int color) {
        this.shader = shader;
        this.colors = colors;
        this.color = color;
    }

    public static ComplexColor createFromColor(int color) {
        return new ComplexColor(null, null, color);
    }

    /**
     * Null when the resource is neither a gradient nor a color state list, or can't be read.
     */
    public static ComplexColor inflate(Resources resources, int id, Resources.Theme theme) {
        ComplexColorCompat complexColor = ComplexColorCompat.inflate(resources, id, theme);
        if (complexColor == null) {
            return null;
        }
        if (complexColor.isGradient()) {
            return new ComplexColor(complexColor.getShader(), null, 0);
        }
        return new ComplexColor(null, ResourcesCompat.getColorStateList(resources, id, theme), complexColor.getColor());
    }
}
