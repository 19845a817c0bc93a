package unnamed;

import java.util.List;

public interface ItemStore
{
    public abstract List<BaseItem> getItems();

    /**
     * Implementations decide how added items are stored and returned.
     */
    public abstract void addItem( BaseItem baseitem );
}
