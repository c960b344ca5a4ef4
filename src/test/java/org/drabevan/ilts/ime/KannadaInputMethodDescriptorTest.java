/*
 * Checks, through ServiceLoader as the runtime does, that the descriptor is registered, offers
 * only kn-IN, and yields an input method that turns typed Latin keys into committed Kannada text.
 * Keys go in as synthetic KEY_TYPED events, and a proxy InputMethodContext appends each committed
 * text to the shared sent buffer, which type returns and clears after each key sequence.
 */
package org.drabevan.ilts.ime;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Container;
import java.awt.event.InputMethodEvent;
import java.awt.event.KeyEvent;
import java.awt.im.spi.InputMethod;
import java.awt.im.spi.InputMethodContext;
import java.awt.im.spi.InputMethodDescriptor;
import java.lang.reflect.Proxy;
import java.text.AttributedCharacterIterator;
import java.util.Locale;
import java.util.ServiceLoader;

import org.junit.Test;

public class KannadaInputMethodDescriptorTest {
	private final StringBuilder sent = new StringBuilder();

	@Test
	public void runtimeFindsDescriptorAndCreatesKannadaInputMethod() throws Exception {
		InputMethodDescriptor descriptor = registeredDescriptor();
		Locale kannada = new Locale("kn", "IN");
		assertArrayEquals(new Locale[] { kannada }, descriptor.getAvailableLocales());
		InputMethod inputMethod = descriptor.createInputMethod();
		assertEquals(kannada, inputMethod.getLocale());
		// A bare language locale without a country is accepted; another language is refused.
		assertTrue(inputMethod.setLocale(new Locale("kn")));
		assertFalse(inputMethod.setLocale(Locale.ENGLISH));
	}

	@Test
	public void typedKeysBecomeKannada() throws Exception {
		InputMethod inputMethod = registeredDescriptor().createInputMethod();
		inputMethod.setInputMethodContext(recorder());
		// After a consonant, A gives the vowel sign ಾ rather than the independent ಆ.
		assertEquals("ಕಾರಿ", type(inputMethod, "kAri"));
		// The f between the two n keys joins them into the conjunct ನ್ನ.
		assertEquals("ಕನ್ನಡ", type(inputMethod, "knfnw"));
		// A second halant gives a zero-width non-joiner, a third a halant again; after a halant a
		// vowel key gives the independent vowel. Other printable keys type themselves.
		assertEquals("ಕ\u0ccd\u200c\u0ccd", type(inputMethod, "kfff"));
		assertEquals("ಕ\u0ccdಇ1 ", type(inputMethod, "kfi1 "));

		// Enter is a control code, mapped to 0xFFFF, so it is swallowed; backspace maps to itself
		// and passes through unconsumed for the component to handle.
		KeyEvent enter = typed('\n');
		inputMethod.dispatchEvent(enter);
		assertTrue(enter.isConsumed());
		KeyEvent backspace = typed('\b');
		inputMethod.dispatchEvent(backspace);
		assertFalse(backspace.isConsumed());
		inputMethod.endComposition();
		// Enter, backspace and ending the composition commit no text.
		assertEquals("", sent.toString());
	}

	private static InputMethodDescriptor registeredDescriptor() {
		// Other descriptors on the classpath may be listed too, so the match is by type.
		for (InputMethodDescriptor descriptor : ServiceLoader.load(InputMethodDescriptor.class)) {
			if (descriptor instanceof KannadaInputMethodDescriptor)
				return descriptor;
		}
		fail("KannadaInputMethodDescriptor is not registered as a service");
		// Never reached, since fail throws, but needed to compile.
		return null;
	}

	// Plays the runtime's part: records the committed text of each input method event.
	private InputMethodContext recorder() {
		return (InputMethodContext) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { InputMethodContext.class }, (proxy, method, args) -> {
					if (method.getName().equals("dispatchInputMethodEvent")) {
						assertEquals(InputMethodEvent.INPUT_METHOD_TEXT_CHANGED, args[0]);
						AttributedCharacterIterator text = (AttributedCharacterIterator) args[1];
						char c = text.first();
						// Only the first committed-count characters are recorded, so composed but
						// uncommitted text is ignored.
						for (int i = 0; i < (Integer) args[2]; i++, c = text.next())
							sent.append(c);
					}
					return null;
				});
	}

	private String type(InputMethod inputMethod, String keys) {
		for (char key : keys.toCharArray()) {
			KeyEvent keyEvent = typed(key);
			inputMethod.dispatchEvent(keyEvent);
			// Every key, digits and space included, must be consumed.
			assertTrue(keyEvent.isConsumed());
		}
		String text = sent.toString();
		// Clearing makes each call return only the text its own keys committed.
		sent.setLength(0);
		return text;
	}

	private static KeyEvent typed(char key) {
		// KeyEvent requires VK_UNDEFINED as the key code of a KEY_TYPED event; the Container is
		// only a throwaway source.
		return new KeyEvent(new Container(), KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, key);
	}
}
