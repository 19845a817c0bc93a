package unnamed;

public final class ThrowableCallbackAdapter extends AbstractBase {

    public final Function1<Throwable, KotlinUnit> handler;

    public ThrowableCallbackAdapter(Function1<? super Throwable, KotlinUnit> handler) {
        super();
        this.handler = (Function1<Throwable, KotlinUnit>) handler;
    }

    @Override
    public Object invoke(Object o) {
        this.handleThrowable((Throwable) o);
        return KotlinUnit.INSTANCE;
    }

    @Override
    public void handleThrowable(Throwable throwable) {
        this.handler.invoke(throwable);
    }
}
