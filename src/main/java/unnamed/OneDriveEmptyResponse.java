package unnamed;

/**
 * The reply object of a OneDrive request whose body is not read into fields (a download, a
 * delete): the caller reads the open body from the response itself.
 */
public class OneDriveEmptyResponse implements GsonObject {
    @Override
    public <T> void copyGsonObject(T object) {
    }
}
