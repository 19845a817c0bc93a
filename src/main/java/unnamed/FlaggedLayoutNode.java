/*
 * Works out once, at construction, whether any ancestor in the parent chain reports itself
 * flagged, and returns that as this node's own flag. The node also always reports itself as
 * marked.
 */
package unnamed;

public class FlaggedLayoutNode extends LayoutNode implements ViewMarker {
    public final boolean ancestorFlag;

    @Override
    public boolean isFlagged() {
        return this.ancestorFlag;
    }

    @Override
    public boolean isMarked() {
        return true;
    }

    public FlaggedLayoutNode(NodeConfig config) {
        super(true);
        this.initConfig(config);
        // This runs after initConfig. The field is final, so later changes to the parent chain are
        // not reflected in it.
        this.ancestorFlag = hasFlaggedAncestor();
    }

    // Walks up the chain of parents and reports whether any of them is flagged.
    public final boolean hasFlaggedAncestor() {
        NodeRef nodeRef = getNodeRef();
        ParentRef parent = nodeRef instanceof ParentRef ? (ParentRef) nodeRef : null;
        if (parent == null) {
            return false;
        }
        LayoutNode layoutNode = parent.getLayoutNode();
        if (layoutNode == null){
            return false;
        }
        // A FlaggedLayoutNode ancestor answers with its own stored result, so one flagged node
        // higher up ends the walk with true. A null ref, a ref that is not a ParentRef, or a null
        // layout node ends it with false.
        while (!layoutNode.isFlagged()) {
            nodeRef = layoutNode.getNodeRef();
            parent = nodeRef instanceof ParentRef ? (ParentRef) nodeRef : null;
            if (parent == null){
                return false;
            }
            layoutNode = parent.getLayoutNode();
            if (layoutNode == null){
                return false;
            }
        }

        return true;
    }
}
