/*
 * Accepts a file name only if the whole name matches the regular expression compiled once in the
 * constructor; a substring match is not enough.
 */
package com.dalrira.android.common.util;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

public class RegexFilenameFilter implements FilenameFilter {
	private Pattern pattern;
	
	public RegexFilenameFilter(String regex) {
		pattern = Pattern.compile(regex);
	}
	
	@Override
	public boolean accept(File dir, String filename) {
		return pattern.matcher(filename).matches();
	}
}
