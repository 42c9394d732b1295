/*
 * View holder for a loading row with a content layout, time text, overlay and progress bar; the
 * constructor only passes the view to the parent, so these fields are assigned elsewhere.
 */
package app.chat.widget;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class LoadingViewHolder extends RecyclerView.ViewHolder  {
    public LinearLayout contentLayout;
    public TextView timeText;
    public View overlay;
    public ProgressBar progressBar;
    public LoadingViewHolder(View itemView) {
        super(itemView);
    }
}
