/*
 * Exception subtype of ServerException whose four constructors pass an optional message and cause
 * on to the matching parent constructor.
 */
package saas.exception;

/**
 * 服务器响应不符合规定异常
 *
 */
public class UnexpectedServerResponseException extends ServerException {

    public UnexpectedServerResponseException() {
    }

    public UnexpectedServerResponseException(String detailMessage) {
        super(detailMessage);
    }

    public UnexpectedServerResponseException(Throwable throwable) {
        super(throwable);
    }

    public UnexpectedServerResponseException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
