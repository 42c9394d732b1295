package settings

/** How a component is set up; the caller implements it. */
interface ComponentSettings
