package org.schabi.newpipe.util.image

/** The image size to prefer; the ordinal is the selector kind of CoilHelperExternalSyntheticLambda2. */
enum class PreferredImageQuality {
    NONE, LOW, MEDIUM, HIGH
}
