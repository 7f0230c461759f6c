package com.garvirex.third.oppo.market;

public final class R {
	private R() {
	}

	public static final class style {
		public static final int Theme_Dialog_Custom = 0x7f0b0119;

		private style() {
		}
	}
}
