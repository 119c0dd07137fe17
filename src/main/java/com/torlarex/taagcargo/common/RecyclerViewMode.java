/*
 * Integer codes for the states or row kinds a list can show: data, loading, error, empty, header,
 * footer.
 */
package com.torlarex.taagcargo.common;

public class RecyclerViewMode {
    public final static int MODE_DATA = 0;
    public final static int MODE_LOADING = 1;
    public final static int MODE_ERROR = 2;
    public final static int MODE_EMPTY = 3;
    public final static int MODE_HEADER_VIEW = 4;
    public final static int MODE_FOOTER_VIEW = 5;
}
