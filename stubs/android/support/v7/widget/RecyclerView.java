/*
 * Rows live as direct children of a vertical LinearLayout, and every item's holder is created and
 * bound whenever the data changes.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for the support library's RecyclerView: a vertical LinearLayout that holds one row
 * per item, created and bound through its adapter, and rebuilt when the adapter's data changes.
 */
public class RecyclerView extends LinearLayout {
    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * The layout manager is ignored here, whereas the library's RecyclerView lays out no rows
     * until one is set.
     */
    public void setLayoutManager(LinearLayoutManager layoutManager) {
    }

    public void setAdapter(Adapter adapter) {
        adapter.recyclerView = this;
        adapter.notifyDataSetChanged();
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        private RecyclerView recyclerView;

        public abstract VH onCreateViewHolder(android.view.ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            if (recyclerView == null) {
                return;
            }
            // Every row is rebuilt at once, on the spot, unlike the library, which reuses holders,
            // binds only visible rows and lays them out on a later pass.
            recyclerView.removeAllViews();
            for (int position = 0; position < getItemCount(); position++) {
                VH holder = onCreateViewHolder(recyclerView, getItemViewType(position));
                holder.position = position;
                onBindViewHolder(holder, position);
                recyclerView.addView(holder.itemView);
            }
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position = -1;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            return position;
        }
    }
}
