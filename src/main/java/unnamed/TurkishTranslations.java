/*
 * Supplies Turkish user interface text as a lazily created, process-wide formatter. The
 * constructor fills two maps taken from the base bundle. strings holds message ids for gateway
 * connection states, gateway and network error bodies, certificate and authentication failures,
 * policy blocks, email, printing and app chooser prompts. pairs holds two labels, one for web
 * search and one for sharing. getInstance uses double-checked locking on a dedicated lock object,
 * so concurrent first calls still build only one instance. Every entry is added in the
 * constructor, so the returned object has all its text ready when getInstance returns.
 */
package unnamed;

import java.util.HashMap;

public class TurkishTranslations extends MessageBundle implements StringPairFormatter {
    /**
     * volatile makes the instance written inside the lock visible fully built to threads that take
     * the unlocked fast path.
     */
    public static volatile StringPairFormatter instance = null;
    public static final Object lock = new Object();

    public TurkishTranslations() {
        // Both maps are assigned here before any put, so every entry below goes into the maps this
        // object owns.
        this.strings = new HashMap<String, String>();
        this.pairs = new HashMap<String, String>();
        // Keys must match the ids that callers look up, since each value is reached only through
        // its key string.
        this.strings.put("gatewayBlocked", "Enterprise Gateway'den engellendi");
        this.strings.put("unknownErrorBody", "Bilinmeyen Ağ Geçidi Hatası. Yeniden deneyin. Sorun devam ederse yardım için BT yönetiminizle iletişim kurun.");
        this.strings.put("noEmailApps", "E-posta uygulaması bulunamadı");
        this.strings.put("disconnectedGateway", "Enterprise Gateway bağlantısı kesildi");
        this.strings.put("noAppFound", "Bu işlemi gerçekleştirecek uygulama bulunamadı");
        this.strings.put("error", "Hata");
        this.strings.put("genericBlock", "Uygulamaya erişim engellendi.");
        this.strings.put("sslErrorBody", "Sunucunun gösterdiği sertifika geçerli değil. MaaS360, bu bilgilerle iletişim kurduğunuzu garanti edemiyor");
        this.strings.put("clipboardBlocked", "Kurumsal ilkeye göre bu işleme izin verilmiyor");
        this.strings.put("webpageNotAvailable", "Web sayfası kullanılamıyor");
        this.strings.put("gatewayUnauthErrorBody", "Kimlik Doğrulama Zaman Aşımına Uğradı. Yeniden kimlik doğrulamak için Kurumsal kimlik bilgilerinizi girin.");
        // This entry covers the gateway state in which authentication fails because the device
        // clock was changed, and it asks the user to correct the clock and retry.
        this.strings.put("stateFailedTimestamp", "Aygıt saati değiştirildiğinden kullanıcı kimliği doğrulanamadı. Aygıt saatini düzeltin ve yeniden deneyin.");
        this.strings.put("sslUntrustedBody", "Kurumsal ilke uyarınca, bu web sayfası engellendi. Web sitesinin gösterdiği güvenlik sertifikası geçerli değil. Lütfen daha fazla yardım için BT yönetiminizle iletişim kurun.");
        this.strings.put("proxyErrorBody", "Yetkili sunucu hatası oluştu. Yeniden deneyin. Sorun devam ederse yardım için BT yönetiminizle iletişim kurun.");
        this.strings.put("resourceTimeoutBody", "İntranet web sitesine erişilemiyor. Yeniden deneyin. Sorun devam ederse yardım için BT yönetiminizle iletişim kurun.");
        this.strings.put("sdk_activation_blocked", "Kötü Amaçlı Uygulamaları Kaldır");
        this.strings.put("email", "E-posta");
        this.strings.put("webpageLoadFailed", "Web sayfası yüklenemedi. Nedeni:");
        this.strings.put("certAuthFailed", "Enterprise Gateway kimlik doğrulaması başarısız oldu");
        this.strings.put("connectedGateway", "Enterprise Gateway'e bağlanıldı");
        this.strings.put("internalErrorBody", "İç Ağ Geçidi Hatası. Yeniden deneyin. Sorun devam ederse yardım için BT yönetiminizle iletişim kurun.");
        this.strings.put("gatewayRequestTimedOut", "Enterprise Gateway için istek zaman aşımına uğradı");
        this.strings.put("authText", "MaaS360 uygulaması için kimliğinizi doğrulayın");
        this.strings.put("certDownloadFailed", "Enterprise Gateway sertifikası karşıdan yüklenemedi");
        this.strings.put("connectingGateway", "Gateway'e bağlanılıyor");
        this.strings.put("gatewayTimeoutBody", "Enterprise Gateway'e erişilemiyor. Yeniden deneyin. Sorun devam ederse yardım için BT yönetiminizle iletişim kurun.");
        this.strings.put("notifText", "Yeni bir bildiriminiz var");
        this.strings.put("chooseApp", "Uygulama Seç");
        this.strings.put("unknownHostErrorBody", "İntranet web sitesine erişilemiyor. Belirtilen URL'nin geçerliliğini denetleyin ve yeniden deneyin. Sorun devam ederse yardım için BT yönetiminizle iletişim kurun.");
        this.strings.put("print_restricted", "Kurumsal ilkenize göre aygıtta yazdırma işlemi kısıtlanmış");
        this.strings.put("processing", "İşleniyor...");
        this.strings.put("need_permission", "Telefon izni ver");
        this.strings.put("connecting", "Bağlanılıyor...");
        this.strings.put("appSignFailBlock", "Uygulamayı imzalayan doğrulanamadığından bu uygulamaya erişim engellendi.");
        this.strings.put("unableToConnectGateway", "Enterprise Gateway'e bağlanılamıyor");
        this.strings.put("authFail", "Enterprise Gateway için kimlik doğrulanamadı");
        this.strings.put("ntlmAuthFailure", "Kimlik doğrulama işlemi devam ediyor. Lütfen bekleyin...");
        // Only these two entries go into pairs; every key above goes into strings.
        this.pairs.put("web_search", "Google Web Arama");
        this.pairs.put("share", "Paylaş");
    }

    public static StringPairFormatter getInstance() {
        if (TurkishTranslations.instance == null) {
            synchronized (lock) {
                // The inner check runs under the lock so that two threads that both saw null
                // cannot each construct a copy.
                if (TurkishTranslations.instance == null) {
                    TurkishTranslations.instance = new TurkishTranslations();
                }
            }
        }
        return TurkishTranslations.instance;
    }
}
