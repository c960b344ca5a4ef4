/*
 * Converts typed keys into Kannada characters and commits each one to the client component
 * straight away through the input method context. A key is looked up in KEYBOARD_MAP, but after a
 * consonant from KannadaConsonantsArray a vowel key yields its dependent vowel sign instead. A
 * halant key that follows a halant yields a zero width non-joiner. The result goes into a
 * single-slot text buffer and is dispatched as committed text, after which the counters return to
 * zero; setInputMethodContext must be called before the first key, since dispatching uses the
 * stored context.
 */
package org.drabevan.ilts.ime;

import java.awt.event.InputMethodEvent;
import java.awt.event.KeyEvent;
import java.awt.font.TextHitInfo;
import java.awt.im.spi.InputMethodContext;
import java.text.AttributedString;

public class KannadaInputMethodExec{
	private InputMethodContext inputMethodContext;

	private static final String brahmiVersion = "Version 1.0 for Release-1";

	private int committedChars;
	private int totalTypedChars;
	private boolean lastCharWasHalant = false;
	private boolean lastCharWasConsonant = false;
	private char[] text;
	private char mappedChar;
	private char lastMappedChar ;
	private static final char KEY_KANNADA_NUKTA = 'X';
	private static final char KEY_HALANT = 'f';
	private static final char ZWNJ = '\u200c';
	private static final char ZWJ = '\u200d';
	private static final char[] dependentKannadaVowelKeys = {
		'a','A','i','I','u','U','R','e','E','Y','o','O','V'
	};
	protected char [] KEYBOARD_MAP;
	protected char [] KannadaConsonantsArray;


	/**
	 * Codes below the map length are used as indexes, so 'k' (107) reads KEYBOARD_MAP[107] when
	 * the map has at least 108 entries, and larger codes pass through unchanged.
	 */
	private char getMappedChar(char c) {
		if (c < KEYBOARD_MAP.length)
			return KEYBOARD_MAP[c];
		else
			return c;
	}

	public KannadaInputMethodExec(char[] keyboard, char[] consonants) {
		mappedChar = 0;
		lastMappedChar = 0;
		// text holds exactly one character, and 0xFFFF in it marks an empty buffer.
		text = new char[1];
		text[0] = (char) 0xFFFF;
		committedChars = 0;
		totalTypedChars = 0;
		lastCharWasHalant = false;
		KEYBOARD_MAP = keyboard;
		KannadaConsonantsArray = consonants;
	}
	void setInputMethodContext(InputMethodContext imc) {
		this.inputMethodContext = imc;
	}

	/**
	 * Checks whether given character is Kannada consonant or not.
	 *
	 * @param c
	 *            Character to check.
	 * @return True if character is Kannada consonant, false otherwise.
	 */


	boolean isKannadaConsonant(final char c) {
		for (int i = 0;i < KannadaConsonantsArray.length;i++) {			
			if (c == KannadaConsonantsArray[i])
				return true;
		}
	return false;	
	}


	/**
	 * Checks whether given character is dependent vowel key or not.
	 *
	 * @param c
	 *            Character to check.
	 * @return True if character is dependent vowel key, false otherwise.
	 */
	boolean isDependentKannadaVowelKey(final char c) {
		for (int i = 0;i < dependentKannadaVowelKeys.length;i++) {
			if (c == dependentKannadaVowelKeys[i])
				return true;
		}
		return false;
	}

