/*
 * Empty default bodies let a caller override only the modes it handles.
 */
package com.solvito.newer.tiku.inter;

/**
 * The practice-mode menu's choice: intelligent practice, drill or analysis mode. A listener
 * overrides the ones it needs.
 */
public abstract class OnPopupListener {

	public void onZhiNeng() {
	}

	public void onShuaTi() {
	}

	public void onJieXi() {
	}
}
