package com.brametro.melon.utils;

/**
 * Initial-consonant (chosung) helpers for Korean names. getChosung gives the initial consonant
 * of every Hangul syllable (other characters stay as they are), so typing only initials finds a
 * name; getPrefixToUpperCase / getPrefixIndex give the index group of a name's first character:
 * the Hangul consonants in order, then A to Z, then other letters, then "#" for the rest.
 */
public class SoundSearcher {

	private static final char HANGUL_BEGIN = 0xAC00;
	private static final char HANGUL_END = 0xD7A3;
	private static final int JUNGSUNG_X_JONGSUNG = 21 * 28;

	/** The 19 initial consonants in syllable order. */
	private static final char[] CHOSUNG = {
		'ㄱ', 'ㄲ', 'ㄴ', 'ㄷ', 'ㄸ', 'ㄹ', 'ㅁ', 'ㅂ', 'ㅃ', 'ㅅ',
		'ㅆ', 'ㅇ', 'ㅈ', 'ㅉ', 'ㅊ', 'ㅋ', 'ㅌ', 'ㅍ', 'ㅎ' };

	/** The 14 consonant groups; a double consonant falls in its single one. */
	private static final char[] GROUP = {
		'ㄱ', 'ㄴ', 'ㄷ', 'ㄹ', 'ㅁ', 'ㅂ', 'ㅅ', 'ㅇ', 'ㅈ', 'ㅊ', 'ㅋ', 'ㅌ', 'ㅍ', 'ㅎ' };

	private static final String OTHER_LETTERS = "외국어";
	private static final String SYMBOLS = "#";

	private static final int INDEX_LATIN = GROUP.length;
	private static final int INDEX_OTHER_LETTERS = INDEX_LATIN + 26;
	private static final int INDEX_SYMBOLS = INDEX_OTHER_LETTERS + 1;

	private static boolean isHangulSyllable(char c) {
		return c >= HANGUL_BEGIN && c <= HANGUL_END;
	}

	private static char chosungOf(char c) {
		return CHOSUNG[(c - HANGUL_BEGIN) / JUNGSUNG_X_JONGSUNG];
	}

	private static int groupOf(char consonant) {
		switch (consonant) {
		case 'ㄲ': consonant = 'ㄱ'; break;
		case 'ㄸ': consonant = 'ㄷ'; break;
		case 'ㅃ': consonant = 'ㅂ'; break;
		case 'ㅆ': consonant = 'ㅅ'; break;
		case 'ㅉ': consonant = 'ㅈ'; break;
		}
		for (int i = 0; i < GROUP.length; i++)
			if (GROUP[i] == consonant)
				return i;
		return -1;
	}

	/** The initial consonant of each Hangul syllable, other characters unchanged. */
	public static String getChosung(String value) {
		if (value == null)
			return "";
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			sb.append(isHangulSyllable(c) ? chosungOf(c) : c);
		}
		return sb.toString();
	}

	/** The sort index of the name's group (see getPrefixToUpperCase). */
	public static int getPrefixIndex(String value) {
		if (value == null || value.length() == 0)
			return INDEX_SYMBOLS;
		char c = value.charAt(0);
		if (isHangulSyllable(c))
			return groupOf(chosungOf(c));
		int g = groupOf(c);
		if (g >= 0)
			return g;
		char u = Character.toUpperCase(c);
		if (u >= 'A' && u <= 'Z')
			return INDEX_LATIN + (u - 'A');
		if (Character.isLetter(c))
			return INDEX_OTHER_LETTERS;
		return INDEX_SYMBOLS;
	}

	/** The group of the name's first character: a Hangul consonant, A-Z, other letters or "#". */
	public static String getPrefixToUpperCase(String value) {
		int index = getPrefixIndex(value);
		if (index < INDEX_LATIN)
			return String.valueOf(GROUP[index]);
		if (index < INDEX_OTHER_LETTERS)
			return String.valueOf((char) ('A' + index - INDEX_LATIN));
		if (index == INDEX_OTHER_LETTERS)
			return OTHER_LETTERS;
		return SYMBOLS;
	}
}
