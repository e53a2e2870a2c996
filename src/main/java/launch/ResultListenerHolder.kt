package launch

import com.pelronix.base.data.dto.ResultResp

/**
 * The listener given to Vitals.setResultListener; WaitActivity hands it each analysed result.
 */
object ResultListenerHolder {
    var listener: ((ResultResp) -> Unit)? = null
}
