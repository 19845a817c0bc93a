/*
 * Holds French text for user-facing messages in two inherited maps keyed by string identifiers.
 * The first map covers progress, gateway, authentication, certificate, web page and policy
 * messages, and the second only the share and web search labels. getInstance creates one shared
 * instance lazily with double-checked locking on a dedicated lock object. The volatile instance
 * field lets other threads see a fully built object.
 */
package unnamed;

import java.util.HashMap;

public class FrenchStrings extends StringResourceBase implements StringResources2
{

    /**
     * Volatile so that a thread reading a non-null value in the unlocked check also sees the maps
     * the constructor filled.
     */
    public static volatile StringResources2 instance;
    /**
     * Dedicated monitor for creating the instance, so getInstance does not lock on the class
     * object.
     */
    public static final Object lock = new Object();

    public FrenchStrings() {
        super();
        // A fresh map is assigned, so after construction a holds exactly the entries put below.
        // The keys are lookup identifiers and the values are the French text.
        this.a = new HashMap<>();
        this.a.put("processing", "Traitement en cours...");
        this.a.put("error", "Erreur");
        this.a.put("connecting", "Connexion...");
        this.a.put("genericBlock", "Accédez à l'application bloquée.");
        this.a.put("clipboardBlocked", "La politique d'entreprise n'autorise pas cette action");
        this.a.put("print_restricted", "Conformément à votre politique d'entreprise, l'impression est limitée sur l'appareil");
        this.a.put("gatewayBlocked", "Accès bloqué à la passerelle d'entreprise");
        this.a.put("ntlmAuthFailure", "Authentification en cours. Veuillez patienter...");
        this.a.put("certAuthFailed", "Echec d'authentification de la passerelle d'entreprise");
        this.a.put("gatewayUnauthErrorBody", "Délai d'attente dépassé pour l'authentification. Entrez vos informations d'authentification d'entreprise pour vous ré-authentifier.");
        this.a.put("gatewayRequestTimedOut", "Délai d'attente de la demande dépassé pour la passerelle d'entreprise");
        this.a.put("gatewayTimeoutBody", "Impossible d'atteindre la passerelle d'entreprise. Réessayez. Si le problème persiste, contactez votre administrateur système pour obtenir de l'aide.");
        this.a.put("unknownHostErrorBody", "Impossible d'atteindre le site Web intranet. Vérifiez si l'URL spécifiée est valide et réessayez. Si le problème persiste, contactez votre administrateur système pour obtenir de l'aide.");
        this.a.put("proxyErrorBody", "Une erreur de proxy s'est produite. Réessayez. Si le problème persiste, contactez votre administrateur système pour obtenir de l'aide.");
        this.a.put("sslErrorBody", "Le certificat présenté par le serveur n'est pas valide. MaaS360 ne peut pas garantir que vous communiquez effectivement avec.");
        this.a.put("unknownErrorBody", "Erreur de passerelle inconnue. Réessayez. Si le problème persiste, contactez votre administrateur système pour obtenir de l'aide.");
        this.a.put("internalErrorBody", "Erreur interne de passerelle. Réessayez. Si le problème persiste, contactez votre administrateur système pour obtenir de l'aide.");
        this.a.put("resourceTimeoutBody", "Impossible d'atteindre le site Web intranet. Réessayez. Si le problème persiste, contactez votre administrateur système pour obtenir de l'aide.");
        this.a.put("connectedGateway", "Connecté à la passerelle d'entreprise");
        this.a.put("connectingGateway", "Connexion à la passerelle");
        this.a.put("chooseApp", "Choisir une application");
        this.a.put("noAppFound", "Aucune application trouvée pour exécuter cette action");
        this.a.put("disconnectedGateway", "Déconnecté de la passerelle d'entreprise");
        this.a.put("appSignFailBlock", "L'accès à cette application est bloqué car la validité du signataire de l'application ne peut pas être vérifiée.");
        this.a.put("unableToConnectGateway", "Impossible de se connecter à la passerelle d'entreprise");
        this.a.put("authFail", "Echec d'authentification pour la passerelle d'entreprise");
        this.a.put("certDownloadFailed", "Echec de téléchargement du certificat de la passerelle d'entreprise");
        this.a.put("authText", "S'authentifier avec l'appli MaaS360");
        this.a.put("notifText", "Vous avez une nouvelle notification");
        this.a.put("sdk_activation_blocked", "Désinstallation des logiciels malveillants");
        this.a.put("webpageLoadFailed", "Impossible de charger la page Web. Motif :");
        this.a.put("sslUntrustedBody", "Cette page Web a été bloquée conformément à la politique d'entreprise. Le certificat de sécurité présenté par le site Web n'est pas valide. Contactez votre administrateur système pour obtenir une assistance.");
        this.a.put("webpageNotAvailable", "Page Web non disponible.");
        this.a.put("stateFailedTimestamp", "Impossible d'authentifier l'utilisateur car l'heure de l'appareil a été modifiée. Corrigez l'heure puis réessayez.");
        this.a.put("email", "Courrier");
        this.a.put("need_permission", "Fournit les droits de téléphone");
        this.a.put("noEmailApps", "Aucune appli de messagerie trouvée");
        // b is likewise replaced with a fresh map, holding only the two labels that follow.
        b = new HashMap<>();
        b.put("share", "Partager");
        b.put("web_search", "Recherche Web");
    }

    /**
     * Creates the shared instance on the first call. Later calls return the same object without
     * taking the lock.
     */
    public static StringResources2 getInstance()
    {
        // Fast path: once the field is set, the instance is returned without entering the lock.
        if (instance == null) {
            synchronized (lock)
            {
                // Rechecked under the lock because another thread may have created the instance
                // between the first check and acquiring the lock. Without this check two objects
                // could be built.
                if(instance == null)
                {
                    instance = new FrenchStrings();
                }
            }
        }
        return instance;
    }
}
