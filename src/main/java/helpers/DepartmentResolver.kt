/*
 * Finds the first department whose id equals deptid. An absent online reads as offline and an
 * absent form_messages as 0. No match, or no configuration, gives null.
 */
package helpers

import settings.SettingsStore

/** A department of the configuration's "departments" list: {"id", "online", "form_messages"}. */
class Department(val id: String, val isOnline: Boolean, val formMessages: Int)

object DepartmentResolver {
    @JvmStatic
    fun getDepartment(deptid: String?): Department? =
        SettingsStore.configuration()?.getAsJsonArray("departments")?.map { it.asJsonObject }
            ?.firstOrNull { it["id"]?.asString == deptid }
            ?.let { Department(it["id"].asString, it["online"]?.asBoolean == true, it["form_messages"]?.asInt ?: 0) }
}
