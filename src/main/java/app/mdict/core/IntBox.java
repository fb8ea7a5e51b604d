/*
 * Mutable holder for one public int value.
 */
package app.mdict.core;

public class IntBox {
    public int value;
}
