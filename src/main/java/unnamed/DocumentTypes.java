/*
 * Static lookup sets: office-style file extensions, stored lowercase without a dot, and
 * mail-message MIME types. AccessStatus records whether access to a document has been checked and
 * with what outcome.
 */
package unnamed;

import java.util.HashSet;
import java.util.Set;

public class DocumentTypes
{
    /**
     * HashSet lookups are case-sensitive, so "PDF" or ".pdf" finds nothing here.
     */
    public static final Set<String> officeExtensions = new HashSet<String>();
    public static final Set<String> mimeTypes;
    
    static {
        officeExtensions.add("xls");
        officeExtensions.add("xlsx");
        officeExtensions.add("doc");
        officeExtensions.add("docx");
        officeExtensions.add("ppt");
        officeExtensions.add("pptx");
        officeExtensions.add("txt");
        officeExtensions.add("pdf");
        officeExtensions.add("csv");
        officeExtensions.add("rtf");
        officeExtensions.add("hwp");
        officeExtensions.add("asc");
        (mimeTypes = new HashSet<String>()).add("application/eml");
        DocumentTypes.mimeTypes.add("message/rfc822");
        DocumentTypes.mimeTypes.add("application/msg");
        DocumentTypes.mimeTypes.add("application/vnd.ms-outlook");
        DocumentTypes.mimeTypes.add("application/x-microsoft-rpmsg-message");
    }
    
    public enum AccessStatus
    {
        NOT_CHECKED, 
        ACCESSIBLE, 
        INACCESSIBLE;
        
        /**
         * Returns a fresh array in declaration order on every call.
         */
        public static AccessStatus[] getAll() { return new AccessStatus[] { DocumentTypes.AccessStatus.NOT_CHECKED, DocumentTypes.AccessStatus.ACCESSIBLE, DocumentTypes.AccessStatus.INACCESSIBLE }; }
    }
}
