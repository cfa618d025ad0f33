/*
 * Turns an id name into a view in two steps: ResLoader resolves the name to an id in the
 * application's package, then the root view's subtree is searched for that id.
 */
package com.gd.gdcore.annotation;

import android.content.Context;
import android.view.View;

import com.gd.gdcore.utils.ResLoader;

/**
 * Finds views under a root view by their id name.
 */
public class ViewFinder {
    private final View root;
    private final Context context;

    public ViewFinder(View root, Context context) {
        this.root = root;
        this.context = context;
    }

    /**
     * The view whose id is named idName, or null when there is no such id or view.
     */
    public View findViewByName(String idName) {
        int id = ResLoader.getId(context, "id", idName);
        // Id 0 means no such id name, so the search is skipped. A real id can still give null when
        // no view under root carries it.
        return id == 0 ? null : root.findViewById(id);
    }
}
