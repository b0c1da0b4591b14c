// Stand-in for the extractor library: written from the app's call sites, talks to the local site stand-in.
package org.schabi.newpipe.extractor.exceptions;

public class ExtractionException extends Exception {
    public ExtractionException(String message) { super(message); }
    public ExtractionException(Throwable cause) { super(cause); }
    public ExtractionException(String message, Throwable cause) { super(message, cause); }
}
