package com.velsavex.fragment.base;

import androidx.fragment.app.DialogFragment;

/**
 * A plain dialog fragment for dialogs that need no injection or saved state.
 */
public class SimpleDialogFragment extends DialogFragment {
}
