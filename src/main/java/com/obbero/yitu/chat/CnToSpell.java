package com.obbero.yitu.chat;

import com.obbero.customview.sortlistview.CharacterParser;

/**
 * Full pinyin of Chinese text, lower case without tones; other characters pass through.
 */
public class CnToSpell {

	/**
	 * Returns whatever CharacterParser.getSelling returns; this is only a static shortcut to it.
	 */
	public static String getFullSpell(String cnStr) {
		return CharacterParser.getInstance().getSelling(cnStr);
	}
}
