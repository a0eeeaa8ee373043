/*
 * A dialog click listener that ignores every click; it stores the given Game in a field onClick
 * never reads.
 */
package com.lanveria.enginedfqpgj.vivo;

import android.content.DialogInterface;

/**
 * 不做任何处理的对话框点击监听
 */
class NoOpClickListener implements DialogInterface.OnClickListener {

    final Game game;

    NoOpClickListener(Game game) {
        this.game = game;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
