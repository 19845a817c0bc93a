/*
 * Reads attribute values from a TypedArray only when the raw XML element declares them in the
 * Android namespace, and otherwise falls back to the caller's default. Each getter first asks
 * hasAttribute against the parser, so the parser must sit on the same element the TypedArray was
 * obtained for, and the index must match that attribute's slot in the array. The color getters
 * branch on the TypedValue type to build either a single-color result or a resource-backed one.
 * obtainAttributes chooses between themed and unthemed lookup.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import org.xmlpull.v1.XmlPullParser;

/**
 * Utilities for extracting themed attributes.
 */
public class AttributeReader {

    /**
     * Attributes supplied only through a style or theme, and not written on the element itself,
     * are ignored and give defValue.
     */
    public static boolean getBooleanAttr(TypedArray sa, XmlPullParser parser, String attr,
            int index, boolean defValue) {
        if (!hasAttribute(parser, attr)) {
            return defValue;
        }
        return sa.getBoolean(index, defValue);
    }

    public static int getColorAttr(TypedArray sa, XmlPullParser parser, String attr,
            int index, int defValue) {
        if (!hasAttribute(parser, attr)) {
            return defValue;
        }
        return sa.getColor(index, defValue);
    }

    public static ColorStateList getColorStateListAttr(TypedArray sa, XmlPullParser parser,
            Resources.Theme theme, String attr, int index) {
        // There are three outcomes when the attribute is present: an unresolved theme reference
        // (TYPE_ATTRIBUTE) throws, a literal color int becomes a one-color list, and anything else
        // is loaded as a resource by id, using 0 when the slot holds no reference.
        if (hasAttribute(parser, attr)) {
            TypedValue value = new TypedValue();
            sa.getValue(index, value);
            if (value.type == TypedValue.TYPE_ATTRIBUTE) {
                throw new UnsupportedOperationException(
                        "Failed to resolve attribute at index " + index + ": " + value);
            } else if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT
                    && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                return toColorStateList(value);
            } else {
                return androidx.core.content.res.ResourcesCompat.getColorStateList(sa.getResources(), sa
                        .getResourceId(index, 0), theme);
            }
        }
        // An absent attribute yields null, not a default.
        return null;
    }

    public static ColorStateList toColorStateList(TypedValue value) {
        return ColorStateList.valueOf(value.data);
    }

    public static ComplexColor getComplexColorAttr(
            TypedArray sa,
            XmlPullParser parser,
            Resources.Theme theme,
            String attr,
            int index,
            int defValue) {
        // Both a missing attribute and a null result from ComplexColor.inflate fall through to a
        // ComplexColor made from defValue.
        if (hasAttribute(parser, attr)) {
            TypedValue value = new TypedValue();
            sa.getValue(index, value);
            if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT
                    && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                return ComplexColor.createFromColor(value.data);
            } else {
                ComplexColor complexColor = ComplexColor
                        .inflate(sa.getResources(), sa.getResourceId(index, 0), theme);
                if (complexColor != null) {
                    return complexColor;
                }
            }
        }
        return ComplexColor.createFromColor(defValue);
    }

    public static float getFloatAttr(TypedArray sa, XmlPullParser parser, String attr,
            int index, float defValue) {
        if (!hasAttribute(parser, attr)) {
            return defValue;
        }
        return sa.getFloat(index, defValue);
    }

    public static int getIntAttr(TypedArray sa, XmlPullParser parser, String attr,
            int index, int defValue) {
        if (!hasAttribute(parser, attr)) {
            return defValue;
        }
        return sa.getInt(index, defValue);
    }

    public static boolean hasAttribute(XmlPullParser parser, String attr) {
        return parser.getAttributeValue("http://schemas.android.com/apk/res/android", attr) != null;
    }

    public static TypedArray obtainAttributes(Resources res, Resources.Theme theme, AttributeSet set,
            int[] attrs) {
        // Without a theme, the attributes are resolved against the resources alone, so theme
        // references stay unresolved. With a theme, no default style attribute or style resource
        // is applied (both are 0).
        if (theme == null) {
            return res.obtainAttributes(set, attrs);
        }

        return theme.obtainStyledAttributes(set, attrs, 0, 0);
    }

}
