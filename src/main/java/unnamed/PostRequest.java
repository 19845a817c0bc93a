package unnamed;

/**
 * A POST request to a URI given as text: HttpPostRequest under the name some callers use.
 */
public class PostRequest extends HttpPostRequest {

    public PostRequest(String uri) {
        super(uri);
    }
}
