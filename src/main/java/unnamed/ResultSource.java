package unnamed;

public interface ResultSource extends SessionParams {

    /**
     * T is picked by the caller's assignment target, not by an argument.
     */
    public abstract <T extends ResultObject> T getResult();

}
