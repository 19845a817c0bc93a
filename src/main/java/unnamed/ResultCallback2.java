package unnamed;

public interface ResultCallback2 {
    /**
     * Delivers one Item result along with its RequestContext2.
     */
    void onResult(Item result, RequestContext2 context);
}
