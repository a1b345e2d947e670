/*
 * Checks two simple screens under Robolectric: on the rewards screen, the settings icon starts
 * SettingsActivity without closing the screen and the back image finishes it. On the contact form,
 * the finish button copies the mobile, email and name fields into the form's public fields.
 */
package com.ZalleLix.Hardees;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rewards screen and the contact form. */
@RunWith(RobolectricTestRunner.class)
public class RewardsAndFormTest {

	@Test
	public void rewardsSettingsIconOpensSettingsAndBackCloses() {
		RewardsActivity rewards = Robolectric.buildActivity(RewardsActivity.class).setup().get();
		rewards.findViewById(R.id.sett_icon).performClick();
		assertEquals(SettingsActivity.class.getName(), shadowOf(rewards).getNextStartedActivity().getComponent().getClassName());
		assertFalse(rewards.isFinishing());

		rewards.findViewById(R.id.img_back).performClick();
		assertTrue(rewards.isFinishing());
	}

	@Test
	public void contactFormButtonCopiesItsThreeFields() {
		SubmitActivity form = Robolectric.buildActivity(SubmitActivity.class).setup().get();
		((EditText) form.findViewById(R.id.ed_mobile)).setText("501234567");
		((EditText) form.findViewById(R.id.ed_email)).setText("sara@example.com");
		((EditText) form.findViewById(R.id.ed_name)).setText("Sara");
		// After the click, the form's mob, email and name fields hold the three texts as typed.
		form.findViewById(R.id.btn_finish).performClick();
		assertEquals("501234567", form.mob);
		assertEquals("sara@example.com", form.email);
		assertEquals("Sara", form.name);
	}
}
