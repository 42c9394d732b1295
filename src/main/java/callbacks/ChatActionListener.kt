package callbacks

/** Hears what a message row asks of the chat. */
interface ChatActionListener
