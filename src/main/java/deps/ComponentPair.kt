package deps

/** A component's source (first) and settings (second), as a caller hands them in. */
class ComponentPair(val first: Any, val second: Any)
