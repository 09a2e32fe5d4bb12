package com.pelletro.power.utils;

import java.util.regex.Pattern;

/**
 * Strict e-mail syntax check: dot-separated local part, then a domain of dot-separated labels ending
 * in a letters-only top-level domain.
 */
public class EmailValidatorStrict {

	private static final String ATOM = "[A-Za-z0-9!#$%&'*+/=?^_`{|}~-]+";
	private static final String LABEL = "[A-Za-z0-9](?:[A-Za-z0-9-]{0,61}[A-Za-z0-9])?";
	private static final Pattern EMAIL = Pattern.compile(
			ATOM + "(?:\\." + ATOM + ")*@(?:" + LABEL + "\\.)+[A-Za-z]{2,63}");

	public static boolean isValid(String email) {
		return email != null && email.length() <= 254 && EMAIL.matcher(email).matches();
	}
}
