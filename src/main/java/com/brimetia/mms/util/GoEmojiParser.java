/*
 * Extends EmojiParser by overriding its lookups: pick the third string of a table row, or turn hex
 * text or a resource name into a single char. One shared instance is built by init and returned by
 * getInstance, so getInstance yields null until init has run. PartSmileys holds a fixed table of
 * 32 three-string rows.
 */
package com.brimetia.mms.util;

import android.content.Context;

public class GoEmojiParser extends EmojiParser {

	private static GoEmojiParser sInstance;

	public static GoEmojiParser getInstance() {
		return sInstance;
	}

	/**
	 * Only the first call creates the instance; later calls, even with another Context, keep the
	 * existing one.
	 */
	public static void init(Context context) {
		if (sInstance == null) {
			sInstance = new GoEmojiParser(context);
		}
	}

	public GoEmojiParser(Context context) {
	 super(context);
	}

	@Override
	protected boolean loadResID() {
		return false;
	}

	@Override
	protected String getPartUnicode(String[] code) {
		return code[2];
	}

	@Override
	protected String getGoUnicode(String[] code) {
		// Parses code[2] as hex text; a NumberFormatException on other text is not caught here.
		int c = Integer.parseInt(code[2], 16);
		StringBuilder st = new StringBuilder();
		// The cast keeps only the low 16 bits, so the result is always exactly one char.
		st.insert(0, (char) c);
		return st.toString();
	}

	@Override
	protected String getGoUnicode(String resname, String code) {
		// Without an underscore indexOf gives -1, so the whole name is used; an empty suffix makes
		// charAt(0) throw.
		int index = resname.indexOf("_");
		String unicode = resname.substring(index + 1);
		String s = "";
		if (unicode.charAt(0) == 'u') {
			// names like "emoji_u1f43d" have no single-char code; use the placeholder
			StringBuilder st = new StringBuilder();
			st.insert(0, (char) 0xfeee);
			s = st.toString();
		} else {
			StringBuilder st = new StringBuilder();
			try {
				// On parse failure the trace is printed and the empty builder yields an empty
				// string; for example "emoji_1" gives suffix "1", parsed to char 0x0001.
				st.insert(0, (char) Integer.parseInt(unicode, 16));
			} catch (Exception e) {
				e.printStackTrace();
			}
			s = st.toString();
		}
		return s;
	}

	static class PartSmileys {

		static final String[][] sIconIds = {
				{ "emoji_1", "\ud83d\ude04", "\uE415",  },
				{ "emoji_2", "\ud83d\ude0a", "\uE056",  },
				{ "emoji_3", "\ud83d\ude03", "\uE057",  },
				{ "emoji_4", "\u263a", "\uE414",  },
				{ "emoji_5", "\ud83d\ude09", "\uE405",  },
				{ "emoji_6", "\ud83d\ude0d", "\uE106",  },
				{ "emoji_7", "\ud83d\ude18", "\uE418",  },
				{ "emoji_8", "\ud83d\ude1a", "\uE417",  },
				{ "emoji_9", "\ud83d\ude33", "\uE40D",  },
				{ "emoji_10", "\ud83d\ude0c", "\uE40A",  },
				{ "emoji_11", "\ud83d\ude01", "\uE404",  },
				{ "emoji_12", "\ud83d\ude1c", "\uE105",  },
				{ "emoji_13", "\ud83d\ude1d", "\uE409",  },
				{ "emoji_14", "\ud83d\ude12", "\uE40E",  },
				{ "emoji_15", "\ud83d\ude0f", "\uE402",  },
				{ "emoji_16", "\ud83d\ude13", "\uE108",  },
				{ "emoji_17", "\ud83d\ude14", "\uE403",  },
				{ "emoji_18", "\ud83d\ude1e", "\uE058",  },
				{ "emoji_19", "\ud83d\ude16", "\uE407",  },
				{ "emoji_20", "\ud83d\ude25", "\uE401",  },
				{ "emoji_21", "\ud83d\ude30", "\uE40F",  },
				{ "emoji_22", "\ud83d\ude28", "\uE40B",  },
				{ "emoji_23", "\ud83d\ude23", "\uE406",  },
				{ "emoji_24", "\ud83d\ude22", "\uE413",  },
				{ "emoji_25", "\ud83d\ude2d", "\uE411",  },
				{ "emoji_26", "\ud83d\ude02", "\uE412",  },
				{ "emoji_27", "\ud83d\ude32", "\uE410",  },
				{ "emoji_28", "\ud83d\ude31", "\uE107",  },
				{ "emoji_29", "\ud83d\ude20", "\uE059",  },
				{ "emoji_30", "\ud83d\ude21", "\uE416",  },
				{ "emoji_31", "\ud83d\ude2a", "\uE408",  },
				{ "emoji_32", "\ud83d\ude37", "\uE40C",  }, };
	}
}
