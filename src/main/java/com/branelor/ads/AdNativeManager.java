package com.branelor.ads;

/**
 * Native ads in lists: the view type of an ad row, apart from the list's own view types.
 */
public class AdNativeManager {
    public static final int AD_VIEW_TYPE = 1000;
}
