package com.zalrenex.maas360.android.ipc.model.v1;

import com.zalrenex.maas360.android.ipc.model.IMaaS360Parcelable;
import com.zalrenex.maas360.android.ipc.model.IMaaS360Parcelable.Data;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * How the MaaS360 agent routes a share through the enterprise gateway: the default gateway,
 * gateways per country, the hosts to proxy, and whether the share is a file share.
 */
public class MaaS360DocsGateway implements IMaaS360Parcelable {

	/**
	 * The GUID of the gateway used when no regional one applies.
	 */
	private String defaultMaaS360EnterpriseGateway;

	/**
	 * Gateway GUIDs keyed by ISO country code.
	 */
	private Map<String, String> regionalMaaS360EnterpriseGateways;

	/**
	 * The hosts whose traffic goes through the gateway.
	 */
	private List<String> maaS360GatewayProxyList;

	private boolean gatewayFileShare;

	public MaaS360DocsGateway() {
	}

	public String getDefaultMaaS360EnterpriseGateway() {
		return defaultMaaS360EnterpriseGateway;
	}

	public Map<String, String> getRegionalMaaS360EnterpriseGateways() {
		return regionalMaaS360EnterpriseGateways;
	}

	public List<String> getMaaS360GatewayProxyList() {
		return maaS360GatewayProxyList;
	}

	public boolean isGatewayFileShare() {
		return gatewayFileShare;
	}

	public void setDefaultMaaS360EnterpriseGateway(String defaultMaaS360EnterpriseGateway) {
		this.defaultMaaS360EnterpriseGateway = defaultMaaS360EnterpriseGateway;
	}

	public void setRegionalMaaS360EnterpriseGateways(Map<String, String> regionalMaaS360EnterpriseGateways) {
		this.regionalMaaS360EnterpriseGateways = regionalMaaS360EnterpriseGateways;
	}

	public void setMaaS360GatewayProxyList(List<String> maaS360GatewayProxyList) {
		this.maaS360GatewayProxyList = maaS360GatewayProxyList;
	}

	public void setGatewayFileShare(boolean gatewayFileShare) {
		this.gatewayFileShare = gatewayFileShare;
	}

	@Override
	public byte[] writeToString() {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			DataOutputStream out = new DataOutputStream(bytes);
			Data.writeString(out, defaultMaaS360EnterpriseGateway);
			Data.writeMap(out, regionalMaaS360EnterpriseGateways);
			Data.writeList(out, maaS360GatewayProxyList);
			out.writeBoolean(gatewayFileShare);
			out.flush();
		} catch (IOException e) {
			// Writing to memory does not fail
		}
		return bytes.toByteArray();
	}

	@Override
	public void readFromString(byte[] data, int serializeVersion) throws IOException {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
		defaultMaaS360EnterpriseGateway = Data.readString(in);
		regionalMaaS360EnterpriseGateways = Data.readMap(in);
		maaS360GatewayProxyList = Data.readList(in);
		gatewayFileShare = in.readBoolean();
	}
}
