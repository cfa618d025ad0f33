// Stand-in for androidx RecyclerView (androidx.recyclerview.widget): a plain layout manager; the
// stand-in RecyclerView always stacks rows vertically.
package androidx.recyclerview.widget;

import android.content.Context;

/**
 * Unlike androidx, not a LayoutManager; the context is ignored.
 */
public class LinearLayoutManager {
    public LinearLayoutManager(Context context) {
    }
}
