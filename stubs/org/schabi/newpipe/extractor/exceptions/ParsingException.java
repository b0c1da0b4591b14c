// Stand-in for the extractor library: written from the app's call sites, talks to the local site stand-in.
package org.schabi.newpipe.extractor.exceptions;

public class ParsingException extends ExtractionException {
    public ParsingException(String message) { super(message); }
    public ParsingException(String message, Throwable cause) { super(message, cause); }
}
