/*
 * Lists an article card's articles as tappable rows. Each item is cast to a Map, and its "title"
 * and "url" values go through LiveChatUtil.getString before they are shown or opened.
 */
package app.chat.articles;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.livechat.android.utils.LiveChatUtil;

import java.util.List;
import java.util.Map;

import app.chat.widget.ArticleCardViewHolder;
import app.chat.widget.R;

/**
 * An article card's articles, each a {"title", "url"} object: a row with the title that opens the url.
 */
public final class ArticleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final ArticleCardViewHolder holder;
    private final List<Object> articles;

    public ArticleAdapter(ArticleCardViewHolder holder, List<Object> articles) {
        this.holder = holder;
        this.articles = articles;
    }

    @Override
    public int getItemCount() {
        return articles.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row's root view is used directly as the title TextView, so list_item's root must be
        // a TextView.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item, parent, false)) { };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder row, int position) {
        // An item that is not a Map throws a ClassCastException at bind time.
        Map<?, ?> article = (Map<?, ?>) articles.get(position);
        ((TextView) row.itemView).setText(LiveChatUtil.getString(article.get("title")));
        // The url is read when the row is tapped and handed to handleUri with the tapped view's
        // context.
        row.itemView.setOnClickListener(view -> LiveChatUtil.handleUri(view.getContext(), LiveChatUtil.getString(article.get("url"))));
    }
}
