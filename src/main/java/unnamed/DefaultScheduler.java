package unnamed;

public final class DefaultScheduler extends R10 {
    public static final DefaultScheduler INSTANCE = new DefaultScheduler();

    public DefaultScheduler() {
        super(R70.c, R70.d, R70.e, R70.a);
    }

    @Override
    public void close() {
        // The shared default instance can't be closed.
        throw new UnsupportedOperationException("Dispatchers.Default cannot be closed");
    }

    @Override
    public zh k(int i) {
        ME.a(i);
        // Requests for R70.c or more return this shared instance; smaller ones go to the
        // superclass.
        return i >= R70.c ? this : super.k(i);
    }

    @Override
    public String toString() {
        return "Dispatchers.Default";
    }
}
