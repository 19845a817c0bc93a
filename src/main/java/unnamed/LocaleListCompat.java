/*
 * Wraps an android.os.LocaleList behind LocaleListInterface. Static factories build instances from
 * locales or from comma-separated language tags, and the instance methods delegate to impl.
 * PseudoLocaleHelper compares locales, never matching the two pseudo-locales against other locales
 * of the same language.
 */
package unnamed;

import android.os.LocaleList;

import java.util.Locale;

public final class LocaleListCompat {

    public final LocaleListInterface impl;
    /**
     * Built once, when the class loads, from zero locales. getEmpty and forLanguageTags with null
     * or "" hand back this one shared instance.
     */
    public static final LocaleListCompat EMPTY = forLocales();



    public static class PseudoLocaleHelper {

        /**
         * Matched with equals, so only the exact language and country pairs en-XA and ar-XB count
         * as pseudo.
         */
        public static final Locale[] PSEUDO_LOCALES = new Locale[]{
                new Locale("en", "XA"), new Locale("ar", "XB")};

        public static Locale forLanguageTag(String locale) {
            return Locale.forLanguageTag(locale);
        }

        public static boolean isPseudoLocale(Locale locale) {
            for (Locale pseudo : PSEUDO_LOCALES) {
                if (pseudo.equals(locale)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * The comparison is not symmetric. "en" against "en_GB" gives true, because the first
         * locale has no country. "en_GB" against "en" gives false, and "en_US" against "en_GB"
         * also gives false.
         */
        public static boolean isSameLocale(Locale locale1, Locale locale2) {
            if (locale1.equals(locale2)) {
                return true;
            }
            // Different locales. Now we need to check if the given locale is a pseudo locale. Early
            // return false if the languages are different.
            if (!locale1.getLanguage().equals(locale2.getLanguage())) {
                return false;
            }
            // The two locales has the same language. Return false if either of them is a pseudo
            // locale.
            //noinspection SimplifiableIfStatement
            if (isPseudoLocale(locale1) || isPseudoLocale(locale2)) {
                return false;
            }
            // The language is the same. Compare the scripts, or the countries when there is no script.
            String script1 = locale1.getScript();
            if (script1.isEmpty()) {
                String country1 = locale1.getCountry();
                return country1.isEmpty() || country1.equals(locale2.getCountry());
            }
            String script2 = locale2.getScript();
            return script1.equals(script2);
        }
    }

    public LocaleListCompat(LocaleListInterface impl) {
        this.impl = impl;
    }


    public Locale get(int index) {
        return impl.get(index);
    }


    public boolean isEmpty() {
        return impl.isEmpty();
    }


    @Override
    public boolean equals(Object other) {
        // equals and hashCode both defer to impl, which keeps the two consistent.
        return (other instanceof LocaleListCompat)
               && impl.equals(((LocaleListCompat) other).impl);
    }


    public int size() {
        return impl.size();
    }


    public String toLanguageTags() {
        return impl.toLanguageTags();
    }


    @Override
    public String toString() {
        return impl.toString();
    }


    
    public static LocaleListCompat forLocales(Locale... localeList){
        return wrap(LocaleListPlatformApi.toPlatformLocales(localeList));
    }
    
    public static LocaleListCompat forLanguageTags(String list) {
        if (list == null || list.isEmpty()) {
            return getEmpty();
        }
        // A limit of -1 keeps trailing empty strings, so "en,fr," yields three tags. Tags are not
        // trimmed before conversion.
        final String[] tags = list.split(",", -1);
        final Locale[] localeList = new Locale[tags.length];
        for (int i = 0; i < localeList.length; i++) {
            localeList[i] = PseudoLocaleHelper.forLanguageTag(tags[i]);
        }
        return forLocales(localeList);
    }

    
    public static LocaleListCompat getEmpty() {
        return EMPTY;
    }

   
    @Override
    public int hashCode() {
        return impl.hashCode();
    }

   
	public static LocaleListCompat wrap(LocaleList localeList) {
        return new LocaleListCompat(new LocaleListPlatformWrapper(localeList));
    }

   
	/**
	 * Returns impl's underlying list typed as Object.
	 */
	public Object unwrap() {
        return impl.getLocaleList();
    }

    /**
     * Thin static passthroughs to android.os.LocaleList.
     */
    public static class LocaleListPlatformApi {

        public static LocaleList toPlatformLocales(Locale... locales) {
            return new LocaleList(locales);
        }

        public static LocaleList getAdjustedDefault() {
            return LocaleList.getAdjustedDefault();
        }

        public static LocaleList getDefault() {
            return LocaleList.getDefault();
        }
    }
}
