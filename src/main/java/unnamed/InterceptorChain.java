/*
 * Holds ordered lists of request and response interceptors and acts as one interceptor of each
 * kind itself. Each handle or onResult call is passed to every registered interceptor of that
 * kind, in the order they were added. Null interceptors are dropped when they are added. clone and
 * copyTo produce chains whose lists are independent but hold the same interceptor objects.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.protocol.HttpContext;

public final class InterceptorChain implements UriRequest, Cloneable {

    /**
     * Insertion order is the order in which interceptors run, and duplicates are kept and run once
     * per entry.
     */
    public final List<ActionCallback> requestInterceptors = new ArrayList<>();
    public final List<HttpResponseInterceptor> responseInterceptors = new ArrayList<>();

    public InterceptorChain() {
    }

    @Override
    public void onResult(HttpResponse response, HttpContext context) {
        for(int index = 0; index < this.responseInterceptors.size(); ++index) {
            this.responseInterceptors.get(index).onResult(response, context);
        }

    }

    /**
     * An HttpException thrown by one interceptor stops the loop, so the interceptors after it do
     * not run.
     */
    @Override
    public void handle(SessionHolder request, HttpContext context) throws HttpException {
        for(int index = 0; index < this.requestInterceptors.size(); ++index){
            this.requestInterceptors.get(index).handle(request, context);
        }

    }

    public final void addRequestInterceptor(ActionCallback interceptor) {
        this.addRequestInternal(interceptor);
    }

    /**
     * The copy is built through copyTo rather than super.clone, so the two chains never share
     * their list objects.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        InterceptorChain copy = new InterceptorChain();
        this.copyTo(copy);
        return copy;
    }

    public final void addResponseInterceptor(HttpResponseInterceptor interceptor) {
        this.addResponseInternal(interceptor);
    }

    public void addRequestInternal(ActionCallback interceptor) {
        if(interceptor != null) {
            this.requestInterceptors.add(interceptor);
        }
    }

    public void addResponseInternal(HttpResponseInterceptor interceptor) {
        if(interceptor != null) {
            this.responseInterceptors.add(interceptor);
        }
    }

    /**
     * Replaces the target's contents rather than adding to them; the interceptors themselves are
     * shared, not copied.
     */
    public void copyTo(InterceptorChain target) {
        target.requestInterceptors.clear();
        target.requestInterceptors.addAll(this.requestInterceptors);
        target.responseInterceptors.clear();
        target.responseInterceptors.addAll(this.responseInterceptors);
    }

    /**
     * Returns null instead of throwing when the index is outside 0 to getRequestCount()-1.
     */
    public ActionCallback getRequestInterceptor(int index) {
        ActionCallback interceptor = null;
        if(index >= 0 && index < this.requestInterceptors.size()) {
            interceptor = this.requestInterceptors.get(index);
        }

        return interceptor;
    }

    public int getRequestCount() {
        return this.requestInterceptors.size();
    }

    /**
     * Returns null in the same way for an index outside 0 to getResponseCount()-1.
     */
    public HttpResponseInterceptor getResponseInterceptor(int index) {
        HttpResponseInterceptor interceptor = null;
        if(index >= 0 && index < this.responseInterceptors.size()) {
            interceptor = this.responseInterceptors.get(index);
        }

        return interceptor;
    }

    public int getResponseCount() {
        return this.responseInterceptors.size();
    }
}
