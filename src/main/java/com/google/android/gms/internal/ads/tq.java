package com.google.android.gms.internal.ads;

import android.view.View;

/**
 * The app's own view binding shared by the hot/cold and the number analysis screens. The fields
 * hold the views looked up in each screen's layout, in the order the screen passes them:
 * <ul>
 *   <li>hot/cold (kind 5): a root, b ad container, c progress bar, d refresh layout, e number
 *   table, f second table, g and h the two average labels, i and j the two column legends;</li>
 *   <li>number (kind 6): a root, b ad container, c refresh layout, d progress bar, e to i the five
 *   zone tables, j unused (null).</li>
 * </ul>
 * Callers cast each field to the view type their layout puts there.
 */
public final class tq {
    public final View a;
    public final View b;
    public final View c;
    public final View d;
    public final View e;
    public final View f;
    public final View g;
    public final View h;
    public final View i;
    public final View j;
    /** Which screen's layout the fields come from: 5 hot/cold, 6 number. */
    public final int kind;

    public tq(View a, View b, View c, View d, View e, View f, View g, View h, View i, View j, int kind) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
        this.f = f;
        this.g = g;
        this.h = h;
        this.i = i;
        this.j = j;
        this.kind = kind;
    }
}
