/*
 * Declares only an empty nested interface, so a class can implement it without adding any methods.
 */
package org.schabi.newpipe.adapter;

/**
 * Holds only the click listener type RecyclerViewAdapter declares a field of; nothing sets or
 * calls it.
 */
public class childrenAdapter {
    public interface ItemOnClickListener {
    }
}
