/*
 * Subclass of Glide's AppGlideModule that overrides nothing, so Glide's default configuration
 * applies.
 */
package com.velsavex.module;

import com.bumptech.glide.module.AppGlideModule;

public final class ApplicationGlideModule extends AppGlideModule {

}
