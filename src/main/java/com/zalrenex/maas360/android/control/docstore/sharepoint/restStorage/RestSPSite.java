package com.zalrenex.maas360.android.control.docstore.sharepoint.restStorage;

/**
 * A web (site) as returned by the SharePoint REST API under _api/web (verbose JSON). Field names
 * match the JSON keys, which Gson binds by name. RestSPList shares the title and metadata block.
 */
public class RestSPSite {
    /**
     * The double-underscore name is the key this field binds to, so keep it exactly.
     */
    private Metadata __metadata;
    private String Title;
    private String Url;

    public Metadata get__metadata() {
        return __metadata;
    }

    public void set__metadata(Metadata metadata) {
        this.__metadata = metadata;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }

    /**
     * The metadata block of an entry. Its id is the entry's REST address; the diff replaces it
     * with the local row id of a matched sub-site.
     */
    public static class Metadata {
        private String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
