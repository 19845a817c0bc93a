/*
 * A fixed-size list built from a DocumentProperty, which keeps the holder's credentials as its
 * node.
 */
package unnamed;

public class ViewNodeList extends BaseList implements Sized {
    public BufferChunks node;

    public ViewNodeList(DocumentProperty holder, ParentLayer parentLayer) {
        super(holder, parentLayer);
        this.node = holder.getCredentials();
    }

    @Override
    public boolean isFixedSize() {
        return true;
    }

    @Override
    public int getSize() {
        // The size is read from the backing list on each call rather than stored.
        return getList().size();
    }
}
