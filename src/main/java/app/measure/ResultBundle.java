/*
 * Immutable outcome wrapper carrying a success flag, a ResultResp payload and a message, each set
 * once in the constructor.
 */
package app.measure;

import com.pelronix.base.data.dto.ResultResp;

public final class ResultBundle {
    public final boolean success;
    public final ResultResp result;
    public final String message;

    public ResultBundle(boolean success, ResultResp result, String message) {
        this.success = success;
        this.result = result;
        this.message = message;
    }
}
