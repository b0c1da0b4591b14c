/*
 * Immutable snapshot of the account fields the main screen shows; the constructor only stores its
 * arguments, and readers use the public final fields directly.
 */
package org.schabi.newpipe.account.ui;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** What the main screen shows of the YouTube account. */
public final class AccountUiState {
    /**
     * Shared signed-out value: an empty display name, no email or avatar, and signedIn false.
     */
    public static final AccountUiState SIGNED_OUT = new AccountUiState("", null, null, false);

    @NonNull
    public final String displayName;
    @Nullable
    public final String email;
    @Nullable
    public final String avatarUrl;
    public final boolean signedIn;

    public AccountUiState(@NonNull final String displayName, @Nullable final String email,
                          @Nullable final String avatarUrl, final boolean signedIn) {
        this.displayName = displayName;
        this.email = email;
        this.avatarUrl = avatarUrl;
        this.signedIn = signedIn;
    }
}
