/*
 * Answers a docs upload report event: it passes the caller's package and the stored upload info to
 * CryptoUtils.buildMessage and hands the result to the callback. The preferences argument is not
 * used.
 */
package unnamed;

import android.os.RemoteException;

import com.zalrenex.maas360.android.ipc.model.Event;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360DocsUploadInfo;

public class DocsUploadRequest extends EventHandler {
	
	public final MaaS360DocsUploadInfo uploadInfo;

	public DocsUploadRequest(MaaS360DocsUploadInfo uploadInfo) {
		this.uploadInfo = uploadInfo;
	}
	

	@Override
	public Event getEvent() {
		return Event.REPORT_DOCS_UPLOAD;
	}

	@Override
	public void handle(AppPreferences preferences,
			String fromAppPackage, GatewayCallback callback) throws RemoteException {
		callback.onResponse(CryptoUtils.buildMessage(fromAppPackage, uploadInfo));
	}

}
