package sources

/** Where a component's content comes from; the caller implements it. */
interface ComponentSource
