/*
 * The locale is read again on every call and nothing is cached, so each translate or
 * translateAlternate call resolves the table afresh. If the default locale changes while the
 * program runs, the next call picks up the new language. Each table comes from its class's
 * getInstance.
 */
package unnamed;

import java.util.Locale;

/**
 * Picks the string table that matches the default locale's language.
 */
public class LocalizedStrings {

	public static StringPairFormatter forCurrentLocale() {

		// Only the ISO language code is compared, so region variants such as pt_BR and pt_PT share
		// one table. Any language not listed, or an empty code, keeps DefaultTranslations.
		String language = Locale.getDefault().getLanguage();
		StringPairFormatter stringPairFormatter =
			DefaultTranslations.getInstance();

		if ("cs".equals(language)) {
			stringPairFormatter = CzechMessages.getInstance();
		} else if ("da".equals(language)) {
			stringPairFormatter = DanishMessages.getInstance();
		} else if ("de".equals(language)) {
			stringPairFormatter = GermanTranslations.getInstance();
		} else if ("es".equals(language)) {
			stringPairFormatter = SpanishTranslations.getInstance();
		} else if ("fr".equals(language)) {
			stringPairFormatter = FrenchStrings.getInstance();
		} else if ("hu".equals(language)) {
			stringPairFormatter = HungarianTranslations.getInstance();
		} else if ("it".equals(language)) {
			stringPairFormatter = ItalianTranslations.getInstance();
		} else if ("ja".equals(language)) {
			stringPairFormatter = JapaneseTranslations.getInstance();
		} else if ("ko".equals(language)) {
			stringPairFormatter = LocalizedMessages.getInstance();
		} else if ("nb".equals(language)) {
			stringPairFormatter = NorwegianTranslations.getInstance();
		} else if ("nl".equals(language)) {
			stringPairFormatter = DutchTranslations.getInstance();
		} else if ("pl".equals(language)) {
			stringPairFormatter = PolishStringTable.getInstance();
		} else if ("pt".equals(language)) {
			stringPairFormatter = PortugueseTranslations.getInstance();
		} else if ("ru".equals(language)) {
			stringPairFormatter = RussianTranslations.getInstance();
		} else if ("sv".equals(language)) {
			stringPairFormatter = SwedishMessages.getInstance();
		} else if ("tr".equals(language)) {
			stringPairFormatter = TurkishTranslations.getInstance();
		} else if ("zh".equals(language)) {
			// "Hant" marks the Traditional Chinese script
			// Without a script part, Taiwan and Hong Kong default to Traditional Chinese
			Locale locale = Locale.getDefault();
			// An explicit script decides first: zh_TW_#Hant contains "Hant" and gets Traditional,
			// while zh_Hans_TW has a non-empty script and falls to Simplified. With no script,
			// zh_TW and zh_HK get Traditional and zh_CN gets Simplified.
			if (locale.toString().contains("Hant") || (locale.getScript().isEmpty()
					&& ("TW".equals(locale.getCountry()) || "HK".equals(locale.getCountry())))) {
				stringPairFormatter = TraditionalChineseTranslations.getInstance();
			} else {
				stringPairFormatter = SimplifiedChineseTranslations.getInstance();
			}
		}

		return stringPairFormatter;
	}

	/**
	 * Both helpers resolve the table at call time and then delegate to it with the same message
	 * and argument.
	 */
	public static String translate(String message, String argument) {
		return forCurrentLocale().translate(message, argument);
	}

	public static String translateAlternate(String message, String argument) {
		return forCurrentLocale().translateAlternate(message, argument);
	}
}
