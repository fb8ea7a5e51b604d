/*
 * Red-black tree node: a key, a flag where true means black, and parent and child links; toString
 * marks red nodes as (R).
 */
package app.tree;

public class RbNode<T extends Comparable<T>> {
    T key;
    boolean black;
    RbNode<T> parent,left,right;
    public RbNode(T k, boolean b,RbNode<T> p, RbNode<T> l,RbNode<T> r) {
        key = k;
        black = b;
        parent = p;
        left = l;
        right = r;
    }
    public T getKey() {
        return key;
    }
    public String toString() {
        return key + "" +(black ? "B" : "(R)");
    }
}
