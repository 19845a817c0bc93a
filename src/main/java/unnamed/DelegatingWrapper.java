/*
 * Forwards handler operations to a replaceable HandlerDelegate. Each forwarding method reads the
 * volatile delegate field once into a local variable and checks it with ensureActive. If the
 * wrapper is released or has no delegate, ensureActive throws HandlerInactiveException; otherwise
 * the call goes to that same instance. close and shutdown instead accept a missing delegate: they
 * stop the delegate if there is one, then close or shut down the downstream handler. release
 * clears the delegate, so every later forwarding call throws.
 */
package unnamed;

import java.io.IOException;

@Deprecated
public abstract class DelegatingWrapper extends BaseHandler {

	public volatile HandlerDelegate delegate;

	public DelegatingWrapper(HandlerOwner owner, HandlerDelegate delegate) {
		// The delegate's config is read before the field is assigned, so a null delegate fails
		// here with NullPointerException.
		super(owner, delegate.config);
		this.delegate = delegate;
	}

	@Override
	public void flushDelegate(boolean flush, RequestContext context) {
		// Reading the field once means the instance that was checked is the one called, even if
		// release clears the field in between.
		HandlerDelegate delegate = getDelegate();
		ensureActive(delegate);
		delegate.flush(flush, context);
	}

	@Override
	public void writeEntry(MessageStream stream, RequestContext2 jpiRequest, RequestContext annotator) {
		HandlerDelegate delegate = getDelegate();
		ensureActive(delegate);
		delegate.write(stream, jpiRequest, annotator);
	}

	@Override
	public void handleResponse(HandlerResponse epiResponse, boolean keepAlive,
			RequestContext annotator) {
		HandlerDelegate delegate = getDelegate();
		ensureActive(delegate);
		delegate.handleResponse(epiResponse, keepAlive, annotator);
	}

	@Override
	public MessageStream getSession() {
		HandlerDelegate delegate = getDelegate();
		ensureActive(delegate);
		// Returns null when the delegate has no connection, not an exception.
		return delegate.connection == null ? null : delegate.connection.getStream();
	}

	@Override
	public void close() throws IOException {
		HandlerDelegate delegate = getDelegate();
		if (delegate != null)
			delegate.stop();
		DownstreamHandler downstreamHandler = getDownstreamHandler();
		if (downstreamHandler != null)
			downstreamHandler.close();
	}

	@Override
	public synchronized void release() {
		// Clearing the field under synchronized makes every later ensureActive call fail.
		delegate = null;
		super.release();
	}

	@Override
	public void dispatch(Object object) {
		HandlerDelegate delegate = getDelegate();
		ensureActive(delegate);
		delegate.dispatch(object);
	}

	@Override
	public void send(RequestContext2 request, RequestContext context)
			throws IOException {
		HandlerDelegate delegate = getDelegate();
		ensureActive(delegate);
		delegate.send(request, context);
	}

	@Override
	public void shutdown() throws IOException {
		HandlerDelegate delegate = getDelegate();
		if (delegate != null)
			delegate.stop();
		DownstreamHandler downstreamHandler = getDownstreamHandler();
		if (downstreamHandler != null)
			downstreamHandler.shutdown();
	}

	public void ensureActive(HandlerDelegate delegate) {
		if (isReleased() || delegate == null) {
			throw new HandlerInactiveException();
		}
	}

	public HandlerDelegate getDelegate() {
		return delegate;
	}

}
