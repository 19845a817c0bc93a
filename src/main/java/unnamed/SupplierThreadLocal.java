/*
 * Thread-local that gets each thread's starting value by calling the supplier the first time that
 * thread reads without having set a value.
 */
package unnamed;

import java.util.function.Supplier;

public final class SupplierThreadLocal extends ThreadLocal
{
    public final Supplier initialValue;

    public SupplierThreadLocal(Supplier initialValue)
    {
        this.initialValue = initialValue;
    }

    @Override
    public Object initialValue()
    {
        return initialValue.get();
    }
}
