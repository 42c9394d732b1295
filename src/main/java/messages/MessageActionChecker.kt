/*
 * Decides whether a message action is available to the visitor and returns the answer wrapped in
 * an OperationResult. Read comes straight from SettingsStore. Reply comes from a JVM system
 * property. Edit and Delete read the message_actions section of the settings configuration and
 * store the outcome in MessageActionCache, so later calls reuse it. Each settings-based branch
 * calls repository.settings() before reading SettingsStore.
 */
package messages

import chat.MessageAction
import data.MessagesRepository
import domain.MessageOperations
import result.OperationResult
import settings.SettingsStore

class MessageActionChecker(messagesRepository: MessagesRepository) {
    @JvmField
    val messagesRepository: MessageOperations = messagesRepository

    /**
     * The flag starts as true, so any action that falls to the empty else branch is reported as
     * available. The cast succeeds because the field is only assigned the constructor's
     * MessagesRepository.
     */
    fun check(messageAction: MessageAction): OperationResult<Boolean> {
        val repository = messagesRepository as MessagesRepository
        var isAvailable = true
        when (messageAction) {
            MessageAction.Read -> {
                repository.settings()
                isAvailable = SettingsStore.isReadEnabled()
            }
            MessageAction.Edit -> {
                repository.settings()
                // The computed value is cached; a cached value is used as is
                val cachedEdit = MessageActionCache.getInstance().edit
                if (cachedEdit != null) {
                    isAvailable = cachedEdit
                } else {
                    // For example, {"message_actions":{"enabled":true,"visitor":{"edit":false}}}
                    // yields false. A missing "enabled", "visitor" or "edit" key also yields
                    // false, because the null-safe chain never equals true.
                    val messageActions = SettingsStore.configuration()
                        ?.get("message_actions")?.asJsonObject
                    val actionsEnabled = messageActions?.get("enabled")?.asJsonPrimitive
                    // Edit is allowed only when both message_actions.enabled and
                    // message_actions.visitor.edit are true.
                    if (actionsEnabled?.asBoolean == true) {
                        val visitorActions = SettingsStore.configuration()
                            ?.get("message_actions")?.asJsonObject
                            ?.get("visitor")?.asJsonObject
                        val editEnabled = visitorActions?.get("edit")?.asJsonPrimitive
                        if (editEnabled?.asBoolean != true) {
                            isAvailable = false
                        }
                    } else {
                        isAvailable = false
                    }
                    // A computed false is cached just like true, so configuration changes are not
                    // seen while the cache holds a value.
                    MessageActionCache.getInstance().edit = isAvailable
                }
            }
            // Reply ignores the settings entirely. An unset property falls back to "true", which
            // makes it available. Any other value, including "TRUE", makes it unavailable because
            // the comparison is case-sensitive.
            MessageAction.Reply ->
                isAvailable = System.getProperty("is_mobilisten_reply_enabled", "true") == "true"
            // Follows the same rules as Edit, but reads the "delete" key and uses its own cache
            // slot.
            MessageAction.Delete -> {
                repository.settings()
                // The computed value is cached; a cached value is used as is
                val cachedDelete = MessageActionCache.getInstance().delete
                if (cachedDelete != null) {
                    isAvailable = cachedDelete
                } else {
                    val messageActions = SettingsStore.configuration()
                        ?.get("message_actions")?.asJsonObject
                    val actionsEnabled = messageActions?.get("enabled")?.asJsonPrimitive
                    if (actionsEnabled?.asBoolean == true) {
                        val visitorActions = SettingsStore.configuration()
                            ?.get("message_actions")?.asJsonObject
                            ?.get("visitor")?.asJsonObject
                        val deleteEnabled = visitorActions?.get("delete")?.asJsonPrimitive
                        if (deleteEnabled?.asBoolean != true) {
                            isAvailable = false
                        }
                    } else {
                        isAvailable = false
                    }
                    MessageActionCache.getInstance().delete = isAvailable
                }
            }
            else -> {}
        }
        return OperationResult(isAvailable)
    }
}
