/*
 * Three compliance outcomes, with not-applicable kept distinct from not-compliant.
 */
package unnamed;

public enum ComplianceState {
	COMPLIANT,
	NOT_COMPLIANT,
	NOT_APPLICABLE
}
