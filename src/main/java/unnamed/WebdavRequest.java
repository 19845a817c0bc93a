package unnamed;

import java.io.IOException;

/** Something that sends an HTTP request and returns its response (HttpClient). */
public interface WebdavRequest {
    HttpResponse execute(HttpRequest request) throws IOException;
}
