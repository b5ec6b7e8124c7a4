// Stand-in for Play Core's Task (1.x, served by no registry here): a task that is already
// complete, so each listener is called at once.
package com.google.android.play.core.tasks;

public class Task<ResultT> {

	private final boolean successful;
	private final ResultT result;

	Task(boolean successful, ResultT result) {
		this.successful = successful;
		this.result = result;
	}

	public static <ResultT> Task<ResultT> completed(ResultT result) {
		return new Task<>(true, result);
	}

	public Task<ResultT> addOnCompleteListener(OnCompleteListener<ResultT> listener) {
		listener.onComplete(this);
		return this;
	}

	public boolean isSuccessful() {
		return successful;
	}

	public ResultT getResult() {
		return result;
	}
}
