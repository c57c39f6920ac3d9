/*
 * Subclasses the support FileProvider with no changes, so it behaves exactly like FileProvider.
 */
package com.valviria.mrfile.provider;

import android.support.v4.content.FileProvider;

public class ZDFileProvider extends FileProvider {

}
