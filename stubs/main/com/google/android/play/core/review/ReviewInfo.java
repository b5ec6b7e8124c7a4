// Stand-in for Play Core's ReviewInfo (1.x, served by no registry here): the token that a
// review flow request hands to the launch.
package com.google.android.play.core.review;

public class ReviewInfo {
	ReviewInfo() {
	}
}
