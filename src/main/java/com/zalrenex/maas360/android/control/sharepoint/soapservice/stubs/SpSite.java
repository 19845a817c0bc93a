package com.zalrenex.maas360.android.control.sharepoint.soapservice.stubs;

/**
 * A SharePoint site or sub-site. pojofy fills only title and url. The gateway, ID, path and share
 * fields are set only through their setters.
 */
public class SpSite implements Pojofiable {
    /** The Constant ATTR_KEY_TITLE_NAME. */
    public static final String ATTR_KEY_TITLE_NAME = "Title";
    
    /** The Constant ATTR_KEY_URL_NAME. */
    public static final String ATTR_KEY_URL_NAME = "Url";
    
    /** The title. */
    private String title;
    
    /** The url. */
    private String url;
    
    private String siteTag;
    
    private String maasGatewayGUID;
    
    private String gatewayAccessCode;
    
    /**
     * Stored as an int, so it is 0 until it is set.
     */
    private int regionalGatewayEnabled;
    
    private String siteID;
    
    private String accessiblePaths;
    
    private String restrictShare;
    
    /**
     * <p>getAccessiblePaths.</p>
     *
     * @return a {@link java.lang.String} object.
     */
    public String getAccessiblePaths() {
		return accessiblePaths;
	}

	/**
	 * <p>setAccessiblePaths.</p>
	 *
	 * @param value a {@link java.lang.String} object.
	 */
	public void setAccessiblePaths(String value) {
		accessiblePaths = value;
	}

    /**
     * <p>getID.</p>
     *
     * @return a {@link java.lang.String} object.
     */
    public String getID() {
		return siteID;
	}

	/**
	 * <p>setID.</p>
	 *
	 * @param value a {@link java.lang.String} object.
	 */
	public void setID(String value) {
		siteID = value;
	}
    
    /**
     * <p>Getter for the field <code>regionalGatewayEnabled</code>.</p>
     *
     * @return a int.
     */
    public int getRegionalGatewayEnabled() {
		return regionalGatewayEnabled;
	}

	/**
	 * <p>Setter for the field <code>regionalGatewayEnabled</code>.</p>
	 *
	 * @param regionalGatewayEnabled a int.
	 */
	public void setRegionalGatewayEnabled(int regionalGatewayEnabled) {
		this.regionalGatewayEnabled = regionalGatewayEnabled;
	}

    /**
     * <p>Getter for the field <code>maasGatewayGUID</code>.</p>
     *
     * @return a {@link java.lang.String} object.
     */
    public String getMaasGatewayGUID() {
		return maasGatewayGUID;
	}

	/**
	 * <p>Setter for the field <code>maasGatewayGUID</code>.</p>
	 *
	 * @param maasGatewayGUID a {@link java.lang.String} object.
	 */
	public void setMaasGatewayGUID(String maasGatewayGUID) {
		this.maasGatewayGUID = maasGatewayGUID;
	}

    /**
     * <p>Getter for the field <code>gatewayAccessCode</code>.</p>
     *
     * @return a {@link java.lang.String} object.
     */
    public String getGatewayAccessCode() {
		return gatewayAccessCode;
	}

	/**
	 * <p>Setter for the field <code>gatewayAccessCode</code>.</p>
	 *
	 * @param gatewayAccessCode a {@link java.lang.String} object.
	 */
	public void setGatewayAccessCode(String gatewayAccessCode) {
		this.gatewayAccessCode = gatewayAccessCode;
	}

    /**
     * <p>Getter for the field <code>siteTag</code>.</p>
     *
     * @return a {@link java.lang.String} object.
     */
    public String getSiteTag() {
		return siteTag;
	}

	/**
	 * <p>Setter for the field <code>siteTag</code>.</p>
	 *
	 * @param siteTag a {@link java.lang.String} object.
	 */
	public void setSiteTag(String siteTag) {
		this.siteTag = siteTag;
	}

	/* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals( Object other ) {
        // Only title and url take part in equality. Two sites with the same title and url but
        // different gateway, ID or path fields are equal. A null field is equal only to null.
        if( this == other )
            return true;
        if( other == null || !( other instanceof SpSite ) )
            return false;
        SpSite thatObject = (SpSite) other;
        if( this.title == null ) {
            if( thatObject.title != null )
                return false;
        } else if( !this.title.equals( thatObject.title ) )
            return false;
        if( this.url == null ) {
            if( thatObject.url != null )
                return false;
        } else if( !this.url.equals( thatObject.url ) )
            return false;

        return true;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        int x = 0;
        final int prime = 0x1f;
        // This must stay consistent with equals, so it also hashes only title and url. Example:
        // title "A" (hash 65) with a null url gives (31 + 65) * 31 = 2976.
        x = prime + ( ( this.title == null ) ? 0 : this.title.hashCode() );
        x = 0x1f * x + ( ( this.url == null ) ? 0 : this.url.hashCode() );
        return x;
    }

    @Override
    public void pojofy( KeyValueNode atts ) {
        // A key missing from the node yields null here. The previous value is overwritten even
        // then, so calling pojofy again resets both fields.
        title = atts.getValueForKey( ATTR_KEY_TITLE_NAME );
        url = atts.getValueForKey( ATTR_KEY_URL_NAME );
    }

    /**
     * Getter for the field title.
     *
     * @return SpWeb's title
     */
    public String getTitle() {
        return title;
    }

    /**
     * Getter for the field url.
     *
     * @return SpWeb's url
     */
    public String getUrl() {
        return url;
    }

    /**
     * Setter for the field title.
     *
     * @param webName the SpWeb's name
     */
    public void setTitle( String webName ) {
        this.title = webName;
    }

    /**
     * Setter for the field url.
     *
     * @param url the SpWeb's url
     */
    public void setUrl( String url ) {
        this.url = url;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return "Web [title=" + title + ", url=" + url + "]";
    }

	public String getRestrictShare() {
		return restrictShare;
	}

	public void setRestrictShare(String restrictShare) {
		this.restrictShare = restrictShare;
	}

}
