/*
 * Plain view holder with a container and a label; the constructor sets neither field, so whoever
 * creates it must assign them.
 */
package app.chat.widget;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class DownloadViewHolder extends RecyclerView.ViewHolder  {
    public RelativeLayout container;
    public TextView label;

    public DownloadViewHolder(View itemView) {
        super(itemView);
    }
}
