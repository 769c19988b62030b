package saas.exception;

/**
 * 服务器连接设定异常
 *
 */
public class ConfigurationException extends ServerException {

    public ConfigurationException() {
    }

    public ConfigurationException(String detailMessage) {
        super(detailMessage);
    }

    public ConfigurationException(Throwable throwable) {
        super(throwable);
    }

    public ConfigurationException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
