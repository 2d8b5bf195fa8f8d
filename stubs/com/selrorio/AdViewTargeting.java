// Stand-in for the ad SDK's targeting settings: it only keeps what it is given.
package com.selrorio;

public class AdViewTargeting {
	public enum UpdateMode { EVERYTIME }

	public enum RunMode { TEST }

	public enum Channel { GOOGLEMARKET }

	static UpdateMode updateMode;
	static RunMode runMode;
	static Channel channel;

	public static void setUpdateMode(UpdateMode mode) {
		updateMode = mode;
	}

	public static void setRunMode(RunMode mode) {
		runMode = mode;
	}

	public static void setChannel(Channel value) {
		channel = value;
	}
}
