/*
 * Stand-in for the group row holder of an expandable RecyclerView library that Maven Central does
 * not serve: a tap on the row expands or collapses its group.
 */
package holders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ExpandableGroupViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private OnGroupClickListener listener;

    public ExpandableGroupViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
    }

    public void setOnGroupClickListener(OnGroupClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onGroupClick(getBindingAdapterPosition());
        }
    }

    public interface OnGroupClickListener {
        void onGroupClick(int flatPosition);
    }
}
