package unnamed;

/**
 * Style resource ids, taken from the generated R class.
 */
public final class StyleIds {
    public static final int Maas360PermissionBaseMaterialUITheme = R.style.Maas360PermissionBaseMaterialUITheme;
}
