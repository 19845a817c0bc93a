/*
 * Sets a window's status and navigation bar colors and icon appearance. applyWindowBarColors fills
 * missing overlay colors from the theme background and turns on edge-to-edge drawing when
 * lightBars is set. It then picks each bar's background and chooses the icon appearance from that
 * background or, for a transparent bar, from the overlay color behind it.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.Window;

import androidx.core.graphics.ColorUtils;
import androidx.core.view.WindowCompat;

import com.google.android.material.color.MaterialColors;

public class WindowBarColors {

    public static void applyWindowBarColors(Window window, boolean lightBars, Integer statusBarOverlay, Integer navBarOverlay) {
                // Zero counts as missing just as null does, so an overlay of Color.TRANSPARENT (0)
                // is replaced as well.
                boolean statusOverlayEmpty = null == statusBarOverlay || statusBarOverlay == 0;
        boolean navOverlayEmpty = null == navBarOverlay || navBarOverlay == 0;


        // Missing overlay colors fall back to the theme's background color.
        if (statusOverlayEmpty || navOverlayEmpty) {
            // Falls back to black when the theme does not resolve colorBackground.
            int windowBackground = MaterialColors.getColor(window.getContext(),
                    android.R.attr.colorBackground, Color.BLACK);
            if (statusOverlayEmpty) {
                statusBarOverlay = windowBackground;
            }
            if (navOverlayEmpty) {
                navBarOverlay = windowBackground;
            }
        }


        // With lightBars set, the window stops fitting system windows and content draws behind the
        // bars.
        WindowCompat.setDecorFitsSystemWindows(window, !lightBars);


        int statusBarBackground = getStatusBarColor(window.getContext(), lightBars);
        int navBarBackground = getNavigationBarColor(window.getContext(), lightBars);

                window.setStatusBarColor(statusBarBackground);
        window.setNavigationBarColor(navBarBackground);

                // For a transparent bar, the overlay's lightness decides the appearance.
                boolean isLightStatusBar = isLightBarColor(statusBarBackground, MaterialColors.isColorLight(statusBarOverlay));
        boolean isLightNavigationBar = isLightBarColor(navBarBackground, MaterialColors.isColorLight(navBarOverlay));

                setStatusBarLightIcons(window, isLightStatusBar);
        setNavigationBarLightIcons(window, isLightNavigationBar);
    }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static int getStatusBarColor(Context context, boolean lightBars) {
        if (lightBars) {
            return Color.TRANSPARENT;
        }
        // Uses the theme's statusBarColor, or black if that attribute does not resolve.
        return MaterialColors.getColor(context, android.R.attr.statusBarColor, Color.BLACK);
    }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static int getNavigationBarColor(Context context, boolean lightBars) {
        // Below API 27 the theme's navigation bar color is kept, at half alpha.
        if (lightBars && Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1) {
                        return ColorUtils.setAlphaComponent(MaterialColors.getColor(context, android.R.attr.navigationBarColor, Color.BLACK), 128);
        }

                // Because of the branch above, this transparent result is reached only on API 27
                // and up.
                if (lightBars) {
            return Color.TRANSPARENT;
        }
        return MaterialColors.getColor(context, android.R.attr.navigationBarColor, Color.BLACK);
    }

    public static boolean isLightBarColor(int lightBarColor, boolean isLightBackground) {
        // Example: a transparent bar over a white overlay gives isColorLight(0) false, since its
        // luminance is zero, but the second clause is true, so the result is true.
        return MaterialColors.isColorLight(lightBarColor)
                || lightBarColor == Color.TRANSPARENT && isLightBackground;
    }

    public static void setNavigationBarLightIcons(Window window, boolean lightIcons) {
        // true requests the light bar appearance, which draws dark navigation icons.
        WindowCompat.getInsetsController(window, window.getDecorView()).setAppearanceLightNavigationBars(lightIcons);
    }

    public static void setStatusBarLightIcons(Window window, boolean lightIcons) {
        // true requests the light bar appearance, which draws dark status icons.
        WindowCompat.getInsetsController(window, window.getDecorView()).setAppearanceLightStatusBars(lightIcons);
    }
}
