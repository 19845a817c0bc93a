package unnamed;

import java.io.Serializable;
import java.util.List;
import org.apache.chemistry.opencmis.commons.enums.PropertyType;

/**
 * Base interface for form fields
 *
 * @param <T>
 *            the type of field
 */
public interface FormField<T> extends Serializable, ConfigurableBase  {


    /**
     * Gets the Options associated with the field
     *
     * @return List of candidate fields of type <T>
     */
    List<PropertyChoice<T>>  getOptions();

    /**
     * Indicates if this field should be visible
     *
     * @return true if visible else false
     */
    Boolean isVisible();

    /**
     * Indicates if this field should be enabled
     *
     * @return true if enabled else false
     */
    Boolean isEnabled();

    /**
     * Gets the validator to be used for this field
     *
     * @return the validator
     */
    SelectionMode getValidator();

    /**
     * Gets the data type of the field
     *
     * @return the data type
     */
    PropertyType getDataType();

    /**
     * Gets the renderer to be used for this field
     *
     * @return the renderer
     */
    CheckoutPolicy getRenderer();

    /**
     * Gets the generated key unique to this form
     *
     * @return String unique key used to identify this form field
     */
    String getKey();

    /**
     * Gets the text should be displayed as the placeholder
     *
     * @return the placeholder text
     */
    String getPlaceholder();

    /**
     * Gets the default value for this field
     *
     * @return the value
     */
    List<T> getDefaultValue();

    /**
     * Gets the description for this field
     *
     * @return the value
     */
    String getDescription();

    /**
     * Gets the title for this field
     *
     * @return the value
     */
    String getDisplayName();

    /**
     * Gets the unique identifier for this field
     *
     * @return the value
     */
    String getId();

    /**
     * Indicates if this field should be hidden
     *
     * @return true if hidden else false
     */
    Boolean isHidden();

    /**
     * Indicates if this field is required
     *
     * @return true if required else false
     */
    Boolean isRequired();

    /**
     * Gets the hint to be displayed for this field
     *
     * @return the hint
     */
    String getHint();

    /**
     * Boolean to indicate if multi-selection is needed for this field
     *
     * @return true if needed else false
     */
    Boolean isMultiSelect();
}
