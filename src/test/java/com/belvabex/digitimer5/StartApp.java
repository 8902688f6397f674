package com.belvabex.digitimer5;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric and prints what the board shows. Not part of the test run:
 * the README's start command names it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		Digitimer5 digi = Host.start();
		System.out.println("clock  " + digi.timer.getText());
		System.out.println("score  " + digi.left_score.getText() + " : " + digi.right_score.getText());
		System.out.println("teams  " + digi.center_left_team.getText() + " - " + digi.center_right_team.getText());
		System.out.println("period " + digi.center_period.getText());
	}
}
