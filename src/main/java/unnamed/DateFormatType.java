/*
 * Date format kinds, each paired with a fixed lowercase label; fromLabel maps a label back to its
 * constant.
 */
package unnamed;

public enum DateFormatType
{
    YEAR("year"), 
    DATE("date"), 
    TIME("time");

    public final String label;
    private DateFormatType(final String label) {
        this.label = label;
    }
    
    public static DateFormatType[] getAll() {
        return new DateFormatType[] { DateFormatType.YEAR, DateFormatType.DATE, DateFormatType.TIME };
    }
    
    /**
     * Exact, case-sensitive match; an unknown label, or null, throws IllegalArgumentException
     * carrying that label.
     */
    public static DateFormatType fromLabel(final String label) {
        final DateFormatType[] values = values();
        for (final DateFormatType dateFormatType : values) {
            if (dateFormatType.label.equals(label)) {
                return dateFormatType;
            }
        }
        throw new IllegalArgumentException(label);
    }
    
    public String getLabel() {
        return this.label;
    }
}
