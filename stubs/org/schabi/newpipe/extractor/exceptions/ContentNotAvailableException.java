// Stand-in for the extractor library: written from the app's call sites, talks to the local site stand-in.
package org.schabi.newpipe.extractor.exceptions;

public class ContentNotAvailableException extends ParsingException {
    /**
     * Lacks the cause constructor.
     */
    public ContentNotAvailableException(String message) { super(message); }
}
