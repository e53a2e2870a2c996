package launch

import com.pelronix.base.data.dto.ResultResp

/** The app's listener for finished analyses, set through Vitals.setResultListener. */
object ResultListenerHolder {
    var listener: ((ResultResp) -> Unit)? = null
}
