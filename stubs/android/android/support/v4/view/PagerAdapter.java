// Stand-in for the support library's PagerAdapter, which material-calendarview 1.4.3 (served, built before androidx) extends: androidx's PagerAdapter, as the jetifier would have pointed it.
package android.support.v4.view;

public abstract class PagerAdapter extends androidx.viewpager.widget.PagerAdapter {
}
