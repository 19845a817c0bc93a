package unnamed;

public interface ActionCallback
{
    public void handle(SessionHolder ch, RequestContext2 context)
        throws BaseException;
}
