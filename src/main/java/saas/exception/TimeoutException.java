/*
 * ServerException subtype built from message and cause, separate from java.util.concurrent's class
 * of this name.
 */
package saas.exception;

/**
 * 服务器连接超时异常
 *
 */
public class TimeoutException extends ServerException {

    public TimeoutException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
