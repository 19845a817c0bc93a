/*
 * Sends a payload to Session.retry with 16 when the owner allows retrying; otherwise it goes to
 * the owner's result listener and then to handleResult. An empty result reports Payload.EMPTY and
 * returns true.
 */
package unnamed;

import android.os.Bundle;

final class StateCallback extends BaseStateCallback {

    final Session owner;


    StateCallback(Session session1, int i, Bundle bundle)
    {
        super(session1, i, null);
        owner = session1;
    }

    @Override
    public final void handlePayload(Payload payload)
    {
        if (owner.isRetryEnabled() && Session.canRetry(owner))
        {
            Session.retry(owner, 16);
        } else
        {
            owner.resultListener.onResult(payload);
            owner.handleResult(payload);
        }
    }

    @Override
    public final boolean onEmpty()
    {
        owner.resultListener.onResult(Payload.EMPTY);
        return true;
    }
}
