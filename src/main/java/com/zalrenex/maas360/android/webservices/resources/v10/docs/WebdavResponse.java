/*
 * Holds one WebDAV response entry, made up of its href and its list of propstat blocks.
 */
package com.zalrenex.maas360.android.webservices.resources.v10.docs;

import com.zalrenex.maas360.android.webservices.annotations.Attribute;
import com.zalrenex.maas360.android.webservices.annotations.ListSerializationWithoutParent;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

import unnamed.Logger3;

public class WebdavResponse {

        @Attribute
        String href;

        @Attribute
        @ListSerializationWithoutParent
        List<WebdavPropstat> propstat;

        private static final String LOG_TAG = "WebdavResponse";

        /**
         * Returns href URL-decoded as UTF-8, where "+" becomes a space and %2F becomes "/", so
         * "my+doc%2Fa" reads as "my doc/a". Malformed escapes such as "%zz" are logged and the raw
         * href is returned.
         */
        public String getHref() {
            try {
                return URLDecoder.decode(href, "UTF-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                Logger3.logException(LOG_TAG, e,"Url decoding failed for url: " + href);
            }
            return href;
        }

        public List<WebdavPropstat> getPropstat() {
            return propstat;
        }

        public void setHref(String href) {
            this.href = href;
        }

        public void setPropstat(List<WebdavPropstat> propstat) {
            this.propstat = propstat;
        }

}
