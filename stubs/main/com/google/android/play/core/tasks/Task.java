// Stand-in for Play Core's Task (1.x, served by no registry here): a task that is already
// complete and successful, so each listener is called at once.
package com.google.android.play.core.tasks;

public class Task<ResultT> {

	private final ResultT result;

	Task(ResultT result) {
		this.result = result;
	}

	public static <ResultT> Task<ResultT> completed(ResultT result) {
		return new Task<>(result);
	}

	public Task<ResultT> addOnCompleteListener(OnCompleteListener<ResultT> listener) {
		listener.onComplete(this);
		return this;
	}

	public boolean isSuccessful() {
		return true;
	}

	public ResultT getResult() {
		return result;
	}
}
