/*
 * All state comes from the arguments bundle, which must carry Message.Meta JSON under "data"
 * before the view is created; dismissListener must be set before the close button is tapped.
 */
package app.chat.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zoho.livechat.android.modules.messages.domain.entities.Message;

import app.chat.api.GsonHolder;
import app.chat.widget.R;

/**
 * A card's detail over the chat: its meta (the "data" argument, JSON) with its label and
 * description; the close button runs dismissListener.
 */
public class CardDetailFragment extends Fragment {
    public View.OnClickListener dismissListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.card_detail, container, false);
        Message.Meta meta = GsonHolder.gson.fromJson(getArguments().getString("data"), Message.Meta.class);
        StringBuilder text = new StringBuilder();
        // The label ends in a newline so that a description starts on the next line; either part
        // may be absent, and with neither the text is empty.
        if (meta.getInputCard() != null && meta.getInputCard().getLabel() != null) text.append(meta.getInputCard().getLabel()).append('\n');
        if (meta.getDisplayCard() != null && meta.getDisplayCard().getDescription() != null) text.append(meta.getDisplayCard().getDescription());
        ((TextView) view.findViewById(R.id.detail_text)).setText(text);
        // The lambda reads dismissListener at tap time, so it may be assigned after onCreateView.
        view.findViewById(R.id.detail_close).setOnClickListener(v -> dismissListener.onClick(v));
        return view;
    }
}
