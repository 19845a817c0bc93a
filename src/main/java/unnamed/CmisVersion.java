/*
 * Maps the CMIS version strings "1.0" and "1.1" to constants. fromValue matches the exact string
 * and throws IllegalArgumentException for anything else, including null.
 */
package unnamed;

public enum CmisVersion {
    CMIS_1_0("1.0"),
    CMIS_1_1("1.1");

    public final String value;

    CmisVersion(String value) {
        this.value = value;
    }

    public static CmisVersion[] a() {
        return new CmisVersion[]{CMIS_1_0, CMIS_1_1};
    }

    public static CmisVersion fromValue(String value) {
        for (CmisVersion cmisVersion : values()) {
            if (cmisVersion.value.equals(value)) {
                return cmisVersion;
            }
        }
        throw new IllegalArgumentException(value);
    }
}
