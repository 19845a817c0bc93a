package unnamed;

public interface Combinator {
    ItemNode mergeFirst(ItemNode node, NamedValueElement from);

    ItemNode mergeSecond(ItemNode node, ContentSource from);
}
