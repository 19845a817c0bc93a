/*
 * Adapts a sign-in call to the two-argument Acceptor shape. Given the service client and a
 * response, it wraps the stored request and the response in a callback adapter. It then asks the
 * client's service to sign in, using options resolved from the stored client key.
 */
package unnamed;

public final class SignInRequestConsumer implements Acceptor {
    public final ClientKey clientKey;
    public final SignInParams request;
    
    public SignInRequestConsumer(SignInParams request, ClientKey clientKey) {
        this.request = request;
        this.clientKey = clientKey;
    }
    
    @Override
    public final void accept(Object session, Object response) {
        SignInServiceClient sessionBase = (SignInServiceClient) session;
        Response responseBase = (Response) response;
        SignInCallbackAdapter callback = new SignInCallbackAdapter(this.request, responseBase);
        ((SignInClient) sessionBase.getService()).signInWithOptions(callback, ClientHelper.resolve(this.clientKey));
    }
}
