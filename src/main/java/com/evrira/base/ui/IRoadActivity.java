package com.evrira.base.ui;

/**
 * What a screen tells the base layer about itself: its title and its content layout.
 */
public interface IRoadActivity {
	String onSetTitle();
	int onSetContentView();
}
