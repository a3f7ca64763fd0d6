// Stand-in for androidx.viewbinding (viewbinding 4.2.1, not served): the one interface that payments-core 16.10.2's generated view bindings (CardInputWidget's among them) implement.
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

public interface ViewBinding {

    @NonNull
    View getRoot();
}
