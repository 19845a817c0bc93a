package unnamed;

/**
 * The log front under its older name: the same levels, filter and output as Logger3.
 */
public class Logger extends Logger3 {
    protected Logger() {
    }
}
