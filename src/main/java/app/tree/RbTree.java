/*
 * Red-black tree holding distinct keys. insert wraps the key in a node, insertNode descends as in
 * a plain binary search tree and links it as a red leaf, and fixAfterInsertion recolors and
 * rotates upward until no red node has a red parent, ending with a black root. find returns the
 * node with the greatest key not above the query, falls back to the smallest node when every key
 * is larger, and gives null only for an empty tree.
 */
package app.tree;

public class RbTree<T extends Comparable<T>> implements SearchTree {

    int size = 0;

    protected RbNode<T> root = null;

    // Returns the right-most node whose key is not greater than the given key.
    private RbNode<T> findNode(RbNode<T> node, T key) {
        // Descends one path: a smaller key goes left; otherwise this node is a candidate and its
        // right subtree may hold a larger one. With keys 10, 20, 30 and query 25, 30 is too big,
        // so 20 is returned.
        if (node == null) return null;
        if (key.compareTo(node.key) < 0) {
            return findNode(node.left, key);
        }
        if (node.right == null) {
            return node;
        }
        RbNode<T> r = findNode(node.right, key);
        return r != null ? r : node;
    }

    private void insertNode(RbNode<T> node) {
        RbNode<T> pn = null;
        RbNode<T> cn = root;
        while (cn != null) {
            pn = cn;
            int c = node.key.compareTo(cn.key);
            if (c < 0) {
                cn = cn.left;
            } else if (c > 0) {
                cn = cn.right;
            } else {
                // An equal key is dropped: nothing is linked, size stays the same and no fix-up
                // runs.
                return;
            }
        }
        node.parent = pn;
        if (pn != null) {
            if (node.key.compareTo(pn.key) < 0) {
                pn.left = node;
            } else {
                pn.right = node;
            }
        } else {
            root = node;
        }
        // Every new node starts red, whatever color insert passed, so black heights stay equal and
        // only a red-red pair can need fixing.
        node.black = false;
        size++;
        fixAfterInsertion(node);
    }

    private boolean isRed(RbNode<T> n) {
        return n != null && !n.black;
    }

    /**
     * Requires p.right to be non-null. The right child takes p's place under p's parent, or
     * becomes root, its left subtree moves under p as p's right, and p becomes its left child.
     */
    private void rotateLeft(RbNode<T> p) {
        RbNode<T> child = p.right;

        RbNode<T> nL = child.left;
        p.right = nL;
        if (nL != null)
            nL.parent = p;

        child.parent = p.parent;
        RbNode<T> ppn = p.parent;
        if (ppn == null) {
            root = child;
        } else if (ppn.left == p) {
            ppn.left = child;
        } else {
            ppn.right = child;
        }

        child.left = p;
        p.parent = child;
    }

    private RbNode<T> minNode(RbNode<T> node) {
        if (node == null) return null;
        while(node.left != null) {
            node = node.left;
        }
        return node;
    }

    private RbNode<T> parentOf(RbNode<T> rbNode) {
        if (rbNode == null) return null;
        return rbNode.parent;
    }

    /**
     * Mirror of rotateLeft; requires p.left to be non-null.
     */
    private void rotateRight(RbNode<T> p) {
        RbNode<T> child = p.left;

        RbNode<T> nR = child.right;
        p.left = nR;
        if (nR != null) nR.parent = p;

        child.parent = p.parent;
        RbNode<T> ppn = p.parent;
        if (ppn == null)  {
            root = child;
        } else if (p == ppn.right) {
            ppn.right = child;
        } else  { ppn.left = child; }

        child.right = p;
        p.parent = child;
    }

    private void setBlack(RbNode<T> n) {
        if (n != null) n.black = true;
    }

    private void setRed(RbNode<T> n) {
        // Sets black = false, the reverse of setBlack.
        if (n != null) n.black = false;
    }

    protected void fixAfterInsertion(RbNode<T> n) {
        while (true) {
            RbNode<T> parent = parentOf(n);
            if (parent != null && isRed(parent)) {
                // A red parent is never the root, because the loop always ends by setting root's
                // black flag. So grandparent is non-null.
                RbNode<T> grandparent = parentOf(parent);
                RbNode<T> ppn = grandparent.left;
                RbNode<T> cn = null;
                // Parent is a left child here, so the uncle is the grandparent's right child.
                if (parent == ppn) {
                    cn = grandparent.right;
                    // With a red uncle, parent and uncle turn black and the grandparent red, and
                    // the check continues two levels up.
                    if (cn != null && isRed(cn)) {
                        setBlack(cn);
                        setBlack(parent);
                        setRed(grandparent);
                        n = grandparent;
                    } else {
                        // An inner child is first lifted into the parent's place. Otherwise n and
                        // parent swap, so n names the node that gets black = true before the
                        // grandparent rotation.
                        if (parent.right == n) {
                            rotateLeft(parent);
                        } else {
                            cn = parent;
                            parent = n;
                            n = cn;
                        }
                        setBlack(n);
                        setRed(grandparent);
                        rotateRight(grandparent);
                        // parent is now a red child under a node with black = true, so the next
                        // pass ends the loop.
                        n = parent;
                    }
                } else {
                    // Mirror case: parent is a right child, so the uncle is the grandparent's left
                    // child and the rotations swap sides.
                    cn = ppn;
                    if (cn != null && isRed(cn)) {
                        setBlack(cn);
                        setBlack(parent);
                        setRed(grandparent);
                        n = grandparent;
                    } else {
                        if (parent.left == n) {
                            rotateRight(parent);
                        } else {
                            cn = parent;
                            parent = n;
                            n = cn;
                        }
                        setBlack(n);
                        setRed(grandparent);
                        rotateLeft(grandparent);
                        n = parent;
                    }
                }
            } else {
                // Reached when n is the root or has a black parent; forcing the root black keeps
                // the rule that a red parent always has a grandparent.
                setBlack(root);
                break;
            }
        }
    }



    public void insert(T key) {
        RbNode<T> nd = new RbNode<T>(key, true,null, null, null);
        insertNode(nd);
    }

    public RbNode<T> find(T key) {
        RbNode<T> r = findNode(root, key);
        // When every key is larger than the query, the smallest node is returned instead: with
        // keys 10 and 20, find(5) gives 10.
        return r != null ? r : minNode(root);
    }
}
