/*
 * Subclasses the support library FileProvider without adding any behavior.
 */
package com.branelor.modules.scphotoprintingservice;

import android.support.v4.content.FileProvider;

public class SCPhotoPrintingServiceFileProvider extends FileProvider {
}