	/**
	 * If key is dependent vowel key, it returns corresponding dependent vowel
	 * character. Otherwise returns 0xFFFF.
	 *
	 * @param c
	 *            Character to check for dependent vowel.
	 * @return Corresponding dependent vowel character if the c is dependent
	 *         vowel key, 0xFFFF otherwise.
	 */
	char getDependentVowel(final char c) {
		switch (c) {
		case 'a':
			return 'ಅ';
		case 'A':
			return 'ಾ';
		case 'i':
			return 'ಿ';
		case 'I':
			return 'ೀ';
		case 'u':
			return 'ು';
		case 'U':
			return 'ೂ';
		case 'R':
			return 'ೃ';
		case 'e':
			return 'ೆ';
		case 'E':
			return 'ೇ';
		case 'Y':
			return 'ೈ';
		case 'o':
			return 'ೊ';
		case 'O':
			return 'ೋ';
		case 'V':
			return 'ೌ';
		case 'M':
			return 'ಂ';
		case 'H':
			return 'ಃ';
		}
		return (char) 0xFFFF;

	}

	void processKeyEvent(KeyEvent ke) {
		char c = ke.getKeyChar();
		lastMappedChar = mappedChar;
		mappedChar = getMappedChar(c);	
		
		
		// The assignment records whether the previous mapped character was a consonant, and only
		// then is a vowel key turned into its dependent sign; for example, a consonant followed by
		// 'i' gives 'ಿ'.
		if (lastCharWasConsonant = isKannadaConsonant(lastMappedChar))
		{
			if (isDependentKannadaVowelKey(c))
				mappedChar = getDependentVowel(c);

		}
		else 
		{
			lastCharWasConsonant = false;
		}
		
		if (lastCharWasHalant) {
			switch (c) {

			case KEY_HALANT:
				mappedChar = ZWNJ;
				break;
			default:
				break;
			}
		}
		// A map entry of 0xFFFF marks a key that produces nothing, and consuming the event stops
		// the component from inserting the raw key.
		if(mappedChar == (char)0xFFFF) {
			ke.consume();
			return;
		}
		
		// VK_BACK_SPACE is 8, the code of a typed backspace when the map leaves it unchanged.
		// totalTypedChars is zero after every processed key, so the return below leaves the event
		// unconsumed for the component to handle.
		if (mappedChar == KeyEvent.VK_BACK_SPACE)
		{
			lastCharWasHalant = false;
			if (totalTypedChars <= 0)
				return;
			committedChars = 0;
			totalTypedChars = 0;
		}

		else
		{
			// Writing at totalTypedChars needs it to be zero because the buffer has one slot.
			// committedChars then covers the whole text, so it is sent as committed rather than
			// composed.
			text[totalTypedChars++] = mappedChar;
			committedChars = totalTypedChars;
		}

		TextHitInfo caret = null;
		TextHitInfo visiblePosition = null;

		String str = new String(text);

		AttributedString as = new AttributedString(str);

		inputMethodContext.dispatchInputMethodEvent(
				InputMethodEvent.INPUT_METHOD_TEXT_CHANGED,
				as.getIterator(), committedChars, caret,
				visiblePosition);  		   

		// Slot 0 keeps the last character, or gets the empty marker back, before the counters drop
		// to zero.
		if (totalTypedChars == 0){
			text[0] = (char)0xFFFF;
		} 
		else
			text[0] = text[totalTypedChars -1];


		// The flag is set only by a halant key that did not itself follow a halant: for f f f, the
		// second key gives ZWNJ and clears the flag, so the third starts a new halant.
		lastCharWasHalant = (c == KEY_HALANT) && !lastCharWasHalant;
		totalTypedChars -= committedChars;
		committedChars = 0;
		ke.consume();
	}

	void commit() {
		// Any uncommitted characters are sent as committed text, then the buffer and halant state
		// are reset; with nothing pending, no event is dispatched.
		if (totalTypedChars != 0) {
			String str = new String(text);
			AttributedString as = new AttributedString(str);
			inputMethodContext.dispatchInputMethodEvent(
					InputMethodEvent.INPUT_METHOD_TEXT_CHANGED,
					as.getIterator(), totalTypedChars, null, null);
			committedChars = 0;
			totalTypedChars = 0;
			text[0] = (char)0xFFFF; 
			lastCharWasHalant = false;
		}

	}
	
}
