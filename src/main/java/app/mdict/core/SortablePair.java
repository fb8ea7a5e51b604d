/*
 * Pair ordered by its first element alone; String firsts are compared after StringKeys.normalize,
 * other types by their own compareTo. toString joins both parts with an underscore.
 */
package app.mdict.core;

import app.mdict.StringKeys;

public class SortablePair<T1 extends Comparable<T1>,T2> implements Comparable<SortablePair<T1,T2>>{
    public T1 first;
    public T2 second;

    public SortablePair(T1 k, T2 v) {
        first = k;
        second = v;
    }

    @Override
    public int compareTo(SortablePair<T1, T2> o) {
        if (this.first.getClass() == String.class) {
            return StringKeys.normalize((String) this.first).compareTo(StringKeys.normalize((String) o.first));
        }
        return first.compareTo(o.first);
    }

    @Override
    public String toString() {
        return first + "_" + second;
    }
}
