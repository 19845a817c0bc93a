/*
 * Supplies Czech user-facing text through one shared, lazily created instance. The constructor
 * fills two inherited maps keyed by string ids: messages holds gateway connection states, error
 * and block notices and progress texts, and labels holds two action captions. getInstance builds
 * the object on first use with double-checked locking, so later callers get the same populated
 * maps without taking the lock.
 */
package unnamed;

import java.util.HashMap;

public class CzechMessages extends StringResourceBase implements StringResources2 {
    /**
     * volatile gives the write in getInstance a happens-before edge, so a thread that sees a
     * non-null value through the unlocked first check also sees the fully populated maps.
     */
    public static volatile StringResources2 instance;
    /**
     * Monitor held only while the instance is being created.
     */
    public static final Object lock = new Object();

    /**
     * Each key must match the id callers look up; a key put twice would keep only the later value,
     * since HashMap replaces it.
     */
    public CzechMessages() {
        this.messages = new HashMap<String, String>();
        this.messages.put("gatewayBlocked", "Blokováno od brány Enterprise Gateway");
        this.messages.put("unknownErrorBody", "Neznámá chyba brány. Zkuste to znovu. Pokud problém trvá, požádejte o podporu administrátora IT.");
        this.messages.put("noEmailApps", "Nenalezeny žádné e-mailové aplikace");
        this.messages.put("disconnectedGateway", "Odpojeno od brány Enterprise Gateway");
        this.messages.put("noAppFound", "K provedení této akce nebyla nalezena žádná aplikace");
        this.messages.put("error", "Chyba");
        this.messages.put("genericBlock", "Přístup k aplikaci je blokován.");
        this.messages.put("sslErrorBody", "Certifikát představený serverem je neplatný. Produkt MaaS360 nemůže zaručit, že skutečně komunikujete s");
        this.messages.put("clipboardBlocked", "Tato akce není dle podnikových zásad povolena");
        this.messages.put("webpageNotAvailable", "Webová stránka není k dispozici");
        this.messages.put("gatewayUnauthErrorBody", "Časový limit pro ověření uplynul. K opětovnému ověření zadejte podniková pověření.");
        this.messages.put("stateFailedTimestamp", "Uživatele nelze ověřit, protože byl změněn čas zařízení. Opravte čas zařízení a zkuste to znovu.");
        this.messages.put("sslUntrustedBody", "Tato stránka byla zablokována na základě podnikové zásady. Bezpečnostní certifikát představený webovým serverem je neplatný. Kontaktujte administraci IT kvůli další podpoře.");
        this.messages.put("proxyErrorBody", "Došlo k chybě na serveru proxy. Zkuste to znovu. Pokud problém trvá, požádejte o podporu administrátora IT.");
        this.messages.put("resourceTimeoutBody", "Intranetový web není dosažitelný. Zkuste to znovu. Pokud problém trvá, požádejte o podporu administrátora IT.");
        this.messages.put("sdk_activation_blocked", "Odinstalovat aplikace s malwarem");
        this.messages.put("email", "E-mail");
        this.messages.put("webpageLoadFailed", "Tato webová stránka nebyla načtena, protože:");
        this.messages.put("certAuthFailed", "Ověření brány Enterprise Gateway se nezdařilo");
        this.messages.put("connectedGateway", "Připojeno k bráně Enterprise Gateway");
        this.messages.put("internalErrorBody", "Vnitřní chyba brány. Zkuste to znovu. Pokud problém trvá, požádejte o podporu administrátora IT.");
        this.messages.put("gatewayRequestTimedOut", "Požadavek vypršel pro bránu Enterprise Gateway");
        this.messages.put("authText", "Ověřit identitu v aplikaci MaaS360");
        this.messages.put("certDownloadFailed", "Stažení certifikátu brány Enterprise Gateway se nezdařilo");
        this.messages.put("connectingGateway", "Připojování k bráně");
        this.messages.put("gatewayTimeoutBody", "Brána Enterprise Gateway není dosažitelná. Zkuste to znovu. Pokud problém trvá, požádejte o podporu administrátora IT.");
        this.messages.put("notifText", "Máte nové upozornění");
        this.messages.put("chooseApp", "Zvolte aplikaci");
        this.messages.put("unknownHostErrorBody", "Intranetový web není dosažitelný. Zkontrolujte, zda je uvedená adresa URL správná, a zkuste to znovu. Pokud problém trvá, požádejte o podporu administrátora IT.");
        this.messages.put("print_restricted", "Dle podnikové zásady je na zařízení zakázán tisk");
        this.messages.put("processing", "Zpracování...");
        this.messages.put("need_permission", "Poskytněte oprávnění telefonie");
        this.messages.put("connecting", "Připojování...");
        this.messages.put("appSignFailBlock", "Přístup k této aplikaci je blokovaný, protože nelze ověřit platnost osoby, která podepsala aplikaci.");
        this.messages.put("unableToConnectGateway", "Nelze se připojit k bráně Enterprise Gateway");
        this.messages.put("authFail", "Ověření selhalo pro bránu Enterprise Gateway");
        this.messages.put("ntlmAuthFailure", "Probíhá ověření. Čekejte, prosím...");
        // Action captions go in their own map rather than in messages, so a lookup has to use the
        // matching map.
        this.labels = new HashMap<String, String>();
        this.labels.put("web_search", "Vyhledat na webu");
        this.labels.put("share", "Sdílet");
    }

    public static StringResources2 getInstance() {
        // Fast path: once the instance is set it is returned without locking.
        if (CzechMessages.instance == null) {
            synchronized (CzechMessages.lock) {
                // Checked again under the lock because another thread may have created the
                // instance between the first check and acquiring the lock; without it two objects
                // could be built.
                if (CzechMessages.instance == null) {
                    CzechMessages.instance = new CzechMessages();
                }
            }
        }
        return CzechMessages.instance;
    }
}
