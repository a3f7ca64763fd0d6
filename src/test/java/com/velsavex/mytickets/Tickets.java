/*
 * Test helpers that reach into Home's ticket tab by visible text and fragment type rather than by
 * fixed positions. open taps the tab labelled with the ticket nav string and waits for the
 * TicketListFragment's view. Inside that fragment, tab and child locate a sub-tab and a child list
 * fragment, row finds a list row by the id of its bound item, and message reads a dialog's text.
 * The lookups poll through Host.waitFor or call Host.idle so that asynchronous fragment creation
 * and layout finish first.
 */
package com.velsavex.mytickets;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.velsavex.Host;
import com.velsavex.R;
import com.velsavex.activity.HomeActivity;
import com.velsavex.fragment.TicketListFragment;
import com.velsavex.item.ListItem;

import eu.davidea.flexibleadapter.FlexibleAdapter;

/** Opens Home's ticket tab and finds what the member sees there. */
public final class Tickets {

    private Tickets() {
    }

    /** Taps Home's ticket tab; the ticket list fragment it shows. */
    public static TicketListFragment open(HomeActivity home) {
        // findText returns the view carrying the label, which may sit inside the clickable tab.
        View tab = Host.findText(home.findViewById(R.id.fragment_tab_indicator), home.getString(R.string.nav_ticket));
        // Climbs to the nearest ancestor with a click listener, since performClick acts only on a
        // view that has one.
        while (!tab.hasOnClickListeners()) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
        Host.idle();
        // A one-element array lets the lambda store the match, as a lambda cannot assign a local
        // variable.
        TicketListFragment[] found = new TicketListFragment[1];
        Host.waitFor(() -> {
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                // Only a fragment whose view exists counts, so callers can use getView at once; if
                // several match, the last one listed wins.
                if (f instanceof TicketListFragment && f.getView() != null) {
                    found[0] = (TicketListFragment) f;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The ticket list's tab with that title, to tap. */
    public static View tab(TicketListFragment tickets, String title) {
        View tab = Host.findText(tickets.getView().findViewById(R.id.ticket_list_indicator), title);
        while (!tab.hasOnClickListeners()) {
            tab = (View) tab.getParent();
        }
        return tab;
    }

    /** The child list of a type, once its view is made. */
    public static <T extends Fragment> T child(Fragment parent, Class<T> type) {
        Object[] found = new Object[1];
        Host.waitFor(() -> {
            for (Fragment f : parent.getChildFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) {
                    found[0] = f;
                }
            }
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    /** The row of the list showing the ticket (scrolled to), or null. */
    public static View row(RecyclerView list, String ticketId) {
        // A null adapter ends the loop at once and the method returns null.
        FlexibleAdapter<?> adapter = (FlexibleAdapter<?>) list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            Object item = adapter.getItem(i);
            // Items that are not ListItem, or carry no data, are skipped.
            Object data = item instanceof ListItem ? ((ListItem<?>) item).getData() : null;
            if (data != null && ticketId.equals(idOf(data))) {
                // Scrolling and idling make the RecyclerView bind a holder for the position; an
                // off-screen row would otherwise have none.
                list.scrollToPosition(i);
                Host.idle();
                RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
                // Null here means the item is in the adapter but has no bound view.
                return holder == null ? null : holder.itemView;
            }
        }
        return null;
    }

    /**
     * Reads the id through a public getId method by reflection, so any data type with one works; a
     * type without it yields null and never matches.
     */
    private static String idOf(Object dto) {
        try {
            return (String) dto.getClass().getMethod("getId").invoke(dto);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    /** The message a dialog shows. */
    public static String message(android.app.Dialog dialog) {
        TextView message = dialog.findViewById(android.R.id.message);
        return message.getText().toString();
    }

}
