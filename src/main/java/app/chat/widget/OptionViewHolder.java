/*
 * Holds one dropdown option row's views. OptionAdapter.onCreateViewHolder fills the fields after
 * construction, and the click listeners read checkBox and row from it.
 */
package app.chat.widget;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

public final class OptionViewHolder extends RecyclerView.ViewHolder {
    public RelativeLayout row;
    public AppCompatCheckBox checkBox;
    public TextView label;

    public OptionViewHolder(View view) {
        super(view);
    }
}
