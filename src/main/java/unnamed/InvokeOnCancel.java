/*
 * Wraps a callback that takes a Throwable, so a cancellation passes its cause to the handler. This
 * happens whether the cancellation arrives through onCancel or through the generic invoke, which
 * then returns the unit instance.
 */
package unnamed;

public final class InvokeOnCancel extends BaseTransport {
    public final Function1<Throwable, KotlinUnit> handler;

    public InvokeOnCancel(Function1<? super Throwable, KotlinUnit> transformer2) {
        this.handler = (Function1<Throwable, KotlinUnit>) transformer2;
    }

    @Override
    public void onCancel(Throwable th) {
        this.handler.invoke(th);
    }

    @Override
    public Object invoke(Object obj) {
        onCancel((Throwable) obj);
        return KotlinUnit.INSTANCE;
    }

    @Override
    public String toString() {
        return "InvokeOnCancel[" + DebugStringsKt.getSimpleClassName(this.handler) + '@' + DebugStringsKt.getHexAddress(this) + ']';
    }
}
