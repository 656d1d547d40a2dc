package net.bririvo.sevenseas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import standin.Servers;

/**
 * The start (not a test): Robolectric hosts the game's activity with the engine and game-server
 * stand-ins, the game's first script asks to sign in, and what is logged is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class SevenseasStart {
	@Test
	public void start() throws Exception {
		ShadowLog.stream = System.out;
		Servers.start();
		Robolectric.buildActivity(Sevenseas.class).setup();
		// Answers arrive as "fuctionCallback login ..." lines under the cocos2djs tag. Waiting for
		// the first one keeps the JVM alive until then.
		Sevenseas.sdk_360_Login("login");
		SevenseasTest.waitFor(() -> !ShadowLog.getLogsForTag("cocos2djs").isEmpty());
	}
}
