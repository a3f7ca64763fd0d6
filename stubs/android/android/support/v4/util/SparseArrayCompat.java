// Stand-in for the support library's SparseArrayCompat, which material-calendarview 1.4.3 (served, built before androidx) uses: androidx's SparseArrayCompat, as the jetifier would have pointed it.
package android.support.v4.util;

public class SparseArrayCompat<E> extends androidx.collection.SparseArrayCompat<E> {
}
