// Stand-in for androidx RecyclerView (androidx.recyclerview.widget): a working replacement that
// stacks one row per item vertically. setAdapter creates and binds every row, notifyItemChanged(i)
// rebinds row i and notifyDataSetChanged rebuilds all rows. Rows are not recycled or scrolled, and
// the layout manager has no effect.
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends LinearLayout {
    private final List<ViewHolder> rows = new ArrayList<>();
    private Adapter<?> adapter;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Ignores the layout manager, unlike androidx, which uses it to measure and place the rows.
     */
    public void setLayoutManager(LinearLayoutManager layoutManager) {
    }

    public void setAdapter(Adapter<?> adapter) {
        if (this.adapter != null) {
            this.adapter.recyclerView = null;
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.recyclerView = this;
        }
        rebuild();
    }

    void rebuild() {
        removeAllViews();
        rows.clear();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getItemCount(); i++) {
            ViewHolder holder = adapter.create(this, i);
            rows.add(holder);
            addView(holder.itemView);
        }
    }

    void rebind(int position) {
        if (position >= 0 && position < rows.size()) {
            adapter.bind(rows.get(position), position);
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position = -1;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }

        public final int getLayoutPosition() {
            return position;
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        RecyclerView recyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        /**
         * Rebinds the row at once, whereas androidx defers the rebind to its next layout pass.
         */
        public final void notifyItemChanged(int position) {
            if (recyclerView != null) {
                recyclerView.rebind(position);
            }
        }

        public final void notifyDataSetChanged() {
            if (recyclerView != null) {
                recyclerView.rebuild();
            }
        }

        ViewHolder create(ViewGroup parent, int position) {
            // The view type is always 0; androidx passes getItemViewType(position), which this
            // stub's Adapter lacks.
            VH holder = onCreateViewHolder(parent, 0);
            bind(holder, position);
            return holder;
        }

        @SuppressWarnings("unchecked")
        void bind(ViewHolder holder, int position) {
            holder.position = position;
            onBindViewHolder((VH) holder, position);
        }
    }
}
