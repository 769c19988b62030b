/*
 * ServerException subtype that can only be built from a message together with its cause.
 */
package saas.exception;

/**
 * 服务器连接设定异常
 *
 */
public class ConfigurationException extends ServerException {

    public ConfigurationException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
