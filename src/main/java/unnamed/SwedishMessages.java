/*
 * Supplies Swedish user-interface texts as a lazily created singleton: the constructor fills the
 * inherited messages map with keyed strings for gateway, connection, certificate, authentication
 * and policy errors, and the actionLabels map with two action labels. getInstance uses
 * double-checked locking on lock, and instance is volatile, so a thread that sees it non-null also
 * sees the maps the constructor filled. Callers reach the object through the StringPairFormatter
 * type.
 */
package unnamed;

import java.util.HashMap;

public class SwedishMessages extends MessageBundle implements StringPairFormatter{
    /**
     * Assigned only inside the synchronized block, and only while it is still null.
     */
    public static volatile StringPairFormatter instance;
    public static final Object lock = new Object();

    public SwedishMessages() {
        // Each construction creates fresh maps, replacing whatever the inherited fields held;
        // every key here is distinct, so each put adds a new entry.
        this.messages = new HashMap<String, String>();
        // Keys are the lookup names used by callers; values are display strings kept exactly as
        // written, including any product names inside them.
        this.messages.put("gatewayBlocked", "Blockerad från Enterprise Gateway");
        this.messages.put("unknownErrorBody", "Okänt gatewayfel. Försök igen. Kontakta IT-administrationen för att få hjälp om problemet kvarstår.");
        this.messages.put("noEmailApps", "Inga mejlappar hittades");
        this.messages.put("disconnectedGateway", "Nedkopplad från Enterprise Gateway");
        this.messages.put("noAppFound", "Ingen applikation hittades för att utföra åtgärden");
        this.messages.put("error", "Fel");
        this.messages.put("genericBlock", "Åtkomst till applikationen blockerad.");
        this.messages.put("sslErrorBody", "Certifikatet som presenterades av servern är inte giltigt. MaaS360 kan inte garantera att du verkligen kommunicerar med");
        this.messages.put("clipboardBlocked", "Åtgärden är inte tillåten enligt företagets policy");
        this.messages.put("webpageNotAvailable", "Webbsidan är inte tillgänglig");
        this.messages.put("gatewayUnauthErrorBody", "Autentisering uppnådde en tidsgräns. Ange företagskreditiven för att autentisera igen.");
        this.messages.put("stateFailedTimestamp", "Det gick inte att autentisera användaren eftersom enhetstiden har ändrats. Korrigera enhetstiden och försök igen.");
        this.messages.put("sslUntrustedBody", "Den här webbsidan har blockerats enligt företagspolicy. Säkerhetscertifikatet som presenterades av webbplatsen är ogiltigt. Kontakta IT-administratören om du behöver hjälp.");
        this.messages.put("proxyErrorBody", "Proxyfel inträffade. Försök igen. Kontakta IT-administrationen för att få hjälp om problemet kvarstår.");
        this.messages.put("resourceTimeoutBody", "Det gick inte att nå intranätwebbplatsen. Försök igen. Kontakta IT-administrationen för att få hjälp om problemet kvarstår.");
        this.messages.put("sdk_activation_blocked", "Avinstallera skadliga appar");
        this.messages.put("email", "Mejl");
        this.messages.put("webpageLoadFailed", "Webbsidan kunde inte läsas in eftersom:");
        this.messages.put("certAuthFailed", "Enterprise Gateway-autentisering misslyckades");
        this.messages.put("connectedGateway", "Ansluten till Enterprise Gateway");
        this.messages.put("internalErrorBody", "Internt gatewayfel. Försök igen. Kontakta IT-administrationen för att få hjälp om problemet kvarstår.");
        this.messages.put("gatewayRequestTimedOut", "Tidsgränsen för begäran för Enterprise Gateway uppnåddes");
        this.messages.put("authText", "Autentisera med MaaS360-app");
        this.messages.put("certDownloadFailed", "Hämtningen av Enterprise Gateway-certifikatet misslyckades");
        this.messages.put("connectingGateway", "Ansluter till gateway");
        this.messages.put("gatewayTimeoutBody", "Det gick inte att nå Enterprise Gateway. Försök igen. Kontakta IT-administrationen för att få hjälp om problemet kvarstår.");
        this.messages.put("notifText", "Du har en ny avisering");
        this.messages.put("chooseApp", "Välj app");
        this.messages.put("unknownHostErrorBody", "Det gick inte att nå intranätwebbplatsen. Kontrollera om den angivna URL-adressen är giltig och försök igen. Kontakta IT-administrationen för att få hjälp om problemet kvarstår.");
        this.messages.put("print_restricted", "Utskrift är begränsat på enheten enligt företagspolicyn");
        this.messages.put("processing", "Bearbetar...");
        this.messages.put("need_permission", "Tillhandahåll telefonbehörighet");
        this.messages.put("connecting", "Ansluter...");
        this.messages.put("appSignFailBlock", "Åtkomst till applikationen är blockerad eftersom applikationssignerarens giltighet inte kan verifieras.");
        this.messages.put("unableToConnectGateway", "Det gick inte att ansluta till Enterprise Gateway");
        this.messages.put("authFail", "Autentiseringen misslyckades för Enterprise Gateway");
        this.messages.put("ntlmAuthFailure", "Autentisering pågår. Vänta...");
        // Action labels live in a separate map, so the same key could appear in both maps without
        // clashing.
        this.actionLabels = new HashMap<String, String>();
        this.actionLabels.put("web_search", "Webbsökning");
        this.actionLabels.put("share", "Dela med sig");
    }

    public static StringPairFormatter getInstance() {
        // The unlocked check avoids locking once the instance exists; the second check, under
        // lock, stops two threads that both saw null from each building one.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new SwedishMessages();
                }
            }
        }
        // Every caller after creation receives the same object and therefore the same maps.
        return instance;
    }
}
