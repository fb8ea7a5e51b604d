package app.tree;

public class RbTree<T extends Comparable<T>> implements SearchTree {

    int size = 0;

    protected RbNode<T> root = null;

    // Returns the right-most node whose key is not greater than the given key.
    private RbNode<T> findNode(RbNode<T> node, T key) {
        // With keys 10, 20 and 30, key 25 gives 20. A key below every node gives null.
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
        // A duplicate (compareTo == 0) is dropped without changing size or the tree.
        while (cn != null) {
            pn = cn;
            int c = node.key.compareTo(cn.key);
            if (c < 0) {
                cn = cn.left;
            } else if (c > 0) {
                cn = cn.right;
            } else {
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
        // black = false makes the new node red as isRed sees it. fixAfterInsertion then restores
        // the balancing rules.
        node.black = false;
        size++;
        fixAfterInsertion(node);
    }

    private boolean isRed(RbNode<T> n) {
        return n != null && !n.black;
    }

    private void rotateLeft(RbNode<T> p) {
        // Lifts p's right child into p's place, with p as its left child.
        RbNode<T> nN = p.right;

        RbNode<T> nL = nN.left;
        p.right = nL;
        if (nL != null)
            nL.parent = p;

        nN.parent = p.parent;
        RbNode<T> ppn = p.parent;
        if (ppn == null) {
            root = nN;
        } else if (ppn.left == p) {
            ppn.left = nN;
        } else {
            ppn.right = nN;
        }

        nN.left = p;
        p.parent = nN;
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

    private void rotateRight(RbNode<T> p) {
        // Lifts p's left child into p's place, with p as its right child.
        RbNode<T> nN = p.left;

        RbNode<T> nR = nN.right;
        p.left = nR;
        if (nR != null) nR.parent = p;

        nN.parent = p.parent;
        RbNode<T> ppn = p.parent;
        if (ppn == null)  {
            root = nN;
        } else if (p == ppn.right) {
            ppn.right = nN;
        } else  { ppn.left = nN; }

        nN.right = p;
        p.parent = nN;
    }

    private void setBlack(RbNode<T> n) {
        // Sets black = true, so isRed then reports false for this node. A null node is ignored.
        if (n != null) n.black = true;
    }

    private void setRed(RbNode<T> n) {
        // Sets black = false, the reverse of setBlack.
        if (n != null) n.black = false;
    }

    protected void fixAfterInsertion(RbNode<T> n) {
        while (true) {
            RbNode<T> pberNode = parentOf(n);
            if (pberNode != null && isRed(pberNode)) {
                // A red parent is never the root, because the loop always ends by setting root's
                // black flag. So gberNode is non-null.
                RbNode<T> gberNode = parentOf(pberNode);
                RbNode<T> ppn = gberNode.left;
                RbNode<T> cn = null;
                if (pberNode == ppn) {
                    cn = gberNode.right;
                    // With a red uncle, parent and uncle get black = true and the grandparent gets
                    // false. The check then repeats two levels up.
                    if (cn != null && isRed(cn)) {
                        setBlack(cn);
                        setBlack(pberNode);
                        setRed(gberNode);
                        n = gberNode;
                    } else {
                        // An inner child is first lifted into the parent's place. Otherwise n and
                        // pberNode swap, so n names the node that gets black = true before the
                        // grandparent rotation.
                        if (pberNode.right == n) {
                            rotateLeft(pberNode);
                        } else {
                            cn = pberNode;
                            pberNode = n;
                            n = cn;
                        }
                        setBlack(n);
                        setRed(gberNode);
                        rotateRight(gberNode);
                        // pberNode is now a red child under a node with black = true, so the next
                        // pass ends the loop.
                        n = pberNode;
                    }
                } else {
                    cn = ppn;
                    if (cn != null && isRed(cn)) {
                        setBlack(cn);
                        setBlack(pberNode);
                        setRed(gberNode);
                        n = gberNode;
                    } else {
                        if (pberNode.left == n) {
                            rotateRight(pberNode);
                        } else {
                            cn = pberNode;
                            pberNode = n;
                            n = cn;
                        }
                        setBlack(n);
                        setRed(gberNode);
                        rotateLeft(gberNode);
                        n = pberNode;
                    }
                }
            } else {
                setBlack(root);
                break;
            }
        }
    }



    public void insert(T key) {
        RbNode<T> nd = new RbNode<T>(key, true,null, null, null);
        insertNode(nd);
    }

    /**
     * Falls back to the smallest node when no key is less than or equal. Returns null only for an
     * empty tree.
     */
    public RbNode<T> find(T key) {
        RbNode<T> r = findNode(root, key);
        return r != null ? r : minNode(root);
    }
}
