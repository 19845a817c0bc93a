/*
 * Adds paging data to the request and reply contract of ModelBase: page size, page number, count
 * and the item list of one page, next to the headers, auth, proxy, transmission channel, status
 * and error accessors a paged call carries.
 */
package unnamed;

import com.zalrenex.maas360.android.webservices.AuthDataStorageManager;
import com.zalrenex.maas360.android.webservices.AuthToken;
import com.zalrenex.maas360.android.webservices.ErrorResource;
import com.zalrenex.maas360.android.webservices.resources.v10.auth.AuthResource;

import java.net.Proxy;
import java.util.List;
import java.util.Map;

/**
 * Model for a paged response: page size, page number, count and the collection. The remaining
 * methods redeclare ModelBase members unchanged; getProxy is declared here.
 */
public interface PagedResponse extends ModelBase {

	int getPageSize();

	int getPageNumber();

	int getCount();

	/**
	 * Items are typed only as ModelBase, so callers must cast each to the model they expect.
	 */
	List<ModelBase> getCollection();

	@Override
	String getAcceptsHeader();

	@Override
	AuthResource getAuthResource();

	@Override
	AuthToken getAuthToken();

	@Override
	String getContentTypeHeader();

	@Override
	int getErrorCode();

	@Override
	String getErrorDescription();

	@Override
	ErrorResource getErrorResource();

	@Override
	Exception getException();

	/**
	 * The extra-header maps are raw, so key and value types are unchecked at compile time.
	 */
	@Override
	Map getExtraDELETERequestHeaders();

	@Override
	Map getExtraGETRequestHeaders();

	@Override
	Map getExtraPOSTRequestHeaders();

	@Override
	Map getExtraPUTRequestHeaders();

	@Override
	int getHttpStatusCode();

	Proxy getProxy();

	@Override
	String getRequestType();

	/**
	 * Callers read the paging fields and the collection once this reports success; otherwise the
	 * error code, description and exception describe the failure.
	 */
	@Override
	boolean isRequestSuccessful();

	@Override
	void setAuthDataStorageManager(AuthDataStorageManager manager);

	@Override
	void setAuthResource(AuthResource authResource);

	@Override
	void setException(Exception exception);

	@Override
	void setTransmissionChannel(ModelBase.TransmissionChannel channel);

}
