/*
 * Supplies Polish texts for gateway, network, SSL, policy and app-chooser messages plus two UI
 * labels, keyed by the same string keys the base MessageBundle is looked up with. The constructor
 * fills the inherited messages and labels maps, and getInstance hands out one shared instance
 * created lazily under a lock.
 */
package unnamed;

import java.util.HashMap;

/**
 * Holds data only; lookup behaviour comes from MessageBundle, and callers see the instance through
 * the StringPairFormatter interface.
 */
public class PolishStringTable extends MessageBundle implements StringPairFormatter {

    /**
     * The Static Instance.
     */
    public static volatile StringPairFormatter instance;

    /**
     * The Sync Object.
     */
    public static final Object lock = new Object();

    /**
     * Constructor for PolishStringTable.
     */
    public PolishStringTable() {
        // Each construction replaces the inherited map with a fresh HashMap, so only the entries
        // put below are present; putting a key twice would keep the later text.
        messages = new HashMap<String, String>();

        messages.put("gatewayBlocked", "Zablokowano dostęp do Enterprise Gateway");
        messages.put("unknownErrorBody", "Nieznany błąd bramy. Spróbuj ponownie. Jeśli problem będzie się powtarzał, skontaktuj się z administratorem IT w celu uzyskania pomocy.");
        messages.put("noEmailApps", "Nie znaleziono aplikacji poczty elektronicznej");
        messages.put("disconnectedGateway", "Rozłączono połączenie z Enterprise Gateway");
        messages.put("noAppFound", "Nie znaleziono aplikacji do wykonania tego działania");
        messages.put("error", "Błąd");
        messages.put("genericBlock", "Dostęp do aplikacji został zablokowany.");
        messages.put("sslErrorBody", "Certyfikat przedstawiony przez serwer jest niepoprawny. System MaaS360 nie może zagwarantować, że połączenie zostało nawiązane faktycznie z serwisem");
        messages.put("clipboardBlocked", "Zasady korporacyjne nie zezwalają na wykonywanie tego działania");
        messages.put("webpageNotAvailable", "Strona WWW jest niedostępna");
        messages.put("gatewayUnauthErrorBody", "Przekroczenie limitu czasu uwierzytelniania. Wpisz korporacyjne dane uwierzytelniające, aby ponowić uwierzytelnianie.");
        messages.put("stateFailedTimestamp", "Nie można uwierzytelnić użytkownika, ponieważ zmodyfikowano czas urządzenia. Popraw czas urządzenia i ponów próbę.");
        messages.put("sslUntrustedBody", "Ta strona WWW została zablokowana zgodnie z zasadami korporacyjnymi. Certyfikat bezpieczeństwa przedstawiony przez serwis WWW jest niepoprawny. Skontaktuj się z administratorem IT w celu uzyskania dodatkowej pomocy.");
        messages.put("proxyErrorBody", "Wystąpił błąd proxy. Spróbuj ponownie. Jeśli problem będzie się powtarzał, skontaktuj się z administratorem IT w celu uzyskania pomocy.");
        messages.put("resourceTimeoutBody", "Nie można uzyskać dostępu do intranetowego serwisu WWW. Spróbuj ponownie. Jeśli problem będzie się powtarzał, skontaktuj się z administratorem IT w celu uzyskania pomocy.");
        messages.put("sdk_activation_blocked", "Deinstalacja szkodliwych aplikacji");
        messages.put("email", "E-mail");
        messages.put("webpageLoadFailed", "Nie można załadować strony WWW z następującego powodu:");
        messages.put("certAuthFailed", "Nie powiodło się uwierzytelnianie Enterprise Gateway");
        messages.put("connectedGateway", "Nawiązano połączenie z Enterprise Gateway");
        messages.put("internalErrorBody", "Wewnętrzny błąd bramy. Spróbuj ponownie. Jeśli problem będzie się powtarzał, skontaktuj się z administratorem IT w celu uzyskania pomocy.");
        messages.put("gatewayRequestTimedOut", "Przekroczono limit czasu żądania dla Enterprise Gateway");
        messages.put("authText", "Uwierzytelnij z użyciem aplikacji MaaS360");
        messages.put("certDownloadFailed", "Nie powiodło się pobieranie certyfikatu Enterprise Gateway");
        messages.put("connectingGateway", "Nawiązywanie połączenia z bramą");
        messages.put("gatewayTimeoutBody", "Nie można uzyskać dostępu do Enterprise Gateway. Spróbuj ponownie. Jeśli problem będzie się powtarzał, skontaktuj się z administratorem IT w celu uzyskania pomocy.");
        messages.put("notifText", "Masz nowe powiadomienie");
        messages.put("chooseApp", "Wybierz aplikację");
        messages.put("unknownHostErrorBody", "Nie można uzyskać dostępu do intranetowego serwisu WWW. Sprawdź, czy podany adres URL jest poprawny, a następnie ponów próbę. Jeśli problem będzie się powtarzał, skontaktuj się z administratorem IT w celu uzyskania pomocy.");
        messages.put("print_restricted", "Zgodnie z zasadami korporacyjnymi drukowanie na tym urządzeniu jest ograniczone");
        messages.put("processing", "Przetwarzanie...");
        messages.put("need_permission", "Nadaj uprawnienie do połączenia telefonicznego");
        messages.put("connecting", "Łączenie...");
        messages.put("appSignFailBlock", "Dostęp do tej aplikacji jest zablokowany, ponieważ nie można sprawdzić ważności osoby podpisującej aplikację.");
        messages.put("unableToConnectGateway", "Nie można nawiązać połączenia z Enterprise Gateway");
        messages.put("authFail", "Niepowodzenie uwierzytelnienia dla Enterprise Gateway");
        messages.put("ntlmAuthFailure", "Uwierzytelnianie w toku. Proszę czekać...");

        // Labels live in a separate map from messages, so a key in one is not found through the
        // other.
        labels = new HashMap<String, String>();

        labels.put("web_search", "Wyszukiwarka");
        labels.put("share", "Udostępnij");
    }

    /**
     * Get an instance of this object.
     *
     * @return Instance of this class.
     */
    public static StringPairFormatter getInstance() {
        // Double-checked locking: the unlocked read skips the lock once the instance exists, and
        // volatile makes a fully built table visible to other threads.
        if (instance == null) {
            synchronized (lock) {
                // Re-checked inside the lock so that two threads racing past the first check still
                // create only one table.
                if (instance == null) {
                    instance = new PolishStringTable();
                }
            }
        }
        // The return type is the interface, so callers get the same shared object on every call
        // after the first.
        return instance;
    }
}
