/*
 * Base for HTTP request objects that can be aborted. It builds the request line from the
 * subclass's method, the uri field and the protocol version read from the params. It also records
 * an execution context and a connection release trigger. The volatile aborted flag is checked
 * before setExecContext and setReleaseTrigger take stateLock, so either call fails with
 * IOException once the request is aborted.
 */
package unnamed;

import java.io.IOException;
import java.net.URI;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public abstract class AbortableRequestBase extends BaseRequestLine implements Cancellable, ConnectionReleasable, Cloneable {
  public Lock stateLock = new ReentrantLock();
  public volatile boolean aborted;
  public URI uri;
  public ConnectionHolder releaseTrigger;
  public ExecutionContext execContext;

  @Override
  public ProtocolVersion getProtocolVersion() {
    // The version is read from the request params on every call rather than kept in a field.
    return VersionUtils.getVersion(this.getParams());
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    AbortableRequestBase clone = (AbortableRequestBase)super.clone();
    // A fresh lock keeps the copy from contending on the original's lock. Abort, context and
    // trigger are reset so the copy starts as an unexecuted request.
    clone.stateLock = new ReentrantLock();
    clone.aborted = false;
    clone.execContext = null;
    clone.releaseTrigger = null;
    // Headers and request context are replaced with what ObjectCloner.cloneObject returns for the
    // original's values.
    clone.headers = (HeaderGroup)ObjectCloner.cloneObject(this.headers);
    clone.requestContext = (RequestContext)ObjectCloner.cloneObject(this.requestContext);
    return clone;
  }

  @Override
  public boolean isAborted() {
    return this.aborted;
  }

  @Override
  public abstract String getMethod();

  @Override
  public RequestLineData getRequestLine() {
    String method = this.getMethod();
    ProtocolVersion ver = this.getProtocolVersion();
    URI uri = this.getUri();
    String uritext = null;
    if(uri != null) {
      uritext = uri.toASCIIString();
    }

    // A null URI, or one whose ASCII form is empty, becomes "/". For example, GET with no URI
    // gives the line GET / followed by the version.
    if(uritext == null || uritext.length() == 0) {
      uritext = "/";
    }

    return new BasicRequestLine(method, uritext, ver);
  }

  @Override
  public URI getUri() {
    return this.uri;
  }

  @Override
  public void setExecContext(ExecutionContext execContext) throws IOException {
    // Once the request is aborted, attaching a context is refused. Otherwise the assignment
    // happens while holding stateLock.
    if(this.aborted) {
      throw new IOException("Request already aborted");
    } else {
      this.stateLock.lock();

      try {
        this.execContext = execContext;
      } finally {
        this.stateLock.unlock();
      }

    }
  }

  @Override
  public String toString() {
    return this.getMethod() + " " + this.getUri() + " " + this.getProtocolVersion();
  }

  @Override
  public void setReleaseTrigger(ConnectionHolder releaseTrigger) throws IOException {
    // Uses the same abort check and lock as setExecContext, here for the release trigger.
    if(this.aborted) {
      throw new IOException("Request already aborted");
    } else {
      this.stateLock.lock();

      try {
        this.releaseTrigger = releaseTrigger;
      } finally {
        this.stateLock.unlock();
      }

    }
  }

  public void setUri(URI uri) {
    this.uri = uri;
  }
}
