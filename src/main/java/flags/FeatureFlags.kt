/*
 * Any missing piece counts as disabled: no preferences, no configuration, no features object or no
 * key.
 */
package flags

import features.Feature
import settings.SettingsStore

/** Features switched on in the configuration's "features" object, e.g. {"Chat": true}. */
object FeatureFlags {
    @JvmStatic
    fun isEnabled(feature: Feature) = SettingsStore.configuration()?.getAsJsonObject("features")?.get(feature.name)?.asBoolean == true
}
