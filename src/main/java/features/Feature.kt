/*
 * Feature keys; FeatureFlags looks each one up by its enum name.
 */
package features

enum class Feature {
    Chat
}
