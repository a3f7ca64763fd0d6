/*
 * Dialog fragment whose only own state is the bound popup image view.
 */
package com.velsavex.fragment.dialog;

import android.widget.ImageView;

import com.velsavex.fragment.base.SimpleDialogFragment;

public class PeekPhotoDialogFragment extends SimpleDialogFragment {

    ImageView popupPhoto;
}
