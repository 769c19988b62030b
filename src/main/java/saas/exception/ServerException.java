/*
 * Unchecked base for the server errors in this package. Its four constructors pass the message and
 * cause straight to RuntimeException, so callers need not declare it.
 */
package saas.exception;

/**
 * 服务器异常
 *
 */
public class ServerException extends RuntimeException {

    public ServerException() {
    }

    public ServerException(String detailMessage) {
        super(detailMessage);
    }

    public ServerException(Throwable throwable) {
        super(throwable);
    }

    public ServerException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
