/*
 * Passes each lifecycle event of the Cocos2d-x activity on to JniCommon and registers the activity
 * with JsbGame at creation. Every hook runs the base class first, except destroy, which tears down
 * JniCommon first.
 */
package com.games.GameLibLua;

import android.content.Intent;
import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The launcher activity. The launching Intent's "gameID" and "roomID" extras name the game and room
 * to enter at once.
 */
public class AppActivity extends Cocos2dxActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before JniCommon.init, so JsbGame already holds this activity when init runs. Each
		// new instance replaces the one before.
		JsbGame.m_activity = this;
		JniCommon.init(this, getIntent().getStringExtra("gameID"), getIntent().getStringExtra("roomID"));
	}

	@Override
	protected void onStart() {
		super.onStart();
		JniCommon.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		JniCommon.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
		JniCommon.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		JniCommon.onResume();
	}

	@Override
	protected void onDestroy() {
		// JniCommon is torn down while the activity is still alive, the reverse of the other
		// hooks, which call the base class first.
		JniCommon.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		JniCommon.onActivityResult(requestCode, resultCode, data);
	}
}
