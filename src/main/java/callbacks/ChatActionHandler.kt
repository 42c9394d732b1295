package callbacks

/** Handles the actions of a message row. */
interface ChatActionHandler
