/*
 * Callbacks the angle dialogs invoke: back from SelectAngleDialog2, setLove from
 * SelectAngleDialog.
 */
package org.schabi.newpipe.interf

interface MyDialogInterface {
    fun back()

    fun setLove()

}
