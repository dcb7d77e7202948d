package org.cocos2dx.lib;

public final class R {

	public static final class string {
		private string() {}

		public static final int go = 2131558454;
		public static final int next = 2131558460;
		public static final int send = 2131558532;
		public static final int done = 2131558449;
		public static final int search = 2131558530;
	}

	private R() {}
}
