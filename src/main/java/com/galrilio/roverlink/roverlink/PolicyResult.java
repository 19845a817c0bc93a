/*
 * Holds the outcome of a policy fetch, either parsed policies or an error; toString reports the
 * error when one is set, otherwise the site title policy.
 */
package com.galrilio.roverlink.roverlink;

public class PolicyResult {
	private PolicyContent policies;
	private RoverError error;
	private String ERROR_CODE_BLOCKED = "blocked_device_denied";
	
	public PolicyContent getPolicies() {
		return policies;
	}

	public void setPolicies(PolicyContent policies) {
		this.policies = policies;
	}

	public RoverError getError() {
		return error;
	}

	public void setError(RoverError error) {
		this.error = error;
	}

	public String toString() {
		if (error != null) {
			return "gateway check failed: "+error.toString();
		}
		return "gateway check OK: "+policies.getPolicy("com.galrilio.config.site_title");
	}
}
