/*
 * Builds a fixed 128-entry table from ASCII characters to the characters the input method types,
 * then hands it to every input method this descriptor creates. The static block fills defaults
 * first and lays the KGP keys over them, so the table is complete before any instance exists;
 * createInputMethod passes the same static tables to each new KannadaInputMethodExec.
 */
package org.drabevan.ilts.ime;

import java.awt.Image;
import java.awt.event.KeyEvent;
import java.awt.im.spi.InputMethod;
import java.awt.im.spi.InputMethodDescriptor;
import java.util.Locale;

/**
 * The entry point of the input method: the Java runtime finds this class through
 * META-INF/services, lists it for the Kannada locale and creates the input method from it with
 * the key tables of the KGP phonetic layout.
 */
public class KannadaInputMethodDescriptor implements InputMethodDescriptor {
	private static final Locale KANNADA = new Locale("kn", "IN");

	// Latin keys and the Kannada characters they type, in the same order. f is the halant key and
	// X the nukta key.
	private static final String VOWEL_KEYS = "aAiIuUReEYoOVMHfX";
	private static final String VOWELS = "ಅಆಇಈಉಊಋಎಏಐಒಓಔಂಃ\u0ccd\u0cbc";
	private static final String CONSONANT_KEYS = "kKgGZcCjJzqQwWNtTdDnpPbBmyrlvSxshL";
	private static final String CONSONANTS = "ಕಖಗಘಙಚಛಜಝಞಟಠಡಢಣತಥದಧನಪಫಬಭಮಯರಲವಶಷಸಹಳ";

	private static final char[] KEYBOARD_MAP = new char[128];
	/**
	 * A separate array of the consonant letters, passed to the engine beside the map.
	 */
	private static final char[] KANNADA_CONSONANTS = CONSONANTS.toCharArray();

	static {
		// Control codes and DEL map to 0xFFFF, so their typed events are swallowed; every other
		// key types itself until the layout below replaces it.
		for (char c = 0; c < KEYBOARD_MAP.length; c++) {
			KEYBOARD_MAP[c] = (c < ' ' || c == 127) ? (char) 0xFFFF : c;
		}
		// Backspace maps to itself, so the text component does the deletion.
		KEYBOARD_MAP[KeyEvent.VK_BACK_SPACE] = KeyEvent.VK_BACK_SPACE;
		// F is not among the layout keys below, so it stays swallowed like a control code.
		KEYBOARD_MAP['F'] = (char) 0xFFFF;
		String keys = VOWEL_KEYS + CONSONANT_KEYS;
		String letters = VOWELS + CONSONANTS;
		// Keys and letters pair by index, so both strings must have equal length (17 vowel and 34
		// consonant entries); for example 'k', at index 17, gets the letter at index 17, ಕ.
		for (int i = 0; i < keys.length(); i++) {
			KEYBOARD_MAP[keys.charAt(i)] = letters.charAt(i);
		}
	}

	@Override
	public Locale[] getAvailableLocales() {
		// A fresh array on each call, so a caller changing it cannot affect later calls.
		return new Locale[] { KANNADA };
	}

	@Override
	public boolean hasDynamicLocaleList() {
		return false;
	}

	@Override
	public String getInputMethodDisplayName(Locale inputLocale, Locale displayLanguage) {
		return "Kannada Input Method";
	}

	@Override
	public Image getInputMethodIcon(Locale inputLocale) {
		return null;
	}

	@Override
	public InputMethod createInputMethod() throws Exception {
		return new KannadaInputMethod(KANNADA,
				new KannadaInputMethodExec(KEYBOARD_MAP, KANNADA_CONSONANTS));
	}
}
