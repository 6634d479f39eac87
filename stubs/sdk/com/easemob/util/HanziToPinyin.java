/*
 * Stand-in for the Easemob chat SDK's Chinese-to-pinyin helper, computed with pinyin4j: a text is cut
 * into tokens, one per Chinese character, whose target is its pinyin in upper case without tone
 * (张 gives "ZHANG"), and one per run of other text, whose target is that text unchanged. There is
 * always at least one token (an empty text gives one with an empty target).
 */
package com.easemob.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;

public class HanziToPinyin {

	public static class Token {
		public String target;

		Token(String target) {
			this.target = target;
		}
	}

	private static final HanziToPinyin instance = new HanziToPinyin();

	private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	private HanziToPinyin() {
		format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	public static HanziToPinyin getInstance() {
		return instance;
	}

	public ArrayList<Token> get(String input) {
		ArrayList<Token> tokens = new ArrayList<Token>();
		StringBuilder other = new StringBuilder();
		String text = input == null ? "" : input;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			String pinyin = pinyinOf(c);
			if (pinyin == null) {
				other.append(c);
			} else {
				if (other.length() > 0) {
					tokens.add(new Token(other.toString()));
					other.setLength(0);
				}
				tokens.add(new Token(pinyin));
			}
		}
		// An empty or null text gives one token with an empty target here; the SDK's HanziToPinyin
		// gives an empty list.
		if (other.length() > 0 || tokens.isEmpty()) {
			tokens.add(new Token(other.toString()));
		}
		return tokens;
	}

	/** The first reading of a Chinese character, or null for any other character. */
	private String pinyinOf(char c) {
		try {
			String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
			if (readings != null && readings.length > 0) {
				return readings[0];
			}
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			e.printStackTrace();
		}
		return null;
	}
}
