/*
 * Every reader goes through preferences, which stays null until it is assigned; until then the
 * readers return false or null.
 */
package settings

import android.content.SharedPreferences
import com.google.gson.JsonObject
import com.google.gson.JsonParser

/**
 * The visitor's settings, kept in the preferences of the repository that last handed it out.
 * Keys: "read_enabled", "configuration" (a JSON object) and "user_id".
 */
object SettingsStore {
    @JvmStatic
    var preferences: SharedPreferences? = null

    @JvmStatic
    fun isReadEnabled() = preferences?.getBoolean("read_enabled", false) == true

    @JvmStatic
    fun configuration(): JsonObject? =
        preferences?.getString("configuration", null)?.let { JsonParser.parseString(it).asJsonObject }

    @JvmStatic
    fun userId(): String? = preferences?.getString("user_id", null)
}
