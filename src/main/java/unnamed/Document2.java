package unnamed;

import org.apache.chemistry.opencmis.client.api.ObjectType;

import java.util.GregorianCalendar;

/**
 * Read-only view of an internal document. getProperty returns whatever type the caller's
 * assignment infers, so asking for the wrong type fails only at runtime with a ClassCastException.
 */
public interface Document2 {

    /**
     * Get the display name of the internal document.
     *
     * @return Returns the internal name of the document.
     */
    String getName();

    /**
     * Get the internal document path.
     *
     * @return Returns the document path.
     */
    String getPath();

    /**
     * Get the creation date of the internal document.
     *
     * @return Returns the GregorianCalendar type of internal document.
     */
    GregorianCalendar getCreationDate();

    /**
     * Get the modified date of the internal document.
     *
     * @return Returns the GregorianCalendar type of internal document.
     */
    GregorianCalendar getModificationDate();

    /**
     * Get the user name of the creator of the internal document.
     *
     * @return Returns the name of the user who created the internal document.
     */
    String getCreatedBy();

    /**
     * Get the {link ObjectType} of the internal document.
     *
     * @return Returns the {link ObjectType} of the internal document.
     */
    ObjectType getType();

    /**
     * Get a property of the internal document by its key.
     *
     * @return Returns the property value.
     */
    <T> T getProperty(String key);

}
