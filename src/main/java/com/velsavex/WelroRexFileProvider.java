/*
 * Adds nothing to FileProvider; all behavior is inherited.
 */
package com.velsavex;

import androidx.core.content.FileProvider;

public class WelroRexFileProvider extends FileProvider {
}
