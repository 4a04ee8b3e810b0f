/*
 * Callback that reports a click as a type code together with a position.
 */
package com.norrevik.posmobile.abs;

public interface OnItemClickDialogContext {
    public void OnItemClick(int type, int position);
}
