/*
 * Data holder that binds subject and links by their @P20 names; only links is exposed.
 */
package unnamed;

import java.util.List;

final class SubjectLinks {
    @P20("subject")
    private String subject;

    @P20("links")
    private List<TE> links;

    public SubjectLinks() {
    }

    public List<TE> getLinks() {
        return links;
    }
}
