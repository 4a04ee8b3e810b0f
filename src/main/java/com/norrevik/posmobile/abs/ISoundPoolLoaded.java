/*
 * Single-method callback with no arguments, used to signal success to its implementer.
 */
package com.norrevik.posmobile.abs;

public interface ISoundPoolLoaded {
    public void onSuccess();
}
