package unnamed;

import java.util.Locale;

/**
 * What LocaleListCompat asks of the locale list it wraps.
 */
public interface LocaleListInterface {

    Locale get(int index);

    boolean isEmpty();

    int size();

    String toLanguageTags();

    /**
     * The list object this wraps (the platform LocaleList).
     */
    Object getLocaleList();
}
