/*
 * Uses Robolectric to check that the Invoker activity, once fully set up, has an AdViewLayout as
 * the first child of its adLayout container.
 */
package com.selrorio;

import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.torteren.activity.bushuren0511.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InvokerTest {
	@Test
	public void showsTheAdViewInItsSlot() {
		Invoker invoker = Robolectric.buildActivity(Invoker.class).setup().get();
		ViewGroup slot = (ViewGroup) invoker.findViewById(R.id.adLayout);
		assertTrue(slot.getChildAt(0) instanceof AdViewLayout);
	}
}
