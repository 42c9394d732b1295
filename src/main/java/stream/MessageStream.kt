/*
 * Implementers supply the flow, which may emit null as well as messages.
 */
package stream

import com.zoho.livechat.android.modules.messages.domain.entities.Message
import kotlinx.coroutines.flow.Flow

/**
 * A message as the data layer holds it; collecting the flow reads it.
 */
interface MessageStream {
    fun asFlow(): Flow<Message?>
}
