/*
 * Wraps a data-source stream and tags it with its repository and kind; a null stream gives an
 * empty flow.
 */
package data

import kotlinx.coroutines.flow.emptyFlow
import stream.MessageStream

/**
 * The data source's stream as the repository hands it out; kind names the use case (2: fetch).
 */
class RepositoryMessageStream(
    private val stream: MessageStream?,
    val repository: MessagesRepository,
    val kind: Int
) : MessageStream {
    override fun asFlow() = stream?.asFlow() ?: emptyFlow()
}
