// Stand-in for the support library's SparseArrayCompat (android.support, not in this AndroidX build), which material-calendarview 1.4.3 uses: the AndroidX collection under the old name.
package android.support.v4.util;

public class SparseArrayCompat<E> extends androidx.collection.SparseArrayCompat<E> {
}
