package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import kotlinx.coroutines.MainCoroutineDispatcher;

/**
 * An interface that is used to describe an object that can be constructed.
 * 
 */
public interface ConstructibleType {

    /**
     * @return Returns the Type name of this ConstructibleType type.
     */
    String getTypeName();

    /**
     * @return Returns the Ordinal of this ConstructibleType type.
     */
    int getOrdinal();

    /**
     * Constructs an object represented by a {@link MainCoroutineDispatcher}.
     * 
     * @param list
     *            A list of Constructible Types.
     * @return The constructed value.
     */
    MainCoroutineDispatcher instantiate(List<? extends ConstructibleType> list)
            throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException;

}
