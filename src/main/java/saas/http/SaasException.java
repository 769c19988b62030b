/*
 * Checked exception that carries either a plain message or a numeric error code. A code is
 * translated into a string resource id, which callers read through getErrorId to show localized
 * text.
 */
package saas.http;

import saas.activity.R;

/**
 * 根据错误码获取错误信息用的exception
 *
 */
public class SaasException extends Exception {

    private int errorId;

    public SaasException() {
        super();
    }

    public SaasException(int error) {
        setErrorID(error);
    }

    public SaasException(String error) {
        super(error);
    }

    public int getErrorId() {
        return errorId;
    }

    /**
     * Only the codes 103, 113, 120, 160, 161 and 164 map to their R.string.E resource. Any other
     * code leaves errorId at its default of 0. The int constructor passes no message to Exception,
     * so getMessage returns null for it.
     */
    private void setErrorID(int error) {
        switch (error) {
            case 103:
                errorId = R.string.E103;
                break;
            case 113:
                errorId = R.string.E113;
                break;
            case 120:
                errorId = R.string.E120;
                break;
            case 160:
                errorId = R.string.E160;
                break;
            case 161:
                errorId = R.string.E161;
                break;
            case 164:
                errorId = R.string.E164;
                break;
        }
    }
}
