/*
 * Stand-in for the child row holder of an expandable RecyclerView library that Maven Central does
 * not serve.
 */
package holders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ExpandableChildViewHolder extends RecyclerView.ViewHolder {

    public ExpandableChildViewHolder(View itemView) {
        super(itemView);
    }
}
