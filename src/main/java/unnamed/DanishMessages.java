/*
 * Supplies the Danish user-facing texts as a lazily created, process-wide singleton. The
 * constructor fills two string maps: one holds messages for gateway, certificate, policy-block and
 * connection states, and the other holds action labels. getInstance builds the single instance on
 * its first call, under a lock.
 */
package unnamed;

import java.util.HashMap;

/**
 * Lookup behaviour comes from MessageBundle; this class contributes only the map contents and the
 * singleton accessor.
 */
public class DanishMessages extends MessageBundle implements StringResources2 {
    /**
     * volatile so that a thread reading a non-null instance without taking the lock also sees the
     * maps the constructor filled; without it, the double-checked pattern could expose a partly
     * built object.
     */
    public static volatile StringResources2 instance = null;
    /**
     * Dedicated monitor for the creation step, so only code that reads this field can contend for
     * it.
     */
    public static final Object lock = new Object();

    /**
     * Each construction allocates fresh maps, so building a second instance outside getInstance
     * duplicates every string instead of sharing them.
     */
    public DanishMessages() {
        // Keys are the identifiers callers look up; for a key missing here, HashMap.get returns
        // null.
        messages = new HashMap<String, String>();
        messages.put("gatewayBlocked", "Blokeret i forhold til Enterprise Gateway");
        messages.put("unknownErrorBody",
                "Ukendt gateway-fejl. Pr\u00f8v igen. Kontakt administratoren, hvis problemet forts\u00e6tter.");
        messages.put("noEmailApps", "Der ikke fundet nogen e-mail-apps");
        messages.put("disconnectedGateway",
                "Forbindelse afbrudt til Enterprise Gateway");
        messages.put("noAppFound",
                "Der er ikke fundet nogen applikation, der kan udf\u00f8re denne handling");
        messages.put("error", "Fejl");
        messages.put("genericBlock", "Adgang til applikationen er blokeret.");
        messages.put(
                "sslErrorBody",
                "Det certifikat, der er angivet af serveren, er ikke gyldigt. MaaS360 kan ikke garantere, at du faktisk kommunikerer med");
        messages.put("clipboardBlocked",
                "Denne handling er ikke tilladt i henhold til virksomhedspolitikken");
        messages.put("webpageNotAvailable", "Websiden er ikke tilg\u00e6ngelig");
        messages.put(
                "gatewayUnauthErrorBody",
                "Tidsfrist for godkendelse er udl\u00f8bet. Indtast virksomhedens legitimationsoplysninger for at validere igen.");
        messages.put(
                "stateFailedTimestamp",
                "Kan ikke validere brugeren, da enhedens tid er blevet \u00e6ndret. Ret enhedstiden, og pr\u00f8v igen.");
        messages.put(
                "sslUntrustedBody",
                "Denne webside er blokeret i henhold til virksomhedspolitikken. Det sikkerhedscertifikat, der er angivet af serveren, er ikke gyldigt. Kontakt IT-administratoren for at f\u00e5 yderligere hj\u00e6lp.");
        messages.put("proxyErrorBody",
              "Der er opst\u00e5et en proxyfejl. Pr\u00f8v igen. Kontakt administratoren, hvis problemet forts\u00e6tter.");
        messages.put(
                "resourceTimeoutBody",
                "Kan ikke oprette forbindelse til Intranet-webstedet. Pr\u00f8v igen. Kontakt administratoren, hvis problemet forts\u00e6tter.");
        // Key spelling is mixed between camelCase and snake_case, and HashMap keys match exactly,
        // so each lookup must use the spelling shown.
        messages.put("sdk_activation_blocked", "Fjern installation af malware-apps");
        messages.put("email", "E-mail");
        messages.put("webpageLoadFailed",
              "Websiden kunne ikke indl\u00e6ses, fordi:");
        messages.put("certAuthFailed",
                "Enterprise Gateway-godkendelse er ikke udf\u00f8rt");
        messages.put("connectedGateway",
                "Forbindelse oprettet til Enterprise Gateway");
        messages.put(
                "internalErrorBody",
                "Intern gateway-fejl. Pr\u00f8v igen. Kontakt administratoren, hvis problemet forts\u00e6tter.");
        messages.put("gatewayRequestTimedOut",
                "Tidsfrist udl\u00f8bet vedr. Enterprise Gateway");
        messages.put("authText", "Valid\u00e9r med MaaS360-app");
        messages.put("certDownloadFailed",
                "Fejl under download af Enterprise Gateway-certifikat");
        messages.put("connectingGateway", "Opretter forbindelse til Gateway");
        messages.put(
                "gatewayTimeoutBody",
                "Kan ikke oprette forbindelse til Enterprise Gateway. Pr\u00f8v igen. Kontakt administratoren, hvis problemet forts\u00e6tter.");
        messages.put("notifText", "Du har en ny notifikation");
        messages.put("chooseApp", "V\u00e6lg app");
        messages.put(
                "unknownHostErrorBody",
                "Kan ikke oprette forbindelse til Intranet-webstedet. Kontroll\u00e9r, om den angivne URL er gyldig, og pr\u00f8v igen. Kontakt administratoren, hvis problemet forts\u00e6tter.");
        messages.put("print_restricted",
              "I henhold til virksomhedspolitikken er udskrivning begr\u00e6nset p\u00e5 denne enhed");
        messages.put("processing", "Behandler...");
        messages.put("need_permission", "Angiv telefoni-tilladelse");
        messages.put("connecting", "Opretter forbindelse...");
        messages.put(
                "appSignFailBlock",
                "Adgangen til denne applikation er blokeret, da app-signerens gyldighed ikke kan verificeres.");
        messages.put("unableToConnectGateway",
                "Kan ikke oprette forbindelse til Enterprise Gateway");
        messages.put("authFail", "Validering ikke udf\u00f8rt for Enterprise Gateway");
        messages.put("ntlmAuthFailure", "Validering i gang. Vent...");

        // Action labels live in a separate map, so a key such as share is looked up there and not
        // among the messages.
        actionLabels = new HashMap<String, String>();
        actionLabels.put("web_search", "Webs\u00f8gning");
        actionLabels.put("share", "Del");
    }

    /**
     * The first null check skips the lock once the instance exists; the second check, inside the
     * lock, stops two threads that both saw null from each building an instance.
     */
    public static StringResources2 getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new DanishMessages();
                }
            }
        }
        return instance;
    }
}
