/*
 * Writes an HttpRequest3's request line: the inherited formatter fills the shared line buffer,
 * which the output buffer then writes as one line.
 */
package unnamed;

import java.io.IOException;

public class ItemWriter extends BaseMessageWriter<HttpRequest3> {
    public ItemWriter(ChunkWriterTarget chunkStream,
                                 ResultCombiner combiner, FactoryInput factory) {
        super(chunkStream,combiner,factory);
    }

    @Override
    public void write(HttpRequest3 dataItem) throws IOException {
        lineFormatter.formatLine(lineBuffer, dataItem.getRequestLine());
        outputBuffer.writeLine(lineBuffer);
    }
}
