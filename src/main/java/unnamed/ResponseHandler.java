/*
 * Writes one line per output. The formatter renders the SessionHolder's session into the inherited
 * line buffer, which is then written to the session output buffer.
 */
package unnamed;

public class ResponseHandler extends MessageWriter<SessionHolder> {

    public ResponseHandler(
            SessionOutputBuffer buffer,
            MessageLineFormatter formatter,
            RequestContext context) {
        super(buffer, formatter, context);
    }

    @Override
    public void handleResponse(SessionHolder output) {
        lineFormatter.format(lineBuffer, output.getSession());
        sessionBuffer.writeLine(lineBuffer);
    }
}
