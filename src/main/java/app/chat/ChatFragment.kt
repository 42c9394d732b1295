package app.chat

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.chat.widget.R
import viewholder.ChatViewHolder

/**
 * The chat: the message list, the input box and the send button.
 */
class ChatFragment : Fragment() {
    lateinit var chatViewHolder: ChatViewHolder

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_chat, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        chatViewHolder = ChatViewHolder(view)
    }
}
