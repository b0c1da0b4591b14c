package org.schabi.newpipe.account.ui;

/**
 * Declares no methods, so implementing it adds no contract.
 */
public interface CyanTubeUpdateManager$Listener {}
