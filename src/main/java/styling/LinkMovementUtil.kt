package styling

import android.text.method.LinkMovementMethod
import android.text.method.MovementMethod

object LinkMovementUtil {
    @JvmStatic
    fun getInstance(): MovementMethod = LinkMovementMethod.getInstance()
}
