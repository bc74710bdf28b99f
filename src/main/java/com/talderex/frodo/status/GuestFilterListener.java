/*
 * Single-method callback that receives the new open state of the guest-only option.
 */
package com.talderex.frodo.status;

public interface GuestFilterListener {

    void onGuestOnlyChanged(boolean isOpen);
}
