/*
 * Supplies Portuguese user-facing text through a single lazily created shared instance.
 * getInstance uses double-checked locking on lock, and the constructor fills the strings map with
 * message keys such as gateway status, connection errors, certificate and authentication failures,
 * and policy blocks. A separate actionStrings map holds labels for the share and web search
 * actions. Both maps are assigned anew in the constructor, so each instance has its own copies.
 */
package unnamed;

import java.util.HashMap;

public class PortugueseTranslations extends MessageBundle implements StringResources2 {
	/**
	 * volatile is what lets the unlocked first check in getInstance see a fully built instance
	 * published by another thread.
	 */
	public static volatile StringResources2 instance = null;	
	public static final Object lock = new Object();
	public static StringResources2 getInstance() {
		// Once the instance exists, callers return here without taking the lock.
		if (instance == null) 
		{
			synchronized(lock)
			{
				// Checked again under the lock so two threads that both saw null do not each
				// construct one.
				if (instance == null) {
					instance = new PortugueseTranslations();
				}
			}
		}
		return instance;
	}
	/**
	 * The constructor is public, so instances besides the shared one can still be created
	 * directly.
	 */
	public PortugueseTranslations() {
		strings = new HashMap<>();
		strings.put("gatewayBlocked", "Bloqueado a partir do Enterprise Gateway");
		strings.put("unknownErrorBody", "Erro desconhecido de gateway. Tente novamente. Se o problema persistir, entre em contato com o administrador de TI para obter assistência.");
		strings.put("noEmailApps", "Nenhum app de e-mail localizado");
		strings.put("disconnectedGateway", "Desconectado do Enterprise Gateway");
		strings.put("noAppFound", "Nenhum aplicativo localizado para executar esta ação");
		strings.put("error", "Erro");
		strings.put("genericBlock", "Acesso ao aplicativo bloqueado.");
		strings.put("sslErrorBody", "O certificado apresentado pelo servidor não é válido. O MaaS360 não pode garantir que de fato você está se comunicando com");
		strings.put("clipboardBlocked", "Essa ação não é permitida de acordo com a política corporativa");
		strings.put("webpageNotAvailable", "Página da web não disponível");
		strings.put("gatewayUnauthErrorBody", "A autenticação atingiu o tempo limite. Insira suas credenciais corporativas para autenticar novamente.");
		strings.put("stateFailedTimestamp", "Não é possível autenticar o usuário porque o horário do dispositivo foi modificado. Corrija o horário do dispositivo e tente novamente.");
		strings.put("sslUntrustedBody", "Esta página da web foi bloqueada conforme a política corporativa. O certificado de segurança apresentado pelo website não é válido. Entre em contato com sua administração de TI para obter assistência adicional.");
		strings.put("proxyErrorBody", "Ocorreu um erro de proxy. Tente novamente. Se o problema persistir, entre em contato com o administrador de TI para obter assistência.");
		strings.put("resourceTimeoutBody", "Não é possível atingir o website da intranet. Tente novamente. Se o problema persistir, entre em contato com o administrador de TI para obter assistência.");
		strings.put("sdk_activation_blocked", "Desinstalar aplicativos de malware");
		strings.put("email", "E-mail");
		strings.put("webpageLoadFailed", "A página da web não pôde ser carregada porque:");
		strings.put("certAuthFailed", "Falha na autenticação do Enterprise Gateway");
		strings.put("connectedGateway", "Conectado ao Enterprise Gateway");
		strings.put("internalErrorBody", "Erro interno de gateway. Tente novamente. Se o problema persistir, entre em contato com o administrador de TI para obter assistência.");
		strings.put("gatewayRequestTimedOut", "A solicitação atingiu o tempo limite para o Enterprise Gateway");
		strings.put("authText", "Autenticar com app MaaS360");
		strings.put("certDownloadFailed", "Download de certificado do Enterprise Gateway com falha");
		strings.put("connectingGateway", "Conectando ao Gateway");
		strings.put("gatewayTimeoutBody", "Não é possível atingir o Enterprise Gateway. Tente novamente. Se o problema persistir, entre em contato com o administrador de TI para obter assistência.");
		strings.put("notifText", "Você tem uma nova notificação");
		strings.put("chooseApp", "Escolher aplicativo");
		strings.put("unknownHostErrorBody", "Não é possível atingir o website da intranet. Verifique se a URL especificada é válida e tente novamente. Se o problema persistir, entre em contato com o administrador de TI para obter assistência.");
		strings.put("print_restricted", "De acordo com sua política corporativa, a impressão está restrita no dispositivo");
		strings.put("processing", "Processando...");
		strings.put("need_permission", "Fornecer permissão de telefonia");
		strings.put("connecting", "Conectando...");
		strings.put("appSignFailBlock", "O acesso a este aplicativo está bloqueado porque a validade do assinante do app não pode ser verificada.");
		strings.put("unableToConnectGateway", "Não foi possível conectar ao Enterprise Gateway");
		strings.put("authFail", "Autenticação com falha para o Enterprise Gateway");
		strings.put("ntlmAuthFailure", "Autenticação em andamento. Aguarde...");
		// Action labels are kept apart from the message strings, under the keys web_search and
		// share.
		actionStrings = new HashMap<>();
		actionStrings.put("web_search", "Pesquisa na web do Google");
		actionStrings.put("share", "Compartilhar");
	}
}
