package unnamed;

public class Opener
{

    // Always throws a NullPointerException
    public UploadPostProcessor getProcessor(long base, String name)
    {
        // Throwing a null reference raises NullPointerException at this point.
        throw null;
    }
}
