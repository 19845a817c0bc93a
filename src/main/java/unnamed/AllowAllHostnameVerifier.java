package unnamed;

public class AllowAllHostnameVerifier
    extends AbstractHostnameVerifier
{

    public AllowAllHostnameVerifier()
    {
    }

    @Override
    public final String toString()
    {
        return "ALLOW_ALL";
    }

    @Override
    public final void verify(String host, String cns[], String subjectAlts[])
    {
    }

}
