package unnamed;

public interface TypedItem extends NamedValueElement {
    ItemNode getNode();

    int getKind();
}
