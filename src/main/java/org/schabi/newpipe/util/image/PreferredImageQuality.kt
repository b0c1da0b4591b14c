/*
 * Quality levels, whose declaration order sets the ImageSizeFunction kind each one selects.
 */
package org.schabi.newpipe.util.image

/** The image size to prefer; the ordinal is the selector kind of ImageSizeFunction. */
enum class PreferredImageQuality {
    NONE, LOW, MEDIUM, HIGH
}
