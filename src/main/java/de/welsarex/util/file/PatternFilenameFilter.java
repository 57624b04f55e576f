/*
 * FilenameFilter that accepts a name only when the regex matches the whole name; the directory
 * argument is ignored.
 */
package de.welsarex.util.file;

import de.welsarex.util.base.Preconditions;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

public final class PatternFilenameFilter implements FilenameFilter {

	private final Pattern pattern;
	
	public PatternFilenameFilter(String regex) {
		this(Pattern.compile(regex));
	}
	
	public PatternFilenameFilter(Pattern pattern) {
		// A null pattern fails here at construction, not later in accept.
		this.pattern = Preconditions.checkNotNull(pattern);
	}

	@Override
	public boolean accept(File dir, String filename) {
		return pattern.matcher(filename).matches();
	}
	
}
