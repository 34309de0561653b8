/*
 * Base for the app's click-handling screen: it reads the message model from its intent, hands it
 * to the subclass and then closes at once.
 */
package com.brivovik.im.third_party;

import android.os.Bundle;

import com.eltetor.baseview.TITActivity;
import com.brivovik.im.third_party.model.ThirdPartyPushModel;

public abstract class ThirdPartyMessageClickIntentActivity extends TITActivity {

	public static final String EXTRA_MESSAGE = "message";

	public ThirdPartyPushModel _model;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// Any exception here, including a wrongly typed extra, is swallowed, so the activity
			// still reaches finish.
			this._model = (ThirdPartyPushModel) this.getIntent().getSerializableExtra(EXTRA_MESSAGE);
			onNotificationClicked(this._model);
		} catch (Exception e) {
		}
		this.finish();
	}

	public abstract void onNotificationClicked(ThirdPartyPushModel model);

}
