/*
 * Wraps a request's existing response and error handlers. The constructor saves them and installs
 * itself in their place. Each callback forwards to the saved handler first, and calls
 * onServerError only when that handler reports success and the event is a complete 5xx response or
 * an error.
 */
package unnamed;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ServerCallbackDelegate implements ResponseHandler, IoErrorHandler {
 public static final Logger LOGGER = Logger.getLogger(ServerCallbackDelegate.class.getName());

 public final Result serverCallback;
 public final IoErrorHandler nextCallback;
 public final ResponseHandler previousCallback;

 public ServerCallbackDelegate(final Result callback, final Request request) {
  this.serverCallback = Checks2.checkNotNull(callback);
  this.nextCallback = request.getErrorHandler();
  this.previousCallback = request.getResponseHandler();
  request.setResponseHandler(this);
  request.setErrorHandler(this);
 }

 @Override
 public boolean handleResponse(final Request request, final Response response,
   final boolean complete) {
  // With no previous handler, or one that returns false, this returns false and the server
  // callback is skipped.
  final boolean handled = (this.previousCallback != null && this.previousCallback
   .handleResponse(request, response, complete));
  if (!handled) {
   return false;
  }
  if (complete) {
   final int status = response.getStatusCode();
   // Integer division matches 500 to 599: 503 / 100 is 5, while 404 / 100 is 4.
   if (status / 100 == 5) {
    try {
     // An IOException from the callback is logged, not rethrown, so the response is still reported
     // as handled.
     this.serverCallback.onServerError();
    } catch (final IOException e) {
     LOGGER.log(Level.WARNING,
       "exception thrown while calling server callback", e);
    }
   }
  }
  return true;
 }

 @Override
 public boolean handleError(final Request request,
   final boolean chunked) {
  final boolean handled = (this.nextCallback != null && this.nextCallback
   .handleError(request, chunked));
  if (!handled) {
   return false;
  }
  try {
   this.serverCallback.onServerError();
  } catch (final IOException e) {
   LOGGER.log(Level.WARNING,
     "exception thrown while calling server callback", e);
  }
  return true;
 }

}
