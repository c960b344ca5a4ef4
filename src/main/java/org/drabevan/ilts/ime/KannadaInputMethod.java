/*
 * Adapts a KannadaInputMethodExec to the AWT input method interface. The context it receives is
 * handed to the executor, and only KEY_TYPED key events are forwarded to its processKeyEvent.
 * endComposition asks the executor to commit pending text. Locale requests succeed only for the
 * language of the locale given at construction, and the other lifecycle callbacks do nothing, so
 * all composition state lives in the executor.
 */
package org.drabevan.ilts.ime;

import java.awt.AWTEvent;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.im.spi.InputMethod;
import java.awt.im.spi.InputMethodContext;
import java.util.Locale;

class KannadaInputMethod implements InputMethod {
	private static final String brahmiVersion = "Version 1.0 for Release-1";

	@Override
	public void setInputMethodContext(InputMethodContext inputMethodContext) {
		kannadaIME.setInputMethodContext(inputMethodContext);
	}

	@Override
	public boolean setLocale(Locale locale){
		//If the requested locale has the same language,
		//	the existing input method is kept
		if (locale.getLanguage().equals(this.locale.getLanguage())) return true;
		// Any other language is refused, and the stored locale is never replaced, because only the
		// constructor assigns it.
		return false;
	}

	@Override
	public Locale getLocale() {
		return locale;
	}

	@Override
	public void setCharacterSubsets(Character.Subset[] subsets) {
		return;

	}

	/**
	 * Composition cannot be toggled: setCompositionEnabled throws, while isCompositionEnabled
	 * always reports true.
	 */
	@Override
	public void setCompositionEnabled(boolean enable) {
		throw new UnsupportedOperationException();

	}

	@Override
	public boolean isCompositionEnabled() {
		return true;
	}

	@Override
	public void reconvert() {
		throw new UnsupportedOperationException(
				"This version of Kannada Input Method does not support reconversion");
	}

	@Override
	public void dispatchEvent(AWTEvent event) {
		if (event instanceof KeyEvent) {
			KeyEvent keyEvent = (KeyEvent) event;
			// Pressed and released events are ignored because only typed events carry the key
			// character the executor maps.
			if (event.getID() == KeyEvent.KEY_TYPED) {
				kannadaIME.processKeyEvent(keyEvent);
			}
		}
	}

	@Override
	public void notifyClientWindowChange(Rectangle bounds) {
		// do nothing

	}

	@Override
	public void activate() {
		// do nothing

	}

	@Override
	public void deactivate(boolean transientDeactive) {
		// do nothing

	}

	@Override
	public void hideWindows() {
		//do nothing

	}

	@Override
	public void removeNotify() {
		//do nothing

	}

	@Override
	public void endComposition() {
		kannadaIME.commit();

	}

	@Override
	public void dispose() {
		//do nothing

	}

	@Override
	public Object getControlObject() {
		// Returning null means no input-method-specific control object is offered.
		return null;
	}
	
	/**
	 * @param locale instance of {@link Locale}.
	 * @param kannadaIME instance of {@link KannadaInputMethodExec} that processes the keys.
	 */
	KannadaInputMethod(Locale locale,KannadaInputMethodExec kannadaIME) {
		this.locale = locale;
		this.kannadaIME = kannadaIME;
	}
	
	private Locale locale;
	private KannadaInputMethodExec kannadaIME;	
}
