/*
 * Issues a sign-out call for a Google API client. execute forwards the request's options to the
 * sign-in service with a SignOutCallback wrapping this call, and createResult returns the Status
 * itself as the call's result.
 */
package unnamed;

import com.google.android.gms.common.api.Status;

public final class SignOutCallable extends ApiCallBase {

    /**
     * Creates the call for the given client.
     */
    public SignOutCallable(GoogleApiClient client) {
        super(client);
    }

    @Override
    public final Result createResult(Status status) {
        return status;
    }

    @Override
    public final void execute(ApiDescriptor.ApiRequest request) {
        // The cast assumes every request given here is a SignOutRequest; any other type throws
        // ClassCastException.
        SignOutRequest signOutRequest = (SignOutRequest) request;
        ((SignInServiceProxy) signOutRequest.getService()).signOutWithOptions(new SignOutCallback(this), signOutRequest.getOptions());
    }
}
