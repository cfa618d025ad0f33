// Stand-in for androidx RecyclerView (androidx.recyclerview.widget): a plain layout manager; the
// stand-in RecyclerView stacks rows vertically whatever the span count.
package androidx.recyclerview.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {
    public GridLayoutManager(Context context, int spanCount) {
        super(context);
    }
}
