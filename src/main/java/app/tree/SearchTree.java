package app.tree;

/**
 * The type of the kit's search trees (RbTree).
 */
public interface SearchTree {
}
