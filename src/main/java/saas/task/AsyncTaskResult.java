/*
 * Carries a background call's outcome from doInBackground to onPostExecute. It holds either
 * content, or an error flag plus an error id and the caught throwable.
 */
package saas.task;

public class AsyncTaskResult<T> {

	private T content;

	private boolean isError = false;

	private Integer errorId;

	private Throwable throwable;

	private AsyncTaskResult(T content, boolean isError, Integer errorId,
			Throwable throwable) {
		super();
		this.content = content;
		this.isError = isError;
		this.errorId = errorId;
		this.throwable = throwable;
	}

	public T getContent() {
		return content;
	}

	public void setContent(T content) {
		this.content = content;
	}

	public boolean isError() {
		return isError;
	}

	public void setError(boolean isError) {
		this.isError = isError;
	}

	public Integer getErrorId() {
		return errorId;
	}

	public void setErrorId(Integer errorId) {
		this.errorId = errorId;
	}

	public Throwable getThrowable() {
		return throwable;
	}

	public void setThrowable(Throwable throwable) {
		this.throwable = throwable;
	}

	/**
	 * A normal result leaves errorId and throwable null. The content itself may still be null if
	 * null is passed in.
	 */
	public static <T> AsyncTaskResult<T> createNormalResult(T content) {
		return new AsyncTaskResult<T>(content, false, null, null);
	}

	/**
	 * An error result has null content, so readers check isError before calling getContent. The
	 * setters can change any field afterwards.
	 */
	public static <T> AsyncTaskResult<T> createErrorResult(Integer errorId,
			Throwable throwable) {
		return new AsyncTaskResult<T>(null, true, errorId, throwable);
	}
}
