// Stand-in for Play Core's OnCompleteListener (1.x, served by no registry here).
package com.google.android.play.core.tasks;

public interface OnCompleteListener<ResultT> {
	void onComplete(Task<ResultT> task);
}
