/*
 * Three nesting modes, each tied to a lowercase string; fromValue maps that string back with an
 * exact, case-sensitive match.
 */
package unnamed;

public enum NestingMode
{
    NONE("none"), 
    INNERONLY("inneronly"), 
    INNERANDOUTER("innerandouter");

    public final String value;

    @SuppressWarnings("hiding")
    NestingMode(String value)
    {
        this.value = value;
    }

    public static NestingMode[] allValues()
    {
        return new NestingMode[] { NONE, INNERONLY, INNERANDOUTER };
    }

    public static NestingMode fromValue(String value)
    {
        for (NestingMode nestingMode : NestingMode.values())
        {
            if (nestingMode.value.equals(value))
            {
                return nestingMode;
            }
        }
        // Null or any unmatched string, such as "Inner", ends here with the input as the exception
        // message.
        throw new IllegalArgumentException(value);
    }

}
