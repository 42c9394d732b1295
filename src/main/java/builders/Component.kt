package builders

import settings.ComponentSettings
import sources.ComponentSource

/** A component made from its source and settings. */
class Component(val source: ComponentSource, val settings: ComponentSettings)
